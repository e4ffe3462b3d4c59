/*
 * Holds a company's id and full name together with a list of CoimpanyChild entries, each bound by
 * Jackson to its JSON key. The no-arg constructor lets Jackson create it, and the three-argument
 * constructor builds it in code.
 */
package com.solsavan.healthbutler_hnsgat.entity;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class Coimpany implements Serializable {
	@JsonProperty("CompanyId")
	private String CompanyId;
	@JsonProperty("FullName")
	private String FullName;
	@JsonProperty("Son")
	private List<CoimpanyChild> Son;
	public Coimpany() {
		super();
	}
	public Coimpany(String companyId, String fullName,
			List<CoimpanyChild> son) {
		super();
		CompanyId = companyId;
		FullName = fullName;
		Son = son;
	}
	public String getCompanyId() {
		return CompanyId;
	}
	public void setCompanyId(String companyId) {
		CompanyId = companyId;
	}
	public String getFullName() {
		return FullName;
	}
	public void setFullName(String fullName) {
		FullName = fullName;
	}
	public List<CoimpanyChild> getSon() {
		return Son;
	}
	/**
	 * Stores the given list itself, not a copy, so later changes to that list show through getSon.
	 */
	public void setSon(List<CoimpanyChild> son) {
		Son = son;
	}
}
