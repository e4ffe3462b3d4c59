/*
 * Holds one points record parsed by Jackson, whose JsonProperty annotations map the upper-case
 * keys FJFMC, FDFZ, FDFMS, FDFSJ and FPID onto lower-case string fields. MyIntegralListAdapter
 * shows the first four as the type label, the plus-prefixed value, the content line and the time
 * label; it does not read fpid.
 */
package com.solsavan.healthbutler_hnsgat.whgresp.myintegral.bean;

import com.solsavan.healthbutler_hnsgat.bean.BaseModel;

import org.codehaus.jackson.annotate.JsonProperty;

public class IntegralModel extends BaseModel{

	
    @JsonProperty("FJFMC")
    private String fjfmc ;
    
    @JsonProperty("FDFZ")
    private String fdfz ;
    
    @JsonProperty("FDFMS")
    private String fdfms ;
    
    @JsonProperty("FDFSJ")
    private String fdfsj ;
    
    @JsonProperty("FPID")
    private String fpid ;
    

   
	

	public String getFjfmc() {
		return fjfmc;
	}

	public void setFjfmc(String fjfmc) {
		this.fjfmc = fjfmc;
	}

	public String getFdfz() {
		return fdfz;
	}

	public void setFdfz(String fdfz) {
		this.fdfz = fdfz;
	}

	public String getFdfms() {
		return fdfms;
	}

	public void setFdfms(String fdfms) {
		this.fdfms = fdfms;
	}

	public String getFdfsj() {
		return fdfsj;
	}

	public void setFdfsj(String fdfsj) {
		this.fdfsj = fdfsj;
	}

	public String getFpid() {
		return fpid;
	}

	public void setFpid(String fpid) {
		this.fpid = fpid;
	}

    

   

   

}
