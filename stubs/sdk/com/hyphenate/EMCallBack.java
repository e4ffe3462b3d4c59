/*
 * Stand-in for the Hyphenate chat SDK's EMCallBack: the answer to an operation handed to the
 * client (here, login).
 */
package com.hyphenate;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
