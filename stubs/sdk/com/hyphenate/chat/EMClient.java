/*
 * Stand-in for the Hyphenate chat SDK's EMClient: the client of the Easemob chat service. That
 * service can't be had here, so the client works in-process: a login is accepted for a non-empty
 * user and token (the chatuid and chattoken the backend hands out). The in-process service
 * (ChatService) keeps each user's conversations and hands a user who logs in the contact events
 * kept for him; the group manager keeps the logged-in user's groups in memory. Nothing goes over a
 * network, so answers are ready at once and callbacks run on the caller's thread.
 */
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

public class EMClient {

    private static final EMClient instance = new EMClient();

    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMContactManager contactManager = new EMContactManager();
    private String currentUser;
    private String lastUser;
    private String currentUserNick;

    private EMClient() {
    }

    public static EMClient getInstance() {
        return instance;
    }

    public void login(String username, String password, EMCallBack callback) {
        int code = 0;
        String error = null;
        synchronized (this) {
            if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
                code = 101;
                error = "用户名或密码为空";
            } else if (currentUser != null && !currentUser.equals(username)) {
                code = 200;
                error = "已有用户" + currentUser + "登录";
            } else {
                // The groups kept in memory belong to one user: another user starts empty.
                if (!username.equals(lastUser)) {
                    groupManager.clear();
                    currentUserNick = null;
                }
                currentUser = username;
                lastUser = username;
            }
        }
        if (error == null) {
            ChatService.loggedIn(username);
            callback.onSuccess();
        } else {
            callback.onError(code, error);
        }
    }

    public synchronized void logout(boolean unbindToken) {
        // unbindToken is ignored here, while the SDK uses it to unbind the device from push
        // notices; groups and the nick stay in memory and come back if the same user logs in
        // again.
        currentUser = null;
    }

    public synchronized boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public synchronized String getCurrentUser() {
        return currentUser;
    }

    /** The nick shown in push notices; kept for the logged-in user. */
    public synchronized boolean updateCurrentUserNick(String nick) {
        if (currentUser == null || nick == null) {
            return false;
        }
        currentUserNick = nick;
        return true;
    }

    /** Read by the EaseUI stand-in's EaseUserUtils. */
    public synchronized String getCurrentUserNick() {
        return currentUserNick;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMContactManager contactManager() {
        return contactManager;
    }
}
