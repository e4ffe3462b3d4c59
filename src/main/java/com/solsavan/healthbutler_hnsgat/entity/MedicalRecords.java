/*
 * Holds one outpatient visit as nineteen string fields. The only constructor sets all of them at
 * once, and getters and setters then read or replace each one. Because the type is Serializable, a
 * whole record can be written out and read back, and serialVersionUID pins the stream version.
 * toString prints every field in declaration order. No value is checked or converted: visit,
 * discharge and birth dates stay in whatever string form the caller passed, and null passes
 * through unchanged.
 */
package com.solsavan.healthbutler_hnsgat.entity;

import java.io.Serializable;

/**
 * 门诊记录
 */
public class MedicalRecords implements Serializable {

    /**
     * Fixed at 1 so instances written earlier still deserialize after recompiling; changing it
     * makes reading older serialized records fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    private String fseeid;    //就诊主键
    private String fseetypename; //就诊类别
    private String fmedicalorganization; //就医机构
    private String fseedate; //就诊日期
    private String fseesections; //就诊科室
    /**
     * Kept as raw text like the visit date, so comparing or sorting visits by date needs parsing
     * by the caller; nothing here enforces a format.
     */
    private String fleavehospitaldate; //离院日期
    private String fchargedoctor; //责任医师
    private String fcurrentstatusname; //当前状态名
    private String fsubjectivedata; //主诉资料
    private String fobjectivedata; //客观资料
    private String fevaluatediagnostic; //评估诊断
    private String ftreatprograms; //治疗方案
    private String fcreateuserid; //创建填报用户id
    private String fcreateusername; //创建填报用户
    /**
     * The person fields below repeat patient identity on every visit record, so two records for
     * the same person each carry their own copy and are not kept in sync by this class.
     */
    private String fpersonid;  //人员id
    private String fpcode;  //人员代码
    private String fpname;   //人员姓名
    private String fbday;   //出生年月日
    private String fsex;  //性别

    /**
     * Parameters follow field order exactly, and all of them are String, so swapping two arguments
     * (for example the visit date and the discharge date) compiles without error and silently
     * stores each value in the wrong field.
     */
    public MedicalRecords(String fseeid, String fseetypename, String fmedicalorganization, String fseedate,
                          String fseesections, String fleavehospitaldate, String fchargedoctor,
                          String fcurrentstatusname, String fsubjectivedata, String fobjectivedata,
                          String fevaluatediagnostic, String ftreatprograms, String fcreateuserid,
                          String fcreateusername, String fpersonid, String fpcode, String fpname,
                          String fbday, String fsex) {
        // Explicit call to Object's constructor; it does the same as the implicit call would.
        super();
        this.fseeid = fseeid;
        this.fseetypename = fseetypename;
        this.fmedicalorganization = fmedicalorganization;
        this.fseedate = fseedate;
        this.fseesections = fseesections;
        this.fleavehospitaldate = fleavehospitaldate;
        this.fchargedoctor = fchargedoctor;
        this.fcurrentstatusname = fcurrentstatusname;
        this.fsubjectivedata = fsubjectivedata;
        this.fobjectivedata = fobjectivedata;
        this.fevaluatediagnostic = fevaluatediagnostic;
        this.ftreatprograms = ftreatprograms;
        this.fcreateuserid = fcreateuserid;
        this.fcreateusername = fcreateusername;
        this.fpersonid = fpersonid;
        this.fpcode = fpcode;
        this.fpname = fpname;
        this.fbday = fbday;
        this.fsex = fsex;
    }

    /**
     * Each getter returns the stored reference and each setter replaces it directly, with no
     * validation; a setter given null leaves that field null.
     */
    public String getFseeid() {
        return fseeid;
    }

    public void setFseeid(String fseeid) {
        this.fseeid = fseeid;
    }

    public String getFseetypename() {
        return fseetypename;
    }

    public void setFseetypename(String fseetypename) {
        this.fseetypename = fseetypename;
    }

    public String getFmedicalorganization() {
        return fmedicalorganization;
    }

    public void setFmedicalorganization(String fmedicalorganization) {
        this.fmedicalorganization = fmedicalorganization;
    }

    public String getFseedate() {
        return fseedate;
    }

    public void setFseedate(String fseedate) {
        this.fseedate = fseedate;
    }

    public String getFseesections() {
        return fseesections;
    }

    public void setFseesections(String fseesections) {
        this.fseesections = fseesections;
    }

    public String getFleavehospitaldate() {
        return fleavehospitaldate;
    }

    public void setFleavehospitaldate(String fleavehospitaldate) {
        this.fleavehospitaldate = fleavehospitaldate;
    }

    public String getFchargedoctor() {
        return fchargedoctor;
    }

    public void setFchargedoctor(String fchargedoctor) {
        this.fchargedoctor = fchargedoctor;
    }

    public String getFcurrentstatusname() {
        return fcurrentstatusname;
    }

    public void setFcurrentstatusname(String fcurrentstatusname) {
        this.fcurrentstatusname = fcurrentstatusname;
    }

    public String getFsubjectivedata() {
        return fsubjectivedata;
    }

    public void setFsubjectivedata(String fsubjectivedata) {
        this.fsubjectivedata = fsubjectivedata;
    }

    public String getFobjectivedata() {
        return fobjectivedata;
    }

    public void setFobjectivedata(String fobjectivedata) {
        this.fobjectivedata = fobjectivedata;
    }

    public String getFevaluatediagnostic() {
        return fevaluatediagnostic;
    }

    public void setFevaluatediagnostic(String fevaluatediagnostic) {
        this.fevaluatediagnostic = fevaluatediagnostic;
    }

    public String getFtreatprograms() {
        return ftreatprograms;
    }

    public void setFtreatprograms(String ftreatprograms) {
        this.ftreatprograms = ftreatprograms;
    }

    public String getFcreateuserid() {
        return fcreateuserid;
    }

    public void setFcreateuserid(String fcreateuserid) {
        this.fcreateuserid = fcreateuserid;
    }

    public String getFcreateusername() {
        return fcreateusername;
    }

    public void setFcreateusername(String fcreateusername) {
        this.fcreateusername = fcreateusername;
    }

    public String getFpersonid() {
        return fpersonid;
    }

    public void setFpersonid(String fpersonid) {
        this.fpersonid = fpersonid;
    }

    public String getFpcode() {
        return fpcode;
    }

    public void setFpcode(String fpcode) {
        this.fpcode = fpcode;
    }

    public String getFpname() {
        return fpname;
    }

    public void setFpname(String fpname) {
        this.fpname = fpname;
    }

    public String getFbday() {
        return fbday;
    }

    public void setFbday(String fbday) {
        this.fbday = fbday;
    }

    public String getFsex() {
        return fsex;
    }

    public void setFsex(String fsex) {
        this.fsex = fsex;
    }

    /**
     * Builds the text by string concatenation, which renders a null field as the word null. For
     * example, a record with fseeid "A1" and every other field null prints as "MedicalRecords
     * [fseeid=A1, fseetypename=null, ...]". Clinical text fields such as the subjective and
     * objective data are included in full.
     */
    @Override
    public String toString() {
        return "MedicalRecords [fseeid=" + fseeid + ", fseetypename=" + fseetypename
                + ", fmedicalorganization=" + fmedicalorganization + ", fseedate=" + fseedate
                + ", fseesections=" + fseesections + ", fleavehospitaldate=" + fleavehospitaldate
                + ", fchargedoctor=" + fchargedoctor + ", fcurrentstatusname=" + fcurrentstatusname
                + ", fsubjectivedata=" + fsubjectivedata + ", fobjectivedata=" + fobjectivedata
                + ", fevaluatediagnostic=" + fevaluatediagnostic + ", ftreatprograms="
                + ftreatprograms + ", fcreateuserid=" + fcreateuserid + ", fcreateusername="
                + fcreateusername + ", fpersonid=" + fpersonid + ", fpcode=" + fpcode + ", fpname="
                + fpname + ", fbday=" + fbday + ", fsex=" + fsex + "]";
    }

}
