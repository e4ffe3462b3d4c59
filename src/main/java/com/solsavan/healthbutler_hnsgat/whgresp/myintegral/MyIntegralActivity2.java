/*
 * Lists the user's point records in a ListView inside a pull-to-refresh scroll view, under a
 * header that shows the point total. initWidgetView resets paging to 1 and requests the first
 * page. A pull down clears the list and asks for page 1 again, and a pull up raises the static
 * pagemax and asks for the next page of 10. Each reply is parsed on the HTTP callback into a map
 * and posted to handler with code 100012, which appends the records, sets the total and redraws
 * the list. The activity registers itself with AppContext during setup and removes itself in
 * actDestroy.
 */
package com.solsavan.healthbutler_hnsgat.whgresp.myintegral;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.AppContext;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.base.IBaseActivity;
import com.solsavan.healthbutler_hnsgat.constant.AppConstant;
import com.solsavan.healthbutler_hnsgat.util.Client;
import com.solsavan.healthbutler_hnsgat.util.JacksonJsonUtil;
import com.solsavan.healthbutler_hnsgat.util.L;
import com.solsavan.healthbutler_hnsgat.util.UtilMethed;
import com.solsavan.healthbutler_hnsgat.view.ReLoginDialog;
import com.solsavan.healthbutler_hnsgat.whgresp.myintegral.adapter.MyIntegralListAdapter;
import com.solsavan.healthbutler_hnsgat.whgresp.myintegral.bean.IntegralModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的积分2
 * 
 */
@SuppressLint("HandlerLeak")
public class MyIntegralActivity2 extends IBaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView>, AdapterView.OnItemClickListener {
    @ViewInject(R.id.back_tv)
    private TextView back_tv;
    @ViewInject(R.id.back_ly)
    private LinearLayout back_ly;
    @ViewInject(R.id.title_tv)
    private TextView title_tv;
    @ViewInject(R.id.menu1_iv)
    private ImageView menu1_iv;
    @ViewInject(R.id.myintegral_listv)
    private ListView myintegral_listv;
    @ViewInject(R.id.myintegral_pullrscrollv)
    private PullToRefreshScrollView myintegral_pullrscrollv;
    /**
     * Lives inside headView rather than the activity layout, so it is looked up on headView in
     * initWidgetView.
     */
    private TextView integralvalue_tv;
    private View headView;
    private List<IntegralModel> listdata;
    private MyIntegralListAdapter adapter;
    private ReLoginDialog reLoginDialog;
    /**
     * Static, so every instance shares it; it holds the last page requested. initWidgetView and a
     * pull down reset it to 1. For example, after two pull ups it is 3, and the request sends "3".
     */
    public static int pagemax = 1;

    @Override
    public int bindLayout() {
        return R.layout.myintegral2_actl;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle mbundle) {
        listdata = new ArrayList<IntegralModel>();
        adapter = new MyIntegralListAdapter(MyIntegralActivity2.this, listdata);
    }

    @Override
    public int getStatusBarTintResource() {
        return 0;
    }

    @Override
    public void initWidgetView(View view) {
        // Inflated with no parent so it can be added to the list as a header view.
        headView = View.inflate(this, R.layout.jfhead_layout, null);
        integralvalue_tv = (TextView) headView.findViewById(R.id.integralvalue_tv);
        back_tv.setVisibility(View.GONE);
        menu1_iv.setBackgroundResource(R.drawable.questionicon);
        menu1_iv.setOnClickListener(this);
        back_ly.setOnClickListener(this);
        title_tv.setText(getResources().getString(R.string.myintegral));
        // Clears any earlier records so a repeated setup does not show them twice.
        if (null != listdata) {
            listdata.clear();
        }
        pagemax = 1;
        // The literal "1" matches the pagemax just reset. fintid is sent empty and each page holds
        // 10 records.
        getData("", "1", "10");
        myintegral_pullrscrollv.setOnRefreshListener(this);
        myintegral_listv.setOnItemClickListener(this);
        // The header is added before setAdapter, because older ListView versions require that
        // order.
        myintegral_listv.addHeaderView(headView);
        myintegral_listv.setAdapter(adapter);
        // The activity is wrapped in a WeakReference, so this entry does not by itself keep the
        // activity reachable.
        AppContext.getInstance().pushTask(new WeakReference(this));
    }

    @Override
    public void actResume() {

    }

    @Override
    public void actDestroy() {
        // Passes a new WeakReference to the same activity; matching it to the one pushed in
        // initWidgetView is left to removeTask.
        AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
    }

    public void refreshData() {
        UtilMethed.setListViewHeightBasedOnChildren(myintegral_listv);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_ly:
                finish();
                break;
            case R.id.menu1_iv:
                UtilMethed.GotoSomeWhereActivityNofinish(this, MyIntegralRuleActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    public RequestParams appVisitStatisticsParms() {
        // Visit statistics parameters for this screen, with a fixed module code, an empty cid and
        // the user's token.
        RequestParams params = new RequestParams();
        params.put("type", "visit");
        params.put("method", "android");
        params.put("module", "4.21");
        params.put("cid", "");
        params.put("authtoken", AppContext.getInstance().getUserToken());
        return params;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Empties the list and notifies the adapter right away, so old records vanish before the
        // new page 1 arrives. The header is removed and added again around that.
        if (null != listdata) {
            listdata.clear();
            myintegral_listv.removeHeaderView(headView);
            myintegral_listv.addHeaderView(headView);
            adapter.notifyDataSetChanged();
        }
        pagemax = 1;
        getData("", pagemax + "", "10");
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Raised before the request. If the request fails, the counter stays raised, so the next
        // pull up asks for the page after it.
        pagemax++;
        getData("", pagemax + "", "10");
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int itemCount, long id) {

    }

    /**
     * Runs on the thread that built the activity and receives the map that getData's onSuccess
     * sends with code 100012.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100012:
                    closeProgressDialog();
                    Map<String, Object> map1 = (Map<String, Object>) msg.obj;
                    String success = (String) map1.get("success");
                    String rmsg = (String) map1.get("msg");
                    // On success, records are appended rather than replaced, so pages pile up
                    // until a pull down clears them, and the header total is overwritten. On
                    // failure, only the server's msg is shown.
                    if (Boolean.parseBoolean(success)) {
                        String integralSum = (String) map1.get("integralSum");
                        IntegralModel[] tempModels = (IntegralModel[]) map1.get("model");
                        // An empty "data" array appends nothing, but the total and the list height
                        // are still refreshed.
                        listdata.addAll(Arrays.asList(tempModels));
                        integralvalue_tv.setText(integralSum);
                        refreshData();
                    } else {
                        UtilMethed.ShowToast(MyIntegralActivity2.this, rmsg);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 获取积分
     */
    private void getData(String fintid, String pagemax, String pagecount) {
        RequestParams params = new RequestParams();
        params.put("fintid", fintid);
        params.put("pagemax", pagemax);
        params.put("pagecount", pagecount);
        params.put("authtoken", AppContext.getInstance().getUserToken());
        String url = AppConstant.BASE_URL + "?type=eventcode&method=eventappqueryryjflb";
        // Shows the refresh indicator for requests made from code as well. It is not set again
        // when a pull already started it.
        if (!myintegral_pullrscrollv.isRefreshing()) {
            myintegral_pullrscrollv.setRefreshing();
        }
        Client.mClient.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String content = new String(responseBody);
                    Map<String, Object> map = new HashMap<String, Object>();
                    JSONObject jsonObject = null;
                    String success = null;
                    String msg = null;
                    IntegralModel[] tempModels = null;
                    try {
                        jsonObject = new JSONObject(content);
                        // getString throws JSONException if "sign" is missing, which ends
                        // processing without a handler message. When sign is "1", a ReLoginDialog
                        // built on the application context shows the server msg, and parsing then
                        // continues so success and msg still reach handler.
                        String signValue = jsonObject.getString("sign").trim();
                        if (signValue != null && signValue.equals("1")) {
                            reLoginDialog = new ReLoginDialog(MyIntegralActivity2.this.getApplicationContext());
                            reLoginDialog.setMsg(jsonObject.getString("msg"));
                            reLoginDialog.show();
                        }
                        success = jsonObject.getString("success");
                        msg = jsonObject.getString("msg");
                        map.put("success", success);
                        map.put("msg", msg);
                        if (Boolean.parseBoolean(success)) {
                            // Read only on success. If FZJF or data is missing, a JSONException is
                            // thrown and nothing is posted.
                            String integralSum = jsonObject.getString("FZJF");
                            tempModels = (IntegralModel[]) JacksonJsonUtil.jsonToBean(jsonObject.getJSONArray("data").toString(),
                                    IntegralModel[].class);
                            map.put("model", tempModels);
                            map.put("integralSum", integralSum);
                        }
                        UtilMethed.SendHandlerMsg(MyIntegralActivity2.this.handler, 100012, map);
                    } catch (JSONException e) {
                        // Parse failures are silent apart from the stack trace; the finally block
                        // still ends the refresh.
                        e.printStackTrace();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                } finally {
                    // onSuccess, onFinish and onFailure all end the refresh. The isRefreshing
                    // check makes the later calls do nothing once the first has completed it.
                    if (myintegral_pullrscrollv.isRefreshing()) {
                        myintegral_pullrscrollv.onRefreshComplete();
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (myintegral_pullrscrollv.isRefreshing()) {
                    myintegral_pullrscrollv.onRefreshComplete();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Only logged, so the list keeps its current records and no toast is shown.
                L.e("===服务器错误" + error.getMessage());
                if (myintegral_pullrscrollv.isRefreshing()) {
                    myintegral_pullrscrollv.onRefreshComplete();
                }
            }
        });
    }
}
