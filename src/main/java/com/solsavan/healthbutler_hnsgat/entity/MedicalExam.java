/*
 * Carries one examination record as twenty-one strings mapped to JSON through Jackson 1.x
 * annotations, and adds no logic beyond getters and setters. With no constructor declared, Java
 * supplies a no-argument one, so an instance starts with every field null and is filled through
 * setters or by a JSON mapper. Dates, counts and the 0/1 flags are all kept as unparsed strings,
 * so nothing here checks ranges, formats or that start dates precede end dates.
 */
package com.solsavan.healthbutler_hnsgat.entity;

import com.solsavan.healthbutler_hnsgat.bean.BaseModel;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 医检实体类  tb_ry_medicalexam
 */
public class MedicalExam extends BaseModel {

	/**
	 * Fixed serialization id; if the type is serialized through its superclass, changing it
	 * prevents records serialized before the change from being read back.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The annotation keeps the JSON key as Fquesid with its capital F; without it Jackson 1.x
	 * would name the property from the getter and lower-case the leading letter to fquesid. Every
	 * annotated field below follows the same pattern.
	 */
	@JsonProperty("Fquesid")
	private String Fquesid;                   //体检id
	@JsonProperty("Fstart")	
	private String Fstart;                   //开始日期
	@JsonProperty("Fdescription")
	private String Fdescription;             //问卷副标题
	@JsonProperty("Fhospitalid")
	private String Fhospitalid;              //集体体检机构
	@JsonProperty("Fhospitalname")
	private String Fhospitalname;            //集体体检机构名称
	@JsonProperty("Fyear")
	private String Fyear;                    //体检年份
	@JsonProperty("Fstatus")
	private String Fstatus;                  //状态
	@JsonProperty("Fcreatetime")
	private String Fcreatetime;              //创建时间
	@JsonProperty("Fcreateuserid")
	private String Fcreateuserid; 			//创建人id
	@JsonProperty("Fcreateusername")
	private String Fcreateusername; 		//创建人姓名
	@JsonProperty("Fremark")
	private String Fremark; 				//问卷主标题
	@JsonProperty("Ftjstartdate")
	private String Ftjstartdate;         	//体检开始时间
	@JsonProperty("Ftjenddate")	
	private String Ftjenddate;         	//体检结束时间
	@JsonProperty("Fyystartdate")
	private String Fyystartdate;         	//预约开始时间
	@JsonProperty("Fyyenddate")	
	private String Fyyenddate;         	//预约截止时间	
	/**
	 * Kept as a string, so a limit check needs the caller to parse it; null or non-numeric text is
	 * stored without complaint.
	 */
	@JsonProperty("Flimitnums")	
	private String Flimitnums;         	//预约限制人数
	@JsonProperty("Fdesid")	
	private String Fdesid;         		//问卷id
	
	/**
	 * These flags are free strings; the 0/1 convention noted beside some of them is not enforced
	 * by the class.
	 */
	@JsonProperty("Fonlyselectset")
	private String Fonlyselectset; 		//按套餐设置 0/1
	@JsonProperty("Fhassets")
	private String Fhassets; 			//是否分套餐
	@JsonProperty("Fisusing")
	private String Fisusing;			//是否显示使用过才能操作
	@JsonProperty("Fcomplete")
	private String Fcomplete;			//是否完成体检 0/1
	
	
	/**
	 * Getters and setters below appear in a different order from the field declarations; each
	 * still reads or writes only the field of the same name.
	 */
	public String getFdesid() {
		return Fdesid;
	}
	public void setFdesid(String fdesid) {
		Fdesid = fdesid;
	}
	public String getFtjstartdate() {
		return Ftjstartdate;
	}
	/**
	 * No check ties this value to Ftjenddate; either may be set first or left null.
	 */
	public void setFtjstartdate(String ftjstartdate) {
		Ftjstartdate = ftjstartdate;
	}
	public String getFtjenddate() {
		return Ftjenddate;
	}
	public void setFtjenddate(String ftjenddate) {
		Ftjenddate = ftjenddate;
	}
	public String getFlimitnums() {
		return Flimitnums;
	}
	public void setFlimitnums(String flimitnums) {
		Flimitnums = flimitnums;
	}
	public String getFyystartdate() {
		return Fyystartdate;
	}
	/**
	 * Likewise independent of Fyyenddate; a booking window whose end comes before its start is
	 * stored as given.
	 */
	public void setFyystartdate(String fyystartdate) {
		Fyystartdate = fyystartdate;
	}
	public String getFyyenddate() {
		return Fyyenddate;
	}
	public void setFyyenddate(String fyyenddate) {
		Fyyenddate = fyyenddate;
	}
	public String getFyear() {
		return Fyear;
	}
	public void setFyear(String fyear) {
		Fyear = fyear;
	}
	public String getFhospitalid() {
		return Fhospitalid;
	}
	public void setFhospitalid(String fhospitalid) {
		Fhospitalid = fhospitalid;
	}
	public String getFhospitalname() {
		return Fhospitalname;
	}
	public void setFhospitalname(String fhospitalname) {
		Fhospitalname = fhospitalname;
	}
	public String getFhassets() {
		return Fhassets;
	}
	public void setFhassets(String fhassets) {
		Fhassets = fhassets;
	}
	public String getFonlyselectset() {
		return Fonlyselectset;
	}
	public void setFonlyselectset(String fonlyselectset) {
		Fonlyselectset = fonlyselectset;
	}
	public String getFremark() {
		return Fremark;
	}
	public void setFremark(String fremark) {
		Fremark = fremark;
	}
	public String getFdescription() {
		return Fdescription;
	}
	public void setFdescription(String fdescription) {
		Fdescription = fdescription;
	}
	public String getFquesid() {
		return Fquesid;
	}
	public void setFquesid(String fquesid) {
		Fquesid = fquesid;
	}
	public String getFstart() {
		return Fstart;
	}
	public void setFstart(String fstart) {
		Fstart = fstart;
	}
	public String getFstatus() {
		return Fstatus;
	}
	public void setFstatus(String fstatus) {
		Fstatus = fstatus;
	}
	public String getFcreatetime() {
		return Fcreatetime;
	}
	public void setFcreatetime(String fcreatetime) {
		Fcreatetime = fcreatetime;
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
	public String getFisusing() {
		return Fisusing;
	}
	public void setFisusing(String fisusing) {
		Fisusing = fisusing;
	}
	public String getFcomplete() {
		return Fcomplete;
	}
	public void setFcomplete(String fcomplete) {
		Fcomplete = fcomplete;
	}
	
	
}
