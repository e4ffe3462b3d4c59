/*
 * Holds one reader record as plain string fields. Jackson 1.x fills them from JSON objects whose
 * keys match the uppercase names in the JsonProperty annotations. The getters and setters only
 * copy values in and out, and the class adds no logic of its own beyond what it inherits from
 * BaseModel.
 */
package com.solsavan.healthbutler_hnsgat.entity;

import com.solsavan.healthbutler_hnsgat.bean.BaseModel;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Description: 已阅读人实体
 */
public class ReadUser extends BaseModel{
    @JsonProperty("FNID") private String FNID;
    @JsonProperty("FNUID") private String FNUID;
    @JsonProperty("FSEETIME") private String FSEETIME;
    @JsonProperty("FSEX") private String FSEX;
    @JsonProperty("FUSERID") private String FUSERID;
    @JsonProperty("FUSERNAME") private String FUSERNAME;
    @JsonProperty("FPHONE") private String FPHONE;
    @JsonProperty("FHEADIMAGE") private String FHEADIMAGE;

    /**
     * Left empty so Jackson can create an instance first and then set each annotated field from
     * the JSON.
     */
    public ReadUser() {
    }

    /**
     * Sets six of the eight fields. FPHONE and FHEADIMAGE stay null until their setters run, so
     * code that builds a reader this way must set them itself if it needs a phone or head image
     * value.
     */
    public ReadUser(String FNID, String FNUID, String FSEETIME, String FSEX, String FUSERID, String FUSERNAME) {
        this.FNID = FNID;
        this.FNUID = FNUID;
        this.FSEETIME = FSEETIME;
        this.FSEX = FSEX;
        this.FUSERID = FUSERID;
        this.FUSERNAME = FUSERNAME;
    }

    public String getFNID() {
        return FNID;
    }

    public void setFNID(String FNID) {
        this.FNID = FNID;
    }

    public String getFNUID() {
        return FNUID;
    }

    public void setFNUID(String FNUID) {
        this.FNUID = FNUID;
    }

    public String getFSEETIME() {
        return FSEETIME;
    }

    public void setFSEETIME(String FSEETIME) {
        this.FSEETIME = FSEETIME;
    }

    public String getFSEX() {
        return FSEX;
    }

    public void setFSEX(String FSEX) {
        this.FSEX = FSEX;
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

    public String getFPHONE() {
        return FPHONE;
    }

    public void setFPHONE(String FPHONE) {
        this.FPHONE = FPHONE;
    }

    public String getFHEADIMAGE() {
        return FHEADIMAGE;
    }

    public void setFHEADIMAGE(String FHEADIMAGE) {
        this.FHEADIMAGE = FHEADIMAGE;
    }
}
