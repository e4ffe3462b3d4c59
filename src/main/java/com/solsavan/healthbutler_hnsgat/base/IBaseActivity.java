package com.solsavan.healthbutler_hnsgat.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.lidroid.xutils.ViewUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.base.Inter.AppVisitStatisticsInter;
import com.solsavan.healthbutler_hnsgat.base.Inter.InterForImmersiveBaseActivity;
import com.solsavan.healthbutler_hnsgat.constant.AppConstant;
import com.solsavan.healthbutler_hnsgat.util.Client;
import com.solsavan.healthbutler_hnsgat.util.L;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.ReLoginDialog;
import com.solsavan.healthbutler_hnsgat.view.WaitingDialog;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity base of the bindLayout contract: the layout comes from bindView or bindLayout, the
 * fields marked @ViewInject are bound, the status bar is tinted with getStatusBarTintResource
 * (0 leaves it alone), then initParms gets the intent extras and initWidgetView the layout. A
 * screen whose appVisitStatisticsParms is not null reports the visit once it is built.
 */
public abstract class IBaseActivity extends FragmentActivity implements
        InterForImmersiveBaseActivity, AppVisitStatisticsInter {

    protected final String TAG = getClass().getSimpleName();

    public Context mContext;

    /**
     * 加载进度框
     */
    public WaitingDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        View view = bindView();
        if (view == null) {
            view = LayoutInflater.from(this).inflate(bindLayout(), null);
        }
        setContentView(view);
        ViewUtils.inject(this);
        if (getStatusBarTintResource() != 0) {
            Tool.translucentStatusNavigationBar(this, getStatusBarTintResource());
        }
        initParms(getIntent().getExtras());
        initWidgetView(view);
        sendVisitStatistics(appVisitStatisticsParms());
    }

    @Override
    protected void onResume() {
        super.onResume();
        actResume();
    }

    @Override
    protected void onDestroy() {
        actDestroy();
        closeProgressDialog();
        super.onDestroy();
    }

    /**
     * The dialog is built once and reused; a finishing screen gets none.
     */
    public void showProgressDialog(boolean cancelable) {
        showProgressDialog(cancelable, cancelable);
    }

    public void showProgressDialog(boolean cancelable, boolean cancelOnTouchOutside) {
        if (mDialog == null && !isFinishing()) {
            mDialog = new WaitingDialog(this);
            mDialog.setMsg("加载中...");
        }
        if (mDialog != null) {
            mDialog.setCancelable(cancelable);
            mDialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
            mDialog.show();
        }
    }

    public void closeProgressDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * True when the answer's success is "true", else its msg is toasted. An answer with sign "1"
     * (token expired) opens the re-login dialog with its msg instead and counts as failed.
     */
    public boolean getResultState(JSONObject object) throws JSONException {
        return resultState(this, object);
    }

    static boolean resultState(Context context, JSONObject object) throws JSONException {
        if (object == null) {
            return false;
        }
        if ("1".equals(object.optString("sign").trim())) {
            ReLoginDialog reLoginDialog = new ReLoginDialog(context);
            reLoginDialog.setMsg(object.optString("msg"));
            reLoginDialog.show();
            return false;
        }
        if (object.getString("success").trim().equals("true")) {
            return true;
        }
        Tool.DisplayToast_Short(context, object.optString("msg"));
        return false;
    }

    /**
     * 隐藏软键盘
     */
    public void hideKeyboard() {
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 上传页面访问统计（type=visit&method=android）
     */
    static void sendVisitStatistics(RequestParams params) {
        if (params == null) {
            return;
        }
        Client.mClient.get(AppConstant.BASE_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                L.i("--------app统计访问的結果->>" + new String(responseBody));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }
}
