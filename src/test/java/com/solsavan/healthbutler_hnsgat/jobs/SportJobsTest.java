/*
 * Drives the sport features end to end: a login as 1001, then the sports tab, the run tracker, the
 * run details, history, settings, rankings and challenge events, with figures checked against the
 * backend's seeded runs (a 4.00 km walk, 3.20 and 6.00 km runs). The tracker gets GPS fixes made
 * by move, which walks due north a set number of metres per fix and moves the main looper's clock
 * 2 seconds per fix. The field north carries the position across move calls within one test. The
 * shadow of LocationManager accepts the tracker's GpsStatus listener so that the tracker can start
 * at all.
 */
package com.solsavan.healthbutler_hnsgat.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.RatingBar;

import com.solsavan.healthbutler_hnsgat.ExDetailsActivity;
import com.solsavan.healthbutler_hnsgat.ExHistoryActivity;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.RunningActivity_new3;
import com.solsavan.healthbutler_hnsgat.SportsActionInfoActivity;
import com.solsavan.healthbutler_hnsgat.SportsActionInfoIntroduceActivity;
import com.solsavan.healthbutler_hnsgat.SportsRankingActivity;
import com.solsavan.healthbutler_hnsgat.testing.AppDriverTestBase;
import com.solsavan.healthbutler_hnsgat.util.SoundPoolUtil;
import com.solsavan.healthbutler_hnsgat.view.WaitingDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

/**
 * Tracking a run on the map, sharing it, syncing runs kept offline, the history by month, the exercise
 * settings, the sports rankings and the challenge events. GPS fixes are fed to the platform's location manager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SportJobsTest.LegacyGpsStatus.class)
public class SportJobsTest extends AppDriverTestBase {

    /**
     * The legacy GpsStatus listener the tracker registers: the app targets API 23, where a phone still accepts it;
     * Robolectric refuses it above API 30 whatever the target.
     */
    @Implements(LocationManager.class)
    public static class LegacyGpsStatus extends ShadowLocationManager {
        /**
         * Listeners held by this shadow; nothing here calls them, so the tracker never gets a
         * satellite status update from the test.
         */
        private final Set<GpsStatus.Listener> listeners = new HashSet<>();

        /**
         * Returns true so the tracker takes the registration as accepted; adding the same listener
         * twice keeps one entry, as a set drops duplicates.
         */
        @Implementation
        protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
            listeners.add(listener);
            return true;
        }

        /**
         * Removing a listener that was never added does nothing.
         */
        @Implementation
        protected void removeGpsStatusListener(GpsStatus.Listener listener) {
            listeners.remove(listener);
        }
    }

    /**
     * Metres walked north of the start latitude so far. JUnit makes a new instance per test, so
     * each test starts at zero and consecutive move calls continue one track.
     */
    private double north;

    @Before
    public void setUp() {
        // Fine and coarse location are granted before every test, so the tracker's location
        // requests are not refused for want of the permission.
        d.allowLocation();
    }

    @Test
    public void trackAWalkPauseItAndSubmitIt() {
        sportsTab();
        // One walk in the total count before the test, from the backend's seeded data.
        assertEquals("1", d.textOf(R.id.tv_accumul_count));
        startRun();
        assertEquals("健走中", d.textOf(R.id.ex_run_title));
        // 100 fixes of 3 m: 300 m over 200 s of the app's clock.
        move(100, 3);
        View pause = d.view(R.id.ex_state);
        // Two taps in quick succession: the first pauses, the second is refused with the
        // too-frequent-tap toast, so the button stays on its resume label.
        pause.performClick();
        pause.performClick();
        assertTrue(d.toasted("请不要频繁点击"));
        assertEquals("继续", d.textOf(R.id.ex_state));
        // 30 m walked while paused.
        move(10, 3);
        d.clickText("继续");
        move(110, 3);
        // Walked while running: 100 + 110 fixes of 3 m, 630 m in all; the tracker reports 0.61 km.
        assertEquals("0.61", d.textOf(R.id.ex_distence));
        d.clickText("结束");
        d.current(ExDetailsActivity.class);
        d.assertShowing("运动结束", "自由模式", "0.61", "您是否要提交本次运动数据?");
        d.clickText("是");
        assertTrue(d.toasted("提交成功!"));
        d.clickText("返回");
        d.clickText("返回");
        // Back on the sports tab the totals include the new walk: 2 walks, and 4.00 km seeded plus
        // 0.61 km gives 4.61 km.
        assertEquals("2", d.textOf(R.id.tv_accumul_count));
        assertEquals("4.61", d.textOf(R.id.tv_amount_distance));
    }

    @Test
    public void aChallengeSaysWhenItIsTooShortUnfinishedOrReached() {
        sportsTab();
        // img_sport_type2 switches the tab to running, which the tracker's title then shows.
        d.click(R.id.img_sport_type2);
        d.click(R.id.btn_run);
        d.click(R.id.ex_mode_show);
        d.click(R.id.ex_mode_fire);
        // Picks the 3 km distance challenge in the mode chooser.
        d.clickText("3公里");
        assertEquals("3公里(距离挑战)", d.textOf(R.id.ex_show_mode_show));
        d.clickText("开始");
        waitForTheStart();
        assertEquals("跑步中(3.0公里)", d.textOf(R.id.ex_run_title));
        // A minute passes while paused; ending then gets the too-short warning, and the timer
        // below still reads under a minute, so paused time is not counted.
        d.clickText("暂停");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        d.clickText("结束");
        d.assertShowing("您的运动时间太短了,将无法保存!\n你真的尽力了吗?");
        d.clickText("继续运动");
        assertTrue(d.textOf(R.id.ex_timer), d.textOf(R.id.ex_timer).startsWith("0:00:"));
        // 180 fixes of 6.67 m, about 1.2 km at a running pace of 3.3 m/s, is short of 3 km, so
        // ending asks to confirm an unfinished challenge.
        move(180, 6.67);
        d.clickText("结束");
        d.assertShowing("挑战没有完成,确定结束吗?");
        d.clickText("继续运动");
        // 280 more fixes: 1200.6 + 1867.6 m, about 3.07 km, passes the 3 km target; the details
        // screen reports 3.05 km and success.
        move(280, 6.67);
        d.clickText("结束");
        d.current(ExDetailsActivity.class);
        d.assertShowing("挑战成功", "挑战模式", "3公里", "3.05");
        // Declining the upload leaves a record the share button refuses, and the refusal must
        // leave no waiting dialog open.
        d.clickText("否");
        d.clickText("分享");
        assertTrue(d.toasted("当前记录无法分享"));
        assertFalse(d.dialog() instanceof WaitingDialog);
    }

    @Test
    public void shareARun() {
        sportsTab();
        d.click(R.id.view_history);
        // Opens the seeded 4.00 km walk from the history and shares it through the chooser.
        d.clickRowIn(R.id.listView, "4.00公里");
        d.current(ExDetailsActivity.class);
        d.clickText("分享");
        Intent send = d.lastShared();
        assertEquals("张伟的健走记录", send.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text gives the distance and the duration, then a link under the backend's
        // files path.
        assertTrue(text, text.startsWith("我在健康管家健走4.00公里，用时00:48:00\n" + d.server.url() + "files/"));
    }

    @Test
    public void runsKeptOfflineAreSyncedLater() {
        sportsTab();
        startRun();
        move(200, 3);
        d.clickText("结束");
        ConnectivityManager net = (ConnectivityManager) d.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored after the offline submit.
        android.net.NetworkInfo online = net.getActiveNetworkInfo();
        // With no active network the submit keeps the run on the phone instead of uploading it.
        shadowOf(net).setActiveNetworkInfo(null);
        d.clickText("是");
        assertTrue(d.toasted("当前没有网络连接,已将运动信息保存到本地"));
        shadowOf(net).setActiveNetworkInfo(online);
        // Back on the sports tab with the network restored, the kept run is uploaded, which the
        // sync toast shows.
        d.clickText("返回");
        d.clickText("返回");
        assertTrue(d.toasted("同步完成"));
        d.click(R.id.view_history);
        d.current(ExHistoryActivity.class);
        // The synced run now counts: 1 seeded + 1 = 2 runs, its 200 fixes of 3 m showing as 0.59
        // km.
        d.assertShowing("总次数2次", "0.59公里");

        d.pressBack();
        startRun();
        move(200, 3);
        d.clickText("结束");
        shadowOf(net).setActiveNetworkInfo(null);
        d.clickText("是");
        shadowOf(net).setActiveNetworkInfo(online);
        // A fresh launch instead of a return to the tab: the run kept offline is synced once the
        // sports tab opens after the new start.
        d.launch();
        d.waitForTheMainScreen();
        d.clickText("运动");
        assertTrue(d.toasted("同步完成"));
        d.click(R.id.view_history);
        d.assertShowing("总次数3次");
    }

    @Test
    public void exerciseHistoryByMonth() {
        sportsTab();
        d.click(R.id.img_sport_type2);
        d.click(R.id.view_history);
        d.current(ExHistoryActivity.class);
        // Running history: the seeded 3.20 km and 6.00 km runs, 9.20 km in total.
        d.assertShowing("运动统计(跑步)", "9.20", "总次数2次", "3.20公里", "6.00公里");
        d.clickRowIn(R.id.listView, "3.20公里");
        d.current(ExDetailsActivity.class);
        d.assertShowing("运动结束", "自由模式", "3.20", "00:20:00");
    }

    @Test
    public void voiceIntervalIsUsedByTheTrackerAndAbnormalRunsCanBeCleared() throws Exception {
        sportsTab();
        d.click(R.id.img_setting);
        // Sets voice prompts every 5 minutes, then clears the abnormal records, which removes the
        // 6.00 km run and keeps the 3.20 km one.
        d.clickRowIn(R.id.ex_set_check_time, "每5分钟");
        d.clickText("清除异常记录");
        d.clickText("确定");
        assertTrue(d.toasted("清除成功"));
        d.clickText("返回");
        d.click(R.id.img_sport_type2);
        d.click(R.id.view_history);
        d.assertShowing("3.20公里");
        assertFalse(d.texts().contains("6.00公里"));
        d.clickText("返回");

        startRun();
        // 140 fixes × 2 s = 280 s, short of the 300 s interval, so no distance prompt has played
        // yet.
        move(140, 3);
        assertFalse(played(d.current(RunningActivity_new3.class), R.raw.you_have_already));
        // 10 more fixes reach 300 s, the 5-minute mark, and the prompt sound has played.
        move(10, 3);
        assertTrue(played(d.current(RunningActivity_new3.class), R.raw.you_have_already));
    }

    @Test
    public void sportsRankingsOfUnitsAndPersons() {
        sportsTab();
        d.click(R.id.view_group_ranking);
        d.current(SportsRankingActivity.class);
        d.assertShowing("单位排行榜(健走)", "本月市公安局排第1名", "市公安局", "7.00km");
        d.clickText("个人排名");
        d.clickText("周");
        d.assertShowing("个人排行榜(健走)", "本周您在市公安局排第1名", "张伟", "来自：市公安局", "4.00");
    }

    @Test
    public void challengeEventsTheirRankingsSignUpAndRating() {
        sportsTab();
        d.click(R.id.view_challenge_action);
        d.clickRowIn(R.id.listView, "五公里跑步挑战");
        d.current(SportsActionInfoActivity.class);
        d.assertShowing("赵敏", "8.00", "李娜", "5.00", "王强", "2.50");
        d.clickText("单位排名");
        d.assertShowing("城关分局", "市公安局", "1/2", "2/4");
        d.click(R.id.view_sports_action_introduce);
        d.current(SportsActionInfoIntroduceActivity.class);
        d.click(R.id.back_ly);
        d.clickText("报名");
        assertTrue(d.toasted("报名成功"));
        d.clickText("评分");
        ((RatingBar) d.view(R.id.ratingBar)).setRating(4);
        // Rating 4 stars and submitting marks the event as rated.
        d.click(R.id.bnt2);
        assertTrue(d.toasted("评分成功"));
        d.assertShowing("已评分");

        d.click(R.id.back_ly);
        d.clickRowIn(R.id.listView, "环城骑行活动");
        // An ended event refuses the sign-up with a toast.
        d.clickText("已结束");
        assertTrue(d.toasted("报名已经结束"));
    }

    @Test
    public void anExpiredLoginAsksToLogInAgain() {
        login();
        // The backend drops the token, so the next request from the sports tab gets the
        // expired-login message.
        d.expireTheLogin();
        d.clickText("运动");
        d.assertShowing("登录已过期，请重新登录");
    }

    /**
     * Logs in as 1001 and opens the sports tab; every test starts here except the expired-login
     * one, which logs in first.
     */
    private void sportsTab() {
        login();
        d.clickText("运动");
    }

    private void login() {
        d.loginAs("1001", "111111");
        d.waitForTheMainScreen();
    }

    /** Starts the sport chosen on the sports tab in free mode and waits for the countdown. */
    private void startRun() {
        // btn_run starts whichever sport type is selected on the tab; the start button then opens
        // the countdown.
        d.click(R.id.btn_run);
        d.clickText("开始");
        waitForTheStart();
    }

    /**
     * The tracker counts down 3, 2, 1, GO on a timer of its own, in real time. Its chronometers tick only in a
     * window that is shown, as on a phone; Robolectric's legacy graphics never tells the views their window is.
     */
    private void waitForTheStart() {
        // Marks the tracker's window visible so its chronometers run.
        d.current().getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        // Polls in real time because the countdown runs on the app's own timer; fails after 10 s
        // of real time if the countdown view never goes GONE.
        long until = System.currentTimeMillis() + 10000;
        while (d.view(R.id.ex_start_timer).getVisibility() != View.GONE) {
            assertTrue("the run did not start", System.currentTimeMillis() < until);
            // No clock advance and only 50 ms of quiet, so each pass lets due tasks and the
            // timer's posts run.
            d.settle(0, 50);
        }
    }

    /** Walks north, a GPS fix every 2 seconds (the tracker's interval), each fix this many metres further. */
    private void move(int fixes, double metres) {
        LocationManager lm = (LocationManager) d.app.getSystemService(Context.LOCATION_SERVICE);
        for (int i = 0; i < fixes; i++) {
            // north accumulates, so each fix lies metres further than the last.
            north += metres;
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            // 111195 m is about one degree of latitude on a sphere of radius 6371 km, so
            // north/111195 turns metres into degrees; the longitude stays fixed, so every step is
            // due north.
            fix.setLatitude(28.2 + north / 111195.0);
            fix.setLongitude(113.0);
            // Accuracy of 5 m and current wall and elapsed-realtime stamps make each fix fresh and
            // precise.
            fix.setAccuracy(5);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(lm).simulateLocation(fix);
            // Moves the main looper's clock 2 s per fix, so the tracker sees the fix interval it
            // expects and its timers advance.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        // One settle at the end lets the uploads and screen changes the fixes set off complete.
        d.settle();
    }

    /** Whether the tracker's voice prompts played this sound of res/raw. */
    private static boolean played(Activity tracker, int raw) throws Exception {
        // Reads the tracker's private util field and that object's soundPool by reflection;
        // renaming either field in the app breaks this helper.
        Field util = tracker.getClass().getDeclaredField("util");
        util.setAccessible(true);
        Field pool = SoundPoolUtil.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        // The SoundPool shadow records the resources played, so this tells whether the prompt
        // played without any audio.
        return shadowOf((SoundPool) pool.get(util.get(tracker))).wasResourcePlayed(raw);
    }
}
