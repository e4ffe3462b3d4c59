/*
 * Tests announcements, colleagues' upcoming birthdays and personal reminders, with FakeCalendar
 * standing in for the phone's calendar provider under the com.android.calendar authority.
 * FakeCalendar maps the last path segment of each URI to a table in an in-memory SQLite database,
 * so app writes to the events URI land in the events table. Tests that register it then query
 * those rows through event to check what the app wrote. One test runs without registering it, to
 * show the reminder list still opens. unread reads the red-point view of an announcement row.
 */
package com.solsavan.healthbutler_hnsgat.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.solsavan.healthbutler_hnsgat.NoticesActivity;
import com.solsavan.healthbutler_hnsgat.NoticesBirthdayReminderInfoActivity;
import com.solsavan.healthbutler_hnsgat.NoticesInfoActivity;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.RemindActivity;
import com.solsavan.healthbutler_hnsgat.RemindNewCreateActivity;
import com.solsavan.healthbutler_hnsgat.RemindQueryActivity;
import com.solsavan.healthbutler_hnsgat.testing.AppDriverTestBase;
import com.solsavan.healthbutler_hnsgat.view.ReLoginDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.List;

/** Announcements, colleagues' birthdays, personal reminders mirrored in the phone's calendar. */
@RunWith(RobolectricTestRunner.class)
public class NoticeReminderJobsTest extends AppDriverTestBase {

    /** The phone's calendar: calendars (one account), events and reminders, kept in an in-memory database. */
    public static class FakeCalendar extends ContentProvider {
        /**
         * This is set in onCreate and used by every provider operation.
         */
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // Passing null creates an in-memory database, so each newly registered provider starts
            // with no events or reminders.
            db = SQLiteDatabase.create(null);
            db.execSQL("create table calendars (_id integer primary key)");
            // A single calendar row with _id 1 means that a query on calendars returns exactly one
            // row.
            db.execSQL("insert into calendars values (1)");
            // Apart from _id the columns have no declared type, so SQLite stores whatever values
            // are put in them. The column names mirror the calendar provider's events columns.
            db.execSQL("create table events (_id integer primary key, calendar_id, title, description, dtstart, dtend,"
                    + " duration, rrule, eventTimezone, hasAlarm)");
            db.execSQL("create table reminders (_id integer primary key, event_id, minutes, method)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            return db.query(uri.getLastPathSegment(), projection, selection, args, null, null, sort);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row id is appended to the given URI, so the first event inserted into
            // .../events comes back as .../events/1.
            return ContentUris.withAppendedId(uri, db.insert(uri.getLastPathSegment(), null, values));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // This returns the number of rows SQLite changed, as the provider contract expects.
            return db.update(uri.getLastPathSegment(), values, selection, args);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete(uri.getLastPathSegment(), selection, args);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    @Test
    public void announcementsAreListedOpenedAndMarkedRead() {
        d.loginAs("1001", "111111");
        d.click(R.id.view_menu_left_message_notice);
        d.current(NoticesActivity.class);
        // The announcement must start unread, and opening it must load its body into the WebView
        // through loadDataWithBaseURL.
        assertTrue(unread("冬季健步走活动报名"));
        d.clickRow("冬季健步走活动报名");
        NoticesInfoActivity info = d.current(NoticesInfoActivity.class);
        WebView web = info.findViewById(R.id.webView);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("即日起开始报名"));
        // The test backs out twice and reopens the notices list, and the list must then show the
        // mark cleared.
        d.click(R.id.back_layout);
        d.click(R.id.back_layout);

        d.click(R.id.view_menu_left_message_notice);
        assertFalse(unread("冬季健步走活动报名"));
        d.click(R.id.back_layout);

        // The same read rule is checked from the activity-centre tab. There the mark must clear on
        // return without reopening, and the server must record the read under "101" and "N3".
        d.clickText("活动中心");
        assertTrue(unread("市局机关食堂调整开放时间"));
        d.clickRow("市局机关食堂调整开放时间");
        d.current(NoticesInfoActivity.class);
        d.click(R.id.back_layout);
        assertFalse(unread("市局机关食堂调整开放时间"));
        assertTrue(d.server.isRead("1001", "101", "N3"));
    }

    @Test
    public void colleaguesBirthdaysComingThisWeekAreShown() {
        // Birth dates are set relative to today, so the result does not depend on the run date.
        // User 1002 is 2 days away and 2001 is 1 day away, while 1003 and 001 are 20 and 30 days
        // away.
        LocalDate today = LocalDate.now();
        d.server.user("1002").put("csrq", today.plusDays(2).minusYears(30).toString());
        d.server.user("1003").put("csrq", today.plusDays(20).minusYears(40).toString());
        d.server.user("2001").put("csrq", today.plusDays(1).minusYears(30).toString());
        d.server.user("001").put("csrq", today.plusDays(30).minusYears(40).toString());
        d.loginAs("1001", "111111");
        // The birthday banner is checked on the older main screen, opened for the same user.
        d.openLegacyMainScreenAs("1001");
        View banner = d.view(R.id.ll_birthday_reminder);
        assertEquals(View.VISIBLE, banner.getVisibility());
        d.click(banner);
        d.current(NoticesBirthdayReminderInfoActivity.class);
        List<String> texts = d.texts();
        // The colleague 2 days away must be listed along with the number 2, and the users 20 and
        // 30 days away must not appear.
        assertTrue(texts.toString(), texts.contains("李娜") && texts.contains("2"));
        assertFalse(texts.contains("王强") || texts.contains("赵敏"));
    }

    @Test
    public void remindersAreCreatedFilteredViewedEditedAndDeletedWithTheCalendar() {
        // Registering the provider under com.android.calendar sends the app's calendar writes into
        // the in-memory tables, so they can be queried below.
        FakeCalendar calendar = Robolectric.setupContentProvider(FakeCalendar.class, "com.android.calendar");
        d.loginAs("1001", "111111");
        d.openFromRightDrawer(R.id.view_menu_right_remind);
        d.current(RemindActivity.class);
        d.withText("每周三健步走");

        d.click(R.id.view_remind_new_create);
        d.type(R.id.edit_title, "体检复查");
        d.type(R.id.edit_content, "带上体检报告");
        d.click(R.id.btn_date_set);
        // The date picker is confirmed with its positive button, which accepts whatever value it
        // shows.
        d.click(((AlertDialog) d.dialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        d.click(R.id.btn_is_repetition_set);
        // Choosing weekly repetition must be stored on the calendar event as the rule FREQ=WEEKLY.
        d.click(R.id.checkBox_every_week);
        d.click(R.id.back_ly);
        d.click(R.id.radioBtn_work);
        d.click(R.id.btn_finish);
        assertTrue(d.toasted("创建成功"));
        d.current(RemindActivity.class);
        d.withText("体检复查");
        // Column 1 is rrule because the helper projects title first and rrule second.
        assertEquals("FREQ=WEEKLY", event(calendar, "体检复查").getString(1));

        // Filtering by the work category must keep the new work reminder and hide the existing
        // one.
        d.click(R.id.view_work);
        d.withText("体检复查");
        assertFalse(d.texts().contains("每周三健步走"));

        d.clickRow("体检复查");
        // In this test the three bottom buttons on a reminder act as view, edit and delete.
        d.click(R.id.view_bottom_btn1);
        d.current(RemindQueryActivity.class);
        assertEquals("带上体检报告", d.textOf(R.id.edit_content));
        d.click(R.id.back_ly);

        d.clickRow("体检复查");
        d.click(R.id.view_bottom_btn2);
        d.type(R.id.edit_title, "体检复查（二）");
        d.click(R.id.btn_date_set);
        d.click(((AlertDialog) d.dialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        d.click(R.id.btn_finish);
        assertTrue(d.toasted("修改成功"));
        d.withText("体检复查（二）");
        // After the edit, exactly one calendar event must carry the new title.
        assertEquals(1, event(calendar, "体检复查（二）").getCount());

        d.clickRow("体检复查（二）");
        d.click(R.id.view_bottom_btn3);
        assertTrue(d.toasted("删除成功"));
        assertFalse(d.texts().contains("体检复查（二）"));
        // Deleting must remove both the list row and the calendar event.
        assertEquals(0, event(calendar, "体检复查（二）").getCount());
    }

    @Test
    public void remindersOpenOnAPhoneWithoutACalendar() {
        // No calendar provider is registered here, and the reminder list must still show its
        // existing entry.
        d.loginAs("1001", "111111");
        d.openFromRightDrawer(R.id.view_menu_right_remind);
        d.current(RemindActivity.class);
        d.withText("每周三健步走");
    }

    @Test
    public void aReminderNeedsTitleAndTimeAndAnExpiredLoginAsksToLogInAgain() {
        Robolectric.setupContentProvider(FakeCalendar.class, "com.android.calendar");
        d.loginAs("1001", "111111");
        d.openFromRightDrawer(R.id.view_menu_right_remind);
        d.click(R.id.view_remind_new_create);
        // Finishing with nothing filled in, and then with only a title, must both be refused with
        // the same toast, leaving the create screen open.
        d.click(R.id.btn_finish);
        assertTrue(d.toasted("您还有标题未输入或时间未选择"));
        d.type(R.id.edit_title, "体检复查");
        d.click(R.id.btn_finish);
        assertEquals("您还有标题未输入或时间未选择", d.toast());
        d.current(RemindNewCreateActivity.class);
        d.click(R.id.back_ly);
        d.click(R.id.view_all);
        // Showing all reminders must list exactly 2, so neither refused attempt was saved.
        assertEquals(2, d.<ListView>view(R.id.listView).getCount());

        d.clickRow("每周三健步走");
        d.click(R.id.view_bottom_btn2);
        // Clearing the title while editing must be refused with a different toast from the one
        // shown on create.
        d.type(R.id.edit_title, "");
        d.click(R.id.btn_finish);
        assertTrue(d.toasted("您还有内容未输入"));
        d.click(R.id.back_ly);

        // After expiry, switching to the life filter must show the re-login dialog with its
        // message.
        d.expireTheLogin();
        d.click(R.id.view_life);
        assertTrue(d.dialog() instanceof ReLoginDialog);
        assertEquals("登录已过期，请重新登录", d.textOf(R.id.tv_relogin_msg));
    }

    /** The calendar's events of this title: title, rrule. */
    private static Cursor event(FakeCalendar calendar, String title) {
        // The cursor is moved to its first row so callers can read columns directly. When nothing
        // matches, only getCount is meaningful, and the delete check relies on that.
        Cursor c = calendar.query(Uri.parse("content://com.android.calendar/events"), new String[] {"title", "rrule"},
                "title = ?", new String[] {title}, null);
        c.moveToFirst();
        return c;
    }

    /** Whether the row of the announcement with this title shows its unread mark. */
    private boolean unread(String title) {
        View row = d.row(title);
        // Only VISIBLE counts as unread; GONE and INVISIBLE both count as read.
        return row.findViewById(R.id.notices_red_point_tv).getVisibility() == View.VISIBLE;
    }
}
