/*
 * Formats today's date as yyyy-MM-dd in the device's default time zone.
 */
package com.solsavan.healthbutler_hnsgat.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtil {

    /**
     * 当前日期，yyyy-MM-dd
     */
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}
