/*
 * Stand-in for the Hyphenate chat SDK's EMMessage: a text message with its sender, receiver
 * (a user or a group id), chat type and string attributes.
 */
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;

public class EMMessage {

    public enum ChatType {
        Chat, GroupChat
    }

    final String from;
    final String to;
    final String text;
    final long msgTime = System.currentTimeMillis();
    final Map<String, String> attributes = new HashMap<String, String>();
    ChatType chatType = ChatType.Chat;
    /** Only a received message can be unread; none reaches this in-process client. */
    boolean unread;

    private EMMessage(String from, String to, String text) {
        this.from = from;
        this.to = to;
        this.text = text;
    }

    public static EMMessage createTxtSendMessage(String content, String username) {
        return new EMMessage(EMClient.getInstance().getCurrentUser(), username, content);
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setAttribute(String attribute, String value) {
        attributes.put(attribute, value);
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public EMMessageBody getBody() {
        return new EMTextMessageBody(text);
    }
}
