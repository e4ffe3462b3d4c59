/*
 * Describes one survey-style activity as shown in a list: id, title, remark, close date and closed
 * flag, description, activity type, total score, whether the result and the correct answer may be
 * shown, the question count, and the user's participation status. All values are Strings, so every
 * flag is compared as text, for example "1".equals(getIsclosed()), which also gives false when the
 * value is null. The closed flag and the close date are separate fields, and nothing here derives
 * one from the other.
 */
package com.solsavan.healthbutler_hnsgat.survey.bean;

import com.solsavan.healthbutler_hnsgat.bean.BaseModel;

public class SurveyTypeModel extends BaseModel {

	/**
	 * Identifier of the activity; every other field here describes it.
	 */
	private String fid;
	private String fname;//标题
	private String fremark;
	/**
	 * Kept as raw text with no parsing, so any date comparison needs a parse in the caller.
	 */
	private String fclosedate;
	private String isclosed;//是否已过期 0：未过期 1：已过期
	private String explain;//描述
	private String questiontype;//活动类型 0：调查 1：答题 2：考试
	/**
	 * Text, so it must be parsed before it can be compared with a question's fpoints, which is
	 * also a String.
	 */
	private String totalpoints;//总分数
	private String isshowresult;//是否显示结果 0-不显示,1-显示
	private String isshowrightkey;//（是否显示正确答案，0-不显示,1-显示)
	/**
	 * Text, not a number, so arithmetic on it needs a parse; a missing value stays null.
	 */
	private String questioncount;//题目的数量
	public String getQuestioncount() {
		return questioncount;
	}

	public void setQuestioncount(String questioncount) {
		this.questioncount = questioncount;
	}

	/**
	 * Text flag, like the others, and separate from isclosed: an activity can be closed whether or
	 * not the user took part.
	 */
	private String status;//状态 0=未参加 1=已参加

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getFname() {
		return fname;
	}

	public void setFname(String fname) {
		this.fname = fname;
	}

	public String getFremark() {
		return fremark;
	}

	public void setFremark(String fremark) {
		this.fremark = fremark;
	}

	public String getFclosedate() {
		return fclosedate;
	}

	public void setFclosedate(String fclosedate) {
		this.fclosedate = fclosedate;
	}

	public String getIsclosed() {
		return isclosed;
	}

	public void setIsclosed(String isclosed) {
		this.isclosed = isclosed;
	}

	public String getExplain() {
		return explain;
	}

	public void setExplain(String explain) {
		this.explain = explain;
	}

	public String getQuestiontype() {
		return questiontype;
	}

	public void setQuestiontype(String questiontype) {
		this.questiontype = questiontype;
	}

	public String getTotalpoints() {
		return totalpoints;
	}

	public void setTotalpoints(String totalpoints) {
		this.totalpoints = totalpoints;
	}

	public String getIsshowresult() {
		return isshowresult;
	}

	public void setIsshowresult(String isshowresult) {
		this.isshowresult = isshowresult;
	}

	public String getIsshowrightkey() {
		return isshowrightkey;
	}

	public void setIsshowrightkey(String isshowrightkey) {
		this.isshowrightkey = isshowrightkey;
	}
}
