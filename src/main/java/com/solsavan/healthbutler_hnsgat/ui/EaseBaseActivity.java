/*
 * A base activity that, in onCreate, sets up the context, the input method manager and a
 * WaitingDialog for subclasses. These back the keyboard hiding, the busy dialog and the check of a
 * server JSON success flag. Subclasses must call super.onCreate before using any of these, since
 * the fields stay null until then.
 */
package com.solsavan.healthbutler_hnsgat.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.WaitingDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class EaseBaseActivity extends Activity {
    protected Context mContext;
    protected InputMethodManager inputMethodManager;
    /**
     * 隐藏键盘
     */
    protected void hideSoftKeyboard() {
        // Skips only when the window's soft input mode equals SOFT_INPUT_STATE_HIDDEN exactly, and
        // hides only if some view has focus, because the window token comes from that view.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    WaitingDialog waitingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        waitingDialog = new WaitingDialog(mContext);
        // Touching outside cannot dismiss the dialog; only hideWateDialog or back can.
        waitingDialog.setCanceledOnTouchOutside(false);
    }


    public void hideWateDialog() {
        if(waitingDialog.isShowing()){
            waitingDialog.dismiss();
        }
    }
    public void showWateDialog(String showMsg) {
        // If the dialog is already showing, the new message is ignored.
        if (!waitingDialog.isShowing()) {
            waitingDialog.setMsg(showMsg);
            waitingDialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first and may finish the activity; the dialog is dismissed
        // afterwards.
        super.onBackPressed();
        if(waitingDialog.isShowing()){
            hideWateDialog();
        }
    }
    /**
     * Returns true only when success is the string "true". Otherwise it toasts msg, which is "" if
     * absent. A null object returns false with no toast, and a missing success key throws to the
     * caller.
     */
    public boolean getResultState(JSONObject object) throws JSONException {
        boolean result = false;
        String msg;
        if (object != null) {
            if (object.getString("success").equals("true")) {
                result = true;
            } else {
                msg = object.optString("msg");
                Tool.DisplayToast_Short(mContext, msg);
            }
        }
        return result;
    }

}
