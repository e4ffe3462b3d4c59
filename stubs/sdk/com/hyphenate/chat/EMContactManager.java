/*
 * Stand-in for the Hyphenate chat SDK's EMContactManager. The app keeps its friends on its own
 * backend (im/myfriend, im/delfriend); the chat service would carry invitations to other users
 * and their answers, but no other user is in this in-process client, so an invitation is only
 * checked and sent off, no contact event comes back to the listener, and the black list stays
 * empty.
 */
package com.hyphenate.chat;

import com.hyphenate.EMContactListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;

public class EMContactManager {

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
    }
}
