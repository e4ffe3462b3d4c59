/*
 * Adds no behavior: every call goes to the library's tint manager, built for the given activity's
 * window.
 */
package com.solsavan.healthbutler_hnsgat.util;

import android.app.Activity;

/**
 * 状态栏着色：SystemBarTint（com.readystatesoftware.systembartint）under the name the screens
 * import.
 */
public class SystemBarTintManager extends com.readystatesoftware.systembartint.SystemBarTintManager {

    public SystemBarTintManager(Activity activity) {
        super(activity);
    }
}
