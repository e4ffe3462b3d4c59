/*
 * Has the same shape as SportsPersonData, with SportsUnitRank rows in place of SportsPersonRank
 * rows. It holds six summary strings and the list, all set by the constructor and replaceable
 * through setters, and it is Serializable as one object.
 */
package com.solsavan.healthbutler_hnsgat.entity;

import java.io.Serializable;
import java.util.List;

public class SportsUnitData implements Serializable {
    private static final long serialVersionUID = 1L;
    private String FMTYPE;
    private String FYTYPE;
    private String FMYSORT;
    private String FMYVALUE;
    private String FSORTMES;
    private String FENDDATEMES;
    /**
     * Holds the caller's list object rather than a copy. Java serialization of this object
     * succeeds only if that list and every SportsUnitRank in it are serializable.
     */
    private List<SportsUnitRank> sportsUnitRanks;

    /**
     * Takes the summary strings in field order, followed by the list. Nulls are stored unchanged,
     * so passing no list makes getSportsUnitRanks return null.
     */
    public SportsUnitData(String fMTYPE, String fYTYPE, String fMYSORT,
                          String fMYVALUE, String fSORTMES, String fENDDATEMES, List<SportsUnitRank> sportsUnitRanks) {
        super();
        FMTYPE = fMTYPE;
        FYTYPE = fYTYPE;
        FMYSORT = fMYSORT;
        FMYVALUE = fMYVALUE;
        FSORTMES = fSORTMES;
        FENDDATEMES = fENDDATEMES;
        this.sportsUnitRanks = sportsUnitRanks;
    }

    public String getFMTYPE() {
        return FMTYPE;
    }

    public void setFMTYPE(String fMTYPE) {
        FMTYPE = fMTYPE;
    }

    public String getFYTYPE() {
        return FYTYPE;
    }

    public void setFYTYPE(String fYTYPE) {
        FYTYPE = fYTYPE;
    }

    public String getFMYSORT() {
        return FMYSORT;
    }

    public void setFMYSORT(String fMYSORT) {
        FMYSORT = fMYSORT;
    }

    public String getFMYVALUE() {
        return FMYVALUE;
    }

    public void setFMYVALUE(String fMYVALUE) {
        FMYVALUE = fMYVALUE;
    }

    public String getFSORTMES() {
        return FSORTMES;
    }

    public void setFSORTMES(String fSORTMES) {
        FSORTMES = fSORTMES;
    }

    public String getFENDDATEMES() {
        return FENDDATEMES;
    }

    public void setFENDDATEMES(String fENDDATEMES) {
        FENDDATEMES = fENDDATEMES;
    }

    public List<SportsUnitRank> getSportsUnitRanks() {
        return sportsUnitRanks;
    }

    public void setSportsUnitRanks(List<SportsUnitRank> sportsUnitRanks) {
        this.sportsUnitRanks = sportsUnitRanks;
    }

}
