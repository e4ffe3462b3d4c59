/*
 * Stand-in for the Hyphenate chat SDK's EMChatManager: conversations kept in memory, and the
 * message listeners. A sent message is stored in its conversation and the listeners are told
 * that it changed (it was sent). Messages from other users would come through the chat service,
 * which this in-process client has not.
 */
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {

    private final Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<EMMessageListener>();

    EMChatManager() {
    }

    synchronized void clear() {
        conversations.clear();
    }

    /** The conversations of the logged-in user are in memory already. */
    public void loadAllConversations() {
    }

    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    public synchronized Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<String, EMConversation>(conversations);
    }

    public synchronized int getUnreadMsgsCount() {
        int count = 0;
        for (EMConversation conversation : conversations.values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    public synchronized EMConversation getConversation(String id, EMConversation.EMConversationType type) {
        return conversations.get(id);
    }

    public synchronized boolean deleteConversation(String username, boolean deleteMessages) {
        return conversations.remove(username) != null;
    }

    public void sendMessage(EMMessage message) {
        synchronized (this) {
            EMConversation conversation = conversations.get(message.to);
            if (conversation == null) {
                conversation = new EMConversation(message.chatType == EMMessage.ChatType.GroupChat
                        ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat);
                conversations.put(message.to, conversation);
            }
            conversation.appendMessage(message);
        }
        for (EMMessageListener listener : listeners) {
            listener.onMessageChanged(message, "sent");
        }
    }
}
