/*
 * Serializable holder for one photo record read through Jackson, with each field bound to the
 * upper-case JSON key named in its JsonProperty. FSGWID, FTITLE, FUSERID and FUSERNAME are
 * Strings. FREMARK, FTIME and FIMGURL are typed Object, so Jackson stores whatever JSON value
 * arrives there: a string, number, boolean, map, list or null.
 */
package com.solsavan.healthbutler_hnsgat.bean;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class FamilyTimePhoto implements Serializable {


    @JsonProperty("FSGWID")
    private String FSGWID;
    @JsonProperty("FTITLE")
    private String FTITLE;
    /**
     * Callers must check the runtime type before casting: a JSON string arrives as a String, but a
     * number arrives as a numeric wrapper.
     */
    @JsonProperty("FREMARK")
    private Object FREMARK;
    @JsonProperty("FTIME")
    private Object FTIME;
    @JsonProperty("FUSERID")
    private String FUSERID;
    @JsonProperty("FUSERNAME")
    private String FUSERNAME;
    @JsonProperty("FIMGURL")
    private Object FIMGURL;

    public String getFSGWID() {
        return FSGWID;
    }

    public void setFSGWID(String FSGWID) {
        this.FSGWID = FSGWID;
    }

    public String getFTITLE() {
        return FTITLE;
    }

    public void setFTITLE(String FTITLE) {
        this.FTITLE = FTITLE;
    }

    public Object getFREMARK() {
        return FREMARK;
    }

    public void setFREMARK(Object FREMARK) {
        this.FREMARK = FREMARK;
    }

    public Object getFTIME() {
        return FTIME;
    }

    public void setFTIME(Object FTIME) {
        this.FTIME = FTIME;
    }

    public String getFUSERID() {
        return FUSERID;
    }

    public void setFUSERID(String FUSERID) {
        this.FUSERID = FUSERID;
    }

    public String getFUSERNAME() {
        return FUSERNAME;
    }

    public void setFUSERNAME(String FUSERNAME) {
        this.FUSERNAME = FUSERNAME;
    }

    /**
     * Returns the raw object, so a String cast fails when the JSON held a non-string value.
     */
    public Object getFIMGURL() {
        return FIMGURL;
    }

    public void setFIMGURL(Object FIMGURL) {
        this.FIMGURL = FIMGURL;
    }
}
