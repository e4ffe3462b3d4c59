/*
 * Reads today's step records from the Samsung Health data store and passes the summed count, with
 * a distance estimate, to whichever home activity instance exists, checking MainActivity first.
 * readTodayStepCount builds a request covering the local day from midnight to the next midnight
 * and attaches the caller's listener. sumStepCount adds every record's count and closes the
 * result. Both helpers are package-level statics so that StepCountReporterB can reuse them.
 */
package com.solsavan.healthbutler_hnsgat.todaysport;

import android.util.Log;

import com.samsung.android.sdk.healthdata.HealthConstants;
import com.samsung.android.sdk.healthdata.HealthData;
import com.samsung.android.sdk.healthdata.HealthDataResolver;
import com.samsung.android.sdk.healthdata.HealthDataStore;
import com.samsung.android.sdk.healthdata.HealthResultHolder;
import com.solsavan.healthbutler_hnsgat.MainActivity;
import com.solsavan.healthbutler_hnsgat.MainActivityA;

import java.util.Calendar;

/**
 * 三星S健康计步: 读取S健康记录的今日步数, 交给 MainActivity / MainActivityA 保存并刷新首页
 */
public class StepCountReporter {

    private static final String TAG = "StepCountReporter";
    private static final long ONE_DAY = 24 * 60 * 60 * 1000L;
    /** 每步的距离, 与首页的估算一致 */
    private static final float STEP_DISTANCE = 0.68f;

    /**
     * The store is passed in by the caller. This class never connects or disconnects it.
     */
    private final HealthDataStore mStore;

    public StepCountReporter(HealthDataStore store) {
        mStore = store;
    }

    public void start() {
        readTodayStepCount(mStore, new HealthResultHolder.ResultListener<HealthDataResolver.ReadResult>() {
            @Override
            public void onResult(HealthDataResolver.ReadResult result) {
                int count = sumStepCount(result);
                if (MainActivity.instance != null) {
                    // Example: 1000 steps gives a distance of 680, in whatever unit STEP_DISTANCE
                    // uses. Only one activity is updated, and the result is dropped if neither
                    // instance exists.
                    MainActivity.instance.stepsCountUpdate(count, count * STEP_DISTANCE);
                } else if (MainActivityA.instance != null) {
                    MainActivityA.instance.stepsCountUpdate(count, count * STEP_DISTANCE);
                }
            }
        });
    }

    /**
     * 读取今天0点起的步数记录
     */
    static void readTodayStepCount(HealthDataStore store,
                                   HealthResultHolder.ResultListener<HealthDataResolver.ReadResult> listener) {
        Calendar today = Calendar.getInstance();
        // Truncating to 00:00:00.000 in the default time zone makes the range cover exactly today.
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long startTime = today.getTimeInMillis();
        HealthDataResolver.ReadRequest request = new HealthDataResolver.ReadRequest.Builder()
                .setDataType(HealthConstants.StepCount.HEALTH_DATA_TYPE)
                .setLocalTimeRange(HealthConstants.StepCount.START_TIME, HealthConstants.StepCount.TIME_OFFSET,
                        startTime, startTime + ONE_DAY)
                .build();
        try {
            // read returns at once and the listener runs later with the result. Any exception
            // while building the resolver or starting the read is only logged, and in that case
            // the listener is never called.
            new HealthDataResolver(store, null).read(request).setResultListener(listener);
        } catch (Exception e) {
            Log.e(TAG, e.getClass().getName() + " - " + e.getMessage());
            Log.e(TAG, "Getting step count fails.");
        }
    }

    static int sumStepCount(HealthDataResolver.ReadResult result) {
        int count = 0;
        try {
            // Every returned record is added. The finally block closes the result even if getInt
            // throws.
            for (HealthData data : result) {
                count += data.getInt(HealthConstants.StepCount.COUNT);
            }
        } finally {
            result.close();
        }
        return count;
    }
}
