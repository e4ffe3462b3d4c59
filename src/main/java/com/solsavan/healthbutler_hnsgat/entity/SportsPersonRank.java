/*
 * Holds one entry of a ranking list as ten string fields filled by a single constructor. It
 * implements Serializable so a list of entries can be serialized together with SportsPersonData.
 */
package com.solsavan.healthbutler_hnsgat.entity;

import java.io.Serializable;

public class SportsPersonRank implements Serializable {
    private static final long serialVersionUID = 1L;

    private String FUID;//用户ID
    private String FUNAME;//用户名
    private String FVALUE;//值
    private String FSORT;//名次
    private String FHIMG;//头像
    private String FNC;//昵称
    private String FSEX;//性别
    private String FUNITID;//单位ID
    private String FUNITNAME;//单位
    /**
     * Kept apart from FHIMG. Unlike the other fields, it is passed to the constructor under its
     * own field name, which is why the constructor assigns it through this.
     */
    private String FHIMGURL;


    /**
     * Parameter order is not field order. fSORT comes ninth, after fUNITNAME, although FSORT is
     * the fourth field, and FHIMGURL comes last. Because every argument is a String, a caller that
     * follows field order would still compile, but it would store the rank in FHIMG and shift the
     * rest.
     */
    public SportsPersonRank(String fUID, String fUNAME, String fVALUE,
                            String fHIMG, String fNC, String fSEX, String fUNITID, String fUNITNAME, String fSORT, String FHIMGURL) {
        super();
        FUID = fUID;
        FUNAME = fUNAME;
        FVALUE = fVALUE;
        FHIMG = fHIMG;
        FNC = fNC;
        FSEX = fSEX;
        FUNITID = fUNITID;
        FUNITNAME = fUNITNAME;
        FSORT = fSORT;
        this.FHIMGURL = FHIMGURL;
    }

    public String getFUID() {
        return FUID;
    }

    public void setFUID(String fUID) {
        FUID = fUID;
    }

    public String getFUNAME() {
        return FUNAME;
    }

    public void setFUNAME(String fUNAME) {
        FUNAME = fUNAME;
    }

    public String getFVALUE() {
        return FVALUE;
    }

    public void setFVALUE(String fVALUE) {
        FVALUE = fVALUE;
    }

    public String getFSORT() {
        return FSORT;
    }

    public void setFSORT(String fSORT) {
        FSORT = fSORT;
    }

    public String getFHIMG() {
        return FHIMG;
    }

    public void setFHIMG(String fHIMG) {
        FHIMG = fHIMG;
    }

    public String getFNC() {
        return FNC;
    }

    public void setFNC(String fNC) {
        FNC = fNC;
    }

    public String getFSEX() {
        return FSEX;
    }

    public void setFSEX(String fSEX) {
        FSEX = fSEX;
    }

    public String getFUNITID() {
        return FUNITID;
    }

    public void setFUNITID(String fUNITID) {
        FUNITID = fUNITID;
    }

    public String getFUNITNAME() {
        return FUNITNAME;
    }

    public void setFUNITNAME(String fUNITNAME) {
        FUNITNAME = fUNITNAME;
    }

    public String getFHIMGURL() {
        return FHIMGURL;
    }

    public void setFHIMGURL(String FHIMGURL) {
        this.FHIMGURL = FHIMGURL;
    }
}
