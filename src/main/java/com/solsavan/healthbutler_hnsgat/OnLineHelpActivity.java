/*
 * Lists popular help topics and leads either to one topic's detail or to the full help catalogue.
 * initWidgetView wires the listeners, binds lineHelps to an OnLineHotHelpAdapter and starts
 * getHotHelpList. Pulling down repeats that request, while pulling up only closes the refresh
 * indicators. Tapping a row sends the chosen OnLineHelp to OnLineHelpInfoActivity and reports the
 * tap through updateClickNo. The "all" button fetches the catalogue, and on success hands the raw
 * reply to OnLineHelpAllActivity.
 */
package com.solsavan.healthbutler_hnsgat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.base.IBaseActivity;
import com.solsavan.healthbutler_hnsgat.entity.OnLineHelp;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.JacksonJsonUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线帮助
 */
public class OnLineHelpActivity extends IBaseActivity implements View.OnClickListener, PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener, AdapterView.OnItemClickListener {

    /**
     * Static reference to the most recently initialised screen. It is set in initWidgetView and
     * not cleared here.
     */
    public static OnLineHelpActivity instance = null;

    @ViewInject(R.id.title_tv)
    private TextView title_tv;
    @ViewInject(R.id.menu1_tv)
    private TextView menu1_tv;
    @ViewInject(R.id.back_ly)
    private LinearLayout back_ly;
    @ViewInject(R.id.pullToRefreshView)
    private PullToRefreshView pullToRefreshView;
    @ViewInject(R.id.listView)
    private ListView listView;
    @ViewInject(R.id.btn_help_all)
    private Button btn_help_all;

    private OnLineHotHelpAdapter onLineHelpAdapter;
    /**
     * The adapter holds this same list object, so the list is cleared and refilled in place rather
     * than reassigned.
     */
    private List<OnLineHelp> lineHelps;

    @Override
    public int getStatusBarTintResource() {
        return 0;
    }

    @Override
    public void initParms(Bundle mbundle) {

    }

    @Override
    public int bindLayout() {
        return R.layout.activity_on_line_help;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initWidgetView(View view) {

        instance = this;
        back_ly.setOnClickListener(this);
        pullToRefreshView.setOnHeaderRefreshListener(this);
        pullToRefreshView.setOnFooterRefreshListener(this);
        btn_help_all.setOnClickListener(this);

        //标题
        title_tv.setText(getString(R.string.on_line_help));
        menu1_tv.setVisibility(View.GONE);

        // The list is created before the adapter that shares it.
        lineHelps = new ArrayList<OnLineHelp>();

        onLineHelpAdapter = new OnLineHotHelpAdapter(this, lineHelps);
        listView.setAdapter(onLineHelpAdapter);
        listView.setOnItemClickListener(this);

        //获取热门帮助列表
        getHotHelpList();
    }

    /**
     * 获取热门帮助列表
     */
    private void getHotHelpList() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("method", "gethothelpinfolist");
        requestParams.put("type", "systeminfo");
        requestParams.put("authtoken", AppContext.getInstance().getUserToken());
        // Asks for a page size of 30. onFooterRefresh never requests a further page.
        requestParams.put("pagecount", "30");

        HttpUtil.get(requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Both header and footer indicators are closed on success and on failure alike, so
                // whichever pull started the request stops spinning.
                hidePullToRefreshView();
                String result = new String(responseBody);
                parseGetHotHelpList(result);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                hidePullToRefreshView();
            }
        });
    }

    /**
     * 解析
     *
     * @param result
     */
    private void parseGetHotHelpList(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result.trim());
            // Boolean.parseBoolean accepts "true" in any letter case. Any other value shows the
            // server's msg instead.
            if (Boolean.parseBoolean(jsonObject.getString("success"))) {
                // The data array is converted to OnLineHelp objects through its JSON text. An
                // exception from that conversion is only printed by the catch below, and the list
                // stays unchanged.
                OnLineHelp[] onLineHelp = (OnLineHelp[]) JacksonJsonUtil.jsonToBean(jsonObject.getJSONArray("data").toString().trim(), OnLineHelp[].class);
                // An empty array keeps the topics already shown instead of clearing the list.
                if (onLineHelp.length > 0) {
                    lineHelps.clear();
                    lineHelps.addAll(Arrays.asList(onLineHelp));
                    onLineHelpAdapter.notifyDataSetChanged();
                }
            } else {
                Tool.DisplayToast_Long(OnLineHelpActivity.this, jsonObject.getString("msg"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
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
    public RequestParams appVisitStatisticsParms() {
        return null;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_help_all:
                getOnLineHelpAll();
                break;
            case R.id.back_ly:
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Only the view with id pullToRefreshView triggers a reload.
        switch (view.getId()) {
            case R.id.pullToRefreshView:

                getHotHelpList();

                break;

            default:
                break;
        }
    }

    /**
     * 在线帮助-全部
     */
    private void getOnLineHelpAll() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("method", "firsthelpinfolist");
        requestParams.put("type", "systeminfo");
        requestParams.put("authtoken", AppContext.getInstance().getUserToken());

        // A progress dialog stays up until either callback closes it.
        showProgressDialog(false, false);
        HttpUtil.get(requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                closeProgressDialog();
                String result = new String(responseBody);
                parseGetOnLineHelpAll(result);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                closeProgressDialog();
            }
        });
    }

    /**
     * @param result
     */
    private void parseGetOnLineHelpAll(String result) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(result.trim());
            // On success nothing is parsed here. The reply is checked only for its success flag.
            if (Boolean.parseBoolean(jsonObject.getString("success").trim())) {
                Intent intent = new Intent();
                intent.setClass(OnLineHelpActivity.this, OnLineHelpAllActivity.class);
                // The whole trimmed reply is forwarded as a string under "on_line_help", the key
                // that OnLineHelpAllActivity reads back and parses again.
                intent.putExtra("on_line_help", result.trim());
                startActivity(intent);
            } else {
                Tool.DisplayToast_Long(this, jsonObject.getString("msg"));
            }

        } catch (JSONException e) {
            // A reply that is not valid JSON, or that lacks "success", shows the no-more-data
            // message.
            Tool.DisplayToast_Long(OnLineHelpActivity.this, getString(R.string.no_more_data));
            e.printStackTrace();
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // No further page is fetched. Pulling up only resets the indicators.
        hidePullToRefreshView();
    }


    private void hidePullToRefreshView() {
        pullToRefreshView.onHeaderRefreshComplete();
        pullToRefreshView.onFooterRefreshComplete();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.listView:
                //根据列表ID传输需要的数据，进入详情界面
                Intent intent = new Intent();
                intent.setClass(OnLineHelpActivity.this, OnLineHelpInfoActivity.class);
                // The OnLineHelp travels as an extra that OnLineHelpInfoActivity reads back with
                // getSerializable.
                intent.putExtra("onLineHelp", lineHelps.get(position));
                // The tap is reported without waiting for the reply, so the detail screen opens
                // whether or not the count was saved.
                updateClickNo(lineHelps.get(position).getFid());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Sends the topic's fid with the saveupvotecount method. Both callbacks are empty, so the
     * result is discarded.
     */
    public void updateClickNo(String fid) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("authtoken", AppContext.getInstance().getUserToken());
        requestParams.put("method", "saveupvotecount");
        requestParams.put("type", "systeminfo");
        requestParams.put("fid", fid);

        HttpUtil.get(requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }

}
