package com.solsavan.healthbutler_hnsgat.util;

import com.loopj.android.http.AsyncHttpClient;

/**
 * The app's one asynchronous HTTP client; HttpUtil sends through it too.
 */
public class Client {

    public static AsyncHttpClient mClient = new AsyncHttpClient();

    static {
        mClient.setTimeout(15 * 1000);
    }
}
