package com.solsavan.healthbutler_hnsgat.base;

import android.app.Activity;
import android.app.Application;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Application base that keeps the task stacks the screens push themselves onto: the main stack
 * (pushTask) and the exam booking stack (pushTask1). Entries are weak, so a stack never keeps a
 * finished screen alive.
 */
public abstract class BaseAppContext extends Application {

    private final List<WeakReference<? extends Activity>> activitys = new ArrayList<>();
    private final List<WeakReference<? extends Activity>> activitys1 = new ArrayList<>();

    /**
     * 退出应用
     */
    public abstract void exitApp();

    /**
     * 将Activity压入主任务栈
     */
    public void pushTask(WeakReference<? extends Activity> task) {
        activitys.add(task);
    }

    /**
     * 将Activity压入预约体检任务栈
     */
    public void pushTask1(WeakReference<? extends Activity> task) {
        activitys1.add(task);
    }

    /**
     * Callers pass a new WeakReference to the same screen, so entries are matched by the screen
     * they point to. Cleared entries go too.
     */
    public void removeTask(WeakReference<? extends Activity> task) {
        Activity activity = task.get();
        remove(activitys, activity);
        remove(activitys1, activity);
    }

    /**
     * 关闭主任务栈中的所有Activity
     */
    public void removeAll() {
        finishAll(activitys);
    }

    /**
     * 关闭预约体检任务栈中的所有Activity
     */
    public void removeAll1() {
        finishAll(activitys1);
    }

    private static void remove(List<WeakReference<? extends Activity>> stack, Activity activity) {
        Iterator<WeakReference<? extends Activity>> it = stack.iterator();
        while (it.hasNext()) {
            Activity a = it.next().get();
            if (a == null || a == activity) {
                it.remove();
            }
        }
    }

    private static void finishAll(List<WeakReference<? extends Activity>> stack) {
        // A copy is walked because a finishing screen may call removeTask while this runs.
        List<WeakReference<? extends Activity>> copy = new ArrayList<>(stack);
        stack.clear();
        for (WeakReference<? extends Activity> task : copy) {
            Activity activity = task.get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
