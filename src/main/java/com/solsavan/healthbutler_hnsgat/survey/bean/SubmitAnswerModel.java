/*
 * Bundles one question's submitted answer: question, activity and question-name ids, the question
 * type and text content, and the list of ItemAnswerModel entries for the options. Every field is
 * plain data set through its setter.
 */
package com.solsavan.healthbutler_hnsgat.survey.bean;

import com.solsavan.healthbutler_hnsgat.bean.BaseModel;

import java.util.List;

public class SubmitAnswerModel extends BaseModel {

	/**
	 * Identifies the question being answered, next to the two ids that follow.
	 */
	private String fquestionid;
	private String factivityid;
	private String fquestionnameid;
	private String tmtype;//题目类型
	private String tktcontent;
	/**
	 * Holds one ItemAnswerModel for each option sent; null until setData is called.
	 */
	private List<ItemAnswerModel> data;

	public List<ItemAnswerModel> getData() {
		return data;
	}

	public void setData(List<ItemAnswerModel> data) {
		this.data = data;
	}

	public String getFquestionid() {
		return fquestionid;
	}

	public void setFquestionid(String fquestionid) {
		this.fquestionid = fquestionid;
	}

	public String getFactivityid() {
		return factivityid;
	}

	public void setFactivityid(String factivityid) {
		this.factivityid = factivityid;
	}

	public String getFquestionnameid() {
		return fquestionnameid;
	}

	public void setFquestionnameid(String fquestionnameid) {
		this.fquestionnameid = fquestionnameid;
	}


	public String getTmtype() {
		return tmtype;
	}

	public void setTmtype(String tmtype) {
		this.tmtype = tmtype;
	}

	public String getTktcontent() {
		return tktcontent;
	}

	public void setTktcontent(String tktcontent) {
		this.tktcontent = tktcontent;
	}
}
