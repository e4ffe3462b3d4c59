/*
 * Holds one plan record as twenty-two serializable string fields covering planner, type, content,
 * target person, timing, status, origin, creator and remark, plus two further values, Readed and
 * Fscore. The single constructor requires all twenty-two values at once, in declaration order, so
 * there is no empty instance. Every other member is a plain getter or setter. Dates, status codes
 * and the score are kept as unparsed strings, so comparing or sorting them needs parsing by the
 * caller.
 */
package com.solsavan.healthbutler_hnsgat.entity;

import java.io.Serializable;

/**
 * 干预计划
 */
public class InterventionPlan implements Serializable {
	/**
	 * Fixed serialization id; changing it stops plans serialized before the change from being read
	 * back.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 干预计划ID
	 */
	private String Finterplanid;
	/**
	 * 计划人ID
	 */
	private String Fplanuserid;
	/**
	 * 计划人名称
	 */
	private String Fplanusername;
	/**
	 * 计划生成时间
	 */
	private String Fplandate;
	/**
	 * 干预类型ID
	 */
	private String Fintertypeid;
	/**
	 * 干预类型名称
	 */
	private String Fintertypename;
	/**
	 * 干预主要内容名称,可以是多个，以逗号分隔
	 */
	private String Fmaincontentname;
	/**
	 * 干预注意点
	 */
	private String Finterprompt;
	/**
	 * 干预内容/指标
	 */
	private String Fintercontent;
	/**
	 * 被干预人ID
	 */
	private String Finteruserid;
	/**
	 * 被干预人名称
	 */
	private String Finterusername;
	/**
	 * 被干预时间
	 */
	private String Finterdate;
	/**
	 * 干预状态
	 */
	private String Fstatus;
	/**
	 * 生成来源类型
	 */
	private String Ffromtype;
	/**
	 * 生成来源类型ID
	 */
	private String Ffromid;
	/**
	 * 创建人ID
	 */
	private String Fcreateuserid;
	/**
	 * 创建人名称
	 */
	private String Fcreateusername;
	/**
	 * 创建时间
	 */
	private String Fcreatetime;
	/**
	 * 期望的阅读时间
	 */
	private String Fexamtime;
	/**
	 * 备注
	 */
	private String Fremark;
	
	/**
	 * Readed has no documentation comment and no fixed set of values in this class; it is stored
	 * and returned as given.
	 */
	private String Readed;
	
	/**
	 * Fscore is a string, so numeric comparison or arithmetic needs parsing first; a non-numeric
	 * or null value is accepted here without complaint.
	 */
	private String Fscore;

	/**
	 * Takes twenty-two string arguments whose order matches the field declarations; because all
	 * share one type, swapping two of them compiles silently and stores each value in the wrong
	 * field. There is no no-argument constructor, so code creating a plan must supply all
	 * twenty-two values.
	 */
	public InterventionPlan(String finterplanid, String fplanuserid,
			String fplanusername, String fplandate, String fintertypeid,
			String fintertypename, String fmaincontentname,
			String finterprompt, String fintercontent, String finteruserid,
			String finterusername, String finterdate, String fstatus,
			String ffromtype, String ffromid, String fcreateuserid,
			String fcreateusername, String fcreatetime, String fexamtime,
			String fremark, String readed, String fscore) {
		super();
		Finterplanid = finterplanid;
		Fplanuserid = fplanuserid;
		Fplanusername = fplanusername;
		Fplandate = fplandate;
		Fintertypeid = fintertypeid;
		Fintertypename = fintertypename;
		Fmaincontentname = fmaincontentname;
		Finterprompt = finterprompt;
		Fintercontent = fintercontent;
		Finteruserid = finteruserid;
		Finterusername = finterusername;
		Finterdate = finterdate;
		Fstatus = fstatus;
		Ffromtype = ffromtype;
		Ffromid = ffromid;
		Fcreateuserid = fcreateuserid;
		Fcreateusername = fcreateusername;
		Fcreatetime = fcreatetime;
		Fexamtime = fexamtime;
		Fremark = fremark;
		Readed = readed;
		Fscore = fscore;
	}

	public String getFinterplanid() {
		return Finterplanid;
	}

	public void setFinterplanid(String finterplanid) {
		Finterplanid = finterplanid;
	}

	public String getFplanuserid() {
		return Fplanuserid;
	}

	public void setFplanuserid(String fplanuserid) {
		Fplanuserid = fplanuserid;
	}

	public String getFplanusername() {
		return Fplanusername;
	}

	public void setFplanusername(String fplanusername) {
		Fplanusername = fplanusername;
	}

	public String getFplandate() {
		return Fplandate;
	}

	/**
	 * Date values such as this one are plain strings whose format is whatever the caller supplies.
	 */
	public void setFplandate(String fplandate) {
		Fplandate = fplandate;
	}

	public String getFintertypeid() {
		return Fintertypeid;
	}

	public void setFintertypeid(String fintertypeid) {
		Fintertypeid = fintertypeid;
	}

	public String getFintertypename() {
		return Fintertypename;
	}

	public void setFintertypename(String fintertypename) {
		Fintertypename = fintertypename;
	}

	public String getFmaincontentname() {
		return Fmaincontentname;
	}

	/**
	 * The field may hold several names joined by commas, but this setter stores the whole string
	 * unchanged; splitting and joining are left to callers.
	 */
	public void setFmaincontentname(String fmaincontentname) {
		Fmaincontentname = fmaincontentname;
	}

	public String getFinterprompt() {
		return Finterprompt;
	}

	public void setFinterprompt(String finterprompt) {
		Finterprompt = finterprompt;
	}

	public String getFintercontent() {
		return Fintercontent;
	}

	public void setFintercontent(String fintercontent) {
		Fintercontent = fintercontent;
	}

	public String getFinteruserid() {
		return Finteruserid;
	}

	public void setFinteruserid(String finteruserid) {
		Finteruserid = finteruserid;
	}

	public String getFinterusername() {
		return Finterusername;
	}

	public void setFinterusername(String finterusername) {
		Finterusername = finterusername;
	}

	public String getFinterdate() {
		return Finterdate;
	}

	public void setFinterdate(String finterdate) {
		Finterdate = finterdate;
	}

	public String getFstatus() {
		return Fstatus;
	}

	/**
	 * Any status string is accepted; no transition between states is checked here.
	 */
	public void setFstatus(String fstatus) {
		Fstatus = fstatus;
	}

	public String getFfromtype() {
		return Ffromtype;
	}

	public void setFfromtype(String ffromtype) {
		Ffromtype = ffromtype;
	}

	public String getFfromid() {
		return Ffromid;
	}

	public void setFfromid(String ffromid) {
		Ffromid = ffromid;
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

	public String getFcreatetime() {
		return Fcreatetime;
	}

	public void setFcreatetime(String fcreatetime) {
		Fcreatetime = fcreatetime;
	}

	public String getFexamtime() {
		return Fexamtime;
	}

	/**
	 * Stored as an unparsed string, so nothing checks its format or that it falls after
	 * Fcreatetime.
	 */
	public void setFexamtime(String fexamtime) {
		Fexamtime = fexamtime;
	}

	public String getFremark() {
		return Fremark;
	}

	public void setFremark(String fremark) {
		Fremark = fremark;
	}

	public String getReaded() {
		return Readed;
	}

	public void setReaded(String readed) {
		Readed = readed;
	}

	public String getFscore() {
		return Fscore;
	}

	public void setFscore(String fscore) {
		Fscore = fscore;
	}
	
}
