/*
 * Holds twelve string values in a mutable, serializable bean. The only constructor fills all
 * twelve at once, in parameter order. After that, each field has a plain getter and setter that
 * store and return the value unchanged, with no parsing, validation or null checks.
 */
package com.solsavan.healthbutler_hnsgat.entity;

import java.io.Serializable;

public class BloodOxygen implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable across compatible edits to the
	 * class; changing the number makes earlier serialized forms fail to deserialize with an
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	
	private String Fmboid;
	private String Fpulse;
	private String Foximetry;
	private String Fcreateuserid;
	private String Fcreateusername;
	private String Fpersonid;
	private String Fpcode;
	private String Fpname;
	private String Fbday;
	private String Fsex;
	private String Fexamtime;
	private String Fremark;
	/**
	 * There is no no-argument constructor, so callers must pass all twelve values in exactly this
	 * order; because every parameter is a String, two swapped arguments still compile.
	 */
	public BloodOxygen(String fmboid, String fpulse, String foximetry,
			String fcreateuserid, String fcreateusername, String fpersonid,
			String fpcode, String fpname, String fbday, String fsex,
			String fexamtime, String fremark) {
		super();
		// Field names start with a capital letter and the parameters do not, so these plain
		// assignments reach the fields without needing this.
		Fmboid = fmboid;
		Fpulse = fpulse;
		Foximetry = foximetry;
		Fcreateuserid = fcreateuserid;
		Fcreateusername = fcreateusername;
		Fpersonid = fpersonid;
		Fpcode = fpcode;
		Fpname = fpname;
		Fbday = fbday;
		Fsex = fsex;
		Fexamtime = fexamtime;
		Fremark = fremark;
	}
	public String getFmboid() {
		return Fmboid;
	}
	public void setFmboid(String fmboid) {
		Fmboid = fmboid;
	}
	public String getFpulse() {
		return Fpulse;
	}
	public void setFpulse(String fpulse) {
		Fpulse = fpulse;
	}
	public String getFoximetry() {
		return Foximetry;
	}
	public void setFoximetry(String foximetry) {
		Foximetry = foximetry;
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
	public String getFpersonid() {
		return Fpersonid;
	}
	public void setFpersonid(String fpersonid) {
		Fpersonid = fpersonid;
	}
	public String getFpcode() {
		return Fpcode;
	}
	public void setFpcode(String fpcode) {
		Fpcode = fpcode;
	}
	public String getFpname() {
		return Fpname;
	}
	public void setFpname(String fpname) {
		Fpname = fpname;
	}
	public String getFbday() {
		return Fbday;
	}
	public void setFbday(String fbday) {
		Fbday = fbday;
	}
	public String getFsex() {
		return Fsex;
	}
	public void setFsex(String fsex) {
		Fsex = fsex;
	}
	public String getFexamtime() {
		return Fexamtime;
	}
	public void setFexamtime(String fexamtime) {
		Fexamtime = fexamtime;
	}
	public String getFremark() {
		return Fremark;
	}
	public void setFremark(String fremark) {
		Fremark = fremark;
	}
	
	
}
