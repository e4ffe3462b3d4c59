/*
 * Keeps chat settings in a private SharedPreferences file, so far only the set of group ids whose
 * messages arrive without an alert; the notifier reads it on each group message.
 */
package com.solsavan.healthbutler_hnsgat;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 聊天设置, 保存在本地
 */
public class DemoModel {

    private static final String PREF_NAME = "chat_settings";
    private static final String KEY_DISABLED_GROUPS = "disabled_groups";
    private final SharedPreferences preferences;

    public DemoModel(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 接收但不提示消息的群组, 没有设置过时返回null
     */
    public List<String> getDisabledGroups() {
        Set<String> groups = preferences.getStringSet(KEY_DISABLED_GROUPS, null);
        // Returned as a new list whose order is not kept, since the data is stored as a set.
        return groups == null ? null : new ArrayList<String>(groups);
    }

    public void setDisabledGroups(List<String> groups) {
        // Duplicate ids collapse into the set, and apply writes in the background.
        preferences.edit().putStringSet(KEY_DISABLED_GROUPS, new HashSet<String>(groups)).apply();
    }
}
