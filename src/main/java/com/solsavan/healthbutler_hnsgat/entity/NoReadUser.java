/*
 * Carries one user row for an unread-message list and is mapped to and from JSON by Jackson 1.x
 * (org.codehaus). Each @JsonProperty pins the JSON key to the upper-case field name, so the JSON
 * keys match the field names exactly. The no-argument constructor lets Jackson create an instance
 * before filling its fields. The three-argument constructor sets only sex, id and name, and leaves
 * phone, head image and RN null.
 */
package com.solsavan.healthbutler_hnsgat.entity;

import com.solsavan.healthbutler_hnsgat.bean.BaseModel;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 类描述: 未读消息User
 */
public class NoReadUser extends BaseModel {
    /**
     * 性别
     */
    @JsonProperty("FSEX")
    private String FSEX;
    /**
     * 用户id
     */
    @JsonProperty("FUSERID")
    private String FUSERID;
    /**
     * 用户名
     */
    @JsonProperty("FUSERNAME")
    private String FUSERNAME;
    /**
     * 电话号码
     */
    @JsonProperty("FPHONE")
    private String FPHONE;
    /**
     * 头像
     */
    @JsonProperty("FHEADIMAGE")
    private String FHEADIMAGE;
    /**
     * 未读条数
     */
    @JsonProperty("RN")
    private String RN;

    /**
     * Needed by Jackson 1.x to instantiate the class during deserialization; every field starts
     * null until Jackson or a setter assigns it.
     */
    public NoReadUser() {
    }

    /**
     * Partial constructor; the fields it does not take stay null until their setters are called.
     */
    public NoReadUser(String FSEX, String FUSERID, String FUSERNAME) {
        this.FSEX = FSEX;
        this.FUSERID = FUSERID;
        this.FUSERNAME = FUSERNAME;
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

    /**
     * Returned exactly as it was read from JSON, as a String; nothing here parses it as a number,
     * so a caller doing arithmetic must convert it and handle null.
     */
    public String getRN() {
        return RN;
    }

    public void setRN(String RN) {
        this.RN = RN;
    }
}
