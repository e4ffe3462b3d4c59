/*
 * Checks step counting from sensor to backend and the step screens. With a step-counter sensor the
 * tests build StepSensorService themselves and bind it into the app, then feed cumulative counter
 * readings through walk. Without one, the app starts StepService, which counts steps from
 * accelerometer peaks. Uploads are checked on the backend's StepArea by summing an account's steps
 * over a range of days, and screens by the texts they show. The service a test builds is held in
 * service, so tearDown destroys it.
 */
package com.solsavan.healthbutler_hnsgat.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.personalstep.MyStepStatisticalActivity;
import com.solsavan.healthbutler_hnsgat.personalstep.TeamRankActivity2;
import com.solsavan.healthbutler_hnsgat.personalstep.UnitMyStepRankActivity;
import com.solsavan.healthbutler_hnsgat.step.service.StepSensorService;
import com.solsavan.healthbutler_hnsgat.testing.AppDriverTestBase;
import com.solsavan.healthbutler_hnsgat.todaysport.TodaySportActivity;
import com.solsavan.healthbutler_hnsgat.todaysport.counttodaysteps.StepService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.time.LocalDate;
import java.util.Date;

import stubserver.StepArea;

/** Steps counted in the background and uploaded, today's steps and trend, step rankings. */
@RunWith(RobolectricTestRunner.class)
public class StepJobsTest extends AppDriverTestBase {

    private SensorManager sensors;
    private Sensor sensor;
    /**
     * The step counter reports a cumulative total, as a phone's counter does; starting at 5000
     * gives the service a nonzero baseline, and walk adds to it.
     */
    private float counted = 5000;
    /** The step service the test runs, as the phone's system would; stopped when the test ends. */
    private ServiceController<?> service;

    @Before
    public void setUp() {
        sensors = (SensorManager) d.app.getSystemService(Context.SENSOR_SERVICE);
    }

    @After
    public void tearDown() {
        // Only tests that build a service set it; destroying it keeps it from outliving the test.
        if (service != null) {
            service.destroy();
        }
    }

    @Test
    public void stepsCountedInTheBackgroundShowAndReachTheBackend() {
        // The baseline reading is sent before any walk, so the 350 steps are the first counted
        // today.
        ServiceController<StepSensorService> counter = phoneWithStepCounter();
        // 9000 steps for yesterday (86 400 000 ms earlier) kept on the phone; the login uploads
        // them along with today's.
        keptOnThePhone(new Date(System.currentTimeMillis() - 86400000L), 9000);
        walk(350);
        login("1001", "111111");
        // The login starts the counter service by intent; the instance the test built is the one
        // bound.
        assertEquals(StepSensorService.class.getName(), startedService());
        assertEquals("350", d.textOf(R.id.mystepstoday_tv));
        StepArea steps = d.server.area(StepArea.class);
        assertEquals(350, steps.sum("1001", LocalDate.now(), LocalDate.now()));
        assertEquals(9000, steps.sum("1001", LocalDate.now().minusDays(1), LocalDate.now().minusDays(1)));

        // 50 more steps bring the screen and the foreground notification to 400.
        walk(50);
        assertEquals("400", d.textOf(R.id.mystepstoday_tv));
        Notification shown = shadowOf(counter.get()).getLastForegroundNotification();
        assertEquals("今天已走400步", shown.extras.getString(Notification.EXTRA_TEXT));
        d.clickText("手表步数");
        d.current(TodaySportActivity.class);
        assertEquals("400", d.textOf(R.id.stepvalues_tv));
        d.click(R.id.back_ly);
        // After leaving today's steps screen, the backend's total for today is 400.
        assertEquals(400, steps.sum("1001", LocalDate.now(), LocalDate.now()));
    }

    @Test
    public void stepsUnder100AndAnotherAccountOfTheDayAreNotUploaded() {
        phoneWithStepCounter();
        login("1001", "111111");
        // 60 steps are under 100, so nothing is uploaded when today's steps screen is left.
        walk(60);
        d.clickText("手表步数");
        d.click(R.id.back_ly);
        StepArea steps = d.server.area(StepArea.class);
        assertEquals(0, steps.sum("1001", LocalDate.now(), LocalDate.now()));

        // 160 steps in all; the user then logs out and another account logs in the same day.
        walk(100);
        d.openFromLeftDrawer(R.id.view_menu_left_setting);
        d.click(R.id.view_setting_logout);
        login("001", "123");
        // The second account is told its steps won't be uploaded, and neither account gets any
        // steps for today.
        assertTrue(d.toasted("您当前登录的账号不是今天第一次登录的账号，您的步数不会再上传"));
        assertEquals(0, steps.sum("001", LocalDate.now(), LocalDate.now()));
        assertEquals(0, steps.sum("1001", LocalDate.now(), LocalDate.now()));
    }

    @Test
    public void withoutAStepCounterTheAccelerometerCountsTheSteps() {
        // Only an accelerometer is added, no step counter, so the login starts StepService.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        loginAs("1001", "111111");
        // Takes the started intent and runs the service with it, as the system would.
        Intent started = shadowOf((Application) d.app).getNextStartedService();
        assertEquals(StepService.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(StepService.class, started).create().startCommand(0, 1);
        d.settle();
        long t = 0;
        for (int i = 0; i < 12; i++) {
            // Each cycle rises from 9.0 to 12.5 m/s² on z and falls back, 200 ms apart (timestamps
            // in nanoseconds); 12 cycles give 12 steps.
            for (float g : new float[] {9.0f, 12.5f, 9.0f}) {
                t += 200_000_000L;
                shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                        .setValues(new float[] {0, 0, g}).setTimestamp(t).build());
            }
            // A short settle between cycles lets the service's handling reach the screen.
            d.settle(0, 20);
        }
        d.settle();
        assertEquals("12", d.textOf(R.id.mystepstoday_tv));
    }

    @Test
    public void todaysStepsAndTheWeeksTrend() {
        loginAs("1001", "111111");
        d.clickText("手表步数");
        d.current(TodaySportActivity.class);
        // Week figures come from the backend's seeded data: average 2714, highest 8200, goal
        // 10,000.
        d.assertShowing("今日步数", "0", "周平均2714步", "周最高8200步", "10,000");
        lecho.lib.hellocharts.view.LineChartView chart = d.view(R.id.step_chartv);
        // Seven points, one per day; index 4 holds the week's highest, 8200.
        assertEquals(7, chart.getLineChartData().getLines().get(0).getValues().size());
        assertEquals(8200f, chart.getLineChartData().getLines().get(0).getValues().get(4).getY(), 0);
    }

    @Test
    public void stepRankingsOfMyUnitsAndOfTheTeams() {
        loginAs("1002", "222222");
        d.clickText("手表步数");
        d.click(R.id.watchrank_bv);
        d.current(MyStepStatisticalActivity.class);
        d.clickRowIn(android.R.id.list, "市公安局");
        d.current(UnitMyStepRankActivity.class);
        d.assertShowing("今日排行榜", "李娜", "7600", "王强", "3200", "统一账号", "0");
        assertEquals("李娜", d.textOf(R.id.onename_tv));
        // The load-more handler is called directly with null, without a gesture; the list keeps
        // the same rows afterwards.
        d.current(UnitMyStepRankActivity.class).onPullUpToRefresh(null);
        d.settle();
        d.assertShowing("李娜", "7600", "王强", "3200");

        d.click(R.id.back_ly);
        d.click(R.id.back_ly);
        d.click(R.id.back_ly);
        d.clickText("活动中心");
        d.clickRowIn(R.id.expandableListView, "个人计步");
        d.clickRowIn(R.id.expandableListView, "团体排行榜");
        d.current(TeamRankActivity2.class);
        StepArea steps = d.server.area(StepArea.class);
        LocalDate today = LocalDate.now();
        // The team ranking shows the members' average for the month so far: the two members' sums
        // from the first of the month to today, integer-divided by 2, e.g. 7000 and 4001 give
        // 5500.
        int perMember = (steps.sum("2001", today.withDayOfMonth(1), today) + steps.sum("2002", today.withDayOfMonth(1), today)) / 2;
        d.assertShowing("城关分局", String.valueOf(perMember));
    }

    /** A phone with a step counter, the app opened on its login screen and its step service running. */
    private ServiceController<StepSensorService> phoneWithStepCounter() {
        // Added before the app launches, so the app finds a step counter.
        sensor = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sensors).addSensor(sensor);
        d.launchAsReturningUser();
        // Builds and starts the service here and registers its binder, so the app's bindService
        // gets this instance.
        ServiceController<StepSensorService> counter = Robolectric.buildService(StepSensorService.class).create().startCommand(0, 1);
        Intent bind = new Intent(d.app, StepSensorService.class);
        shadowOf((Application) d.app).setComponentNameAndServiceForBindService(bind.getComponent(), counter.get().onBind(bind));
        service = counter;
        // Sends the baseline 5000 reading before any steps.
        walk(0);
        return counter;
    }

    /** Steps of an earlier day kept in the phone's step database. */
    private void keptOnThePhone(Date day, int steps) {
        // Opened read-write without the create flag, so the file must already exist, which is why
        // this is called after the app has started; the date is stored as Date.toString text.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(d.app.getApplicationInfo().dataDir + "/database/Step1.db", null,
                SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("insert into EveryDay(id, date, step, distance, account, fremark) values (1, ?, ?, 0, '1001', 'phone')",
                new Object[] {String.valueOf(day), steps});
        db.close();
    }

    private void walk(int steps) {
        // counted is cumulative, so each event carries the running total, not the steps just
        // taken.
        counted += steps;
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
                .setValues(new float[] {counted}).setTimestamp(System.nanoTime()).build());
        d.settle();
    }

    /** Logs in on the login screen. */
    private void login(String userid, String pwd) {
        d.logInOnLoginScreen(userid, pwd);
        d.waitForTheMainScreen();
    }

    private void loginAs(String userid, String pwd) {
        d.loginAs(userid, pwd);
        d.waitForTheMainScreen();
    }

    private String startedService() {
        // Consumes the next started-service intent, so a second call returns the one after it.
        return shadowOf((Application) d.app).getNextStartedService().getComponent().getClassName();
    }
}
