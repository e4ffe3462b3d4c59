/*
 * Static helpers for screens: starting activities with optional extras, handler messages, toasts,
 * dialing, number and date formatting, device and app info, and phone-number checks. Several
 * methods only forward to NetUtils or Tool, so their behavior lives there. The date helpers use
 * the default locale and time zone.
 */
package com.solsavan.healthbutler_hnsgat.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * 常用方法
 */
public class UtilMethed {

    /**
     * 跳转并关闭当前页面
     */
    public static void GotoSomeWhereActivity(Activity activity, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(activity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
        // Finishing after startActivity removes the current screen from the back stack, so Back
        // from the new screen skips it.
        activity.finish();
    }

    /**
     * 跳转，不关闭当前页面
     */
    public static void GotoSomeWhereActivityNofinish(Context context, Class<?> cls) {
        GotoSomeWhereActivityNofinish(context, cls, null);
    }

    public static void GotoSomeWhereActivityNofinish(Context context, Class<?> cls, Bundle bundle) {
        // context should be an Activity; starting an activity from another kind of context without
        // FLAG_ACTIVITY_NEW_TASK throws AndroidRuntimeException.
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    /**
     * 发送消息，map 放在 msg.obj 中
     */
    public static void SendHandlerMsg(Handler handler, int what, Map<String, Object> map) {
        // obtainMessage takes a Message from the shared pool; the handler's thread gets the map as
        // msg.obj and must cast it back.
        Message msg = handler.obtainMessage(what, map);
        handler.sendMessage(msg);
    }

    public static void ShowToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 打开拨号界面
     */
    public static void callphone(Activity activity, String phone) {
        // ACTION_DIAL only fills in the dialer and waits for the user, so the CALL_PHONE
        // permission is not needed.
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    /**
     * 千位分隔，如 12345 显示为 12,345
     */
    public static String formatTosepara(int number) {
        // Grouping follows the default locale: 12345 gives 12,345 in English but 12.345 in German.
        return new DecimalFormat("#,###").format(number);
    }

    /**
     * 当前日期 yyyy-MM-dd
     */
    public static String getCurrentShortTime() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /**
     * 当前时刻 HH:mm
     */
    public static String getCurrentShortTime2() {
        return new SimpleDateFormat("HH:mm").format(new Date());
    }

    /**
     * 当前时间 yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentShortTime3() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * 解析 yyyy-MM-dd 开头的日期
     */
    public static Date getDate(String date) throws ParseException {
        // parse stops at the end of the pattern, so trailing time text is ignored; lenient parsing
        // also rolls a month 13 into the next year.
        return new SimpleDateFormat("yyyy-MM-dd").parse(date);
    }

    public static boolean isSameDate(Date date1, Date date2) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // Compares calendar days in the default time zone and ignores the time of day.
        return format.format(date1).equals(format.format(date2));
    }

    /**
     * 手机型号
     */
    public static String getCreatePhoneInfo() {
        return Build.MODEL;
    }

    public static String getMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Needs the ACCESS_WIFI_STATE permission; from Android 6.0 the platform returns a fixed
        // placeholder instead of the real address for ordinary apps.
        return wifi.getConnectionInfo().getMacAddress();
    }

    /**
     * 月份(1-12)所在的季度(1-4)
     */
    public static int getQuarter(int month) {
        // Integer division groups months in threes: month 5 gives 4/3 + 1 = 2 and month 12 gives
        // 4; there is no range check, so month 13 gives 5.
        return (month - 1) / 3 + 1;
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 手机号码：1 开头的 11 位数字
     */
    public static boolean isMobileNO(String mobile) {
        // The second digit must be 3 to 9 and nine digits must follow, so a number starting with
        // 12 fails, as do spaces or a country prefix.
        return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
    }

    public static boolean isNetWorkConnected(Context context) {
        return NetUtils.isNetworkConnected(context);
    }

    /**
     * 选择用其他应用打开文件
     */
    public static void openFileDialogChoice(String path, String mimeType, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // mimeType decides which apps the chooser offers.
        intent.setDataAndType(Uri.fromFile(new File(path)), mimeType);
        activity.startActivity(Intent.createChooser(intent, "选择打开方式"));
    }

    public static void setListViewHeightBasedOnChildren(ListView listView) {
        Tool.setListViewHeightBasedOnChildren(listView);
    }
}
