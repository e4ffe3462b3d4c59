/*
 * Stand-in for the Hyphenate chat SDK's EMGroup: a chat group kept in memory, with its members
 * and whether its messages are blocked for the logged-in user.
 */
package com.hyphenate.chat;

import java.util.LinkedHashSet;
import java.util.Set;

public class EMGroup {

    final Set<String> members = new LinkedHashSet<String>();
    boolean msgBlocked;

    EMGroup() {
    }

    public boolean isMsgBlocked() {
        return msgBlocked;
    }
}
