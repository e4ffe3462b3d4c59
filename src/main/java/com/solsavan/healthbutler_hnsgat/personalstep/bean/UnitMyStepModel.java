/*
 * Describes one person's entry in a unit's step data as read from JSON. It has eight string
 * fields, each bound to a capitalised key through @JsonProperty, and its getters and setters store
 * and return values unchanged.
 */
package com.solsavan.healthbutler_hnsgat.personalstep.bean;

import com.solsavan.healthbutler_hnsgat.bean.BaseModel;

import org.codehaus.jackson.annotate.JsonProperty;

public class UnitMyStepModel extends BaseModel{
	
	/**
	 * Unlike the other ranking models, each row also carries Fimg, Fuid, Funame and Fsex, so one
	 * object combines unit fields with per-person fields.
	 */
	@JsonProperty("Fimg") 
	private String fimg;
	
	@JsonProperty("Fdwid") 
	private String fdwid;
	
	@JsonProperty("Fdwmc") 
	private String fdwmc;
	
	/**
	 * Kept as a string, so sorting or summing by it needs a parse first.
	 */
	@JsonProperty("Fvalue") 
	private String fvalue ; 
	
	@JsonProperty("Fsort") 
	private String fsort;
	
	@JsonProperty("Fuid") 
	private String fuid;
	
	@JsonProperty("Funame") 
	private String funame;
	
	@JsonProperty("Fsex") 
	private String fsex;
	
	public String getFimg() {
		return fimg;
	}

	public void setFimg(String fimg) {
		this.fimg = fimg;
	}

	public String getFdwid() {
		return fdwid;
	}

	public void setFdwid(String fdwid) {
		this.fdwid = fdwid;
	}

	public String getFdwmc() {
		return fdwmc;
	}

	public void setFdwmc(String fdwmc) {
		this.fdwmc = fdwmc;
	}

	public String getFvalue() {
		return fvalue;
	}

	public void setFvalue(String fvalue) {
		this.fvalue = fvalue;
	}

	public String getFsort() {
		return fsort;
	}

	public void setFsort(String fsort) {
		this.fsort = fsort;
	}

	public String getFuid() {
		return fuid;
	}

	public void setFuid(String fuid) {
		this.fuid = fuid;
	}

	public String getFuname() {
		return funame;
	}

	public void setFuname(String funame) {
		this.funame = funame;
	}

	public String getFsex() {
		return fsex;
	}

	public void setFsex(String fsex) {
		this.fsex = fsex;
	}

}
