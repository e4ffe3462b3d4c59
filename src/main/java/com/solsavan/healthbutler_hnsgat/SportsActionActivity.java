/*
 * Shows a paged list of activities fetched from the server, 20 per page, with pull-down to reload
 * from page 1 and pull-up to append the next page. initWidgetView wires the listeners, creates the
 * adapter over sportsActions and requests page 1. getData sends each request, and parseGetData
 * either replaces or extends sportsActions depending on isAdd before notifying the adapter. The
 * page field is the only paging state: a header refresh resets it, a footer refresh increments it
 * and an empty appended page rolls it back.
 */
package com.solsavan.healthbutler_hnsgat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.adapter.SportsActionAdapter;
import com.solsavan.healthbutler_hnsgat.base.IBaseActivity;
import com.solsavan.healthbutler_hnsgat.entity.SportsAction;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SportsActionActivity extends IBaseActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, AdapterView.OnItemClickListener {

    /**
     * initWidgetView uses these fields directly, so they must already be injected when it runs.
     */
    @ViewInject(R.id.back_ly)private LinearLayout back_ly;
    @ViewInject(R.id.title_tv)private TextView title_tv;
    @ViewInject(R.id.menu1_tv)private TextView menu1_tv;
    @ViewInject(R.id.pullToRefreshView)private PullToRefreshView pullToRefreshView;
    @ViewInject(R.id.listView)private ListView listView;
    /**
     * One-based number of the last requested page.
     */
    private int page=1;
    private List<SportsAction> sportsActions;
    private SportsActionAdapter actionAdapter;


    @Override
    public RequestParams appVisitStatisticsParms() {
        return null;
    }

    @Override
    public int getStatusBarTintResource() {
        return 0;
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public int bindLayout() {
        return R.layout.activity_sports_action;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initWidgetView(View view) {

        pullToRefreshView.setOnHeaderRefreshListener(this);
        pullToRefreshView.setOnFooterRefreshListener(this);
        listView.setOnItemClickListener(this);

        title_tv.setText("活动");
        menu1_tv.setText("");
        back_ly.setOnClickListener(this);

        // parseGetData changes this same list and then calls notifyDataSetChanged rather than
        // building a new adapter.
        sportsActions = new ArrayList<>();
        actionAdapter = new SportsActionAdapter(SportsActionActivity.this,sportsActions);
        listView.setAdapter(actionAdapter);
        listView.setOnItemClickListener(this);

        getData(page,false);
    }

    //获取数据
    private void getData(int page,final boolean isAdd){
        RequestParams params = new RequestParams();
        params.put("authtoken", AppContext.getInstance().getUserToken());
        params.put("type", "MotionStatAPI");
        params.put("action", "GetActivityList");
        params.put("pagesize","20");
        params.put("curpage", String.valueOf(page));
        HttpUtil.get1(params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // Both spinners are stopped before parsing, on success and on failure, so a bad
                // response never leaves a refresh indicator running.
                hidePullToRefreshView();
                String result = new String(bytes);
                parseGetData(result,isAdd);
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                hidePullToRefreshView();
            }
        });
    }

    //解析数据
    private void parseGetData(String result,boolean isAdd){
        try {
            JSONObject jsonObject = new JSONObject(result.trim());
            // parseBoolean is true only for "true" in any letter case; any other value shows the
            // server's msg instead.
            if (Boolean.parseBoolean(jsonObject.getString("success"))){
                // optJSONArray returns null when "Data" is missing; that case is handled like an
                // empty page.
                JSONArray jsonArray = jsonObject.optJSONArray("Data");
                if (jsonArray != null && jsonArray.length()>0){
                    // The list is cleared only after a non-empty page arrives, so a refresh that
                    // returns nothing keeps the old rows on screen.
                    if (!isAdd) this.sportsActions.clear();
                    for (int i=0;i<jsonArray.length();i++) {
                        JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                        // optString returns "" for a missing key, so a row with missing fields
                        // still becomes an entry.
                        String FEVEID = jsonObject2.optString("FEVEID");
                        String FTITLE = jsonObject2.optString("FTITLE");
                        String FTITLEIMG = jsonObject2.optString("FTITLEIMG");
                        String FCONTENT = jsonObject2.optString("FCONTENT");
                        String FSTARTDATE = jsonObject2.optString("FSTARTDATE");
                        String FENDDATE = jsonObject2.optString("FENDDATE");
                        String FLC = jsonObject2.optString("FLC");
                        String FRS = jsonObject2.optString("FRS");
                        String FSTATUS = jsonObject2.optString("FSTATUS");
                        String FMYSTATUS = jsonObject2.optString("FMYSTATUS");
                        String FZZUNIT = jsonObject2.optString("FZZUNIT");
                        String FSCORE = jsonObject2.optString("FSCORE");
                        String FAPPLYENDDATE = jsonObject2.optString("FAPPLYENDDATE");
                        String FAPPLYSTARTDATE = jsonObject2.optString("FAPPLYSTARTDATE");
                        SportsAction sportsAction = new SportsAction(FEVEID,FTITLE,FTITLEIMG,FCONTENT,FSTARTDATE,FENDDATE,FLC,FRS,FSTATUS,FMYSTATUS,FZZUNIT,FSCORE,FAPPLYSTARTDATE,FAPPLYENDDATE);
                        this.sportsActions.add(sportsAction);
                    }
                    actionAdapter.notifyDataSetChanged();
                }else{
                    // Rolls the counter back so the next pull-up asks for the same page again: at
                    // page 3, a pull-up requests 4, and if 4 is empty the counter returns to 3.
                    if (isAdd) page--;
                    if (this!=null) Tool.DisplayToast_Long(SportsActionActivity.this,getString(R.string.no_more_data));
                }
            }else{
                Tool.DisplayToast_Short(this,jsonObject.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void hidePullToRefreshView(){
        pullToRefreshView.onHeaderRefreshComplete();
        pullToRefreshView.onFooterRefreshComplete();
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
            case R.id.back_ly://返回
                finish();
                break;
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView pullToRefreshView) {
        this.page=1;
        getData(page,false);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView pullToRefreshView) {
        // Incremented before the request; parseGetData undoes this if the page comes back empty.
        this.page++;
        getData(this.page,true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()){
            case R.id.listView://点击某一活动跳转详情
                Intent intent = new Intent(SportsActionActivity.this,SportsActionInfoActivity.class);
                // position indexes sportsActions directly, so the adapter's rows must keep the
                // same order as this list.
                intent.putExtra("sportsAction",sportsActions.get(position));
                startActivity(intent);
                break;
        }
    }
}
