/*
 * Stand-in for com.umeng.socialize.utils.Log (Umeng social SDK's logger): writes to the Android
 * log.
 */
package com.umeng.socialize.utils;

public class Log {

    private static final String TAG = "com.umeng.socialize";

    public static void e(String msg) {
        android.util.Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }
}
