/*
 * Serializable holder for one ranked entry made of eight String values. Three constructors fill
 * successively longer leading runs of the same field order and leave the later fields null. Every
 * field can then be read or replaced through its getter and setter.
 */
package com.solsavan.healthbutler_hnsgat.entity;

import java.io.Serializable;

public class SportsUnitRank implements Serializable{
	private static final long serialVersionUID = 1L;

	/**
	 * All eight values are held as Strings, so code that orders or sums entries by them must parse
	 * them first.
	 */
	private String FUID;
	private String FUNAME;
	private String FVALUE;
	private String FSORT;
	private String FSCORE;
	private String FCOUNT;
	private String FCOUNTPER;
	private String FCOUNTUNIT;

	/**
	 * Sets the first four fields only, so FSCORE and the three count fields stay null. Because
	 * this class declares constructors, Java provides no no-argument constructor for it.
	 */
	public SportsUnitRank(String fUID, String fUNAME, String fVALUE,
			String fSORT) {
		super();
		FUID = fUID;
		FUNAME = fUNAME;
		FVALUE = fVALUE;
		FSORT = fSORT;
	}
	
	/**
	 * Adds FSCORE to the four-value form, while FCOUNT, FCOUNTPER and FCOUNTUNIT stay null.
	 */
	public SportsUnitRank(String fUID, String fUNAME, String fVALUE,
			String fSORT, String fSCORE) {
		super();
		FUID = fUID;
		FUNAME = fUNAME;
		FVALUE = fVALUE;
		FSORT = fSORT;
		FSCORE = fSCORE;
	}

	public SportsUnitRank(String fUID, String fUNAME, String fVALUE,
			String fSORT, String fSCORE, String fCOUNT, String fCOUNTPER,
			String fCOUNTUNIT) {
		super();
		FUID = fUID;
		FUNAME = fUNAME;
		FVALUE = fVALUE;
		FSORT = fSORT;
		FSCORE = fSCORE;
		FCOUNT = fCOUNT;
		FCOUNTPER = fCOUNTPER;
		FCOUNTUNIT = fCOUNTUNIT;
	}
	public String getFUID() {
		return FUID;
	}
	public void setFUID(String fUID) {
		FUID = fUID;
	}
	public String getFUNAME() {
		return FUNAME;
	}
	public void setFUNAME(String fUNAME) {
		FUNAME = fUNAME;
	}
	public String getFVALUE() {
		return FVALUE;
	}
	public void setFVALUE(String fVALUE) {
		FVALUE = fVALUE;
	}
	public String getFSORT() {
		return FSORT;
	}
	public void setFSORT(String fSORT) {
		FSORT = fSORT;
	}
	public String getFSCORE() {
		return FSCORE;
	}
	public void setFSCORE(String fSCORE) {
		FSCORE = fSCORE;
	}
	public String getFCOUNT() {
		return FCOUNT;
	}
	public void setFCOUNT(String fCOUNT) {
		FCOUNT = fCOUNT;
	}
	public String getFCOUNTPER() {
		return FCOUNTPER;
	}
	public void setFCOUNTPER(String fCOUNTPER) {
		FCOUNTPER = fCOUNTPER;
	}
	public String getFCOUNTUNIT() {
		return FCOUNTUNIT;
	}
	public void setFCOUNTUNIT(String fCOUNTUNIT) {
		FCOUNTUNIT = fCOUNTUNIT;
	}

}
