/*
 * Stand-in for the Hyphenate chat SDK's EMContactListener: contact events from the chat service,
 * raised by EMContactManager.
 */
package com.hyphenate;

public interface EMContactListener {

    void onContactAdded(String username);

    void onContactDeleted(String username);

    /**
     * Never raised here, as ChatService accepts each invitation at once; the SDK raises it on the
     * invitee's client.
     */
    void onContactInvited(String username, String reason);

    void onContactAgreed(String username);

    void onContactRefused(String username);
}
