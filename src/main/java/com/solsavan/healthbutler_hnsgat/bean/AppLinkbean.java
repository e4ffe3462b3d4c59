/*
 * Holds one link entry whose upper-case fields follow the JSON keys in the sample above, plus an
 * optional list of child entries of the same type. Together they form a two-level tree: in the
 * sample, a parent with FFTYPE 1 has beans that all carry FFTYPE 2. Every value is a String,
 * including ids and urls.
 */
package com.solsavan.healthbutler_hnsgat.bean;

import java.util.ArrayList;

public class AppLinkbean {

    /**
     * FFTYPE : 1
     * FID : 1
     * FIMGURL : http://203.0.113.10:8082/photo/app/appsl/gz.jpg
     * FREMARK : 1
     * FTITLE : 计量
     * FURL : 1
     * beans : [{"FFTYPE":"2","FID":"8","FIMGURL":"1","FREMARK":"1","FTITLE":"安全保密学习","FURL":"1"},{"FFTYPE":"2","FID":"9","FIMGURL":"1","FREMARK":"1","FTITLE":"未然故障诊断","FURL":"1"},{"FFTYPE":"2","FID":"10","FIMGURL":"1","FREMARK":"1","FTITLE":"送电线路知识","FURL":"1"}]
     */

    private String FFTYPE;
    private String FID;
    private String FIMGURL;
    private String FREMARK;
    private String FTITLE;
    private String FURL;
    /**
     * Children of this same type; null until set. The sample's child entries carry no beans of
     * their own.
     */
    private ArrayList<AppLinkbean> beans;

    public String getFFTYPE() {
        return FFTYPE;
    }

    public void setFFTYPE(String FFTYPE) {
        this.FFTYPE = FFTYPE;
    }

    public String getFID() {
        return FID;
    }

    public void setFID(String FID) {
        this.FID = FID;
    }

    public String getFIMGURL() {
        return FIMGURL;
    }

    public void setFIMGURL(String FIMGURL) {
        this.FIMGURL = FIMGURL;
    }

    public String getFREMARK() {
        return FREMARK;
    }

    public void setFREMARK(String FREMARK) {
        this.FREMARK = FREMARK;
    }

    public String getFTITLE() {
        return FTITLE;
    }

    public void setFTITLE(String FTITLE) {
        this.FTITLE = FTITLE;
    }

    public String getFURL() {
        return FURL;
    }

    public void setFURL(String FURL) {
        this.FURL = FURL;
    }

    /**
     * Returns the stored list itself, so changes made through it also affect this bean.
     */
    public ArrayList<AppLinkbean> getBeans() {
        return beans;
    }

    public void setBeans(ArrayList<AppLinkbean> beans) {
        this.beans = beans;
    }

    /**
     * Includes beans, so each child's toString runs in turn; a null list prints as "null".
     */
    @Override
    public String toString() {
        return "AppLinkbean{" +
                "FFTYPE='" + FFTYPE + '\'' +
                ", FID='" + FID + '\'' +
                ", FIMGURL='" + FIMGURL + '\'' +
                ", FREMARK='" + FREMARK + '\'' +
                ", FTITLE='" + FTITLE + '\'' +
                ", FURL='" + FURL + '\'' +
                ", beans=" + beans +
                '}';
    }
}
