/*
 * Holds nine string values, all set together by the single constructor and then read or replaced
 * one at a time. Implementing Serializable lets the whole record travel through Java
 * serialization.
 */
package com.solsavan.healthbutler_hnsgat.entity;

import java.io.Serializable;

public class SportsActionUnitPersonTotal implements Serializable {
    /**
     * Kept at 1 so that adding fields later still lets older serialized instances load, with the
     * new fields null.
     */
    private static final long serialVersionUID = 1L;

    private String FRWLC;
    private String FWCLC;
    private String FWCPER;
    private String FCYRS;
    private String FDWRS;
    private String FTYPE;
    private String FNAME;
    private String FCYPER;
    private String FRJLC;

    /**
     * There is no no-arg constructor, so every instance receives all nine values here. The
     * arguments are all Strings in field order, so a swapped pair compiles and only shows up as
     * values stored under the wrong field. Null arguments are stored as null without any check.
     */
    public SportsActionUnitPersonTotal(String fRWLC, String fWCLC,
                                       String fWCPER, String fCYRS, String fDWRS, String fTYPE,
                                       String fNAME, String fCYPER, String fRJLC) {
        super();
        FRWLC = fRWLC;
        FWCLC = fWCLC;
        FWCPER = fWCPER;
        FCYRS = fCYRS;
        FDWRS = fDWRS;
        FTYPE = fTYPE;
        FNAME = fNAME;
        FCYPER = fCYPER;
        FRJLC = fRJLC;
    }

    public String getFRWLC() {
        return FRWLC;
    }

    public void setFRWLC(String fRWLC) {
        FRWLC = fRWLC;
    }

    public String getFWCLC() {
        return FWCLC;
    }

    public void setFWCLC(String fWCLC) {
        FWCLC = fWCLC;
    }

    public String getFWCPER() {
        return FWCPER;
    }

    public void setFWCPER(String fWCPER) {
        FWCPER = fWCPER;
    }

    public String getFCYRS() {
        return FCYRS;
    }

    public void setFCYRS(String fCYRS) {
        FCYRS = fCYRS;
    }

    public String getFDWRS() {
        return FDWRS;
    }

    public void setFDWRS(String fDWRS) {
        FDWRS = fDWRS;
    }

    public String getFTYPE() {
        return FTYPE;
    }

    public void setFTYPE(String fTYPE) {
        FTYPE = fTYPE;
    }

    public String getFNAME() {
        return FNAME;
    }

    public void setFNAME(String fNAME) {
        FNAME = fNAME;
    }

    public String getFCYPER() {
        return FCYPER;
    }

    public void setFCYPER(String fCYPER) {
        FCYPER = fCYPER;
    }

    public String getFRJLC() {
        return FRJLC;
    }

    public void setFRJLC(String fRJLC) {
        FRJLC = fRJLC;
    }
}
