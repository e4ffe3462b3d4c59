/*
 * Stand-in for com.samsung.android.sdk.healthdata.HealthConstants (Samsung Health SDK): the names
 * of the step count data type and of its properties.
 */
package com.samsung.android.sdk.healthdata;

public class HealthConstants {

    public static class StepCount {
        public static final String HEALTH_DATA_TYPE = "com.samsung.health.step_count";
        public static final String COUNT = "count";
        public static final String START_TIME = "start_time";
        public static final String TIME_OFFSET = "time_offset";
    }
}
