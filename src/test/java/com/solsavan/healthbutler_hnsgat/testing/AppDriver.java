/*
 * Runs the app screen by screen on the test thread. start resets the app's static state and points
 * its addresses at a new BackendServer, launch opens the launcher activity, and every user action
 * ends in settle. settle idles the main looper and calls pump, which pushes and pops the Screen
 * stack as the app starts and finishes activities; it returns once the backend, the app's worker
 * threads and the clock are quiet. Intents meant for other apps are collected in external, never
 * started. Finders search the dialog in front first, then the top screen, and fail with an
 * AssertionError naming the screen.
 */
package com.solsavan.healthbutler_hnsgat.testing;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;


import com.hyphenate.chat.EMClient;
import com.solsavan.healthbutler_hnsgat.AppContext;
import com.solsavan.healthbutler_hnsgat.LoginActivity;
import com.solsavan.healthbutler_hnsgat.MainActivity;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.constant.AppConstant;
import com.solsavan.healthbutler_hnsgat.todaysport.counttodaysteps.StepStore;
import com.solsavan.healthbutler_hnsgat.util.RSAUtil;
import com.solsavan.healthbutler_hnsgat.view.LoadingDialog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubserver.BackendServer;

/**
 * Drives the app under Robolectric as its user would: starts the stand-in backend, points the app at it, opens the
 * launcher activity, follows the activities the app starts and finishes (results handed back to the caller), and
 * lets the main looper and the background requests run until the app settles.
 */
public class AppDriver {

    /**
     * One opened activity: the controller that runs its lifecycle, the activity that started it
     * (null for the launch), the starting intent and its request code, which is -1 when no result
     * was asked for.
     */
    private static class Screen {
        final ActivityController<? extends Activity> controller;
        final Activity caller;
        final Intent intent;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, Activity caller, Intent intent, int requestCode) {
            this.controller = controller;
            this.caller = caller;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    /**
     * The backend started for this driver; stop shuts it down.
     */
    public final BackendServer server;
    /**
     * The Robolectric application of the test, the one the app runs in.
     */
    public final Context app = RuntimeEnvironment.getApplication();
    /** Intents the app handed to other programs (browser, dialer, share chooser, installer...). */
    public final List<Intent> external = new ArrayList<>();
    /**
     * Opened activities, oldest first; the last is the screen on top.
     */
    private final List<Screen> stack = new ArrayList<>();
    /**
     * The last non-null top pump saw, kept even after that activity finishes, so the activities it
     * started are still picked up.
     */
    private Activity lastTop;

    private AppDriver(BackendServer server) {
        this.server = server;
    }

    /**
     * Starts the stand-in backend and points the app's addresses at it. What the app keeps in static fields from an
     * earlier test in this JVM (the server's public key, the open step database, the chat session) is dropped, as a
     * fresh start of the app would; the phone's gallery is empty.
     */
    public static AppDriver start() {
        // Clears static state the app keeps across tests in the same JVM; the step store is nulled
        // by reflection.
        Gallery.empty();
        RSAUtil.RSA_PUBLICE = "";
        EMClient.getInstance().logout(true);
        try {
            Field store = StepStore.class.getDeclaredField("store");
            store.setAccessible(true);
            store.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // The addresses the app uses are taken from the server once it has started.
        BackendServer s = BackendServer.start(0);
        // Both the plain and base constants point at this server, so every request the app builds
        // from them reaches it.
        AppConstant.URL = AppConstant.BASE_URL = s.baseUrl();
        AppConstant.URL1 = AppConstant.BASE_URL1 = s.baseUrl1();
        AppConstant.CAR_URL = s.carUrl();
        return new AppDriver(s);
    }

    public void stop() {
        // Closes screens top first; each close is attempted even if an earlier one threw.
        for (int i = stack.size() - 1; i >= 0; i--) {
            try {
                stack.get(i).controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // a screen that fails to close must not hide the test's own result
            }
        }
        stack.clear();
        server.stop();
    }

    /** Opens the app as a tap on its icon: the manifest's MAIN/LAUNCHER activity. */
    public Activity launch() {
        // Resolves the launcher activity from the manifest, within the app's own package; the
        // first match is used.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("no launcher activity in the manifest");
        }
        main.setClassName(app.getPackageName(), found.get(0).activityInfo.name);
        main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // No caller and request code -1, so nothing receives a result; settle waits for 1 s of
        // quiet and moves the clock up to 5 s for the splash's delayed steps.
        open(null, main, -1);
        settle(5000, 1000);
        return current();
    }

    /** A returning user (the guide already seen) opens the app: the login screen, or the main screen with auto-login. */
    public Activity launchAsReturningUser() {
        // commit, not apply, so the value is stored before the launched activity reads it.
        app.getSharedPreferences("count", Context.MODE_PRIVATE).edit().putInt("count", 1).commit();
        return launch();
    }

    /**
     * A returning user (the guide already seen) opens the app and logs in on the login screen; the screen that
     * follows (the main screen when the login succeeds) is on top afterwards.
     */
    public Activity loginAs(String userid, String pwd) {
        launchAsReturningUser();
        return logInOnLoginScreen(userid, pwd);
    }

    /** Types the user name and password on the login screen and taps the login button; the screen on top after. */
    public Activity logInOnLoginScreen(String userid, String pwd) {
        type(R.id.userName_et, userid);
        type(R.id.password_et, pwd);
        click(R.id.login_bnt);
        // the login runs in the background while "正在登录..." shows; a cold start can take longer than settle waits
        long deadline = System.currentTimeMillis() + 20000;
        while (dialog() instanceof LoadingDialog && System.currentTimeMillis() < deadline) {
            sleep(20);
            settle();
        }
        return current();
    }

    /** On a cold start the login's request can still be under way when the app first seems idle: waits (10 s at most). */
    public void waitForTheMainScreen() {
        // Gives up after 10 s of real time without failing, even if the login screen is still on
        // top.
        for (long until = System.currentTimeMillis() + 10000; current() instanceof LoginActivity
                && System.currentTimeMillis() < until; ) {
            settle(0, 500);
        }
    }

    /** Opens a row of the left drawer, as the avatar on the main screen does. */
    public void openFromLeftDrawer(int row) {
        click(R.id.img_user_icon);
        click(row);
    }

    /** Opens a row of the right drawer, as the menu button on the main screen does. */
    public void openFromRightDrawer(int row) {
        click(R.id.btn_menu_right);
        click(row);
    }

    /**
     * The legacy main screen (MainActivity), started from the screen on top with the extras the login gives a main
     * screen. Nothing in the app opens it any more (LaunchActivity.gotoMainAct is never called); some jobs are only
     * there.
     */
    public MainActivity openLegacyMainScreenAs(String userid) {
        Activity top = current();
        Map<String, Object> u = server.user(userid);
        // Extras built from the backend's user record and the token the app holds after its login.
        top.startActivity(new Intent(top, MainActivity.class).putExtra("userToken", AppContext.getInstance().getUserToken())
                .putExtra("fpersonid", (String) u.get("fpersonid")).putExtra("compname", (String) u.get("compname")));
        settle();
        return current(MainActivity.class);
    }

    /** The backend forgets the token the app logged in with, as when a login expires. */
    public void expireTheLogin() {
        server.dropToken(AppContext.getInstance().getUserToken());
    }

    /** The screen on top. */
    public Activity current() {
        // null when no screen is open.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T current(Class<T> type) {
        Activity a = current();
        if (!type.isInstance(a)) {
            // Fails the test with what is showing, instead of returning null or casting wrongly.
            throw new AssertionError("showing " + (a == null ? "nothing" : a.getClass().getName()) + ", not " + type.getName());
        }
        return (T) a;
    }

    /** Runs the app until nothing more happens: due tasks, answers from the backend, screens opened and closed. */
    public void settle() {
        // Up to 5 s of clock for delayed tasks and 150 ms of real quiet.
        settle(5000);
    }

    /** As settle(), moving the clock at most horizonMillis ahead for delayed tasks (splash waits, timers). */
    public void settle(long horizonMillis) {
        settle(horizonMillis, 150);
    }

    /**
     * Runs due tasks and follows the screens until nothing has happened for quietMillis of real time (requests to the
     * backend and the app's own timer threads run in real time), then moves the clock to the next delayed task while
     * it lies within horizonMillis.
     */
    public void settle(long horizonMillis, long quietMillis) {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long until = SystemClock.uptimeMillis() + horizonMillis;
        // A hard cap of 60 s of real time; past it the loop ends without failing.
        long realDeadline = System.currentTimeMillis() + 60000;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < realDeadline) {
            // Runs every task due now on the main looper, without moving the clock.
            main.idle();
            // A screen change, a request in flight or a busy worker thread restarts the quiet
            // period.
            if (pump() || server.busy() || working()) {
                quietSince = System.currentTimeMillis();
                sleep(2);
                continue;
            }
            // Waits in real time until quietMillis pass with nothing happening, since backend
            // replies and the app's timer threads run outside the looper.
            if (System.currentTimeMillis() - quietSince < quietMillis) {
                sleep(5);
                continue;
            }
            // Only once quiet does the clock jump to the next delayed task, when one is due within
            // the horizon; with settle(), a task posted 3000 ms ahead runs, one 10000 ms ahead
            // does not. 0 means nothing is scheduled.
            long next = main.getNextScheduledTaskTime().toMillis();
            if (next > 0 && next <= until) {
                // Advances by the gap to that task, never backwards.
                main.idleFor(Duration.ofMillis(Math.max(0, next - SystemClock.uptimeMillis())));
                quietSince = System.currentTimeMillis();
                continue;
            }
            break;
        }
    }

    /** Lets a fixed stretch of time pass on the app's clock (timers, counters). */
    public void advance(long millis) {
        // Moves the clock exactly millis, then settles with no further clock advance, so later
        // delayed tasks stay pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        settle(0);
    }

    // ---- the phone --------------------------------------------------------------------------------------------

    /** The user presses the phone's back key. */
    public void pressBack() {
        // Calls onBackPressed on the top activity directly; the settle then closes it if it
        // finished.
        current().onBackPressed();
        settle();
    }

    /** The user has let the app use the phone's location. */
    public void allowLocation() {
        shadowOf((Application) app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** The phone's GPS reports this position. */
    public void gpsReportsPosition(double latitude, double longitude) {
        // Unlike the tracker tests' fixes, this one has an accuracy of 10 m and no
        // elapsed-realtime stamp.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        fix.setAccuracy(10);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        settle();
    }

    /** The last intent the app handed to another program. */
    public Intent lastExternal() {
        if (external.isEmpty()) {
            throw new AssertionError("the app handed nothing to another program");
        }
        return external.get(external.size() - 1);
    }

    /** The message the app last handed to the share chooser. */
    public Intent lastShared() {
        Intent chooser = lastExternal();
        // A share is wrapped in a chooser; the share itself is the chooser's EXTRA_INTENT.
        if (!Intent.ACTION_CHOOSER.equals(chooser.getAction())) {
            throw new AssertionError("the app last handed " + chooser + " to another program, not a share chooser");
        }
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** The program the screen asked last (the gallery, an album...) hands this back to it as its result. */
    public void otherAppReturns(Activity asker, Uri data) {
        // The shadow matches the result to the request the asker made with that intent; the settle
        // lets the asker handle it.
        shadowOf(asker).receiveResult(lastExternal(), Activity.RESULT_OK, new Intent().setData(data));
        settle();
    }

    // ---- what the user sees -----------------------------------------------------------------------------------

    public String toast() {
        // Text of the latest toast of the test, whichever screen showed it.
        return ShadowToast.getTextOfLatestToast();
    }

    public boolean toasted(String text) {
        // True if any toast with exactly this text was shown, not just the latest.
        return ShadowToast.showedToast(text);
    }

    /** The dialog in front: the last one shown that is still showing. */
    public Dialog dialog() {
        // Scans newest first and skips dismissed dialogs; null if none is showing.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The view with this id in the dialog in front, else on the top screen. */
    @SuppressWarnings("unchecked")
    public <V extends View> V view(int id) {
        Dialog d = dialog();
        // The dialog is searched first, so an id present in both resolves to the dialog's view.
        View v = d != null && d.getWindow() != null ? d.getWindow().getDecorView().findViewById(id) : null;
        if (v == null && current() != null) {
            v = current().getWindow().getDecorView().findViewById(id);
        }
        if (v == null) {
            // Fails with the id's resource name and the screen on top.
            throw new AssertionError("no view " + app.getResources().getResourceEntryName(id) + " on " + describe());
        }
        return (V) v;
    }

    public void click(int id) {
        click(view(id));
    }

    public void click(View v) {
        // performClick runs the click listener; the settle lets its effects finish.
        v.performClick();
        settle();
    }

    /**
     * Sets the text without settling.
     */
    public void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    /** The text the text view with this id shows. */
    public String textOf(int id) {
        // A view with this id that is not a TextView fails with a ClassCastException.
        return String.valueOf(((TextView) view(id)).getText());
    }

    /** The text the text view with this id shows inside this view (a list row, a page). */
    public String textOf(View within, int id) {
        return String.valueOf(((TextView) within.findViewById(id)).getText());
    }

    /** Fails unless the top screen and the dialog in front show all these texts. */
    public void assertShowing(String... shown) {
        // Compares against the trimmed, non-empty texts of shown views, so expected texts with
        // leading or trailing spaces never match.
        if (!texts().containsAll(Arrays.asList(shown))) {
            throw new AssertionError(describe() + " shows " + texts() + ", not all of " + Arrays.asList(shown));
        }
    }

    /** The view showing exactly this text, in the dialog in front or on the top screen. */
    public View withText(String text) {
        Dialog d = dialog();
        // Exact match on the untrimmed text of a shown TextView.
        View v = d != null && d.getWindow() != null ? find(d.getWindow().getDecorView(), text) : null;
        if (v == null && current() != null) {
            v = find(current().getWindow().getDecorView(), text);
        }
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" on " + describe() + ": " + texts());
        }
        return v;
    }

    public void clickText(String text) {
        View v = withText(text);
        // When the text view itself isn't clickable, the click goes to the nearest clickable
        // ancestor; the climb stops at the window's root.
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        click(v);
    }

    /** The row of a list or grid that shows this text, in the dialog in front or on the top screen. */
    public View row(String text) {
        View row = withText(text);
        // Climbs to the child of the nearest AdapterView; fails if the text isn't inside one.
        while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        if (!(row.getParent() instanceof AdapterView)) {
            throw new AssertionError("\"" + text + "\" is not in a list row on " + describe());
        }
        return row;
    }

    /** Taps the row of a list or grid that shows this text, as a user's tap on it would. */
    public void clickRow(String text) {
        clickRow(row(text));
    }

    /** Taps the row of the list with this id that shows this text, scrolling the list to it as the user would. */
    public void clickRowIn(int listId, String text) {
        AdapterView<?> list = view(listId);
        // Only the rows laid out now are searched, so positions are selected one by one from 0,
        // settling each time, until the row appears.
        View shown = find(list, text);
        for (int position = 0; shown == null && position < list.getCount(); position++) {
            list.setSelection(position);
            settle();
            shown = find(list, text);
        }
        if (shown == null) {
            throw new AssertionError("no \"" + text + "\" in the list " + app.getResources().getResourceEntryName(listId)
                    + " on " + describe() + ": " + texts());
        }
        // Climbs from the text to the list's direct child, the row view.
        while (shown.getParent() != list) {
            shown = (View) shown.getParent();
        }
        clickRow(shown);
    }

    private void clickRow(View row) {
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        // The position comes from the list itself, so it holds for a scrolled list.
        int position = list.getPositionForView(row);
        // performItemClick calls the list's item click listener with the row's position and id, as
        // a tap does; the row's own performClick would not.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        settle();
    }

    /**
     * Taps this text in the newest window that shows it: a popup window over the screen too, which withText and
     * clickText don't look into.
     */
    @SuppressWarnings("unchecked")
    public void clickTextInNewestWindow(String text) {
        List<View> roots;
        try {
            // WindowManagerGlobal's private mViews holds the root of every window added, oldest
            // first, popup windows included.
            Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            Field f = global.getClass().getDeclaredField("mViews");
            f.setAccessible(true);
            roots = (List<View>) f.get(global);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Newest window first; the first TextView with exactly this text is clicked, whether shown
        // or not.
        for (int i = roots.size() - 1; i >= 0; i--) {
            for (TextView t : allOfType(roots.get(i), TextView.class)) {
                if (text.equals(t.getText().toString())) {
                    click(t);
                    return;
                }
            }
        }
        throw new AssertionError("no window shows " + text);
    }

    /** A finger drags across the view from one point to another and lets go. */
    public void drag(View v, float fromX, float fromY, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        // Down, four moves a quarter of the way each, then up 50 ms after the down; from y 50 to
        // 650 the moves land at 200, 350, 500 and 650.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int i = 1; i <= 4; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 4, fromY + (toY - fromY) * i / 4, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, toY, 0));
        settle();
    }

    /** A finger pulls the list down and lets go: a pull-to-refresh list refreshes. */
    public void pullDown(View list) {
        // 600 px downward from near the top, along the horizontal middle.
        drag(list, list.getWidth() / 2f, 50, list.getWidth() / 2f, 650);
    }

    /** A finger pushes the list up and lets go: a pull-to-refresh list at its end loads more. */
    public void pullUp(View list) {
        // 600 px upward, the reverse of pullDown.
        drag(list, list.getWidth() / 2f, 650, list.getWidth() / 2f, 50);
    }

    /** The first view of this type in the tree under this view (itself included). */
    public static <V extends View> V firstOfType(View within, Class<V> type) {
        // Fails rather than returning null when none is found.
        List<V> found = allOfType(within, type);
        if (found.isEmpty()) {
            throw new AssertionError("no " + type.getSimpleName() + " in " + within);
        }
        return found.get(0);
    }

    /** The views of this type in the tree under this view (itself included), in layout order. */
    public static <V extends View> List<V> allOfType(View within, Class<V> type) {
        List<V> out = new ArrayList<>();
        // Pre-order depth-first: a parent comes before its children.
        if (type.isInstance(within)) {
            out.add(type.cast(within));
        }
        if (within instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) within).getChildCount(); i++) {
                out.addAll(allOfType(((ViewGroup) within).getChildAt(i), type));
            }
        }
        return out;
    }

    /** The texts shown on the top screen and in the dialog in front. */
    public List<String> texts() {
        // Screen texts first, then the dialog's.
        List<String> out = new ArrayList<>();
        if (current() != null) {
            collect(current().getWindow().getDecorView(), out);
        }
        Dialog d = dialog();
        if (d != null && d.getWindow() != null) {
            collect(d.getWindow().getDecorView(), out);
        }
        return out;
    }

    public String describe() {
        Activity a = current();
        return a == null ? "no screen" : a.getClass().getSimpleName();
    }

    /** Renders the top screen into a PNG file. */
    public void screenshot(File png) throws IOException {
        View root = current().getWindow().getDecorView();
        // A fixed 480×800 size, whatever the test's qualifiers; measuring and laying out with it
        // forces the root to that size before drawing.
        int w = 480;
        int h = 800;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    // ---- following the app's screens -------------------------------------------------------------------------

    /** Opens the activities started since the last look, closes the finished ones; true if anything changed. */
    private boolean pump() {
        boolean changed = false;
        Activity top = current();
        if (top != null) {
            // The top is remembered so that a screen's starts are still read after it finishes.
            lastTop = top;
        }
        ShadowActivity.IntentForResult started;
        // the last screen shown, even if it finished since (a timer thread may start a screen and finish its own)
        while (lastTop != null && (started = shadowOf(lastTop).getNextStartedActivityForResult()) != null) {
            changed = true;
            Intent intent = started.intent;
            // Intents with no component, or for another package, are not opened; they go to
            // external for the test to inspect.
            if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
                external.add(intent);
                continue;
            }
            // Opened with the top as caller; the new screen becomes both top and lastTop, so later
            // starts are read from it.
            open(top, intent, started.requestCode);
            top = lastTop = current();
        }
        // Walks top-down, so removing an index leaves the unvisited ones in place.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen s = stack.get(i);
            Activity a = s.controller.get();
            if (a.isFinishing() || a.isDestroyed()) {
                changed = true;
                boolean wasTop = i == stack.size() - 1;
                stack.remove(i);
                // An activity that called finish is taken through pause, stop and destroy here;
                // one already destroyed is only dropped.
                if (!a.isDestroyed()) {
                    s.controller.pause().stop().destroy();
                }
                // The result goes back only when one was asked for (request code 0 or more) and
                // the caller is not finishing; code and data are those the finished activity set.
                if (s.requestCode >= 0 && s.caller != null && !s.caller.isFinishing()) {
                    ShadowActivity shadow = shadowOf(a);
                    shadowOf(s.caller).receiveResult(s.intent, shadow.getResultCode(), shadow.getResultIntent());
                }
                // The exposed screen is resumed only when the removed one was on top.
                if (wasTop && !stack.isEmpty()) {
                    stack.get(stack.size() - 1).controller.resume();
                }
            }
        }
        return changed;
    }

    private void open(Activity caller, Intent intent, int requestCode) {
        Class<? extends Activity> type;
        try {
            // The component's class must load on the test classpath, or the test fails here.
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (!stack.isEmpty()) {
            // The old top is paused before the new screen runs its lifecycle, as on a phone.
            stack.get(stack.size() - 1).controller.pause();
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent);
        // Pushed before setup, so the new screen is already on top while it is created and
        // resumed.
        stack.add(new Screen(c, caller, intent, requestCode));
        // setup takes the activity through create, start, resume and making it visible.
        c.setup();
    }

    private static View find(View v, String text) {
        // Only shown TextViews match, and the first match in depth-first order wins.
        if (v instanceof TextView && v.isShown() && text.equals(String.valueOf(((TextView) v).getText()))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    private static void collect(View v, List<String> out) {
        // A hidden view hides its children too, so the whole subtree is skipped.
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) {
                out.add(t.toString().trim());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /**
     * True while one of the app's background threads (AsyncTask, request pools, plain threads) is running; a thread
     * waiting on the network (a socket receive, e.g. a UDP listener) is not working. Requests to the backend in
     * flight are seen by the server itself.
     */
    private static boolean working() {
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            Thread t = e.getKey();
            String n = t.getName();
            StackTraceElement[] stack = e.getValue();
            // A worker counts as busy only while RUNNABLE and not in a native socket call. The
            // names pick out AsyncTask workers, default executor pools (pool-N-thread-M), unnamed
            // threads (Thread-N) and uil- threads; the calling thread is left out.
            if (t != Thread.currentThread() && t.getState() == Thread.State.RUNNABLE
                    && stack.length > 0 && !waitsOnNetwork(stack[0])
                    && (n.startsWith("AsyncTask") || n.startsWith("pool-") || n.startsWith("Thread-") || n.startsWith("uil-"))) {
                return true;
            }
        }
        return false;
    }

    private static boolean waitsOnNetwork(StackTraceElement top) {
        String c = top.getClassName();
        // A thread blocked in a native socket read still reports RUNNABLE, so its top frame tells
        // it apart.
        return top.isNativeMethod() && (c.startsWith("java.net.") || c.startsWith("sun.nio.ch."));
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag, so the caller can still see the interruption.
            Thread.currentThread().interrupt();
        }
    }
}
