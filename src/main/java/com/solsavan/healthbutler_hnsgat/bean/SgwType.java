/*
 * Groups SgwInfo items under one type entry, with date, ids and type bound by Jackson to
 * upper-case JSON keys and the nested "SgwInfo" array mapped to a list of SgwInfo objects; unlike
 * SgwInfo it is not Parcelable.
 */
package com.solsavan.healthbutler_hnsgat.bean;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class SgwType {

    @JsonProperty("FDATE")
    private String FDATE;
    @JsonProperty("FDID")
    private String FDID;
    @JsonProperty("FSGWID")
    private String FSGWID;
    @JsonProperty("FTYPE")
    private String FTYPE;
    @JsonProperty("SgwInfo")
    private List<SgwInfo> SgwInfo;
    public String getFDATE() {
        return FDATE;
    }

    public void setFDATE(String FDATE) {
        this.FDATE = FDATE;
    }

    public String getFDID() {
        return FDID;
    }

    public void setFDID(String FDID) {
        this.FDID = FDID;
    }

    public String getFSGWID() {
        return FSGWID;
    }

    public void setFSGWID(String FSGWID) {
        this.FSGWID = FSGWID;
    }

    public String getFTYPE() {
        return FTYPE;
    }

    public void setFTYPE(String FTYPE) {
        this.FTYPE = FTYPE;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in this object; it
     * stays null if the JSON had no SgwInfo key.
     */
    public List<com.solsavan.healthbutler_hnsgat.bean.SgwInfo> getSgwInfo() {
        return SgwInfo;
    }

    public void setSgwInfo(List<com.solsavan.healthbutler_hnsgat.bean.SgwInfo> SgwInfo) {
        this.SgwInfo = SgwInfo;
    }



}
