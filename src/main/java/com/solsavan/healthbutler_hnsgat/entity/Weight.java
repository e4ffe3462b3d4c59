/*
 * Serializable record of one body-measurement entry for a person, with all seventeen values held
 * as Strings. A single constructor takes every value at once, in declaration order. Afterwards
 * getters and setters read or replace values one at a time, and no field is computed from another.
 */
package com.solsavan.healthbutler_hnsgat.entity;

import java.io.Serializable;

public class Weight implements Serializable{
	/**
	 * Fixed at 1, so instances written by one build still deserialize in another as long as field
	 * changes stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String Ffmwid;
	private String Fheight;// 身高
	private String Fweight;// 体重
	/**
	 * Stored as passed in and not computed from Fheight and Fweight, so callers that change either
	 * must also update this value to keep the three consistent.
	 */
	private String Ffweightindex;// 体重指数
	private String Ffwaistline;// 腰围
	private String Fffatrate;// 脂肪率
	private String Ffvisceralfatrate;// 内脏脂肪率
	private String Fcreateuserid;
	private String Fcreateusername;
	private String Ffpersonid; // 人员ID
	private String Fpcode;
	private String Fpname; // 姓名
	private String Fbday; // 出生年月
	private String Fsex; // 性别
	/**
	 * No date format is enforced on this or the other date strings, so callers that compare or
	 * sort by them must agree on one format and parse it.
	 */
	private String Fexamtime; // 检查时间
	private String Fcreatetime; // 创建时间
	private String Fremark;

	/**
	 * Parameters follow the field declaration order exactly. Since all seventeen are Strings,
	 * swapped arguments still compile and silently land in the wrong fields. With this constructor
	 * declared, Java supplies no no-argument one.
	 */
	public Weight(String ffmwid, String fheight, String fweight,
			String ffweightindex, String ffwaistline, String fffatrate,
			String ffvisceralfatrate, String fcreateuserid,
			String fcreateusername, String ffpersonid, String fpcode,
			String fpname, String fbday, String fsex, String fexamtime,
			String fcreatetime, String fremark) {
		super();
		Ffmwid = ffmwid;
		Fheight = fheight;
		Fweight = fweight;
		Ffweightindex = ffweightindex;
		Ffwaistline = ffwaistline;
		Fffatrate = fffatrate;
		Ffvisceralfatrate = ffvisceralfatrate;
		Fcreateuserid = fcreateuserid;
		Fcreateusername = fcreateusername;
		Ffpersonid = ffpersonid;
		Fpcode = fpcode;
		Fpname = fpname;
		Fbday = fbday;
		Fsex = fsex;
		Fexamtime = fexamtime;
		Fcreatetime = fcreatetime;
		Fremark = fremark;
	}

	public String getFfmwid() {
		return Ffmwid;
	}

	public void setFfmwid(String ffmwid) {
		Ffmwid = ffmwid;
	}

	public String getFheight() {
		return Fheight;
	}

	public void setFheight(String fheight) {
		Fheight = fheight;
	}

	public String getFweight() {
		return Fweight;
	}

	public void setFweight(String fweight) {
		Fweight = fweight;
	}

	public String getFfweightindex() {
		return Ffweightindex;
	}

	public void setFfweightindex(String ffweightindex) {
		Ffweightindex = ffweightindex;
	}

	public String getFfwaistline() {
		return Ffwaistline;
	}

	public void setFfwaistline(String ffwaistline) {
		Ffwaistline = ffwaistline;
	}

	public String getFffatrate() {
		return Fffatrate;
	}

	public void setFffatrate(String fffatrate) {
		Fffatrate = fffatrate;
	}

	public String getFfvisceralfatrate() {
		return Ffvisceralfatrate;
	}

	public void setFfvisceralfatrate(String ffvisceralfatrate) {
		Ffvisceralfatrate = ffvisceralfatrate;
	}

	public String getFcreateuserid() {
		return Fcreateuserid;
	}

	public void setFcreateuserid(String fcreateuserid) {
		Fcreateuserid = fcreateuserid;
	}

	public String getFcreateusername() {
		return Fcreateusername;
	}

	public void setFcreateusername(String fcreateusername) {
		Fcreateusername = fcreateusername;
	}

	public String getFfpersonid() {
		return Ffpersonid;
	}

	public void setFfpersonid(String ffpersonid) {
		Ffpersonid = ffpersonid;
	}

	public String getFpcode() {
		return Fpcode;
	}

	public void setFpcode(String fpcode) {
		Fpcode = fpcode;
	}

	public String getFpname() {
		return Fpname;
	}

	public void setFpname(String fpname) {
		Fpname = fpname;
	}

	public String getFbday() {
		return Fbday;
	}

	public void setFbday(String fbday) {
		Fbday = fbday;
	}

	public String getFsex() {
		return Fsex;
	}

	public void setFsex(String fsex) {
		Fsex = fsex;
	}

	public String getFexamtime() {
		return Fexamtime;
	}

	public void setFexamtime(String fexamtime) {
		Fexamtime = fexamtime;
	}

	public String Fweight() {
		return Fcreatetime;
	}

	public void setFcreatetime(String fcreatetime) {
		Fcreatetime = fcreatetime;
	}

	public String getFremark() {
		return Fremark;
	}

	public void setFremark(String fremark) {
		Fremark = fremark;
	}

	/**
	 * Returns the creation time stored by the constructor or by setFcreatetime.
	 */
	public String getFcreatetime() {
		return Fcreatetime;
	}

}
