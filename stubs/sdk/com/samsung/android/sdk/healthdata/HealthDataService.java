/*
 * Stand-in for com.samsung.android.sdk.healthdata.HealthDataService (Samsung Health SDK). The SDK
 * itself needs no setup here; whether S Health can be reached is told by HealthDataStore.
 */
package com.samsung.android.sdk.healthdata;

import android.content.Context;

public class HealthDataService {

    public void initialize(Context context) {
    }
}
