/*
 * Holds one record of seventeen String fields, deserialized by Jackson 1.x from JSON keys that
 * match the capitalized field names, with plain accessors. No constructor is declared, so
 * instances start from the implicit no-argument one, and every field stays null until JSON or a
 * setter fills it. Dates, limits, years and status values are all kept as unparsed text.
 */
package com.solsavan.healthbutler_hnsgat.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class HistoryExam implements Serializable {

    /**
     * 1L stays fixed so that Java-serialized copies remain readable after compatible field
     * changes.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Annotations map JSON keys of identical spelling, e.g. "Fyear", onto the capitalized fields;
     * by default, Jackson treats a key that differs only in case as a different key.
     */
    @JsonProperty("Fdesid")
    private String Fdesid;
    @JsonProperty("Ftjstartdate")
    private String Ftjstartdate;
    @JsonProperty("Ftjenddate")
    private String Ftjenddate;
    /**
     * Flimitnums is text, so a caller comparing it with a count must parse it first, e.g. "30" to
     * 30.
     */
    @JsonProperty("Flimitnums")
    private String Flimitnums;
    /**
     * The two date pairs, Ftjstartdate/Ftjenddate and Fyystartdate/Fyyenddate, are stored
     * independently and never checked against each other here.
     */
    @JsonProperty("Fyystartdate")
    private String Fyystartdate;
    @JsonProperty("Fyyenddate")
    private String Fyyenddate;
    @JsonProperty("Fyear")
    private String Fyear;
    @JsonProperty("Fhospitalid")
    private String Fhospitalid;
    @JsonProperty("Fhospitalname")
    private String Fhospitalname;
    @JsonProperty("Fhassets")
    private String Fhassets;
    @JsonProperty("Fonlyselectset")
    private String Fonlyselectset;
    @JsonProperty("Fremark")
    private String Fremark;
    @JsonProperty("Fdescription")
    private String Fdescription;
    @JsonProperty("Fquesid")
    private String Fquesid;
    /**
     * Fstart, Fstatus and Fcomplete are plain strings with no set of allowed values here, so any
     * text from JSON is accepted.
     */
    @JsonProperty("Fstart")
    private String Fstart;
    @JsonProperty("Fstatus")
    private String Fstatus;
    @JsonProperty("Fcomplete")
    private String Fcomplete;

    /**
     * Getters read with this. and setters assign with this., although the capitalized field and
     * lowercase parameter names would already keep them apart.
     */
    public String getFdesid() {
        return this.Fdesid;
    }

    public void setFdesid(String fdesid) {
        this.Fdesid = fdesid;
    }

    public String getFtjstartdate() {
        return this.Ftjstartdate;
    }

    public void setFtjstartdate(String ftjstartdate) {
        this.Ftjstartdate = ftjstartdate;
    }

    public String getFtjenddate() {
        return this.Ftjenddate;
    }

    public void setFtjenddate(String ftjenddate) {
        this.Ftjenddate = ftjenddate;
    }

    public String getFlimitnums() {
        return this.Flimitnums;
    }

    public void setFlimitnums(String flimitnums) {
        this.Flimitnums = flimitnums;
    }

    public String getFyystartdate() {
        return this.Fyystartdate;
    }

    public void setFyystartdate(String fyystartdate) {
        this.Fyystartdate = fyystartdate;
    }

    public String getFyyenddate() {
        return this.Fyyenddate;
    }

    public void setFyyenddate(String fyyenddate) {
        this.Fyyenddate = fyyenddate;
    }

    public String getFyear() {
        return this.Fyear;
    }

    public void setFyear(String fyear) {
        this.Fyear = fyear;
    }

    public String getFhospitalid() {
        return this.Fhospitalid;
    }

    public void setFhospitalid(String fhospitalid) {
        this.Fhospitalid = fhospitalid;
    }

    public String getFhospitalname() {
        return this.Fhospitalname;
    }

    public void setFhospitalname(String fhospitalname) {
        this.Fhospitalname = fhospitalname;
    }

    public String getFhassets() {
        return this.Fhassets;
    }

    public void setFhassets(String fhassets) {
        this.Fhassets = fhassets;
    }

    public String getFonlyselectset() {
        return this.Fonlyselectset;
    }

    public void setFonlyselectset(String fonlyselectset) {
        this.Fonlyselectset = fonlyselectset;
    }

    public String getFremark() {
        return this.Fremark;
    }

    public void setFremark(String fremark) {
        this.Fremark = fremark;
    }

    public String getFdescription() {
        return this.Fdescription;
    }

    public void setFdescription(String fdescription) {
        this.Fdescription = fdescription;
    }

    public String getFquesid() {
        return this.Fquesid;
    }

    public void setFquesid(String fquesid) {
        this.Fquesid = fquesid;
    }

    public String getFstart() {
        return this.Fstart;
    }

    public void setFstart(String fstart) {
        this.Fstart = fstart;
    }

    public String getFstatus() {
        return this.Fstatus;
    }

    public void setFstatus(String fstatus) {
        this.Fstatus = fstatus;
    }

    public String getFcomplete() {
        return this.Fcomplete;
    }

    public void setFcomplete(String fcomplete) {
        this.Fcomplete = fcomplete;
    }

}
