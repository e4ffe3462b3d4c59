/*
 * Records one place with its name, phone, address and coordinates, and is Serializable through
 * BaseModel. Jackson fills it from the upper-case JSON keys in the annotations. Some fields are
 * public and some private, but every field has a getter and setter, so public ones can be read
 * either way.
 */
package com.solsavan.healthbutler_hnsgat.bean;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 费用资源等
 */
public class FeeLocate extends BaseModel {


    @JsonProperty("FNAME")
    public String FNAME;
    @JsonProperty("FLINKPHONE")
    public String FLINKPHONE;
    @JsonProperty("FADDRESS")
    public String FADDRESS;
    /**
     * Primitive int, so a missing RN key leaves it at 0.
     */
    @JsonProperty("RN")
    public int RN;
    @JsonProperty("FDID")
    public String FDID;
    /**
     * FN is private, unlike the fields around it, so outside code reaches it only through getFN
     * and setFN.
     */
    @JsonProperty("FN")
    private String FN;
    /**
     * Doubles, so an absent coordinate reads as 0.0 rather than null; a missing value cannot be
     * told apart from a real zero.
     */
    @JsonProperty("FLONGITUDE")
    public double FLONGITUDE;
    @JsonProperty("FTYPE")
    public String FTYPE;
    @JsonProperty("FLATITUDE")
    public double FLATITUDE;
    /**
     * Jackson can fill these private creation fields because JsonProperty marks them; other code
     * goes through the setters.
     */
    @JsonProperty("FCREATEID")
    private String FCREATEID;
    @JsonProperty("FCREATENAME")
    private String FCREATENAME;
    @JsonProperty("FCREATETIME")
    private String FCREATETIME;
    @JsonProperty("FCODE")
    private String FCODE;

    public String getFADDRESS() {
        return FADDRESS;
    }

    public void setFADDRESS(String FADDRESS) {
        this.FADDRESS = FADDRESS;
    }

    public String getFDID() {
        return FDID;
    }

    public void setFDID(String FDID) {
        this.FDID = FDID;
    }

    public double getFLATITUDE() {
        return FLATITUDE;
    }

    public void setFLATITUDE(double FLATITUDE) {
        this.FLATITUDE = FLATITUDE;
    }

    public double getFLONGITUDE() {
        return FLONGITUDE;
    }

    public void setFLONGITUDE(double FLONGITUDE) {
        this.FLONGITUDE = FLONGITUDE;
    }

    public String getFLINKPHONE() {
        return FLINKPHONE;
    }

    public void setFLINKPHONE(String FLINKPHONE) {
        this.FLINKPHONE = FLINKPHONE;
    }

    public String getFTYPE() {
        return FTYPE;
    }

    public void setFTYPE(String FTYPE) {
        this.FTYPE = FTYPE;
    }

    public String getFNAME() {
        return FNAME;
    }

    public void setFNAME(String FNAME) {
        this.FNAME = FNAME;
    }

    public int getRN() {
        return RN;
    }

    public void setRN(int RN) {
        this.RN = RN;
    }

    public String getFCREATEID() {
        return FCREATEID;
    }

    public void setFCREATEID(String FCREATEID) {
        this.FCREATEID = FCREATEID;
    }

    public String getFCREATENAME() {
        return FCREATENAME;
    }

    public void setFCREATENAME(String FCREATENAME) {
        this.FCREATENAME = FCREATENAME;
    }

    public String getFCREATETIME() {
        return FCREATETIME;
    }

    public void setFCREATETIME(String FCREATETIME) {
        this.FCREATETIME = FCREATETIME;
    }

    public String getFCODE() {
        return FCODE;
    }

    public void setFCODE(String FCODE) {
        this.FCODE = FCODE;
    }

    public String getFN() {
        return FN;
    }

    public void setFN(String FN) {
        this.FN = FN;
    }
}
