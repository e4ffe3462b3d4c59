/*
 * Groups one ranking result: six summary strings plus a list of SportsPersonRank rows, all
 * supplied through the constructor and replaceable through setters. It is Serializable, so the
 * whole group, list included, can pass through Java serialization as one object.
 */
package com.solsavan.healthbutler_hnsgat.entity;

import java.io.Serializable;
import java.util.List;

public class SportsPersonData implements Serializable {
    private static final long serialVersionUID = 1L;
//    FMTYPE 日月年榜
//    FYTYPE 项目类型
//    FMYSORT 我得名次
//    FMYVALUE 我得值
//    FSORTMES 排名提示
    private String FMTYPE;
    private String FYTYPE;
    private String FMYSORT;
    private String FMYVALUE;
    private String FSORTMES;
    private String FENDDATEMES;
    /**
     * The constructor and setter keep the caller's list object itself, so later changes the caller
     * makes to that list show up here. Serializing this object also needs the list implementation
     * to be serializable, as SportsPersonRank already is.
     */
    private List<SportsPersonRank> sportsPersonRanks;


    /**
     * Stores every argument as given, null included, with no defaults.
     */
    public SportsPersonData(String fMTYPE, String fYTYPE, String fMYSORT,
                            String fMYVALUE, String fSORTMES, String fENDDATEMES, List<SportsPersonRank> sportsPersonRanks) {
        super();
        FMTYPE = fMTYPE;
        FYTYPE = fYTYPE;
        FMYSORT = fMYSORT;
        FMYVALUE = fMYVALUE;
        FSORTMES = fSORTMES;
        FENDDATEMES = fENDDATEMES;
        this.sportsPersonRanks = sportsPersonRanks;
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

    public List<SportsPersonRank> getSportsPersonRanks() {
        return sportsPersonRanks;
    }

    public void setSportsPersonRanks(List<SportsPersonRank> sportsPersonRanks) {
        this.sportsPersonRanks = sportsPersonRanks;
    }

}
