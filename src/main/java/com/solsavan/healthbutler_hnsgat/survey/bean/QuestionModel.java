/*
 * Describes one question in a survey: id, title, order number, type, the user's score, whether it
 * was answered correctly, and its option list. Every scalar is a String, so numeric-looking fields
 * have to be parsed by whoever uses them.
 */
package com.solsavan.healthbutler_hnsgat.survey.bean;

import com.solsavan.healthbutler_hnsgat.bean.BaseModel;

import java.util.List;

public class QuestionModel extends BaseModel {

	private String fid;
	private String fname;//标题
	/**
	 * Text, so sorting on it directly puts "10" before "2"; parse it to compare numerically.
	 */
	private String fxh;//序号
	private String ftype;//类型0单选；1多选；2判断；4填空；10组合题；11盲操盲画；12页题；3问答
	/**
	 * A String even though it is a score, so totals need parsing and a null value has to be
	 * handled.
	 */
	private String fpoints;//用户得分
	private String iscorrect;//0=没有做题目  1= 做对了 2=做错了
	/**
	 * Same name as SubmitAnswerModel's tktcontent, so the value can be copied across unchanged
	 * when an answer is built.
	 */
	private String tktcontent;
	public String getTktcontent() {
		return tktcontent;
	}

	public void setTktcontent(String tktcontent) {
		this.tktcontent = tktcontent;
	}

	/**
	 * No default list; this stays null until the setter runs, so code that iterates over it must
	 * check for null.
	 */
	private List<AnswerChoiceModel> fanswermodelist;

	public String getFxh() {
		return fxh;
	}

	public void setFxh(String fxh) {
		this.fxh = fxh;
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

	public String getFtype() {
		return ftype;
	}

	public void setFtype(String ftype) {
		this.ftype = ftype;
	}

	public List<AnswerChoiceModel> getFanswermodelist() {
		return fanswermodelist;
	}

	public void setFanswermodelist(List<AnswerChoiceModel> fanswermodelist) {
		this.fanswermodelist = fanswermodelist;
	}

	public String getFpoints() {
		return fpoints;
	}

	public void setFpoints(String fpoints) {
		this.fpoints = fpoints;
	}

	public String getIscorrect() {
		return iscorrect;
	}

	public void setIscorrect(String iscorrect) {
		this.iscorrect = iscorrect;
	}
}
