/*
 * Holds one appointment date record as eleven strings, each bound by Jackson 1.x to the JSON key
 * spelled like its field. The class declares no constructor, so Java's implicit no-arg constructor
 * lets Jackson create an instance and fill the fields through the annotations. Dates, years and
 * counts all stay as text, so callers must parse them before comparing or adding them.
 */
package com.solsavan.healthbutler_hnsgat.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**预约日期实体类
 */


public class DateExam implements Serializable
{
    @JsonProperty("Fcreatetime")
    private String  Fcreatetime;
    @JsonProperty("Fcreateuserid")
    private String  Fcreateuserid;
    @JsonProperty("Fcreateusername")
    private String  Fcreateusername;
    /**
     * Fdate and Fyear are separate strings, and nothing here checks that the year in one agrees
     * with the other.
     */
    @JsonProperty("Fdate")
    private String   Fdate;
    @JsonProperty("Fdesid")
    private String   Fdesid;
    @JsonProperty("Fhospitalid")
    private String   Fhospitalid;
    @JsonProperty("Fid")
    private String   Fid;
    /**
     * Flimidatenums and Fnums are both text, so comparing them as numbers needs parsing first; as
     * strings, "9" sorts after "10".
     */
    @JsonProperty("Flimidatenums")
    private String  Flimidatenums;
    @JsonProperty("Fnums")
    private String  Fnums;
    @JsonProperty("Fstatus")
    private String  Fstatus;
    @JsonProperty("Fyear")
    private String   Fyear;

    public String getFcreatetime() {
        return Fcreatetime;
    }

    public void setFcreatetime(String fcreatetime) {
        Fcreatetime = fcreatetime;
    }

    public String getFcreateuserid() {
        return Fcreateuserid;
    }

    public void setFcreateuserid(String fcreateuserid) {
        Fcreateuserid = fcreateuserid;
    }

    public String getFcreateusername() {
        return Fcreateusername;
    }

    public void setFcreateusername(String fcreateusername) {
        Fcreateusername = fcreateusername;
    }

    public String getFdate() {
        return Fdate;
    }

    public void setFdate(String fdate) {
        Fdate = fdate;
    }

    public String getFdesid() {
        return Fdesid;
    }

    public void setFdesid(String fdesid) {
        Fdesid = fdesid;
    }

    public String getFhospitalid() {
        return Fhospitalid;
    }

    public void setFhospitalid(String fhospitalid) {
        Fhospitalid = fhospitalid;
    }

    /**
     * The accessors follow a different order from the field list, so find them by name rather than
     * by position.
     */
    public String getFnums() {
        return Fnums;
    }

    public void setFnums(String fnums) {
        Fnums = fnums;
    }

    public String getFyear() {
        return Fyear;
    }

    public void setFyear(String fyear) {
        Fyear = fyear;
    }

    public String getFid() {
        return Fid;
    }

    public void setFid(String fid) {
        Fid = fid;
    }

    public String getFstatus() {
        return Fstatus;
    }

    public void setFstatus(String fstatus) {
        Fstatus = fstatus;
    }

    public String getFlimidatenums() {
        return Flimidatenums;
    }

    public void setFlimidatenums(String flimidatenums) {
        Flimidatenums = flimidatenums;
    }
}
