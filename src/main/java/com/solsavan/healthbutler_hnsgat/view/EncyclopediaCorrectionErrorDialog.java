/*
 * Collects a user's correction text for one health encyclopedia entry, identified by fbkid, and
 * sends it to the server. The constructor inflates the layout and binds the views in setGui. It
 * then wires confirm to submitCorrectionErrorData and cancel to dismiss. A submit packs fbkid and
 * the typed text into a JSON string inside a GET request sent through HttpUtil. The reply goes to
 * parseCorrectionErrorData, which shows the server message. Apart from cancel, the dialog closes
 * only when a reply parses.
 */
package com.solsavan.healthbutler_hnsgat.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.AppContext;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.umeng.socialize.utils.Log;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Name：EncyclopediaCorrectionErrorDialog
 * Desc：健康百科详情页的保存修改错误信息dialog类
 */
public class EncyclopediaCorrectionErrorDialog extends Dialog{

    private static final String TAG = "EncyclopediaCorrectionErrorDialog";

    private EditText etOpinion;
    private TextView tvConfirm,tvCance;

    /**
     * fbkid is captured by the confirm listener and sent unchanged with each submit, so one dialog
     * instance always reports against the same entry.
     */
    public EncyclopediaCorrectionErrorDialog(final Context context, final String fbkid) {
        super(context, R.style.mydialog);
        setContentView(R.layout.dialog_encyclopedia_correction_error);
        // setGui must run after setContentView, because findViewById searches the inflated layout;
        // without it the listeners below would be set on null views.
        setGui();
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitCorrectionErrorData(fbkid);
            }
        });
        tvCance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }
    /**
     * Name：setGui
     * Request：null
     * Return：null
     * Desc：初始化控件
     */
    private void setGui() {
        etOpinion = (EditText) findViewById(R.id.et_opinion);
        tvConfirm = (TextView) findViewById(R.id.tv_confirm_submit);
        tvCance = (TextView) findViewById(R.id.tv_cance_submit);
    }

    /**
     * Name：submitCorrectionErrorData
     * Request：null
     * Return：null
     * Desc：保存（上传）修改错误信息
     */
    private void submitCorrectionErrorData(String fbkid) {
        com.umeng.socialize.utils.Log.e(TAG,fbkid);
        // The fixed request fields are filled before the text is checked, so an empty submit
        // builds params that are never sent.
        RequestParams params = new RequestParams();
        params.put("authtoken", AppContext.getInstance().getUserToken());
        params.put("method", "savebitertanolerror");
        params.put("type", "bitertanol");
        String fcontent = etOpinion.getText().toString();
        Log.e("TAG","编辑框中的数据："+fcontent);
        // Empty input shows a prompt toast, sends nothing and leaves the dialog open. Text made
        // only of spaces is not empty here and is sent.
        if (TextUtils.isEmpty(fcontent)){
            Tool.DisplayToast_Long(getContext(), "请输入您对我们的意见！");
        }else {
            // JSONObject escapes quotes and line breaks in the user input
            JSONObject dataJson = new JSONObject();
            try {
                dataJson.put("fbkid", String.valueOf(fbkid));
                dataJson.put("fcontent", fcontent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // For fbkid 12 and text abc, data is a string such as {"fbkid":"12","fcontent":"abc"}.
            String data = dataJson.toString();
            com.umeng.socialize.utils.Log.e("data:",data);

            params.put("data", data);// 反馈信息
            HttpUtil.get(params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                    String result = new String(arg2);
                    parseCorrectionErrorData(result);

                }

                @Override
                public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                      Throwable error) {

                    // On network failure the throwable's text is shown and the dialog stays open,
                    // so the user can retry with the same input.
                    Tool.DisplayToast_Long(getContext(), error.toString());
                }

            });
        }
    }

    /**
     * Name：parseCorrectionErrorData
     * Request：null
     * Return：null
     * Desc：保存（上传）修改错误信息返回的结果
     */
    private void parseCorrectionErrorData(String result) {
        com.umeng.socialize.utils.Log.e("服务器返回数据：",result);
        try {
            // trim drops leading and trailing whitespace so it cannot break parsing.
            JSONObject jsonObject = new JSONObject(result.trim());
            // Both outcomes show the server's msg and close the dialog. getString also turns a
            // JSON boolean true into "true". A reply lacking success or msg throws JSONException,
            // which is only printed, leaving the dialog open.
            if (jsonObject.getString("success").equals("true")) {
                Tool.DisplayToast_Long(getContext(), jsonObject.getString("msg"));
                dismiss();
            }else {
                Tool.DisplayToast_Long(getContext(),jsonObject.getString("msg"));
                dismiss();
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

}
