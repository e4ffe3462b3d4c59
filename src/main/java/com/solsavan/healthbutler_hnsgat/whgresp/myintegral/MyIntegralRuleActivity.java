/*
 * Shows a list of points rules loaded from the server into a pull-to-refresh list. initWidgetView
 * and a pull-down gesture both clear the shared list and call getData for page "1" with "10" per
 * page. getData posts the request, and its response callback packs success, msg and the parsed
 * IntegralRuleModel array into a map. It sends that map to the handler as message 100012. The
 * handler appends the models to listdata, which the adapter also renders, or shows msg as a toast.
 * The activity registers a weak reference with AppContext on init and removes one on destroy.
 */
package com.solsavan.healthbutler_hnsgat.whgresp.myintegral;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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
import com.solsavan.healthbutler_hnsgat.whgresp.myintegral.adapter.IntegralRuleAdapter;
import com.solsavan.healthbutler_hnsgat.whgresp.myintegral.bean.IntegralRuleModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyIntegralRuleActivity extends IBaseActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ListView> {

    @ViewInject(R.id.back_ly)
    private LinearLayout back_ly;//返回
    @ViewInject(R.id.back_tv)
    private TextView back_tv;
    @ViewInject(R.id.title_tv)
    private TextView title_tv;//主标题
    @ViewInject(R.id.rule_pullrlistv)
    private PullToRefreshListView rule_pullrlistv;//刷新listview
    /**
     * Handed to the adapter in initParms and only changed in place (clear, addAll), so the adapter
     * and the handler work on the same list instance.
     */
    private List<IntegralRuleModel> listdata;
    private IntegralRuleAdapter adapter;

    @Override
    public int getStatusBarTintResource() {
        return 0;
    }

    @Override
    public void initParms(Bundle mbundle) {
        // The list is created before the adapter so the adapter gets the instance that later loads
        // fill.
        listdata=new ArrayList<IntegralRuleModel>();
        adapter=new IntegralRuleAdapter(this,listdata);
    }

    @Override
    public int bindLayout() {
        return R.layout.myintegralrule_actl;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initWidgetView(View view) {
        back_ly.setOnClickListener(this);
        back_tv.setText(getResources().getString(R.string.myintegral));
        title_tv.setText(getResources().getString(R.string.integralrule));
        rule_pullrlistv.setOnRefreshListener(this);
        rule_pullrlistv.setAdapter(adapter);
        //加载第一页
        if (listdata!=null){
            listdata.clear();
        }
        // Page number and page size are sent as strings; the first page is "1" and each page holds
        // "10" rows.
        getData("1","10");
        AppContext.getInstance().pushTask(new WeakReference<Activity>(MyIntegralRuleActivity.this));
    }

    @Override
    public void actResume() {

    }

    @Override
    public void actDestroy() {
        AppContext.getInstance().removeTask(new WeakReference<Activity>(MyIntegralRuleActivity.this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_ly://返回
                this.finish();
                break;
        }
    }

    /**
     * Builds a POST with the paging values and the user token, turns on the refresh indicator, and
     * sends the request. The response reaches the handler as message 100012, and the indicator is
     * turned off on success, failure and finish.
     */
    private void getData(String pagemax,String pagecount){
        RequestParams params=new RequestParams();
        params.put("pagemax",pagemax);
        params.put("pagecount",pagecount);
        params.put("authtoken",AppContext.getInstance().getUserToken());
        String  url= AppConstant.BASE_URL + "?type=eventcode&method=eventappqueryintegralproject";
        // A pull gesture has already put the list into refreshing state, so the indicator is only
        // forced on for calls from initWidgetView.
        if (!rule_pullrlistv.isRefreshing()){
            rule_pullrlistv.setRefreshing();
        }
        Client.mClient.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                // The body is decoded with the platform default charset.
                String content = new String(arg2);
                Map<String,Object> map=new HashMap<String, Object>();
                try {
                    JSONObject obj=new JSONObject(content);
                    // getString throws if "success" or "msg" is missing; then no message is sent,
                    // the list stays as it was, and only the finally block runs.
                    String success = obj.getString("success");
                    String msg = obj.getString("msg");
                    map.put("success",success);
                    map.put("msg",msg);
                    // parseBoolean gives true only for "true" in any letter case, so any other
                    // value skips parsing "data" and leaves "model" out of the map.
                    if (Boolean.parseBoolean(success)){
                        // The "data" JSON array is turned back into text and mapped by Jackson
                        // into IntegralRuleModel[]. If "data" is absent, a JSONException goes to
                        // the catch and no message is sent.
                        IntegralRuleModel[] tempmodels=(IntegralRuleModel[]) JacksonJsonUtil.jsonToBean(obj.getJSONArray("data").toString(),
                                IntegralRuleModel[].class);
                        map.put("model",tempmodels);


                    }
                    UtilMethed.SendHandlerMsg(handler, 100012, map);

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (rule_pullrlistv.isRefreshing()){
                        rule_pullrlistv.onRefreshComplete();
                    }
                }


            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (rule_pullrlistv.isRefreshing()){
                    rule_pullrlistv.onRefreshComplete();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                // Only logs the cause; the list keeps its previous rows and no toast is shown.
                L.e("===服务器错误"+arg3.getMessage());
                if (rule_pullrlistv.isRefreshing()){
                    rule_pullrlistv.onRefreshComplete();
                }
            }
        });
    }


    @Override
    public RequestParams appVisitStatisticsParms() {
        return null;
    }


    /**
     * Created with the no-argument constructor during activity construction, so it handles
     * messages on the main thread's looper, where touching the adapter and showing toasts is
     * allowed.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100012:
                    closeProgressDialog();
                    Map<String,Object> map=(Map<String,Object>)msg.obj;
                    String success=(String) map.get("success");
                    String rmsg=(String)map.get("msg");
                    // temps is null when success is false, but it is only read in the success
                    // branch.
                    IntegralRuleModel[] temps=(IntegralRuleModel[])map.get("model");
                    if (Boolean.parseBoolean(success)){
                        // Rows are appended, not replaced, so every caller clears the list before
                        // requesting page "1". Two pull-downs in a row each clear first and leave
                        // 10 rows, not 20.
                        listdata.addAll(Arrays.asList(temps));
                        //刷新列表
                        if (adapter!=null){
                            adapter.notifyDataSetChanged();
                        }
                    }else{
                        UtilMethed.ShowToast(MyIntegralRuleActivity.this,rmsg);
                    }


                    break;
            }

        }
    };

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (listdata!=null){
            listdata.clear();
        }
        getData("1","10");
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }
}
