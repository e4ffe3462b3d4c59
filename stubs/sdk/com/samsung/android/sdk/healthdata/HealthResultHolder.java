/*
 * Stand-in for com.samsung.android.sdk.healthdata.HealthResultHolder (Samsung Health SDK): a
 * result that arrives later, handed to a listener.
 */
package com.samsung.android.sdk.healthdata;

public interface HealthResultHolder<T> {

    void setResultListener(ResultListener<T> listener);

    interface ResultListener<T> {
        void onResult(T result);
    }
}
