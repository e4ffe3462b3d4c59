/*
 * Stand-in for the Hyphenate chat SDK's EMContactManager. The app keeps its friends on its own
 * backend (im/myfriend, im/delfriend); the in-process chat service (ChatService) carries an
 * invitation to the other user, accepts it for him, and raises the contact events on the listener
 * of the user they are meant for when he is logged in. The black list stays empty.
 */
package com.hyphenate.chat;

import com.hyphenate.EMContactListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;

public class EMContactManager {

    static final String ADDED = "added";
    static final String AGREED = "agreed";
    static final String DELETED = "deleted";

    private EMContactListener contactListener;

    EMContactManager() {
    }

    public void setContactListener(EMContactListener contactListener) {
        this.contactListener = contactListener;
    }

    public List<String> getBlackListUsernames() {
        return new ArrayList<String>();
    }

    public void addContact(String toAddUsername, String reason) throws HyphenateException {
        String currentUser = EMClient.getInstance().getCurrentUser();
        if (currentUser == null) {
            throw new HyphenateException("未登录");
        }
        if (toAddUsername == null || toAddUsername.isEmpty() || toAddUsername.equals(currentUser)) {
            throw new HyphenateException("无效的用户");
        }
        // The reason is dropped, where the SDK passes it to the invitee's onContactInvited, which
        // is never raised here.
        ChatService.invite(currentUser, toAddUsername);
    }

    /** A contact event from the service for the logged-in user. */
    void raise(String event, String username) {
        EMContactListener listener = contactListener;
        if (listener == null) {
            return;
        }
        if (ADDED.equals(event)) {
            listener.onContactAdded(username);
        } else if (AGREED.equals(event)) {
            listener.onContactAgreed(username);
        } else if (DELETED.equals(event)) {
            listener.onContactDeleted(username);
        }
    }
}
