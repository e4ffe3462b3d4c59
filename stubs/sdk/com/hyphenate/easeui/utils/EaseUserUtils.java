/*
 * Stand-in for the Hyphenate UI kit EaseUI's EaseUserUtils: a user's nick and avatar for the chat
 * screens. The profile comes from the app's provider (EaseUI); a user it doesn't know is shown by
 * the nick the chat client keeps for the logged-in user (EMClient updateCurrentUserNick), else by
 * user name. Avatars are the app's default one.
 */
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;

public class EaseUserUtils {

    /**
     * Never returns null, unlike EaseUI, where getUserInfo gives back the provider's answer, null
     * included.
     */
    public static EaseUser getUserInfo(String username) {
        EaseUI.EaseUserProfileProvider provider = EaseUI.getInstance().getUserProfileProvider();
        EaseUser user = provider == null ? null : provider.getUser(username);
        if (user != null && user.getNick() != null && !user.getNick().isEmpty()) {
            return user;
        }
        user = new EaseUser(username);
        EMClient client = EMClient.getInstance();
        String nick = username != null && username.equals(client.getCurrentUser()) ? client.getCurrentUserNick() : null;
        user.setNick(nick != null ? nick : username);
        return user;
    }

    /**
     * Ignores the user and always shows the default avatar, unlike EaseUI, which loads the
     * profile's avatar.
     */
    public static void setUserAvatar(Context context, String username, ImageView imageView) {
        int resId = context.getResources().getIdentifier("ease_default_avatar", "drawable", context.getPackageName());
        if (resId != 0) {
            imageView.setImageResource(resId);
        }
    }

    public static void setUserNick(String username, TextView textView) {
        if (textView != null) {
            textView.setText(getUserInfo(username).getNick());
        }
    }
}
