/*
 * Performs the same S Health read as StepCountReporter, reusing its static readTodayStepCount and
 * sumStepCount. The count and its distance (count × 0.68) go only to MainActivityB, and are
 * dropped when that activity has no live instance.
 */
package com.solsavan.healthbutler_hnsgat.todaysport;

import com.samsung.android.sdk.healthdata.HealthDataResolver;
import com.samsung.android.sdk.healthdata.HealthDataStore;
import com.samsung.android.sdk.healthdata.HealthResultHolder;
import com.solsavan.healthbutler_hnsgat.MainActivityB;

/**
 * 三星S健康计步: 读取S健康记录的今日步数, 交给 MainActivityB 保存并刷新首页
 */
public class StepCountReporterB {

    /** 每步的距离, 与首页的估算一致 */
    private static final float STEP_DISTANCE = 0.68f;

    private final HealthDataStore mStore;

    public StepCountReporterB(HealthDataStore store) {
        mStore = store;
    }

    public void start() {
        StepCountReporter.readTodayStepCount(mStore, new HealthResultHolder.ResultListener<HealthDataResolver.ReadResult>() {
            @Override
            public void onResult(HealthDataResolver.ReadResult result) {
                int count = StepCountReporter.sumStepCount(result);
                if (MainActivityB.instance != null) {
                    MainActivityB.instance.stepsCountUpdate(count, count * STEP_DISTANCE);
                }
            }
        });
    }
}
