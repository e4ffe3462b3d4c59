/*
 * Carries one sports activity record as fourteen string fields, with no parsing or checks of its
 * own. It implements Serializable so the whole object can go through Java serialization. Two
 * constructors cover a short form with nine fields and a full form with all fourteen, and the
 * getters and setters only copy values.
 */
package com.solsavan.healthbutler_hnsgat.entity;

import java.io.Serializable;

public class SportsAction implements Serializable {
	/**
	 * Fixed at 1 so the serialized form keeps its identity when fields are added. A stream written
	 * before newer fields existed still deserializes, with those fields null, while changing a
	 * field's type would make deserialization fail.
	 */
	private static final long serialVersionUID = 1L;
	
	private String FEVEID;
	private String FTITLE;
	private String FTITLEIMG;
	private String FCONTENT;
	private String FSTARTDATE;
	private String FENDDATE;
	private String FLC;
	private String FRS;
	private String FSTATUS;
	private String FMYSTATUS;
	private String FZZUNIT;
	private String FSCORE;
	private String FAPPLYSTARTDATE;
	private String FAPPLYENDDATE;
	
	/**
	 * Short form: FMYSTATUS, FZZUNIT, FSCORE, FAPPLYSTARTDATE and FAPPLYENDDATE are left null, so
	 * callers of this constructor must not expect them to be set.
	 */
	public SportsAction(String fEVEID, String fTITLE, String fTITLEIMG,
			String fCONTENT, String fSTARTDATE, String fENDDATE, String fLC,
			String fRS, String fSTATUS) {
		super();
		FEVEID = fEVEID;
		FTITLE = fTITLE;
		FTITLEIMG = fTITLEIMG;
		FCONTENT = fCONTENT;
		FSTARTDATE = fSTARTDATE;
		FENDDATE = fENDDATE;
		FLC = fLC;
		FRS = fRS;
		FSTATUS = fSTATUS;
	}

	/**
	 * Full form. All fourteen arguments are Strings given in field order, so passing two in
	 * swapped positions still compiles and only shows up as wrong values at run time.
	 */
	public SportsAction(String fEVEID, String fTITLE, String fTITLEIMG, String fCONTENT, String fSTARTDATE,
                        String fENDDATE, String fLC, String fRS, String fSTATUS, String fMYSTATUS, String fZZUNIT, String fSCORE,
                        String fAPPLYSTARTDATE, String fAPPLYENDDATE) {
		FEVEID = fEVEID;
		FTITLE = fTITLE;
		FTITLEIMG = fTITLEIMG;
		FCONTENT = fCONTENT;
		FSTARTDATE = fSTARTDATE;
		FENDDATE = fENDDATE;
		FLC = fLC;
		FRS = fRS;
		FSTATUS = fSTATUS;
		FMYSTATUS = fMYSTATUS;
		FZZUNIT = fZZUNIT;
		FSCORE = fSCORE;
		FAPPLYSTARTDATE = fAPPLYSTARTDATE;
		FAPPLYENDDATE = fAPPLYENDDATE;
	}

	public String getFEVEID() {
		return FEVEID;
	}
	public void setFEVEID(String fEVEID) {
		FEVEID = fEVEID;
	}
	public String getFTITLE() {
		return FTITLE;
	}
	public void setFTITLE(String fTITLE) {
		FTITLE = fTITLE;
	}
	public String getFTITLEIMG() {
		return FTITLEIMG;
	}
	public void setFTITLEIMG(String fTITLEIMG) {
		FTITLEIMG = fTITLEIMG;
	}
	public String getFCONTENT() {
		return FCONTENT;
	}
	public void setFCONTENT(String fCONTENT) {
		FCONTENT = fCONTENT;
	}
	public String getFSTARTDATE() {
		return FSTARTDATE;
	}
	public void setFSTARTDATE(String fSTARTDATE) {
		FSTARTDATE = fSTARTDATE;
	}
	public String getFENDDATE() {
		return FENDDATE;
	}
	public void setFENDDATE(String fENDDATE) {
		FENDDATE = fENDDATE;
	}
	public String getFLC() {
		return FLC;
	}
	public void setFLC(String fLC) {
		FLC = fLC;
	}
	public String getFRS() {
		return FRS;
	}
	public void setFRS(String fRS) {
		FRS = fRS;
	}
	public String getFSTATUS() {
		return FSTATUS;
	}
	public void setFSTATUS(String fSTATUS) {
		FSTATUS = fSTATUS;
	}

	public String getFMYSTATUS() {
		return FMYSTATUS;
	}

	public void setFMYSTATUS(String fMYSTATUS) {
		FMYSTATUS = fMYSTATUS;
	}

	public String getFZZUNIT() {
		return FZZUNIT;
	}

	public void setFZZUNIT(String fZZUNIT) {
		FZZUNIT = fZZUNIT;
	}

	public String getFSCORE() {
		return FSCORE;
	}

	public void setFSCORE(String fSCORE) {
		FSCORE = fSCORE;
	}

	public String getFAPPLYSTARTDATE() {
		return FAPPLYSTARTDATE;
	}

	public void setFAPPLYSTARTDATE(String fAPPLYSTARTDATE) {
		FAPPLYSTARTDATE = fAPPLYSTARTDATE;
	}

	public String getFAPPLYENDDATE() {
		return FAPPLYENDDATE;
	}

	public void setFAPPLYENDDATE(String fAPPLYENDDATE) {
		FAPPLYENDDATE = fAPPLYENDDATE;
	}
	
	

}
