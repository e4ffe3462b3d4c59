/*
 * Holds fourteen string values as one plain, serializable record with no behaviour of its own. The
 * only constructor takes every value at once, in the same order as the field declarations, so
 * there is no empty instance. After that, each value is read or replaced on its own through its
 * getter and setter pair. Nothing is parsed, trimmed or checked, so null or empty strings are
 * stored exactly as passed.
 */
package com.solsavan.healthbutler_hnsgat.entity;

import java.io.Serializable;

/**
 * 交互，干预，运动阶段实体类
 */
public class InterSporPhase implements Serializable{

	/**
	 * Fixed stream id for Java serialization; changing it makes instances written before the
	 * change fail to deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String Fmid;
	private String Fpid;
	private String Fmstate;
	private String Fmaction;
	private String Fmgroups;
	private String Fmgroupsmax;
	private String Fmgroupsvalue;
	private String Fmgroupsmaxvalue;
	private String Fmunit;
	private String Fmgrouprest;
	private String Fmstrength;
	private String Fmsort;
	private String Fmdes;
	private String imgs;

	/**
	 * All fourteen arguments are plain strings, so passing two of them in swapped positions still
	 * compiles; each parameter is assigned to the field of the matching name, in the same order as
	 * the parameter list.
	 */
	public InterSporPhase(String fmid, String fpid, String fmstate,
			String fmaction, String fmgroups, String fmgroupsmax,
			String fmgroupsvalue, String fmgroupsmaxvalue, String fmunit,
			String fmgrouprest, String fmstrength, String fmsort, String fmdes,
			String imgs) {
		super();
		Fmid = fmid;
		Fpid = fpid;
		Fmstate = fmstate;
		Fmaction = fmaction;
		Fmgroups = fmgroups;
		Fmgroupsmax = fmgroupsmax;
		Fmgroupsvalue = fmgroupsvalue;
		Fmgroupsmaxvalue = fmgroupsmaxvalue;
		Fmunit = fmunit;
		Fmgrouprest = fmgrouprest;
		Fmstrength = fmstrength;
		Fmsort = fmsort;
		Fmdes = fmdes;
		this.imgs = imgs;
	}

	public String getFmid() {
		return Fmid;
	}

	public void setFmid(String fmid) {
		Fmid = fmid;
	}

	public String getFpid() {
		return Fpid;
	}

	public void setFpid(String fpid) {
		Fpid = fpid;
	}

	public String getFmstate() {
		return Fmstate;
	}

	public void setFmstate(String fmstate) {
		Fmstate = fmstate;
	}

	public String getFmaction() {
		return Fmaction;
	}

	public void setFmaction(String fmaction) {
		Fmaction = fmaction;
	}

	public String getFmgroups() {
		return Fmgroups;
	}

	public void setFmgroups(String fmgroups) {
		Fmgroups = fmgroups;
	}

	public String getFmgroupsmax() {
		return Fmgroupsmax;
	}

	public void setFmgroupsmax(String fmgroupsmax) {
		Fmgroupsmax = fmgroupsmax;
	}

	public String getFmgroupsvalue() {
		return Fmgroupsvalue;
	}

	public void setFmgroupsvalue(String fmgroupsvalue) {
		Fmgroupsvalue = fmgroupsvalue;
	}

	public String getFmgroupsmaxvalue() {
		return Fmgroupsmaxvalue;
	}

	public void setFmgroupsmaxvalue(String fmgroupsmaxvalue) {
		Fmgroupsmaxvalue = fmgroupsmaxvalue;
	}

	public String getFmunit() {
		return Fmunit;
	}

	public void setFmunit(String fmunit) {
		Fmunit = fmunit;
	}

	public String getFmgrouprest() {
		return Fmgrouprest;
	}

	public void setFmgrouprest(String fmgrouprest) {
		Fmgrouprest = fmgrouprest;
	}

	public String getFmstrength() {
		return Fmstrength;
	}

	public void setFmstrength(String fmstrength) {
		Fmstrength = fmstrength;
	}

	public String getFmsort() {
		return Fmsort;
	}

	public void setFmsort(String fmsort) {
		Fmsort = fmsort;
	}

	public String getFmdes() {
		return Fmdes;
	}

	public void setFmdes(String fmdes) {
		Fmdes = fmdes;
	}

	public String getImgs() {
		return imgs;
	}

	public void setImgs(String imgs) {
		this.imgs = imgs;
	}

	/**
	 * Static accessor for the serialization id; it always returns 1 and carries no per-instance
	 * data.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}	
	
}
