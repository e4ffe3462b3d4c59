/*
 * Carries one ranking row read from JSON. Jackson's @JsonProperty binds each capitalised key, such
 * as "Fdwid", to its lower-case field, and all five values stay strings.
 */
package com.solsavan.healthbutler_hnsgat.personalstep.bean;

import com.solsavan.healthbutler_hnsgat.bean.BaseModel;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * MyStepFragment parses the response's data array into an array of this type and passes a single
 * row on as a Serializable Bundle extra.
 */
public class MyStepRankModel extends BaseModel{

	@JsonProperty("Fdwid") 
	private String fdwid;
	@JsonProperty("Fdwmc") 
	private String fdwmc;
	@JsonProperty("Fvalue") 
	private String fvalue;
	@JsonProperty("Fsort") 
	private String fsort;
	@JsonProperty("Frank") 
	private String frank;
	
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
	public String getFrank() {
		return frank;
	}
	public void setFrank(String frank) {
		this.frank = frank;
	}
}
