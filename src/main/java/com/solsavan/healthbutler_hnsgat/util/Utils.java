/*
 * Small conversions: an object to JSON through JacksonJsonUtil, with any failure turned into empty
 * text, dp to pixels, the current time in any pattern, a location to a map LatLng, and timer text
 * to seconds.
 */
package com.solsavan.healthbutler_hnsgat.util;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {

    /**
     * 对象转 JSON 字符串，失败时为空串
     */
    public static String convertObjectToString(Object object) {
        try {
            return JacksonJsonUtil.beanToJson(object);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static int dp2px(Context context, int dp) {
        // Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, plus 0.5 is 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 按格式取当前时间
     */
    public static String getCurrentTime(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    public static LatLng getLocationLatLng(AMapLocation location) {
        return new LatLng(location.getLatitude(), location.getLongitude());
    }

    /**
     * 计时文字（HH:mm:ss 或 mm:ss）换算为秒
     */
    public static int getTotalSeconds(String time) {
        int seconds = 0;
        for (String part : time.trim().split(":")) {
            // Each field multiplies the running total by 60: "01:02:03" gives (1*60+2)*60+3 =
            // 3723; a single field is plain seconds, and non-digits throw NumberFormatException.
            seconds = seconds * 60 + Integer.parseInt(part.trim());
        }
        return seconds;
    }
}
