/*
 * Shows each of the user's BMI report records as a tab in a ViewPager. initParms starts the
 * myallbmilist request with the user token and registers the activity with AppContext; actDestroy
 * removes it. The network callback parses the JSON, converts the data array into ReportBmiModel[]
 * with Jackson, and hands a map with success, msg and model to the handler under code 100006. On
 * the handler's thread one fragment and tab title are built per record, and a read-mark request is
 * sent for each record id.
 */
package com.solsavan.healthbutler_hnsgat.whgresp.reportdetial;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.AppContext;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.base.IBaseFragmentAcitvity;
import com.solsavan.healthbutler_hnsgat.constant.AppConstant;
import com.solsavan.healthbutler_hnsgat.personalstep.adapter.TeamRankPageAdapter;
import com.solsavan.healthbutler_hnsgat.util.Client;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.JacksonJsonUtil;
import com.solsavan.healthbutler_hnsgat.util.L;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.util.UtilMethed;
import com.solsavan.healthbutler_hnsgat.view.PagerSlidingTabStrip;
import com.solsavan.healthbutler_hnsgat.view.ReLoginDialog;
import com.solsavan.healthbutler_hnsgat.whgresp.reportdetial.bean.ReportBmiModel;
import com.solsavan.healthbutler_hnsgat.whgresp.reportdetial.fragment.ReportBmiFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

//报告单详情式样
@SuppressLint("HandlerLeak")
public class MyReportBmiActivity extends IBaseFragmentAcitvity implements View.OnClickListener {

    @ViewInject(R.id.back_ly)
    private LinearLayout back_ly;
    @ViewInject(R.id.back_tv)
    private TextView back_tv;
    @ViewInject(R.id.title_tv)
    private TextView title_tv;

    @ViewInject(R.id.content_pagetabsv)
    private PagerSlidingTabStrip content_pagetabsv;
    @ViewInject(R.id.data_vpager)
    private ViewPager data_vpager;

    private List<ReportBmiModel> listdata;
    /**
     * Created in initWidgetView, which must have run before initPage; initPage appends to it
     * without clearing.
     */
    private List<ReportBmiFragment> viewItems;

    private TeamRankPageAdapter trpadapter;

    private ReLoginDialog reLoginDialog;

    @Override
    public int bindLayout() {
        return R.layout.myreportbmi_actl;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle parms) {
        getData();
        // Registered here and unregistered in actDestroy, each time wrapped in a new
        // WeakReference.
        AppContext.getInstance().pushTask(new WeakReference<Activity>(MyReportBmiActivity.this));
    }

    @Override
    public void initWidgetView(View view) {
        back_tv.setVisibility(View.GONE);
        back_ly.setOnClickListener(this);
        title_tv.setText(getResources().getString(R.string.bmi));
        viewItems = new ArrayList<ReportBmiFragment>();
    }

    @Override
    public void actResume() {

    }

    @Override
    public void actDestroy() {
        AppContext.getInstance().removeTask(new WeakReference<Activity>(MyReportBmiActivity.this));
    }

    @Override
    public int getStatusBarTintResource() {
        return 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_ly:
                finish();
                break;
        }
    }


    /**
     * Receives the parsed response from the HTTP callback, so page building and toasts happen on
     * this handler's thread.
     */
    Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100006:
                    Map<String, Object> map1 = (Map<String, Object>) msg.obj;
                    String msgstr = (String) map1.get("msg");
                    String success = (String) map1.get("success");
                    ReportBmiModel[] temps = (ReportBmiModel[]) map1.get("model");
                    // Boolean.parseBoolean is true only for "true" in any letter case; anything
                    // else, including a missing value, shows the server message. A successful
                    // reply with an empty or absent array builds no pages and shows nothing.
                    if (Boolean.parseBoolean(success)) {
                        if (temps != null && temps.length > 0) {
                            initPage(temps);
                        }
                    } else {
                        UtilMethed.ShowToast(MyReportBmiActivity.this, msgstr);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void getData() {

        RequestParams params = new RequestParams();
        params.put("pagemax", "");
        params.put("pagecount", "");
        params.put("authtoken", AppContext.getInstance().getUserToken());
        String url = AppConstant.BASE_URL + "?type=myreport&method=myallbmilist";
        // The progress dialog opened here is closed in onFinish, in onFailure and in the generic
        // exception branch.
        showProgressDialog(false);
        Client.mClient.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Decoded with the platform default charset.
                String content = new String(responseBody);
                L.i("-----bmi的内容->>" + content);
                Map<String, Object> map = new HashMap<String, Object>();
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // getString throws JSONException when sign, success or msg is missing, which
                    // skips the handler message entirely; the progress dialog is still closed by
                    // onFinish.
                    String signValue = jsonObject.getString("sign").trim();
                    // A sign of "1" shows the re-login dialog, but parsing continues and the
                    // handler still receives success and msg.
                    if (signValue != null && signValue.equals("1")) {
                        reLoginDialog = new ReLoginDialog(getApplicationContext());
                        reLoginDialog.setMsg(jsonObject.getString("msg"));
                        reLoginDialog.show();
                    }
                    String success = jsonObject.getString("success");
                    String msg = jsonObject.getString("msg");
                    map.put("success", success);
                    map.put("msg", msg);
                    if (Boolean.parseBoolean(success)) {
                        // The data array is read only on success, so on failure the map has no
                        // model entry and the handler's temps is null.
                        String data = jsonObject.getJSONArray("data").toString();
                        ReportBmiModel[] tempModel = (ReportBmiModel[]) JacksonJsonUtil.jsonToBean(
                                data, ReportBmiModel[].class);
                        map.put("model", tempModel);
                    }
                    UtilMethed.SendHandlerMsg(handler, 100006, map);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                    closeProgressDialog();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                closeProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                closeProgressDialog();
            }
        });

    }

    private void initPage(ReportBmiModel[] temps) {
        // For three records this creates three fragments, three tab titles from getCssj in
        // response order, and three separate read-mark requests, one per record id.
        String[] titles = new String[temps.length];

        String[] bmiIds = new String[temps.length];

        for (int i = 0; i < temps.length; i++) {
            viewItems.add(ReportBmiFragment.newInstance(temps[i]));
            titles[i] = temps[i].getCssj();

            bmiIds[i] = temps[i].getId();
            String fid = bmiIds[i];
            submitRedPoint(fid);
        }

        trpadapter = new TeamRankPageAdapter(getSupportFragmentManager(), titles, viewItems);
        data_vpager.setAdapter(trpadapter);
        content_pagetabsv.setViewPager(data_vpager);
        // Receives the record count, the same number as the fragments and titles given to the
        // adapter.
        content_pagetabsv.setOnClickRange(temps.length);

    }

    /**
     * Builds a fresh parameter set on each call, reading the current user token at that moment.
     */
    @Override
    public RequestParams appVisitStatisticsParms() {
        RequestParams params = new RequestParams();
        params.put("type", "visit");
        params.put("method", "android");
        params.put("module", "1.55");
        params.put("cid", "");
        params.put("authtoken", AppContext.getInstance().getUserToken());
        return params;
    }

    /**
     * 提交已读红点
     */
    private void submitRedPoint(String fid) {
        // Called once per record from initPage with that record's id as fid; each failed request
        // shows its own service-error toast, so several failures give several toasts.
        RequestParams params = new RequestParams();
        params.put("authtoken", AppContext.getInstance().getUserToken());
        params.put("method", "read");
        params.put("type", "abase");
        params.put("ftype", "605");
        params.put("fid", fid);
        params.put("from", "Android");

        HttpUtil.get(params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                parseSubmitRedPiont(new String(responseBody));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Tool.DisplayToast_Long(getApplicationContext(), getString(R.string.error_service));
            }
        });
    }

    /**
     * 解析提交已读函数
     */
    private void parseSubmitRedPiont(String result) {
        Log.e(TAG, result.trim());
        try {
            // The reply is parsed only to check that it is valid JSON; its contents are not read,
            // and a non-JSON reply shows the service-error toast.
            new JSONObject(result.trim());
        } catch (JSONException e1) {
            Tool.DisplayToast_Long(getApplicationContext(), getString(R.string.error_service));
            e1.printStackTrace();
        }
    }
}
