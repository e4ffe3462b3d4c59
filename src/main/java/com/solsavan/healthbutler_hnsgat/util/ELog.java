package com.solsavan.healthbutler_hnsgat.util;

import android.util.Log;

/**
 * 带标签的错误日志，跟随 L.isDebug 开关
 */
public class ELog {

    public static void e(String tag, String msg) {
        if (L.isDebug) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
