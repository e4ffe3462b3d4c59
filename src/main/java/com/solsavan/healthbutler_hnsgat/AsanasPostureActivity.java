/*
 * Shows the user's paged list of body posture reports fetched from the server, with pull-down to
 * reload and pull-up to load the next page. The field page is the shared cursor: onHeaderRefresh
 * and the read-report flow reset it to 1 and replace the list, while onFooterRefresh advances it
 * before fetching and failed or empty appends move it back. Each reply lands in
 * parseGetAsanasPostureData, which fills apList, the list the adapter draws, in place. Tapping a
 * row opens AsanasPostureInfoActivity with that report, reports it as read, and reloads page 1
 * once the server answers.
 */
package com.solsavan.healthbutler_hnsgat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.adapter.AsanasPostureAdapter;
import com.solsavan.healthbutler_hnsgat.base.BaseActivity;
import com.solsavan.healthbutler_hnsgat.entity.AsanasPosture;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.PullToRefreshView;
import com.solsavan.healthbutler_hnsgat.view.ReLoginDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsanasPostureActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,
        AdapterView.OnItemClickListener {

    private static final String TAG = "AsanasPostureActivity";

    private PullToRefreshView pullToRefreshView;
    private Button btnBack;
    private ListView apListView;
    private AsanasPostureAdapter apAdapter;
    /**
     * Backing list handed to apAdapter in init; it is cleared and appended in place rather than
     * replaced, so the adapter keeps seeing the same object and notifyDataSetChanged is enough.
     */
    private List<AsanasPosture> apList;

    /**
     * One-based index of the last page requested, sent as pagemax; it is rolled back by one
     * whenever an append (isAdd true) fails or returns no rows, so the next pull-up retries the
     * same page.
     */
    private int page = 1;

    /**
     * A new dialog is built on each reply whose sign is "1"; the field only holds the latest one.
     */
    private ReLoginDialog reLoginDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_asanas_posture);
        setGui();
        init();
    }

    @Override
    public void setGui() {
        btnBack = (Button) findViewById(R.id.btn_back);
        apListView = (ListView) findViewById(R.id.listView);
        pullToRefreshView = (PullToRefreshView) findViewById(R.id.pullToRefreshView);
    }

    @Override
    public void init() {
        Tool.translucentStatusNavigationBar(this, R.color.mainColor);
        context = this;
        Tool.statisticsCollection("1.54", null);
        apListView.setOnItemClickListener(this);
        pullToRefreshView.setOnHeaderRefreshListener(this);
        pullToRefreshView.setOnFooterRefreshListener(this);
        pullToRefreshView.onHeaderRefreshComplete();
        btnBack.setOnClickListener(this);
        // The list must exist before the adapter is built and before the first fetch, because the
        // parse step writes straight into it.
        apList = new ArrayList<AsanasPosture>();
        apAdapter = new AsanasPostureAdapter(context, apList);
        apListView.setAdapter(apAdapter);

        // The first load uses isAdd false with page still 1, so a reply with rows replaces
        // whatever the list holds.
        getAsanasPostureData(page, false);
        // Registers this screen with AppContext's task list; onDestroy removes it with a new
        // WeakReference to the same activity.
        AppContext.getInstance().pushTask(new WeakReference<Activity>(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
    }

    /**
     * Requests one page of 20 reports: the page argument goes out as pagemax and pagecount is
     * fixed at "20". isAdd decides whether rows are appended (pull-up) or replace the list (first
     * load and refresh), and whether a failure must roll the field page back. The argument shadows
     * the field, so the callbacks below name the field explicitly when they change it.
     */
    private void getAsanasPostureData(int page, final boolean isAdd) {
        RequestParams params = new RequestParams();
        params.put("authtoken", AppContext.getInstance().getUserToken());
        params.put("method", "mybodyposturelist");
        params.put("type", "myreport");
        params.put("pagemax", page);
        params.put("pagecount", "20");
        HttpUtil.get(params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                parseGetAsanasPostureData(new String(responseBody), isAdd);
                // Both the header and footer indicators are ended on every reply, since the same
                // callback serves refresh and load-more.
                pullToRefreshView.onHeaderRefreshComplete();
                pullToRefreshView.onFooterRefreshComplete();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Network failure rolls back page like the parse paths, so a failed append does
                // not leave the index one ahead.
                if (isAdd) {
                    // Qualified with the outer class because the parameter page shadows the field;
                    // a bare page-- here would only change the local copy.
                    AsanasPostureActivity.this.page--;
                }
                pullToRefreshView.onHeaderRefreshComplete();
                pullToRefreshView.onFooterRefreshComplete();
                Tool.DisplayToast_Long(context, getString(R.string.error_service));
            }
        });
    }

    private void parseGetAsanasPostureData(String result, boolean isAdd) {
        Log.e(TAG, result.trim());
        try {
            JSONObject jsonObject = new JSONObject(result.trim());
            // sign is read before success, so a sign of "1" shows the re-login dialog and the code
            // still goes on to handle success and data from the same reply; a missing key throws
            // JSONException and lands in the catch.
            String signValue = jsonObject.getString("sign").trim();
            if (signValue != null && signValue.equals("1")) {
                reLoginDialog = new ReLoginDialog(context);
                reLoginDialog.setMsg(jsonObject.getString("msg"));
                reLoginDialog.show();
            }
            if (jsonObject.getString("success").trim().equals("true")) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                // An empty data array never clears the list, even on refresh: the old rows stay
                // and only the no-more-data toast appears.
                if (jsonArray.length() > 0) {
                    // Clearing waits until rows are known to exist, so a refresh that brings
                    // nothing keeps the current rows on screen.
                    if (!isAdd) {
                        apList.clear();
                    }
                    // Every field is read with getString, so a row missing any of these keys
                    // throws JSONException, ending the loop at that row and sending control to the
                    // catch.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject asanasPostureObject = jsonArray.getJSONObject(i);
                        String id = asanasPostureObject.getString("id");
                        asanasPostureObject.getString("path1");
                        String path1 = asanasPostureObject.getString("path1");
                        String path2 = asanasPostureObject.getString("path2");
                        String path3 = asanasPostureObject.getString("path3");
                        String suggest = asanasPostureObject.getString("suggest");
                        String cssj = asanasPostureObject.getString("cssj");
                        /**
                         * 是否已读
                         */
                        String readed = asanasPostureObject.getString("readed");

                        // The constructor order differs from the read order: cssj and readed come
                        // before suggest.
                        AsanasPosture ap = new AsanasPosture(id, path1, path2, path3, cssj, readed, suggest);
                        apList.add(ap);
                    }
                    apAdapter.notifyDataSetChanged();
                } else {
                    if (isAdd) {
                        // Example: at page 2 a pull-up sets page to 3; an empty reply brings it
                        // back to 2, so the next pull-up asks for page 3 again.
                        page--;
                    }
                    Tool.DisplayToast_Long(context, getString(R.string.no_more_data));
                }
            } else {
                if (isAdd) {
                    page--;
                }
                Tool.DisplayToast_Long(context, jsonObject.getString("msg").trim());
            }
        } catch (JSONException e) {
            // Malformed JSON or a missing key counts as a failed append too, with the same
            // rollback.
            if (isAdd) {
                page--;
            }
            Tool.DisplayToast_Long(context, getString(R.string.error_service));
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        // The tapped report is looked up by position in apList, the same list the adapter draws.
        AsanasPosture ap = apList.get(position);
        switch (parent.getId()) {
            case R.id.listView:
                Intent intent = new Intent();
                // The key "AsanasPosture" must match the one AsanasPostureInfoActivity reads with
                // getSerializableExtra.
                intent.putExtra("AsanasPosture", apList.get(position));
                intent.setClass(context, AsanasPostureInfoActivity.class);
                startActivity(intent);
                // 提交红点事件
                String fid = ap.getId();
                // Sent after startActivity, so the read call and the reload it triggers run while
                // the detail screen is open.
                submitRedPoint(fid);
                break;
        }
    }

    // 提交红点事件
    private void submitRedPoint(String fid) {
        // Marks one report as read: fid is the report id, while ftype, from and the method and
        // type pair are fixed values. A successful reply triggers a fresh load of page 1 so the
        // list shows the server's current readed values.
        RequestParams params = new RequestParams();
        params.put("authtoken", AppContext.getInstance().getUserToken());
        params.put("method", "read");
        params.put("type", "abase");
        /**
         * FTYPE	数据类型
         */
        params.put("ftype", "604");
        /**
         * FID	数据id
         */
        params.put("fid", fid);
        /**
         * FROM	来源
         */
        params.put("from", "Android");
        HttpUtil.get(params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // parseSubmitRedPiont catches its own JSONException, so the reload below runs
                // whatever the body holds.
                parseSubmitRedPiont(new String(responseBody));
                // Reloads from page 1 with isAdd false, so the list and the page index start over
                // together.
                page = 1;
                getAsanasPostureData(page, false);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failed read call shows the service error and leaves the list and page
                // unchanged.
                Tool.DisplayToast_Long(context, getString(R.string.error_service));
            }
        });
    }

    // 解析提交红点事件
    private void parseSubmitRedPiont(String result) {
        Log.e(TAG, result.trim());
        try {
            // The body is only checked for being valid JSON; none of its fields are read.
            new JSONObject(result.trim());
        } catch (JSONException e) {
            Tool.DisplayToast_Long(context, getString(R.string.error_service));
            e.printStackTrace();
        }

    }

    // 上拉加载更多
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Advances before the request; the fetch and parse paths take it back if this page brings
        // nothing.
        page++;
        getAsanasPostureData(page, true);
    }

    // 刷新
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Resets to the first page; the list is replaced only when that page comes back with rows.
        page = 1;
        getAsanasPostureData(page, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

}
