/*
 * Stand-in for com.samsung.android.sdk.healthdata.HealthConnectionErrorResult (Samsung Health
 * SDK): why the S Health service could not be reached, and a way to fix it where there is one.
 */
package com.samsung.android.sdk.healthdata;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public class HealthConnectionErrorResult {

    public static final int PLATFORM_NOT_INSTALLED = 2;
    public static final int OLD_VERSION_PLATFORM = 4;
    public static final int PLATFORM_DISABLED = 6;
    public static final int USER_AGREEMENT_NEEDED = 9;

    private static final String SHEALTH_PACKAGE = "com.sec.android.app.shealth";

    private final int errorCode;
    private final boolean hasResolution;

    HealthConnectionErrorResult(int errorCode, boolean hasResolution) {
        this.errorCode = errorCode;
        this.hasResolution = hasResolution;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean hasResolution() {
        return hasResolution;
    }

    /**
     * Opens S Health's page in the app store, where it can be installed, updated or enabled.
     */
    public void resolve(Activity activity) {
        if (!hasResolution) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + SHEALTH_PACKAGE));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            android.util.Log.e("HealthDataStore", "no app store to install S Health");
        }
    }
}
