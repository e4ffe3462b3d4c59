package com.solsavan.healthbutler_hnsgat.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.Date;
import java.util.TimeZone;

/**
 * 提醒写入系统日历（日历内容提供者）。日历中的事件按标题对应提醒。
 */
public class CalendarUtil {

    private static final Uri CALENDAR_URL = Uri.parse("content://com.android.calendar/calendars");
    private static final Uri CALENDAR_EVENT_URL = Uri.parse("content://com.android.calendar/events");
    private static final Uri CALENDAR_REMINDER_URL = Uri.parse("content://com.android.calendar/reminders");

    /**
     * 添加日历事件，到时提醒
     *
     * @param repeatType 0：永不，1：每天，2：每周，3：每月，4：每年
     */
    public static void addCalendarEvent(Context context, String title, String description, String repeatType,
                                        Date date, String fid) {
        ContentResolver resolver = context.getContentResolver();
        long calendarId = getCalendarId(resolver);
        if (calendarId < 0) {
            return;
        }
        ContentValues event = eventValues(title, description, repeatType, date);
        event.put("calendar_id", calendarId);
        Uri uri = resolver.insert(CALENDAR_EVENT_URL, event);
        if (uri == null) {
            return;
        }
        ContentValues reminder = new ContentValues();
        reminder.put("event_id", Long.parseLong(uri.getLastPathSegment()));
        reminder.put("minutes", 0);
        reminder.put("method", 1);
        resolver.insert(CALENDAR_REMINDER_URL, reminder);
    }

    /**
     * 修改标题为 oldTitle 的日历事件
     */
    public static void updateCalendarEvent(Context context, String title, String description, String repeatType,
                                           Date date, String oldTitle) {
        context.getContentResolver().update(CALENDAR_EVENT_URL, eventValues(title, description, repeatType, date),
                "title = ?", new String[]{oldTitle});
    }

    /**
     * 删除标题为 title 的日历事件
     */
    public static void deleteCalendarEvent(Context context, String title) {
        context.getContentResolver().delete(CALENDAR_EVENT_URL, "title = ?", new String[]{title});
    }

    /**
     * 第一个日历账户的id，没有时为 -1
     */
    private static long getCalendarId(ContentResolver resolver) {
        Cursor cursor = resolver.query(CALENDAR_URL, new String[]{"_id"}, null, null, null);
        if (cursor == null) {
            return -1;
        }
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        } finally {
            cursor.close();
        }
    }

    private static ContentValues eventValues(String title, String description, String repeatType, Date date) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("description", description);
        values.put("dtstart", date.getTime());
        values.put("eventTimezone", TimeZone.getDefault().getID());
        values.put("hasAlarm", 1);
        String rule = repeatRule(repeatType);
        if (rule == null) {
            values.put("dtend", date.getTime());
            values.putNull("rrule");
            values.putNull("duration");
        } else {
            // A repeating event has a duration instead of an end.
            values.putNull("dtend");
            values.put("rrule", rule);
            values.put("duration", "P0S");
        }
        return values;
    }

    private static String repeatRule(String repeatType) {
        if ("1".equals(repeatType)) {
            return "FREQ=DAILY";
        } else if ("2".equals(repeatType)) {
            return "FREQ=WEEKLY";
        } else if ("3".equals(repeatType)) {
            return "FREQ=MONTHLY";
        } else if ("4".equals(repeatType)) {
            return "FREQ=YEARLY";
        }
        return null;
    }
}
