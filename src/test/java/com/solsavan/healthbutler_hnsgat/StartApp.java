/*
 * Runs a full app start under Robolectric with native graphics, so the screenshots hold real
 * pixels. It starts the server, launches the app and records screen 1. While the screen in front
 * is GuidePagerActivity, it jumps the pager to its last page, taps the first clickable view found
 * there and records the next screen. show numbers each screen, names its PNG from the step and
 * describe, and prints the warnings logged since the previous screen.
 */
package com.solsavan.healthbutler_hnsgat;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.solsavan.healthbutler_hnsgat.testing.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

/**
 * The start runner, not a test: starts the stand-in backend, opens the app from its launcher as a tap would (with
 * the real AppContext), lets it settle, and prints each screen the user sees with its texts, saving a PNG of it in
 * target/screenshots. On a first run it pages through the guide to the login screen. Asserts nothing.
 * Run: mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppDriver app = AppDriver.start();
        System.out.println("stand-in backend: " + app.server.url());
        app.launch();
        show(app, 1);
        int step = 2;
        // step starts at 2, so the guide loop records at most screens 2 to 7 and then stops even
        // if the guide never ends.
        while (app.current() instanceof GuidePagerActivity && step < 8) {
            ViewPager pager = pager(app.current().getWindow().getDecorView());
            if (pager == null || pager.getAdapter() == null) {
                break;
            }
            // The page that ends the guide is taken to be the last one.
            pager.setCurrentItem(pager.getAdapter().getCount() - 1);
            app.settle();
            // The last child is tried first, then every child in order; if no clickable view is
            // found the loop ends.
            View tap = clickable(pager.getChildAt(pager.getChildCount() - 1));
            for (int i = 0; tap == null && i < pager.getChildCount(); i++) {
                tap = clickable(pager.getChildAt(i));
            }
            if (tap == null) {
                break;
            }
            app.click(tap);
            show(app, step++);
        }
        app.stop();
    }

    private static void show(AppDriver app, int step) throws Exception {
        File png = new File("target/screenshots/" + step + "-" + app.describe() + ".png");
        app.screenshot(png);
        System.out.println("screen " + step + ": " + app.current().getClass().getName());
        System.out.println("  texts: " + app.texts());
        System.out.println("  saved: " + png.getPath());
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Only WARN and higher levels are printed, which covers WARN, ERROR and ASSERT.
            if (item.type >= android.util.Log.WARN) {
                System.out.println("  log " + item);
            }
        }
        ShadowLog.clear();
    }

    private static ViewPager pager(View v) {
        // A depth-first search that returns the first ViewPager in child order.
        if (v instanceof ViewPager) {
            return (ViewPager) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ViewPager p = pager(((ViewGroup) v).getChildAt(i));
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }

    private static View clickable(View v) {
        // isShown is false when any ancestor is hidden, so a hidden subtree is skipped whole.
        if (v == null || !v.isShown()) {
            return null;
        }
        // A view with its own listener is returned before any of its children are checked.
        if (v.hasOnClickListeners()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View c = clickable(((ViewGroup) v).getChildAt(i));
                if (c != null) {
                    return c;
                }
            }
        }
        return null;
    }
}
