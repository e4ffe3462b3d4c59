/*
 * Shows the user's check reports fetched from the server, lets the user tick some of them, and
 * opens the comparison screen with the chosen ones. Setup binds the views, wires the listeners and
 * starts the first load. Each load replaces listData and the adapter and then clears every row's
 * "selected" value. Row clicks write "1" or "0" into that same map list, and the compare button
 * reads those values back to pick each row's "jcid". Pulling down the header reloads the list; the
 * footer only stops its indicator.
 */
package com.solsavan.healthbutler_hnsgat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.adapter.DuiBiSelect_BAdapter;
import com.solsavan.healthbutler_hnsgat.base.BaseActivity;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.PullToRefreshView;
import com.solsavan.healthbutler_hnsgat.view.ReLoginDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DuiBiSelect_Ay extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener {
    private static final String TAG = "DuiBiSelect_Ay";
    private PullToRefreshView pullToRefreshView;

    private LinearLayout back_layout;
    private LinearLayout duiBi_layout;
    private ListView listView;

    private DuiBiSelect_BAdapter adapter;
    private ReLoginDialog reLoginDialog;
    private ArrayList<HashMap<String, String>> listData;

    /**
     * The back button closes the screen; the compare button checks the ticked rows and starts the
     * comparison if the count is allowed.
     */
    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_layout:
                    finish();
                    break;
                case R.id.duiBi_layout:
                    getSelectReport();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.duibi_select_ay);

        setGui();
        init();
    }

    @Override
    public void setGui() {
        pullToRefreshView = (PullToRefreshView) findViewById(R.id.pullToRefreshView);
        back_layout = (LinearLayout) findViewById(R.id.back_layout);
        duiBi_layout = (LinearLayout) findViewById(R.id.duiBi_layout);
        listView = (ListView) findViewById(R.id.listView);
    }

    @Override
    public void init() {
        // The inherited context is set here because the parsing and selection methods use it for
        // dialogs and toasts.
        context = DuiBiSelect_Ay.this;
        pullToRefreshView.setOnHeaderRefreshListener(this);
        pullToRefreshView.setOnFooterRefreshListener(this);

        back_layout.setOnClickListener(onClick);
        duiBi_layout.setOnClickListener(onClick);
        listView.setOnItemClickListener(onItemClick);
        getReportData();
        // Registers the screen with AppContext's task list; onDestroy passes a new WeakReference
        // of the same activity to removeTask.
        AppContext.getInstance().pushTask(new WeakReference<Activity>(DuiBiSelect_Ay.this));
    }


    /**
     * Sends a GET with the user token, method "mymereportlist" and type "mereport". Both callbacks
     * end the header refresh so the pull-down indicator stops either way; a failure leaves the
     * current list as it was.
     */
    private void getReportData() {
        RequestParams params = new RequestParams();
        params.put("authtoken", AppContext.getInstance().getUserToken());
        params.put("method", "mymereportlist");
        params.put("type", "mereport");

        HttpUtil.get(params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                pullToRefreshView.onHeaderRefreshComplete();
                parseGetReportData(new String(bytes));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                pullToRefreshView.onHeaderRefreshComplete();
            }
        });

    }

    /**
     * Sets every row's "selected" to "0" and redraws, so a freshly loaded list starts with nothing
     * ticked. It relies on listData and adapter already being assigned, which parseGetReportData
     * does just before calling it.
     */
    private void initData() {
        if (listData.size() >= 1) {
            for (int i = 0; i < listData.size(); i++) {
                listData.get(i).put("selected", "0");
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Expects "sign", "success" and either "data" or "msg". getString throws when a key is
     * missing, and that JSONException is only printed, so the screen keeps what it showed before.
     */
    private void parseGetReportData(String result) {

        Log.e("DuiBiSelect_Ay", result);
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(result.trim());
            String signValue = jsonObject.getString("sign").trim();
            // A sign of "1" shows the re-login dialog with the server message, but parsing still
            // goes on to the success check.
            if (signValue != null && signValue.equals("1")) {
                reLoginDialog = new ReLoginDialog(context);
                reLoginDialog.setMsg(jsonObject.getString("msg"));
                reLoginDialog.show();
            }

            if (jsonObject.getString("success").trim().equals("true")) {
                JSONArray reportJsonArray = jsonObject.getJSONArray("data");
                // An empty "data" array keeps the old rows and adapter. For example, a refresh
                // that returns [] still shows the previous reports.
                if (reportJsonArray.length() > 0) {
                    if (listData != null && listData.size() > 0) {
                        listData.clear();
                    }
                    // A new list and a new adapter replace the old ones, so any ticks made before
                    // the refresh are lost.
                    listData = Tool.jsonArrayToLsit(reportJsonArray);
                    adapter = new DuiBiSelect_BAdapter(DuiBiSelect_Ay.this, listData);
                    listView.setAdapter(adapter);
                    initData();
                }
            } else {
                Tool.DisplayToast_Long(context, jsonObject.getString("msg"));

            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppContext.getInstance().removeTask(new WeakReference<Activity>(DuiBiSelect_Ay.this));
    }

    /**
     * Collects the "jcid" of each row marked "1". Two or three ids start ReportDuiBi_Ay with them
     * under "ids"; other counts show a toast. For example, rows 0, 2 and 5 ticked give three ids
     * and open the screen, while four ticks are refused.
     */
    private void getSelectReport() {
        if (listData != null && listData.size() != 0) {
            ArrayList<String> ids = new ArrayList<String>();
            Log.i("print1", "listData.size()=" + listData.size());
            for (int i = 0; i < listData.size(); i++) {
                HashMap<String, String> map = listData.get(i);
                if ("1".equals(map.get("selected"))) {
                    ids.add(map.get("jcid"));
                }
            }
            if (ids.size() < 2) {
                Toast.makeText(DuiBiSelect_Ay.this, "请选择至少两份报告", Toast.LENGTH_LONG).show();
            } else if (ids.size() > 3) {
                Toast.makeText(DuiBiSelect_Ay.this, "最多只支持三份报告的对比!", Toast.LENGTH_LONG).show();
            } else {
                Intent intent = new Intent(DuiBiSelect_Ay.this, ReportDuiBi_Ay.class);
                intent.putExtra("ids", ids);
                startActivity(intent);
            }
        } else {
            // A null or empty list means nothing has loaded, so the user is told there are no
            // reports.
            Tool.DisplayToast_Long(context, "没有体检报告");
        }
    }


    /**
     * Flips the row's checkbox and mirrors the new state into listData at the same position.
     * getSelectReport reads only the map value, so the two must stay in step.
     */
    private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            CheckBox cb = (CheckBox) view.findViewById(R.id.select_cb);
            if (cb.isChecked()) {
                cb.setChecked(false);
                listData.get(position).put("selected", "0");
            } else {
                cb.setChecked(true);
                listData.get(position).put("selected", "1");
            }
        }
    };

    /**
     * There is no further page to load, so a footer pull just closes its indicator.
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        switch (view.getId()) {
            case R.id.pullToRefreshView:
                pullToRefreshView.onFooterRefreshComplete();
                break;
        }
    }

    /**
     * A header pull reloads the list, which also clears all selections.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        switch (view.getId()) {
            case R.id.pullToRefreshView:
                getReportData();
                break;
        }

    }

}
