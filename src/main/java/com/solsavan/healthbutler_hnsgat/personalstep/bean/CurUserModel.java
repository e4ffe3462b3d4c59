/*
 * Holds one user's profile as eleven string fields with plain getters and setters and no
 * validation or logic; every field starts as null.
 */
package com.solsavan.healthbutler_hnsgat.personalstep.bean;

import com.solsavan.healthbutler_hnsgat.bean.BaseModel;

public class CurUserModel extends BaseModel {
	/**
	 * Only setHeadimage assigns this field; neither constructor does.
	 */
	private String headimage;
	private String xm;
	private String sex;
	private String lxfs;
	private String jybh;
	private String gxqm;
	private String nc;
	private String csrq;
	private String jkglh;
	private String dwdz;
	private String cph;
	
	/**
	 * Leaves every field null, for code that fills the object through setters.
	 */
	public CurUserModel(){
		
	}
	/**
	 * Assigns ten of the fields in parameter order and stores each argument as given, null
	 * included. headimage is not a parameter and stays null, so a caller that needs it must call
	 * setHeadimage afterwards.
	 */
	public CurUserModel(String xm, String sex, String lxfs, String jybh,
			String gxqm, String nc, String csrq, String jkglh, String dwdz,
			String cph) {
		// Runs BaseModel's no-argument constructor before any field is set.
		super();
		this.xm = xm;
		this.sex = sex;
		this.lxfs = lxfs;
		this.jybh = jybh;
		this.gxqm = gxqm;
		this.nc = nc;
		this.csrq = csrq;
		this.jkglh = jkglh;
		this.dwdz = dwdz;
		this.cph = cph;
	}
	
	public String getHeadimage() {
		return headimage;
	}
	public void setHeadimage(String headimage) {
		this.headimage = headimage;
	}
	public String getXm() {
		return xm;
	}
	public void setXm(String xm) {
		this.xm = xm;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getLxfs() {
		return lxfs;
	}
	public void setLxfs(String lxfs) {
		this.lxfs = lxfs;
	}
	public String getJybh() {
		return jybh;
	}
	public void setJybh(String jybh) {
		this.jybh = jybh;
	}
	public String getGxqm() {
		return gxqm;
	}
	public void setGxqm(String gxqm) {
		this.gxqm = gxqm;
	}
	public String getNc() {
		return nc;
	}
	public void setNc(String nc) {
		this.nc = nc;
	}
	public String getCsrq() {
		return csrq;
	}
	public void setCsrq(String csrq) {
		this.csrq = csrq;
	}
	public String getJkglh() {
		return jkglh;
	}
	public void setJkglh(String jkglh) {
		this.jkglh = jkglh;
	}
	public String getDwdz() {
		return dwdz;
	}
	public void setDwdz(String dwdz) {
		this.dwdz = dwdz;
	}
	public String getCph() {
		return cph;
	}
	public void setCph(String cph) {
		this.cph = cph;
	}
	
}
