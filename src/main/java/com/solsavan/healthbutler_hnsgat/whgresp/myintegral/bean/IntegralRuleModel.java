/*
 * Holds a record parsed by Jackson whose JsonProperty annotations bind the keys FVARCHAR1 through
 * FVARCHAR6 and FVARCHAR10 to string fields of the same lower-case names, with a plain getter and
 * setter for each. Values are kept as text exactly as set, with no parsing or checks.
 */
package com.solsavan.healthbutler_hnsgat.whgresp.myintegral.bean;

import com.solsavan.healthbutler_hnsgat.bean.BaseModel;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Extends BaseModel like the other records in this package.
 */
public class IntegralRuleModel extends BaseModel{
	
	
    @JsonProperty("FVARCHAR1")
    private String fvarchar1 ;
    
    @JsonProperty("FVARCHAR2")
    private String fvarchar2 ;
    
    @JsonProperty("FVARCHAR3")
    private String fvarchar3 ;
	
    @JsonProperty("FVARCHAR4")
    private String fvarchar4 ;
    
    @JsonProperty("FVARCHAR5")
    private String fvarchar5 ;
    
    @JsonProperty("FVARCHAR6")
    private String fvarchar6 ;
    
    /**
     * There are no fields for FVARCHAR7 to FVARCHAR9; the next mapped key after FVARCHAR6 is
     * FVARCHAR10.
     */
    @JsonProperty("FVARCHAR10")
    private String fvarchar10 ;

	public String getFvarchar1() {
		return fvarchar1;
	}

	public void setFvarchar1(String fvarchar1) {
		this.fvarchar1 = fvarchar1;
	}

	public String getFvarchar2() {
		return fvarchar2;
	}

	public void setFvarchar2(String fvarchar2) {
		this.fvarchar2 = fvarchar2;
	}

	public String getFvarchar3() {
		return fvarchar3;
	}

	public void setFvarchar3(String fvarchar3) {
		this.fvarchar3 = fvarchar3;
	}

	public String getFvarchar4() {
		return fvarchar4;
	}

	public void setFvarchar4(String fvarchar4) {
		this.fvarchar4 = fvarchar4;
	}

	public String getFvarchar5() {
		return fvarchar5;
	}

	public void setFvarchar5(String fvarchar5) {
		this.fvarchar5 = fvarchar5;
	}

	public String getFvarchar6() {
		return fvarchar6;
	}

	public void setFvarchar6(String fvarchar6) {
		this.fvarchar6 = fvarchar6;
	}

	public String getFvarchar10() {
		return fvarchar10;
	}

	public void setFvarchar10(String fvarchar10) {
		this.fvarchar10 = fvarchar10;
	} 


}
