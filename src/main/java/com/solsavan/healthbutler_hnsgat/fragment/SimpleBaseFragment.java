/*
 * Prepares a non-cancelable WaitingDialog in onCreate and offers helpers that read the "success"
 * and "msg" fields of a server JSON reply.
 */
package com.solsavan.healthbutler_hnsgat.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.WaitingDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class SimpleBaseFragment extends Fragment {
    public Context mContext;
    public WaitingDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getActivity();

        dialog = new WaitingDialog(mContext);
        dialog.setMsg("加载中...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }


    /**
     * Compares with equals, so only the exact lowercase "true" counts. getString throws
     * JSONException when "success" is absent, and a null object gives false.
     */
    public boolean getResultState(JSONObject object) throws JSONException {
        if (object != null) {
            if (object.getString("success").equals("true")) {
                return true;
            }
        }
        return false;
    }


    public void showJsonMsg(JSONObject object) throws JSONException {
        if (object != null) {
            String msg = object.optString("msg");
            // An empty or missing "msg" shows no toast.
            if (!TextUtils.isEmpty(msg)) {
                Tool.DisplayToast_Short(mContext, msg);
            }
        }
    }


}
