/*
 * Carries an Fhosid and Fhosname pair bound to JSON by Jackson, plus three int fields that have no
 * JSON annotation. Instances come only from its two constructors: one sets the pair alone, the
 * other sets all five values.
 */
package com.solsavan.healthbutler_hnsgat.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class CcData implements Serializable {
    private static final long serialVersionUID = 1L;

    /*Fhosid : string
    Fhosname : string*/
    @JsonProperty("Fhosid")
    private String Fhosid;
    @JsonProperty("Fhosname")
    private String Fhosname;
    private int identity;
    private int idHostity;
    private int idDate;

    public CcData(String fhosid, String fhosname) {
        Fhosid = fhosid;
        Fhosname = fhosname;
    }
    /**
     * Sets all five fields. Use this form when the three int values matter, because the shorter
     * constructor cannot set them.
     */
    public CcData(String fhosid, String fhosname, int identity, int idHostity, int idDate) {
        Fhosid = fhosid;
        Fhosname = fhosname;
        this.identity = identity;
        this.idHostity = idHostity;
        this.idDate = idDate;
    }

    public String getFhosid() {
        return Fhosid;
    }

    public void setFhosid(String fhosid) {
        Fhosid = fhosid;
    }

    public String getFhosname() {
        return Fhosname;
    }

    public void setFhosname(String fhosname) {
        Fhosname = fhosname;
    }

    public int getIdentity() {
        return identity;
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }

    public int getIdHostity() {
        return idHostity;
    }

    public void setIdHostity(int idHostity) {
        this.idHostity = idHostity;
    }

    public int getIdDate() {
        return idDate;
    }

    public void setIdDate(int idDate) {
        this.idDate = idDate;
    }
}
