/*
 * Stand-in for the Hyphenate chat SDK's EMGroupManager: groups kept in memory. The app's backend
 * creates and deletes the groups (im/creategroup, im/delgroup) on the chat service's side, which
 * this in-process client can't see, so a group asked for from the "server" is taken as existing
 * and is known here from then on; joining, adding and removing members, blocking and leaving
 * change it in memory. Every operation needs a logged-in user.
 */
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class EMGroupManager {

    private final Map<String, EMGroup> groups = new HashMap<String, EMGroup>();

    EMGroupManager() {
    }

    synchronized void clear() {
        groups.clear();
    }

    /** The groups of the logged-in user are in memory already. */
    public void loadAllGroups() {
    }

    /** The group if it is known here, else null. */
    public synchronized EMGroup getGroup(String groupId) {
        return groups.get(groupId);
    }

    public synchronized EMGroup getGroupFromServer(String groupId) throws HyphenateException {
        return group(groupId);
    }

    public synchronized void blockGroupMessage(String groupId) throws HyphenateException {
        // Only this flag changes: ChatService still delivers the group's messages to the user,
        // whereas the SDK stops them.
        group(groupId).msgBlocked = true;
    }

    public synchronized void unblockGroupMessage(String groupId) throws HyphenateException {
        group(groupId).msgBlocked = false;
    }

    public synchronized void addUsersToGroup(String groupId, String[] newMembers) throws HyphenateException {
        // Adding or removing members changes only this in-memory group, not who gets group
        // messages, since ChatService asks the backend for members; in the SDK these calls change
        // delivery.
        Collections.addAll(group(groupId).members, newMembers);
    }

    public synchronized void removeUserFromGroup(String groupId, String username) throws HyphenateException {
        group(groupId).members.remove(username);
    }

    public synchronized void joinGroup(String groupId) throws HyphenateException {
        group(groupId).members.add(EMClient.getInstance().getCurrentUser());
    }

    /** The owner answers an application on their own client; nothing comes back here. */
    public synchronized void applyJoinToGroup(String groupId, String reason) throws HyphenateException {
        group(groupId);
    }

    public synchronized void leaveGroup(String groupId) throws HyphenateException {
        group(groupId);
        groups.remove(groupId);
    }

    private EMGroup group(String groupId) throws HyphenateException {
        if (EMClient.getInstance().getCurrentUser() == null) {
            throw new HyphenateException("未登录");
        }
        if (groupId == null || groupId.isEmpty()) {
            throw new HyphenateException("群组ID为空");
        }
        EMGroup group = groups.get(groupId);
        if (group == null) {
            group = new EMGroup();
            groups.put(groupId, group);
        }
        return group;
    }
}
