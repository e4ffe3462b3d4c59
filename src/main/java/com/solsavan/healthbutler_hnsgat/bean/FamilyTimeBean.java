/*
 * Maps one JSON object onto private fields through Jackson's JsonProperty names, with getters and
 * setters for each. It holds three String values and a list of SgwType entries.
 */
package com.solsavan.healthbutler_hnsgat.bean;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class FamilyTimeBean {

    @JsonProperty("FDATE")
    private String FDATE;
    @JsonProperty("FDID")
    private String FDID;
    @JsonProperty("FSGWID")
    private String FSGWID;
    /**
     * The field and the setter's parameter share the element type's name; Java reads SgwType as
     * the variable in expressions and as the type in declarations.
     */
    @JsonProperty("SgwType")
    private List<SgwType> SgwType;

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

    public List<SgwType> getSgwType() {
        return SgwType;
    }

    public void setSgwType(List<SgwType> SgwType) {
        this.SgwType = SgwType;
    }

}
