/*
 * Carries one BMI entry of a report as string fields with plain accessors. ReportBmiFragment
 * receives it as a Serializable fragment argument and copies each value into a view, so the type
 * must stay serializable through BaseModel or the putSerializable call in that fragment stops
 * compiling.
 */
package com.solsavan.healthbutler_hnsgat.whgresp.reportdetial.bean;

import com.solsavan.healthbutler_hnsgat.bean.BaseModel;

/**
 * 报告明细--体检指标--BMI实体类
 */
public class ReportBmiModel extends BaseModel {

    /**
     * All values are kept as raw strings and any of them may be null; the fragment shows null as
     * empty, parses whtr as a float and parses tt as an integer.
     */
    private String id,bmi,sg,tz,cssj,pc,yw,bmiwhtrremark,whtr,tt;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSg() {
        return sg;
    }

    public void setSg(String sg) {
        this.sg = sg;
    }

    public String getTz() {
        return tz;
    }

    public void setTz(String tz) {
        this.tz = tz;
    }

    public String getBmi() {
        return bmi;
    }

    public void setBmi(String bmi) {
        this.bmi = bmi;
    }

    public String getPc() {
        return pc;
    }

    public void setPc(String pc) {
        this.pc = pc;
    }

    public String getCssj() {
        return cssj;
    }

    public void setCssj(String cssj) {
        this.cssj = cssj;
    }

    public String getYw() {
        return yw;
    }

    public void setYw(String yw) {
        this.yw = yw;
    }

    public String getBmiwhtrremark() {
        return bmiwhtrremark;
    }

    public void setBmiwhtrremark(String bmiwhtrremark) {
        this.bmiwhtrremark = bmiwhtrremark;
    }

    public String getWhtr() {
        return whtr;
    }

    public void setWhtr(String whtr) {
        this.whtr = whtr;
    }

    public String getTt() {
        return tt;
    }

    public void setTt(String tt) {
        this.tt = tt;
    }
}
