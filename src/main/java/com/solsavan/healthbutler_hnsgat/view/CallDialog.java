/*
 * A TelDialog whose number list comes from the view_call_hotline string resource, read through the
 * given context at construction.
 */
package com.solsavan.healthbutler_hnsgat.view;

import android.content.Context;

import com.solsavan.healthbutler_hnsgat.R;

import widget.TelDialog;

/**
 * Name：CallDialog
 * Desc：拨打服务热线：TelDialog 列出 view_call_hotline 的号码，点击号码打开拨号界面。
 */
public class CallDialog extends TelDialog {

    public CallDialog(Context context) {
        super(context, context.getString(R.string.view_call_hotline));
    }
}
