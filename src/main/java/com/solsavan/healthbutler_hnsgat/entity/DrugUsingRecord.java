/*
 * Holds one medication-use entry as seventeen String fields, built only through the all-field
 * constructor and then read or changed with plain getters and setters. toString renders every
 * field in declaration order. No value is parsed or checked, so dates, doses and daily counts
 * travel as whatever text the caller supplied.
 */
package com.solsavan.healthbutler_hnsgat.entity;

import java.io.Serializable;

public class DrugUsingRecord implements Serializable{

    /**
     * Keeping this at 1L across compatible field changes lets streams written by earlier class
     * shapes still deserialize; changing it makes them fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String fusedrugid;
    private String fstartdate;
    private String fenddate;
    private String fdrugname;
    private String fmainingredient;
    private String fspecification;
    private String feachdose;
    private String fdailytimes;
    private String fantiproblem;
    private String fusesituation;
    private String fcreateuserid;
    private String fcreateusername;
    private String ffpersonid;
    private String fpcode;
    private String fpname;
    private String fbday;
    private String fsex;

    /**
     * Takes all seventeen Strings in field order with no defaults or checks; every parameter has
     * the same type, so a transposed pair such as fstartdate and fenddate compiles and is stored
     * as given, and a null argument leaves that field null.
     */
    public DrugUsingRecord(String fusedrugid, String fstartdate, String fenddate, String fdrugname, String fmainingredient, String fspecification, String feachdose, String fdailytimes, String fantiproblem, String fusesituation, String fcreateuserid, String fcreateusername, String ffpersonid, String fpcode, String fpname, String fbday, String fsex) {
        this.fusedrugid = fusedrugid;
        // fstartdate and fenddate are stored independently; nothing here compares them, so an end
        // before the start is kept as is.
        this.fstartdate = fstartdate;
        this.fenddate = fenddate;
        this.fdrugname = fdrugname;
        this.fmainingredient = fmainingredient;
        this.fspecification = fspecification;
        // feachdose and fdailytimes stay text, so any arithmetic on them requires the caller to
        // parse them first.
        this.feachdose = feachdose;
        this.fdailytimes = fdailytimes;
        this.fantiproblem = fantiproblem;
        this.fusesituation = fusesituation;
        this.fcreateuserid = fcreateuserid;
        this.fcreateusername = fcreateusername;
        this.ffpersonid = ffpersonid;
        this.fpcode = fpcode;
        this.fpname = fpname;
        // fbday and fsex are plain copies taken at construction; setting them later does not touch
        // any other field.
        this.fbday = fbday;
        this.fsex = fsex;
    }

    public String getFusedrugid() {
        return fusedrugid;
    }

    /**
     * Setters overwrite without validation, and the same applies to every field below.
     */
    public void setFusedrugid(String fusedrugid) {
        this.fusedrugid = fusedrugid;
    }

    public String getFstartdate() {
        return fstartdate;
    }

    public void setFstartdate(String fstartdate) {
        this.fstartdate = fstartdate;
    }

    public String getFenddate() {
        return fenddate;
    }

    public void setFenddate(String fenddate) {
        this.fenddate = fenddate;
    }

    public String getFdrugname() {
        return fdrugname;
    }

    public void setFdrugname(String fdrugname) {
        this.fdrugname = fdrugname;
    }

    public String getFmainingredient() {
        return fmainingredient;
    }

    public void setFmainingredient(String fmainingredient) {
        this.fmainingredient = fmainingredient;
    }

    public String getFspecification() {
        return fspecification;
    }

    public void setFspecification(String fspecification) {
        this.fspecification = fspecification;
    }

    public String getFeachdose() {
        return feachdose;
    }

    public void setFeachdose(String feachdose) {
        this.feachdose = feachdose;
    }

    public String getFdailytimes() {
        return fdailytimes;
    }

    public void setFdailytimes(String fdailytimes) {
        this.fdailytimes = fdailytimes;
    }

    public String getFantiproblem() {
        return fantiproblem;
    }

    public void setFantiproblem(String fantiproblem) {
        this.fantiproblem = fantiproblem;
    }

    public String getFusesituation() {
        return fusesituation;
    }

    public void setFusesituation(String fusesituation) {
        this.fusesituation = fusesituation;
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

    public String getFfpersonid() {
        return ffpersonid;
    }

    public void setFfpersonid(String ffpersonid) {
        this.ffpersonid = ffpersonid;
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
     * Concatenation turns null fields into the text null, so a record built with fusedrugid "7"
     * and every other argument null prints as DrugUsingRecord [fusedrugid=7, fstartdate=null, ...,
     * fsex=null]; the field list here must be updated by hand when fields change.
     */
    @Override
    public String toString() {
        return "DrugUsingRecord [fusedrugid=" + fusedrugid + ", fstartdate=" + fstartdate + ", fenddate=" + fenddate
                + ", fdrugname=" + fdrugname + ", fmainingredient=" + fmainingredient + ", fspecification="
                + fspecification + ", feachdose=" + feachdose + ", fdailytimes=" + fdailytimes + ", fantiproblem="
                + fantiproblem + ", fusesituation=" + fusesituation + ", fcreateuserid=" + fcreateuserid
                + ", fcreateusername=" + fcreateusername + ", ffpersonid=" + ffpersonid + ", fpcode=" + fpcode
                + ", fpname=" + fpname + ", fbday=" + fbday + ", fsex=" + fsex + "]";
    }

}
