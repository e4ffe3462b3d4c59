/*
 * Asks a reviewer to pass or refuse a pending family record identified by fid. Refuse just closes
 * the dialog without contacting the server. Pass sends an updateauditstatus request through
 * HttpUtil. The reply goes to parseSumbitAuditeMsg, which shows the server message and closes the
 * dialog.
 */
package com.solsavan.healthbutler_hnsgat.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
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
 * Name：IsAuditeDialog
 * Desc：拒绝审核信息,认定审核信息刷新
 */
public class IsAuditeDialog extends Dialog implements View.OnClickListener{

    private TextView tvRefuse;
    private TextView tvPass;

    /**
     * Record id fixed at construction and sent with every pass request.
     */
    private String fid;
    public IsAuditeDialog(Context context,String id) {
        super(context, R.style.mydialog);
        fid = id;
        setContentView(R.layout.dialog_is_audite);
        setGui();
        init();
    }

    private void setGui(){
        tvRefuse = (TextView) findViewById(R.id.tv_audite_refuse);
        tvPass = (TextView) findViewById(R.id.tv_audite_pass);
    }

    private void init(){
        tvRefuse.setOnClickListener(this);
        tvPass.setOnClickListener(this);
    }

    /**
     * Ids other than the two buttons match no case and do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_audite_refuse:
                dismiss();
                break;
            case R.id.tv_audite_pass:

                sumbitAuditeMsg(fid);
                break;
        }
    }
    /**
     * Sends authtoken, method, type family and fid as GET parameters. The parameter named fid
     * shadows the field, and onClick passes the field's value.
     */
    private void sumbitAuditeMsg(String fid) {
        Log.e("纠错意见fbkid",fid);
        RequestParams params = new RequestParams();
        params.put("authtoken", AppContext.getInstance().getUserToken());
        params.put("method","updateauditstatus");// 提交审核
        params.put("type","family");// 提交审核
        params.put("fid",fid);
            HttpUtil.get(params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                    String result = new String(arg2);
                    parseSumbitAuditeMsg(result);

                }

                @Override
                public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                      Throwable error) {

                    // On network failure the error text is toasted and the dialog stays open for
                    // another try.
                    Tool.DisplayToast_Long(getContext(), error.toString());
                }

            });

    }

    private void parseSumbitAuditeMsg(String result) {
        Log.e("服务器返回数据：",result);
        try {
            JSONObject jsonObject = new JSONObject(result.trim());
            // A success of "true" and any other value both show msg and close the dialog. Missing
            // keys or a reply that is not JSON throw JSONException, which is only printed, leaving
            // the dialog open.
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
