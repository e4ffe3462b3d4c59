/*
 * Describes one answer entry in SubmitAnswerModel's data list: an option id and value, whether it
 * was picked, and optional custom-flag and content strings. Unlike AnswerChoiceModel, it does not
 * extend BaseModel and it keeps the selection flag as an int.
 */
package com.solsavan.healthbutler_hnsgat.survey.bean;

public class ItemAnswerModel {
	private String fanswerid;
	private String fanswervalue;
	private int isanswer;// 1 选择了，0没有选择
	/**
	 * Left null by the three-argument constructor; only the five-argument constructor or the
	 * setter fills it.
	 */
	private String fiscustom;
	private String fanswercontent;
	/**
	 * Covers a plain choice; fiscustom and fanswercontent stay null until set.
	 */
	public ItemAnswerModel(String fanswerid,String fanswervalue,int isanswer)
	{
		this.fanswerid=fanswerid;
		this.fanswervalue=fanswervalue;
		this.isanswer=isanswer;
	}
	/**
	 * Used when the option needs its custom flag and typed content sent along with the selection.
	 */
	public ItemAnswerModel(String fanswerid,String fanswervalue,int isanswer,String fiscustom,String fanswercontent)
	{
		this.fanswerid=fanswerid;
		this.fanswervalue=fanswervalue;
		this.isanswer=isanswer;
		this.fiscustom=fiscustom;
		this.fanswercontent=fanswercontent;
	}


	public String getFanswerid() {
		return fanswerid;
	}

	public void setFanswerid(String fanswerid) {
		this.fanswerid = fanswerid;
	}

	public String getFanswervalue() {
		return fanswervalue;
	}

	public void setFanswervalue(String fanswervalue) {
		this.fanswervalue = fanswervalue;
	}

	public int getIsanswer() {
		return isanswer;
	}

	public void setIsanswer(int isanswer) {
		this.isanswer = isanswer;
	}

	public String getFiscustom() {
		return fiscustom;
	}

	public void setFiscustom(String fiscustom) {
		this.fiscustom = fiscustom;
	}


	public String getFanswercontent() {
		return fanswercontent;
	}

	public void setFanswercontent(String fanswercontent) {
		this.fanswercontent = fanswercontent;
	}

	
}
