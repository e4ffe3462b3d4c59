/*
 * Adds only a constructor to view.LoadingDialog; setCancelable runs after the parent constructor
 * returns, so the flag it passes is the last one applied.
 */
package com.solsavan.healthbutler_hnsgat.util;

import android.content.Context;

/**
 * view.LoadingDialog under the name two screens import, with the cancelable flag some pass.
 */
public class LoadingDialog extends com.solsavan.healthbutler_hnsgat.view.LoadingDialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    public LoadingDialog(Context context, boolean cancelable) {
        super(context);
        setCancelable(cancelable);
    }
}
