/*
 * A progress dialog with a message and a button that closes it and can cancel a linked AsyncTask.
 * The caller registers the task with setAsyncTask. The button and the back key both dismiss the
 * dialog and call finishTask.
 */
package com.solsavan.healthbutler_hnsgat.view;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.LoginActivity;
import com.solsavan.healthbutler_hnsgat.R;

public class LoadingDialog extends Dialog {
    private TextView msg_tv;
    private AsyncTask asyncTask;

    public LoadingDialog(Context context) {
        super(context, R.style.mydialog);
        setContentView(R.layout.login_dialog);
        msg_tv = (TextView) findViewById(R.id.msg_tv);
        Button bnt = (Button) findViewById(R.id.bnt);
        bnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                finishTask();
            }
        });
    }

    public void setMsg(String s) {
        msg_tv.setText(s);
    }

    public void setAsyncTask(AsyncTask asyn) {
        asyncTask = asyn;
    }

    /**
     * Cancels only when a task was registered and the static LoginActivity.loading flag is set.
     * cancel(true) also interrupts the task's thread if it is running.
     */
    public void finishTask() {
        if (null != asyncTask && LoginActivity.loading) {
            asyncTask.cancel(true);
        }
    }

    /**
     * Back is consumed after cancelling and closing; other keys get the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishTask();
            dismiss();
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

}
