/*
 * Fetches the first entry of the "convenience" list from the server and shows it, with buttons
 * that open its detail page or history page or offer to call a phone number. initWidgetView wires
 * the click listeners, creates the ConfirmDialog and calls getData. getData sends a GET request
 * through HttpUtil and passes the response body to parseGetData, which fills the views and stores
 * url, FEXURL1 and phone. onClick reads those three fields, so until a response has been parsed
 * they keep their initial values and the buttons only show a toast. The refresh menu repeats the
 * same request.
 */
package com.solsavan.healthbutler_hnsgat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.base.IBaseActivity;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.ImageUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.util.UtilMethed;
import com.solsavan.healthbutler_hnsgat.view.ConfirmDialog;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HeShunActivity extends IBaseActivity implements View.OnClickListener{

    /**
     * Address of the history page, taken from the optional FEXURL1 field. It is empty until a
     * response is parsed, and btn_history treats an empty value or the text "null" as absent.
     */
    private String FEXURL1 = "";
    private ConfirmDialog dialog;
    /**
     * Detail page address from webaddress. It starts as null, which TextUtils.isEmpty in onClick
     * treats as empty.
     */
    private String url;
    /**
     * Support phone number from FPhone, trimmed. While it is empty, the call button only shows a
     * toast.
     */
    private String phone = "";
    @Override
    public RequestParams appVisitStatisticsParms() {
        return null;
    }

    @Override
    public int getStatusBarTintResource() {
        return 0;
    }

    @Override
    public void initParms(Bundle mbundle) {

    }

    @Override
    public int bindLayout() {
        return R.layout.activity_he_shun;
    }

    @Override
    public View bindView() {
        return null;
    }

    @ViewInject(R.id.back_ly)
    private LinearLayout back_ly;
    @ViewInject(R.id.menu1_tv)
    private TextView menu1_tv;
    @ViewInject(R.id.title_tv)
    private TextView title_tv;
    @ViewInject(R.id.btn_show_info)
    private Button btn_show_info;
    @ViewInject(R.id.btn_history)
    private Button btn_history;
    @ViewInject(R.id.image)
    private ImageView image;
    @ViewInject(R.id.tv_call)
    private TextView tv_call;
    @ViewInject(R.id.tv_discount_price)
    private TextView tv_discount_price;
    @ViewInject(R.id.tv_read_me)
    private TextView tv_read_me;
    @ViewInject(R.id.tv_read_me2)
    private TextView tv_read_me2;
    @ViewInject(R.id.tv_message)
    private TextView tv_message;
    @Override
    public void initWidgetView(View view) {
        title_tv.setText(getString(R.string.hesun));
        menu1_tv.setText(getString(R.string.refresh));
        back_ly.setOnClickListener(this);
        menu1_tv.setOnClickListener(this);
        btn_show_info.setOnClickListener(this);
        tv_call.setOnClickListener(this);
        btn_history.setOnClickListener(this);

        dialog = new ConfirmDialog(this);
        getData();
    }

    private void getData() {
        RequestParams params = new RequestParams();
        params.put("authtoken", AppContext.getInstance().getUserToken());
        params.put("method", "list");
        params.put("type", "convenience");
        // randow is a number from 0 to 999 drawn for each request, so repeated requests usually
        // differ in their parameters.
        params.put("randow", String.valueOf((int)(Math.random()*1000)));
        showProgressDialog(false, true);
        HttpUtil.get(params,new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                closeProgressDialog();
                // Decodes the body with the platform default charset. On failure only the progress
                // dialog is closed, and the views keep whatever they already showed.
                parseGetData(new String(bytes));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                closeProgressDialog();
            }
        });
    }

    private void parseGetData(String result) {
        Log.e(TAG, "result=" + result);
        try {
            JSONObject jsonObject = new JSONObject(result.trim());
            // success is read as a string and parsed, so any value other than "true" (in any case)
            // skips the update. A missing key throws a JSONException, which is caught below.
            if (Boolean.parseBoolean(jsonObject.getString("success").trim())) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                // Only the first element of data is used; an empty array leaves the screen
                // unchanged.
                if (jsonArray.length() > 0) {
                    JSONObject dataObject = jsonArray.getJSONObject(0);
                    // The item's own success field chooses the display. "0" shows message as text;
                    // any other value decodes message into a bitmap with ImageUtil.parseBitmap and
                    // shows the image instead.
                    if(dataObject.getString("success").trim().equals("0")){
                        image.setVisibility(View.GONE);
                        tv_message.setVisibility(View.VISIBLE);
                        tv_message.setText(dataObject.getString("message").trim());
                    }else{
                        tv_message.setVisibility(View.GONE);
                        image.setVisibility(View.VISIBLE);
                        image.setImageBitmap(ImageUtil.parseBitmap(dataObject.getString("message").trim()));
                    }
                    // getString throws on a missing key, so a missing url, actiondata, desc,
                    // discount or webaddress stops the parse at that point and leaves only the
                    // earlier views updated. FEXURL1 and FPhone use optString and fall back to an
                    // empty string.
                    String imageurl = dataObject.getString("url");
                    FEXURL1 = dataObject.optString("FEXURL1");
                    phone = dataObject.optString("FPhone").trim();
                    tv_read_me.setText(dataObject.getString("actiondata"));
                    tv_read_me2.setText(dataObject.getString("desc"));
                    // The discount is shown followed by the character 折; for example, a value of
                    // 8.5 appears as 8.5折.
                    tv_discount_price.setText(dataObject.getString("discount")+"折");
                    url = dataObject.getString("webaddress");

                    // Loads imageurl into the same image view the branch above just set. The 0 to
                    // 999 randow parameter is appended with "&", which assumes imageurl already
                    // has a query part.
                    Tool.displayImage(this,imageurl+"&randow="+String.valueOf((int)(Math.random()*1000)),image);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void actResume() {

    }

    @Override
    public void actDestroy() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_show_info:
                // webaddress may arrive as the literal text "null", which is handled like a
                // missing address.
                if(TextUtils.isEmpty(url) || url.trim().equals("null")){
                    Tool.DisplayToast_Short(this,"没有详情");
                    return;
                }
                Intent myIntent = new Intent(this, AppLinkDetailsActivity.class);
                myIntent.putExtra("url",url);
                startActivity(myIntent);
                break;
            case R.id.tv_call:
                if(TextUtils.isEmpty(phone)){
                    Tool.DisplayToast_Short(this,"未获取到技术支持电话");
                    return;
                }
                // The dialog is reused across clicks. Its listener is replaced on each click and
                // reads the phone field only when tapped.
                dialog.setMessage(phone);
                dialog.setBnt2Name("呼叫");
                dialog.setButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UtilMethed.callphone(HeShunActivity.this,phone);
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
            case R.id.btn_history:
                if(TextUtils.isEmpty(FEXURL1) || FEXURL1.trim().equals("null")){
                    Tool.DisplayToast_Short(this,"没有历史记录");
                    return;
                }
                Intent history = new Intent(this, AppLinkDetailsActivity.class);
                history.putExtra("url",FEXURL1);
                startActivity(history);
                break;
            case R.id.back_ly:
                finish();
                break;
            case R.id.menu1_tv:
                // Refresh repeats the same request and fills the views again on success.
                getData();
                break;
        }
    }
}
