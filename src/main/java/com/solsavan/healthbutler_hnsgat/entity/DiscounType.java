/*
 * Carries one entry of four text values on top of the BaseModel superclass, read from JSON under
 * upper-case keys through Jackson 1.x annotations.
 */
package com.solsavan.healthbutler_hnsgat.entity;

import com.solsavan.healthbutler_hnsgat.bean.BaseModel;

import org.codehaus.jackson.annotate.JsonProperty;

public class DiscounType extends BaseModel {
	@JsonProperty("CODE")
	private String CODE;
	@JsonProperty("PCODE")
	private String PCODE;
	@JsonProperty("NAME")
	private String NAME;
	@JsonProperty("IMGURL")
	private String IMGURL;
	
	public DiscounType() {
	}
	
	public DiscounType(String CODE,String PCODE,String NAME,String IMGURL) {
		// The parameters share the field names, so each assignment needs this. to reach the field
		// rather than the parameter; the setters rely on the same.
		this.CODE = CODE;
		this.PCODE = PCODE;
		this.NAME = NAME;
		this.IMGURL = IMGURL;
	}

	public String getCODE() {
		return CODE;
	}

	public void setCODE(String CODE) {
		this.CODE = CODE;
	}

	public String getPCODE() {
		return PCODE;
	}

	public void setPCODE(String PCODE) {
		this.PCODE = PCODE;
	}

	public String getNAME() {
		return NAME;
	}

	public void setNAME(String NAME) {
		this.NAME = NAME;
	}

	public String getIMGURL() {
		return IMGURL;
	}

	public void setIMGURL(String IMGURL) {
		this.IMGURL = IMGURL;
	}
	
}
