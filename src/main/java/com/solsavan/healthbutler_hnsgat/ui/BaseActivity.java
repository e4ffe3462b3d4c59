/*
 * Base activity whose onCreate sets mContext to itself, fetches the input method manager and
 * builds a waiting dialog that a touch outside cannot dismiss. Subclasses must call super.onCreate
 * before using these fields.
 */
package com.solsavan.healthbutler_hnsgat.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.solsavan.healthbutler_hnsgat.view.WaitingDialog;

/**
 * Base of the chat group screens: mContext, the input method manager, a waiting dialog and the
 * title bar's back(View).
 */
public class BaseActivity extends FragmentActivity {
    protected Context mContext;
    protected InputMethodManager inputMethodManager;
    protected WaitingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        dialog = new WaitingDialog(this);
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 返回
     */
    public void back(View view) {
        // Public with a View parameter so that a layout's android:onClick can name it.
        finish();
    }
}
