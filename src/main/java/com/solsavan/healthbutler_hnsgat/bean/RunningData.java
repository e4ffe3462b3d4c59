/*
 * Holds one running-workout record as mutable fields, each with a plain getter and setter, and
 * nothing is computed or validated. Position, time, speed, distance and calorie values are stored
 * as strings. Source, review status, mode, lock state and movement type are ints. No equals or
 * hashCode is defined, so two records with the same values are still distinct objects.
 */
package com.solsavan.healthbutler_hnsgat.bean;

public class RunningData {

	private String FTIMECN;

	private String FLONGITUDE;// 经度

	private String FLATITUDE;// 纬度

	private String FTIME;// 时间内码

	/**
	 * Kept as a string, so a validity test must compare text such as "1" or "-1" rather than
	 * numbers; it is null until a setter or parser fills it.
	 */
	private String FMAPRANK;// 是否为有效点 0 1有效 -1 无效

	private String FCALORIE;// 热量

	private String FXL;// 时间戳

	private String FJUNSPEED;// 平均速度

	private String FPEISPEED;// 配速

	private String FGISIMGURL;// 路线回放地址

	/**
	 * Distance, speed, pace, calorie and coordinate values are all strings here, so any arithmetic
	 * needs the caller to parse them and handle null or malformed text.
	 */
	private String FTOTALMILEAGE;// 总里程

	private String FEXPERCUR;//已完成步数
	
	/**
	 * As an int this reads 0 when never set, which cannot be told apart from a source explicitly
	 * set to 0.
	 */
	private int FFROM;// 来源客户端 0=安卓 1=iOS 2=web

	private String FMARK;// 备注

	private String FENDTIME;// 训练结束时间

	private String FSTARTTIME;// 训练开始时间

	/**
	 * An unset status reads 0, which is neither of the two codes listed above.
	 */
	private int FSTATUS;// 成绩审核状态 -1 不予公示 1正常

	private String FREASON;// 原因

	private int FMODE;// 0普通训练 1跑吧

	private int FMODESTATUS;// 0解锁 1上锁

	private String FTIP;// 距离终点里程;

	private String FRULEID;
	/**
	 * Like the other int fields this defaults to 0, so a record that never had it set looks the
	 * same as one explicitly given type 0.
	 */
	private int FMOVTYPE; //运动类型。0方案,1中长跑,2自由跑

	/**
	 * Every accessor below passes the value straight through, with no trimming, range check or
	 * null handling.
	 */
	public String getFEXPERCUR() {
		return FEXPERCUR;
	}

	public void setFEXPERCUR(String fEXPERCUR) {
		FEXPERCUR = fEXPERCUR;
	}

	public String getFTIMECN() {
		return FTIMECN;
	}

	public void setFTIMECN(String fTIMECN) {
		FTIMECN = fTIMECN;
	}

	public String getFRULEID() {
		return FRULEID;
	}

	public void setFRULEID(String fRULEID) {
		FRULEID = fRULEID;
	}

	public int getFMOVTYPE() {
		return FMOVTYPE;
	}

	public void setFMOVTYPE(int fMOVTYPE) {
		FMOVTYPE = fMOVTYPE;
	}

	public String getFTOTALMILEAGE() {
		return FTOTALMILEAGE;
	}

	public void setFTOTALMILEAGE(String fTOTALMILEAGE) {
		FTOTALMILEAGE = fTOTALMILEAGE;
	}

	public String getFTIME() {
		return FTIME;
	}

	public void setFTIME(String fTIME) {
		FTIME = fTIME;
	}

	public String getFXL() {
		return FXL;
	}

	public void setFXL(String fXL) {
		FXL = fXL;
	}

	public String getFCALORIE() {
		return FCALORIE;
	}

	public void setFCALORIE(String fCALORIE) {
		FCALORIE = fCALORIE;
	}

	public String getFJUNSPEED() {
		return FJUNSPEED;
	}

	public void setFJUNSPEED(String fJUNSPEED) {
		FJUNSPEED = fJUNSPEED;
	}

	public String getFPEISPEED() {
		return FPEISPEED;
	}

	public void setFPEISPEED(String fPEISPEED) {
		FPEISPEED = fPEISPEED;
	}

	public int getFFROM() {
		return FFROM;
	}

	public void setFFROM(int fFROM) {
		FFROM = fFROM;
	}

	public String getFMARK() {
		return FMARK;
	}

	public void setFMARK(String fMARK) {
		FMARK = fMARK;
	}

	public String getFSTARTTIME() {
		return FSTARTTIME;
	}

	public void setFSTARTTIME(String fSTARTTIME) {
		FSTARTTIME = fSTARTTIME;
	}

	public String getFENDTIME() {
		return FENDTIME;
	}

	public void setFENDTIME(String fENDTIME) {
		FENDTIME = fENDTIME;
	}

	public String getFLONGITUDE() {
		return FLONGITUDE;
	}

	public void setFLONGITUDE(String fLONGITUDE) {
		FLONGITUDE = fLONGITUDE;
	}

	public String getFLATITUDE() {
		return FLATITUDE;
	}

	public void setFLATITUDE(String fLATITUDE) {
		FLATITUDE = fLATITUDE;
	}

	public String getFMAPRANK() {
		return FMAPRANK;
	}

	public void setFMAPRANK(String fMAPRANK) {
		FMAPRANK = fMAPRANK;
	}

	public String getFGISIMGURL() {
		return FGISIMGURL;
	}

	public void setFGISIMGURL(String fGISIMGURL) {
		FGISIMGURL = fGISIMGURL;
	}

	public int getFSTATUS() {
		return FSTATUS;
	}

	public void setFSTATUS(int fSTATUS) {
		FSTATUS = fSTATUS;
	}

	public String getFREASON() {
		return FREASON;
	}

	public void setFREASON(String fREASON) {
		FREASON = fREASON;
	}

	public int getFMODE() {
		return FMODE;
	}

	public void setFMODE(int fMODE) {
		FMODE = fMODE;
	}

	public int getFMODESTATUS() {
		return FMODESTATUS;
	}

	public void setFMODESTATUS(int fMODESTATUS) {
		FMODESTATUS = fMODESTATUS;
	}

	public String getFTIP() {
		return FTIP;
	}

	public void setFTIP(String fTIP) {
		FTIP = fTIP;
	}
}
