/*
 * Fetches the telephony service once and reads the line number on demand; the platform may also
 * return null or empty text when the SIM holds no number.
 */
package com.solsavan.healthbutler_hnsgat.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 本机电话信息
 */
public class PhoneInfo {

    private TelephonyManager telephonyManager;

    public PhoneInfo(Context context) {
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * 本机号码；没有读取电话状态的权限时为 null
     */
    public String getNativePhoneNumber() {
        try {
            return telephonyManager.getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
    }
}
