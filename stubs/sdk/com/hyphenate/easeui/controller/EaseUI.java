/*
 * Stand-in for the Hyphenate UI kit EaseUI's EaseUI: the kit asks the app for a user's profile
 * (nick and avatar) through the provider the app sets.
 */
package com.hyphenate.easeui.controller;

import com.hyphenate.easeui.domain.EaseUser;

public class EaseUI {

    private static final EaseUI instance = new EaseUI();

    private EaseUserProfileProvider userProvider;

    private EaseUI() {
    }

    public static EaseUI getInstance() {
        return instance;
    }

    public void setUserProfileProvider(EaseUserProfileProvider userProvider) {
        this.userProvider = userProvider;
    }

    public EaseUserProfileProvider getUserProfileProvider() {
        return userProvider;
    }

    /** The app's profiles of chat users. */
    public interface EaseUserProfileProvider {
        /** The user's profile, or null when the app doesn't know him. */
        EaseUser getUser(String username);
    }
}
