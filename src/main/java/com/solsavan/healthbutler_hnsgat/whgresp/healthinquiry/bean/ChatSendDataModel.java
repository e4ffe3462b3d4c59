/*
 * Carries an outgoing chat message: the Target it goes to, the Message text, integer SendMode and
 * SendType values, and a Source string. Each field has a plain getter and setter and nothing is
 * checked.
 */
package com.solsavan.healthbutler_hnsgat.whgresp.healthinquiry.bean;

import com.solsavan.healthbutler_hnsgat.bean.BaseModel;

public class ChatSendDataModel extends BaseModel {

    private String Target;
    private String Message;
    /**
     * SendMode and SendType are ints and read 0 until set. Any int is accepted.
     */
    private int SendMode;
    private int SendType;
    private String Source;

    public String getTarget() {
        return Target;
    }

    public void setTarget(String target) {
        Target = target;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public int getSendMode() {
        return SendMode;
    }

    public void setSendMode(int sendMode) {
        SendMode = sendMode;
    }

    public int getSendType() {
        return SendType;
    }

    public void setSendType(int sendType) {
        SendType = sendType;
    }

    public String getSource() {
        return Source;
    }

    public void setSource(String source) {
        Source = source;
    }
}
