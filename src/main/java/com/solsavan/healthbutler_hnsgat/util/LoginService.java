/*
 * Keeps login state in the private "userData" preferences file, whose keys are also written
 * elsewhere, and mirrors the token in AppContext; userLogOut clears both places. Every write uses
 * commit, so it is on disk before the method returns.
 */
package com.solsavan.healthbutler_hnsgat.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.solsavan.healthbutler_hnsgat.AppContext;

/**
 * 登录信息，保存在 userData 中（LoginActivity 写入 userName、pwd、userToken、chatuid、chattoken、
 * usernick、zddl）
 */
public class LoginService {

    private static final String USER_DATA = "userData";
    private static final String HTTP_URL = "httpUrl";

    /**
     * 保存的登录令牌，没有时为空串
     */
    public static String getUserToken(Context context) {
        return context.getSharedPreferences(USER_DATA, Context.MODE_PRIVATE).getString("userToken", "");
    }

    /**
     * 服务器选择：1 正式服，2 内测服（内网），3 内测服；未保存过时为 1
     */
    public static int isBeta(Context context) {
        // Returns an int rather than a boolean; it reads the same "httpUrl" key that saveHttpUrl
        // writes, so the result is whatever was last saved.
        return context.getSharedPreferences(USER_DATA, Context.MODE_PRIVATE).getInt(HTTP_URL, 1);
    }

    public static void saveHttpUrl(Context context, int httpUrl) {
        context.getSharedPreferences(USER_DATA, Context.MODE_PRIVATE).edit().putInt(HTTP_URL, httpUrl).commit();
    }

    /**
     * 退出登录：清除令牌和保存的密码，并取消自动登录；用户名留作下次登录
     */
    public static void userLogOut(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(USER_DATA, Context.MODE_PRIVATE).edit();
        editor.remove("userToken");
        editor.remove("pwd");
        editor.putString("zddl", "no");
        editor.commit();
        // Clearing the in-memory copy as well keeps a token cached in AppContext from outliving
        // the logout.
        AppContext.getInstance().setUserToken(null);
    }
}
