/*
 * Holds one step-statistics row read from JSON. Each of its six string fields is bound by
 * @JsonProperty to a capitalised key such as "Fdyrs", so a JSON key spelled with other
 * capitalisation is not mapped onto these fields.
 */
package com.solsavan.healthbutler_hnsgat.personalstep.bean;

import com.solsavan.healthbutler_hnsgat.bean.BaseModel;

import org.codehaus.jackson.annotate.JsonProperty;

public class StepModel extends BaseModel{

	@JsonProperty("Fdwid") 
	private String fdwid;
	@JsonProperty("Fdwmc") 
	private String fdwmc;
	@JsonProperty("Fvalue") 
	private String fvalue;
	/**
	 * Fdyrs and Fdwrs arrive as strings like every other field, so a numeric comparison needs an
	 * explicit parse first.
	 */
	@JsonProperty("Fdyrs") 
	private String fdyrs;
	@JsonProperty("Fdwrs") 
	private String fdwrs;
	@JsonProperty("Fsort") 
	private String fsort;
	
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
	public String getFdyrs() {
		return fdyrs;
	}
	public void setFdyrs(String fdyrs) {
		this.fdyrs = fdyrs;
	}
	public String getFdwrs() {
		return fdwrs;
	}
	public void setFdwrs(String fdwrs) {
		this.fdwrs = fdwrs;
	}
	public String getFsort() {
		return fsort;
	}
	public void setFsort(String fsort) {
		this.fsort = fsort;
	}
	
	
	
}
