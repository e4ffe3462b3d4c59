/*
 * Holds one fitness-assessment entry of six String fields, filled by Jackson 1.x from JSON whose
 * lowercase keys match the field names, with plain accessors around them.
 */
package com.solsavan.healthbutler_hnsgat.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * No constructor is declared, so the implicit no-argument constructor is what Jackson uses to
 * create the instance before filling fields.
 */
public class FitnessAssessment implements Serializable {

    /**
     * A fixed 1L keeps Java-serialized copies readable across compatible changes to the fields.
     */
    private static final long serialVersionUID = 1L;
    @JsonProperty("custkey")
    private String custkey;
    @JsonProperty("fid")
    private String fid;
    @JsonProperty("jf")
    private String jf;
    @JsonProperty("lastdate")
    private String lastdate;
    @JsonProperty("readed")
    private String readed;
    @JsonProperty("testtime")
    private String testtime;

    public String getCustkey() {
        return this.custkey;
    }

    public void setCustkey(String custkey) {
        this.custkey = custkey;
    }

    public String getLastdate() {
        return lastdate;
    }

    public void setLastdate(String lastdate) {
        this.lastdate = lastdate;
    }

    public String getJf() {
        return jf;

    }

    public void setJf(String jf) {
        this.jf = jf;
    }

    public String getReaded() {
        return readed;
    }

    public void setReaded(String readed) {
        this.readed = readed;
    }

    public String getTesttime() {
        return this.testtime;
    }

    public void setTesttime(String testtime) {
        this.testtime = testtime;
    }

    public String getFid() {
        return this.fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

}
