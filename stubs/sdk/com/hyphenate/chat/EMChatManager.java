/*
 * Stand-in for the Hyphenate chat SDK's EMChatManager: the logged-in user's conversations, kept by
 * the in-process chat service (ChatService), and the message listeners. A sent message goes to
 * the service, which keeps it in the sender's conversation and delivers it to the recipients; the
 * listeners are told that it changed (it was sent).
 */
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {

    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<EMMessageListener>();

    EMChatManager() {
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

    public Map<String, EMConversation> getAllConversations() {
        synchronized (ChatService.class) {
            return new LinkedHashMap<String, EMConversation>(mine());
        }
    }

    public int getUnreadMsgsCount() {
        int count = 0;
        for (EMConversation conversation : getAllConversations().values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    public EMConversation getConversation(String id, EMConversation.EMConversationType type) {
        return getAllConversations().get(id);
    }

    public boolean deleteConversation(String username, boolean deleteMessages) {
        synchronized (ChatService.class) {
            // deleteMessages is ignored, and the conversation is dropped with its messages either
            // way, whereas the SDK keeps the stored messages when it is false.
            return mine().remove(username) != null;
        }
    }

    public void sendMessage(EMMessage message) {
        ChatService.deliver(message);
        for (EMMessageListener listener : listeners) {
            listener.onMessageChanged(message, "sent");
        }
    }

    private static Map<String, EMConversation> mine() {
        String user = EMClient.getInstance().getCurrentUser();
        return user == null ? new LinkedHashMap<String, EMConversation>() : ChatService.conversationsOf(user);
    }
}
