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
    final long msgTime;
    final Map<String, String> attributes = new HashMap<String, String>();
    ChatType chatType = ChatType.Chat;
    /** Only a received message can be unread. */
    boolean unread;

    private EMMessage(String from, String to, String text, long msgTime) {
        this.from = from;
        this.to = to;
        this.text = text;
        this.msgTime = msgTime;
    }

    public static EMMessage createTxtSendMessage(String content, String username) {
        return new EMMessage(EMClient.getInstance().getCurrentUser(), username, content, System.currentTimeMillis());
    }

    /** The copy a recipient receives, unread. */
    EMMessage unreadCopy() {
        EMMessage copy = new EMMessage(from, to, text, msgTime);
        copy.chatType = chatType;
        copy.attributes.putAll(attributes);
        copy.unread = true;
        return copy;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public ChatType getChatType() {
        return chatType;
    }

    /**
     * Only String values can be set and nothing reads them back, while the SDK also takes int,
     * boolean and other types and offers getStringAttribute.
     */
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
