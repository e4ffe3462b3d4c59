/*
 * Stand-in for the chat service itself, the server the Hyphenate SDK talks to. It can't be had
 * here, so this in-process one serves the users of this phone. Each user's conversations are kept
 * under his user name, as the SDK keeps them on the phone, and a message sent to a user, or to a
 * group (to each member but the sender), is put unread into the recipient's conversation, where he
 * finds it when he logs in. Contact events wait likewise until their user is logged in. The app's
 * backend keeps the groups and friendships and tells the service of them, as it would through the
 * service's REST API: start() hands over the members of each group, contactDeleted() ends a
 * friendship. The invitee's SDK always accepts an invitation (its default); as it can't be online
 * beside the inviter's on one phone, the service accepts for it at once.
 */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ChatService {

    /** The members of a group, by its chat group id, as the backend keeps them. */
    public interface Groups {
        Collection<String> members(String groupId);
    }

    private static Groups groups;
    private static final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();
    private static final Map<String, List<String[]>> events = new HashMap<String, List<String[]>>();

    private ChatService() {
    }

    /** A fresh service, with no messages or events yet, whose groups are those of the backend starting it. */
    public static synchronized void start(Groups backendGroups) {
        groups = backendGroups;
        // Each call to start() drops every user's messages and waiting contact events, whereas the
        // real service keeps a user's history.
        conversations.clear();
        events.clear();
    }

    /** The backend ended a friendship: both users hear of it. */
    public static void contactDeleted(String user, String other) {
        raise(user, EMContactManager.DELETED, other);
        raise(other, EMContactManager.DELETED, user);
    }

    /** An invitation, accepted for the invitee at once. */
    static void invite(String from, String to) {
        raise(from, EMContactManager.AGREED, to);
        raise(from, EMContactManager.ADDED, to);
        raise(to, EMContactManager.ADDED, from);
    }

    static synchronized Map<String, EMConversation> conversationsOf(String user) {
        Map<String, EMConversation> mine = conversations.get(user);
        if (mine == null) {
            mine = new LinkedHashMap<String, EMConversation>();
            conversations.put(user, mine);
        }
        return mine;
    }

    /** Keeps the sender's message in his conversation and an unread copy in each recipient's. */
    static synchronized void deliver(EMMessage message) {
        boolean group = message.chatType == EMMessage.ChatType.GroupChat;
        conversation(message.from, message.to, group).appendMessage(message);
        // Before start() no group members are known, so a group message reaches only the sender's
        // own conversation; the real service hands it to every member.
        Collection<String> to = !group ? Collections.singletonList(message.to)
                : groups == null ? Collections.<String>emptyList() : new ArrayList<String>(groups.members(message.to));
        for (String user : to) {
            if (!user.equals(message.from)) {
                conversation(user, group ? message.to : message.from, group).appendMessage(message.unreadCopy());
            }
        }
    }

    /** Hands a user who just logged in the contact events kept for him. */
    static void loggedIn(String user) {
        List<String[]> waiting;
        synchronized (ChatService.class) {
            waiting = events.remove(user);
        }
        if (waiting != null) {
            for (String[] event : waiting) {
                EMClient.getInstance().contactManager().raise(event[0], event[1]);
            }
        }
    }

    private static EMConversation conversation(String user, String id, boolean group) {
        Map<String, EMConversation> mine = conversationsOf(user);
        EMConversation conversation = mine.get(id);
        if (conversation == null) {
            conversation = new EMConversation(group ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat);
            mine.put(id, conversation);
        }
        return conversation;
    }

    private static void raise(String user, String event, String other) {
        if (user.equals(EMClient.getInstance().getCurrentUser())) {
            EMClient.getInstance().contactManager().raise(event, other);
            return;
        }
        synchronized (ChatService.class) {
            List<String[]> waiting = events.get(user);
            if (waiting == null) {
                waiting = new ArrayList<String[]>();
                events.put(user, waiting);
            }
            waiting.add(new String[] {event, other});
        }
    }
}
