/*
 * Holds five values, a message id, a target type and id, a user id and a row count, as a BaseModel
 * subclass whose getters and setters only store and return them.
 */
package com.solsavan.healthbutler_hnsgat.whgresp.healthinquiry.bean;

import com.solsavan.healthbutler_hnsgat.bean.BaseModel;

public class GetHisMessageModel extends BaseModel{
	private String MessageId;
	/**
	 * TargetType and Rows are primitive ints, so on a fresh instance they read as 0, while the
	 * three String fields read as null.
	 */
	private int TargetType;
	private String TargetId;
	private String UserId;
	private int Rows;


	public int getRows() {
		return Rows;
	}
	public void setRows(int rows) {
		Rows = rows;
	}
	public String getMessageId() {
        return MessageId;
    }
    public void setMessageId(String messageId) {
        MessageId = messageId;
    }
    public int getTargetType() {
        return TargetType;
    }
    public void setTargetType(int targetType) {
        TargetType = targetType;
    }
    public String getTargetId() {
        return TargetId;
    }
    public void setTargetId(String targetId) {
        TargetId = targetId;
    }
    public String getUserId() {
        return UserId;
    }
    public void setUserId(String userId) {
        UserId = userId;
    }

    
}
