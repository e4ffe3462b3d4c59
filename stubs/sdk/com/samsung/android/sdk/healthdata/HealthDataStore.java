/*
 * Stand-in for com.samsung.android.sdk.healthdata.HealthDataStore (Samsung Health SDK): the
 * connection to the S Health service. This host has no S Health, so connecting fails the way it
 * does on a phone without it: the listener hears PLATFORM_NOT_INSTALLED, whose resolution is to
 * install S Health.
 */
package com.samsung.android.sdk.healthdata;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class HealthDataStore {

    private final Context context;
    private final ConnectionListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public HealthDataStore(Context context, ConnectionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void connectService() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConnectionFailed(new HealthConnectionErrorResult(
                        HealthConnectionErrorResult.PLATFORM_NOT_INSTALLED, true));
            }
        });
    }

    public void disconnectService() {
        handler.removeCallbacksAndMessages(null);
    }

    boolean isConnected() {
        return false;
    }

    public interface ConnectionListener {
        void onConnected();

        void onConnectionFailed(HealthConnectionErrorResult error);

        void onDisconnected();
    }
}
