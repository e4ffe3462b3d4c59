/*
 * Holds one chat message: its id, text, an int Flag, creation date, user name and source. UserName
 * and Source have setters only, so nothing in this class reads them back.
 */
package com.solsavan.healthbutler_hnsgat.whgresp.healthinquiry.bean;

import com.solsavan.healthbutler_hnsgat.bean.BaseModel;

public class ChatConetntModel extends BaseModel {

    private String MessageId;
    private String Message;
    /**
     * Flag is a plain int and reads 0 until it is set.
     */
    private int Flag;
    private String CreateDate;
    private String UserName;
    private String Source;

    public String getMessageId() {
        return MessageId;
    }

    public void setMessageId(String messageId) {
        MessageId = messageId;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public int getFlag() {
        return Flag;
    }

    public void setFlag(int flag) {
        Flag = flag;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public void setSource(String source) {
        Source = source;
    }
}
