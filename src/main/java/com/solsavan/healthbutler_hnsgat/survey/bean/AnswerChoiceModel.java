/*
 * Holds one selectable option of a survey question, with every field stored as a String and
 * exposed through plain getters and setters. QuestionModel keeps a list of these as its options.
 * When an answer is submitted, the matching ItemAnswerModel carries the same id, value, custom
 * flag and content fields, but it stores the selection flag as an int.
 */
package com.solsavan.healthbutler_hnsgat.survey.bean;

import com.solsavan.healthbutler_hnsgat.bean.BaseModel;

public class AnswerChoiceModel extends BaseModel {

	private String fanswerid;
	private String fanswername;
	private String fanswervalue;
	/**
	 * Kept as text, so it has to be parsed, for example "1" to 1, before it can go into
	 * ItemAnswerModel's int isanswer.
	 */
	private String isanswer;// 1选择了选项，0 没有选择改选项
	private String fharazd;
	/**
	 * Stored as text, so any sum or percentage must parse it first; a null or empty count fails
	 * Integer.parseInt.
	 */
	private String answercount;//填写了人数的统计
	private String fiscustom;//是否自定义, 1=是 0=否

	public String getFanswerid() {
		return fanswerid;
	}

	public void setFanswerid(String fanswerid) {
		this.fanswerid = fanswerid;
	}

	public String getFanswername() {
		return fanswername;
	}

	public void setFanswername(String fanswername) {
		this.fanswername = fanswername;
	}

	public String getFanswervalue() {
		return fanswervalue;
	}

	public void setFanswervalue(String fanswervalue) {
		this.fanswervalue = fanswervalue;
	}

	public String getIsanswer() {
		return isanswer;
	}

	public void setIsanswer(String isanswer) {
		this.isanswer = isanswer;
	}

	public String getFharazd() {
		return fharazd;
	}

	public void setFharazd(String fharazd) {
		this.fharazd = fharazd;
	}

	public String getAnswercount() {
		return answercount;
	}

	public void setAnswercount(String answercount) {
		this.answercount = answercount;
	}

	public String getFiscustom() {
		return fiscustom;
	}

	public void setFiscustom(String fiscustom) {
		this.fiscustom = fiscustom;
	}

	/**
	 * Same name and type as ItemAnswerModel's fanswercontent, which the five-argument constructor
	 * there accepts directly.
	 */
	private String fanswercontent;//用户已经选中了但是没有进行提交的数据
	public String getFanswercontent() {
		return fanswercontent;
	}

	public void setFanswercontent(String fanswercontent) {
		this.fanswercontent = fanswercontent;
	}
}
