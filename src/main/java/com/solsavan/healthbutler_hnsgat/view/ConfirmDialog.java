/*
 * A confirm dialog whose title, message and three buttons are found once in the constructor and
 * then changed through plain setters. The protected constructor takes another layout.
 * ConfirmDialogWebView and ConfirmExamDialog use it to reuse the field lookup and default wiring,
 * as long as their layouts keep the same ids.
 */
package com.solsavan.healthbutler_hnsgat.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.R;

/**
 * Name：ConfirmDialog
 * Desc：标题、内容和按钮的确认框。bnt1 是取消，bnt2 是确定，bnt3 是忽略（默认隐藏）。
 * Every button dismisses until its listener is replaced; a replaced listener has to dismiss the
 * dialog itself. The views exist from the constructor on, so the setters work before and after
 * show().
 */
public class ConfirmDialog extends Dialog {

    private TextView title_tv, msg_tv;
    private Button bnt1, bnt2, bnt3;

    public ConfirmDialog(Context context) {
        this(context, R.layout.view_confirm_dialog);
    }

    /**
     * For the variants whose layout holds the same title and button ids.
     */
    protected ConfirmDialog(Context context, int layoutResId) {
        super(context, R.style.mydialog);
        setContentView(layoutResId);
        title_tv = (TextView) findViewById(R.id.title_tv);
        msg_tv = (TextView) findViewById(R.id.msg_tv);
        bnt1 = (Button) findViewById(R.id.bnt1);
        bnt2 = (Button) findViewById(R.id.bnt2);
        bnt3 = (Button) findViewById(R.id.bnt3);
        // Created once and shared, so it is in place before any setter can run; each set…Listener
        // call replaces it on one button only.
        View.OnClickListener dismissListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        bnt1.setOnClickListener(dismissListener);
        bnt2.setOnClickListener(dismissListener);
        bnt3.setOnClickListener(dismissListener);
    }

    /**
     * This overloads Dialog.setTitle(CharSequence) rather than overriding it. A String argument
     * lands in title_tv, while a CharSequence argument picks the inherited method and sets the
     * window title instead.
     */
    public void setTitle(String s) {
        title_tv.setText(s);
    }

    public void setMessage(String s) {
        msg_tv.setText(s);
    }

    public void setBnt1Name(String s) {
        bnt1.setText(s);
    }

    public void setBnt2Name(String s) {
        bnt2.setText(s);
    }

    public void setBnt3Name(String s) {
        bnt3.setText(s);
    }

    public void setBnt1Visibility(int visibility) {
        bnt1.setVisibility(visibility);
    }

    public void setBnt2Visibility(int visibility) {
        bnt2.setVisibility(visibility);
    }

    /**
     * Controls bnt3, the ignore button, which stays hidden until shown here.
     */
    public void setBtnIgnoreVisiblity(int visibility) {
        bnt3.setVisibility(visibility);
    }

    /**
     * 确定按钮
     */
    public void setButtonListener(View.OnClickListener listener) {
        bnt2.setOnClickListener(listener);
    }

    /**
     * 取消按钮
     */
    public void setButtonCancelListener(View.OnClickListener listener) {
        bnt1.setOnClickListener(listener);
    }

    /**
     * 忽略按钮
     */
    public void setBtnIgnoreListener(View.OnClickListener listener) {
        bnt3.setOnClickListener(listener);
    }
}
