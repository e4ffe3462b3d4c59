/*
 * Holds thirteen string values in a mutable, serializable bean. The single constructor sets every
 * field in parameter order, and the getters and setters pass values through unchanged. toString
 * lists every field by name.
 */
package com.solsavan.healthbutler_hnsgat.entity;

import java.io.Serializable;

public class BloodPressure implements Serializable {

	/**
	 * This explicit serialVersionUID keeps serialized instances compatible only while the number
	 * stays the same and the field layout stays compatible.
	 */
	private static final long serialVersionUID = -4212944135485500276L;

	private String fmbpid;
	private String fsbp;
	private String fdbp;
	private String fpulse;
	private String fcreateuserid;
	private String fcreateusername;
	private String fpersonid;
	private String fpcode;
	private String fpname;
	private String fbday;
	private String fsex;
	private String fexamtime;
	private String fremark;

	/**
	 * This is the only constructor, and it takes all thirteen values; with thirteen adjacent
	 * String parameters the compiler cannot catch two swapped arguments, so keep call sites in
	 * this exact order.
	 */
	public BloodPressure(String fmbpid, String fsbp, String fdbp,
			String fpulse, String fcreateuserid, String fcreateusername,
			String fpersonid, String fpcode, String fpname, String fbday,
			String fsex, String fexamtime, String fremark) {
		super();
		// Fields and parameters share the same names here, so the this. prefix is required;
		// without it each line would assign the parameter to itself and leave the field null.
		this.fmbpid = fmbpid;
		this.fsbp = fsbp;
		this.fdbp = fdbp;
		this.fpulse = fpulse;
		this.fcreateuserid = fcreateuserid;
		this.fcreateusername = fcreateusername;
		this.fpersonid = fpersonid;
		this.fpcode = fpcode;
		this.fpname = fpname;
		this.fbday = fbday;
		this.fsex = fsex;
		this.fexamtime = fexamtime;
		this.fremark = fremark;
	}

	public String getFmbpid() {
		return fmbpid;
	}

	public void setFmbpid(String fmbpid) {
		this.fmbpid = fmbpid;
	}

	public String getFsbp() {
		return fsbp;
	}

	public void setFsbp(String fsbp) {
		this.fsbp = fsbp;
	}

	public String getFdbp() {
		return fdbp;
	}

	public void setFdbp(String fdbp) {
		this.fdbp = fdbp;
	}

	public String getFpulse() {
		return fpulse;
	}

	public void setFpulse(String fpulse) {
		this.fpulse = fpulse;
	}

	public String getFcreateuserid() {
		return fcreateuserid;
	}

	public void setFcreateuserid(String fcreateuserid) {
		this.fcreateuserid = fcreateuserid;
	}

	public String getFcreateusername() {
		return fcreateusername;
	}

	public void setFcreateusername(String fcreateusername) {
		this.fcreateusername = fcreateusername;
	}

	public String getFpersonid() {
		return fpersonid;
	}

	public void setFpersonid(String fpersonid) {
		this.fpersonid = fpersonid;
	}

	public String getFpcode() {
		return fpcode;
	}

	public void setFpcode(String fpcode) {
		this.fpcode = fpcode;
	}

	public String getFpname() {
		return fpname;
	}

	public void setFpname(String fpname) {
		this.fpname = fpname;
	}

	public String getFbday() {
		return fbday;
	}

	public void setFbday(String fbday) {
		this.fbday = fbday;
	}

	public String getFsex() {
		return fsex;
	}

	public void setFsex(String fsex) {
		this.fsex = fsex;
	}

	public String getFexamtime() {
		return fexamtime;
	}

	public void setFexamtime(String fexamtime) {
		this.fexamtime = fexamtime;
	}

	public String getFremark() {
		return fremark;
	}

	public void setFremark(String fremark) {
		this.fremark = fremark;
	}

	/**
	 * Builds the text by plain string concatenation, so null fields appear as the word null; for
	 * example, new BloodPressure("1", "120", null, ...) prints BloodPressure [fmbpid=1, fsbp=120,
	 * fdbp=null, and so on.
	 */
	@Override
	public String toString() {
		return "BloodPressure [fmbpid=" + fmbpid + ", fsbp=" + fsbp + ", fdbp="
				+ fdbp + ", fpulse=" + fpulse + ", fcreateuserid="
				+ fcreateuserid + ", fcreateusername=" + fcreateusername
				+ ", fpersonid=" + fpersonid + ", fpcode=" + fpcode
				+ ", fpname=" + fpname + ", fbday=" + fbday + ", fsex=" + fsex
				+ ", fexamtime=" + fexamtime + ", fremark=" + fremark + "]";
	};

}
