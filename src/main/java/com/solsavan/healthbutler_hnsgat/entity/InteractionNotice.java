/*
 * Carries one notice record as JSON-mapped string fields, together with group, image, creator,
 * unit-level, read-state and paging values. The Jackson 1.x @JsonProperty annotations pin each
 * JSON key to the exact uppercase field name, so incoming keys must use that spelling. An instance
 * is either created empty and filled through setters, which is the path a JSON mapper takes, or
 * built through the long constructor, which leaves the group and image fields unset. No method
 * computes or validates anything; every value is stored as the given string.
 */
package com.solsavan.healthbutler_hnsgat.entity;

import com.solsavan.healthbutler_hnsgat.bean.BaseModel;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 咨询：   交互 -- 公告 实体
 */
public class InteractionNotice extends BaseModel {

	/**
	 * Without this annotation Jackson would derive the key from the getter name and lower-case its
	 * leading capitals, so the key would no longer match the uppercase FNID; the same holds for
	 * every annotated field below.
	 */
	@JsonProperty("FNID")
	private String FNID;							//公告ID
	@JsonProperty("FGROUPID")
	private String FGROUPID;					//群ID
	@JsonProperty("FGROUPNAME")
	private String FGROUPNAME;					//群名称
	@JsonProperty("FIMGURL")
	private String FIMGURL;                          //头像
	@JsonProperty("FIMGURLBIG")
	private String FIMGURLBIG;                          //公告图片
	@JsonProperty("FIRSTIMG")
	private String FIRSTIMG;                          //公告第一张图片的压缩地址
	
	/**
	 * Stored as a free string; nothing in this class ties its value to whether FIMGURLBIG or
	 * FIRSTIMG is set.
	 */
	@JsonProperty("FTYPE")
	private String FTYPE;                          //是否是最新一条公告(是否显示图片选项)
	
	
	@JsonProperty("FTITLE")
	private String FTITLE;					//公告标题
	@JsonProperty("FCONTENT")
	private String FCONTENT;					//公告内容
	@JsonProperty("FTIME")
	private String FTIME;					//创建时间
	@JsonProperty("FCREATEID")
	private String FCREATEID;					//创建人ID
	@JsonProperty("FCREATENAME")
	private String FCREATENAME;					//创建人名称
	@JsonProperty("FCOMPID")
	private String FCOMPID;					//单位ID
	@JsonProperty("FCOMPNAME")
	private String FCOMPNAME;					//单位名称
	@JsonProperty("FSECCOMPID")
	private String FSECCOMPID;					//二级单位ID
	@JsonProperty("FSECCOMPNAME")
	private String FSECCOMPNAME;					//二级单位名称
	@JsonProperty("FTHRCOMPID")
	private String FTHRCOMPID;					//三级单位ID
	@JsonProperty("FTHRCOMPNAME")
	private String FTHRCOMPNAME;					//三级单位名称
	/**
	 * The 0/1 convention is not enforced here, so any string, including null, is accepted and
	 * returned as is.
	 */
	@JsonProperty("FREADED")
	private String FREADED;					//是否已读 (0-未读 1-已读)
	
	@JsonProperty("FNUM")
	private String FNUM;					//群成员数
	
	@JsonProperty("FLAG")
	private String FLAG;					//是否只查看权限下的
	//分页属性
	@JsonProperty("N")
	private String N;
	/**
	 * N and RN are plain strings like the rest; any arithmetic on them requires the caller to
	 * parse them first.
	 */
	@JsonProperty("RN")
	private String RN;
	
	
	/**
	 * No-argument constructor leaves every field null, which lets a JSON mapper create the object
	 * before filling it field by field.
	 */
	public InteractionNotice() {
		super();
	}

	/**
	 * Sets seventeen fields in one call but not FGROUPID, FGROUPNAME, FIMGURL, FIMGURLBIG,
	 * FIRSTIMG or FTYPE; those stay null until their setters run. Parameters such as fLAG and rN
	 * are assigned to the uppercase fields spelled with the same letters.
	 */
	public InteractionNotice(String fnid, String ftitle, String fcontent,
			String ftime, String fcreateid, String fcreatename, String fcompid,
			String fcompname, String fseccompid, String fseccompname,
			String fthrcompid, String fthrcompname, String freaded, String fnum,
			String fLAG, String n, String rN) {
		super();
		FNID = fnid;
		FTITLE = ftitle;
		FCONTENT = fcontent;
		FTIME = ftime;
		FCREATEID = fcreateid;
		FCREATENAME = fcreatename;
		FCOMPID = fcompid;
		FCOMPNAME = fcompname;
		FSECCOMPID = fseccompid;
		FSECCOMPNAME = fseccompname;
		FTHRCOMPID = fthrcompid;
		FTHRCOMPNAME = fthrcompname;
		FREADED = freaded;
		FNUM = fnum;
		FLAG = fLAG;
		N = n;
		RN = rN;
	}
	public String getFNID() {
		return FNID;
	}
	public void setFNID(String fNID) {
		FNID = fNID;
	}
	
	public String getFTITLE() {
		return FTITLE;
	}
	public void setFTITLE(String fTITLE) {
		FTITLE = fTITLE;
	}
	public String getFCONTENT() {
		return FCONTENT;
	}
	public void setFCONTENT(String fCONTENT) {
		FCONTENT = fCONTENT;
	}
	public String getFTIME() {
		return FTIME;
	}
	public void setFTIME(String fTIME) {
		FTIME = fTIME;
	}
	public String getFCREATEID() {
		return FCREATEID;
	}
	public void setFCREATEID(String fCREATEID) {
		FCREATEID = fCREATEID;
	}
	public String getFCREATENAME() {
		return FCREATENAME;
	}
	public void setFCREATENAME(String fCREATENAME) {
		FCREATENAME = fCREATENAME;
	}
	public String getFCOMPID() {
		return FCOMPID;
	}
	public void setFCOMPID(String fCOMPID) {
		FCOMPID = fCOMPID;
	}
	public String getFCOMPNAME() {
		return FCOMPNAME;
	}
	public void setFCOMPNAME(String fCOMPNAME) {
		FCOMPNAME = fCOMPNAME;
	}
	public String getFSECCOMPID() {
		return FSECCOMPID;
	}
	public void setFSECCOMPID(String fSECCOMPID) {
		FSECCOMPID = fSECCOMPID;
	}
	public String getFSECCOMPNAME() {
		return FSECCOMPNAME;
	}
	public void setFSECCOMPNAME(String fSECCOMPNAME) {
		FSECCOMPNAME = fSECCOMPNAME;
	}
	public String getFTHRCOMPID() {
		return FTHRCOMPID;
	}
	public void setFTHRCOMPID(String fTHRCOMPID) {
		FTHRCOMPID = fTHRCOMPID;
	}
	public String getFTHRCOMPNAME() {
		return FTHRCOMPNAME;
	}
	public void setFTHRCOMPNAME(String fTHRCOMPNAME) {
		FTHRCOMPNAME = fTHRCOMPNAME;
	}
	public String getFREADED() {
		return FREADED;
	}
	public void setFREADED(String fREADED) {
		FREADED = fREADED;
	}
	public String getFNUM() {
		return FNUM;
	}
	public void setFNUM(String fNUM) {
		FNUM = fNUM;
	}
	public String getFLAG() {
		return FLAG;
	}
	public void setFLAG(String fLAG) {
		FLAG = fLAG;
	}
	public String getN() {
		return N;
	}
	public void setN(String n) {
		N = n;
	}
	public String getRN() {
		return RN;
	}
	public void setRN(String rN) {
		RN = rN;
	}
	public String getFGROUPID() {
		return FGROUPID;
	}
	public void setFGROUPID(String fGROUPID) {
		FGROUPID = fGROUPID;
	}
	public String getFGROUPNAME() {
		return FGROUPNAME;
	}
	public void setFGROUPNAME(String fGROUPNAME) {
		FGROUPNAME = fGROUPNAME;
	}
	
	public String getFIMGURL() {
		return FIMGURL;
	}
	public void setFIMGURL(String fIMGURL) {
		FIMGURL = fIMGURL;
	}
	

	public String getFIMGURLBIG() {
		return FIMGURLBIG;
	}
	public void setFIMGURLBIG(String fIMGURLBIG) {
		FIMGURLBIG = fIMGURLBIG;
	}
	public String getFTYPE() {
		return FTYPE;
	}
	public void setFTYPE(String fTYPE) {
		FTYPE = fTYPE;
	}
	public String getFIRSTIMG() {
		return FIRSTIMG;
	}
	public void setFIRSTIMG(String fIRSTIMG) {
		FIRSTIMG = fIRSTIMG;
	}
	
}
