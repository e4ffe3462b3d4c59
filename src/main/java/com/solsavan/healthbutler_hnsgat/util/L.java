/*
 * Routes info and error messages to Logcat under one shared tag, but only while the public static
 * isDebug switch is true; a null message prints as the text "null".
 */
package com.solsavan.healthbutler_hnsgat.util;

import android.util.Log;

/**
 * 日志工具，isDebug 为 false 时不输出
 */
public class L {

    private static final String TAG = "HealthButler";

    public static boolean isDebug = false;

    public static void i(String msg) {
        if (isDebug) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        if (isDebug) {
            Log.e(TAG, String.valueOf(msg));
        }
    }
}
