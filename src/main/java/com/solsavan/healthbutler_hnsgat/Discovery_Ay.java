/*
 * Shows two circle lists, recommended circles and the user's own, filled from one paged "bandlist"
 * request whose response carries them as "data0" and "data1". init builds both lists and adapters,
 * sends the first request and registers the listeners and a broadcast receiver. Every later load
 * goes through getMyCircleData, whose callback hands the body to parseMyCircleList. The header
 * refresh and the broadcast reset to page 1 in replace mode, while the footer refresh advances the
 * page in append mode. circlePageMax and addPageMyCircle are the shared state these paths set
 * before each request and the response handling reads afterwards. Tapping a row opens
 * CircleInfoActivity for that circle.
 */
package com.solsavan.healthbutler_hnsgat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.adapter.CircleAdapter;
import com.solsavan.healthbutler_hnsgat.base.BaseActivity;
import com.solsavan.healthbutler_hnsgat.entity.Circle;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.MyListView;
import com.solsavan.healthbutler_hnsgat.view.PullToRefreshView;
import com.solsavan.healthbutler_hnsgat.view.ReLoginDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Discovery_Ay extends BaseActivity implements
        View.OnClickListener,
        AdapterView.OnItemClickListener,
        PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    private static final String TAG = "Discovery_Ay";
    /**
     * Set in init to this activity and used for the adapters, toasts, dialogs and intents, so it
     * must be assigned before any of those are built.
     */
    private Context context;
    //我的圈子
    private ScrollView viewMyCircle;
    private Button btnMyCircleAdd;
    private MyListView listViewMyCircle;
    private MyListView listViewRecommendCircles;//推荐的圈子
    /**
     * Backing lists handed to the two adapters in init; they are cleared and refilled in place and
     * never reassigned, and each change is followed by notifyDataSetChanged.
     */
    private List<Circle> myCircles;
    private List<Circle> recommendCircles;
    private CircleAdapter myCircleAdapter;
    private CircleAdapter recommendCircleAdapter;
    private PullToRefreshView pullToRefreshViewMyCircle;
    private Button btnBack;
    private ReLoginDialog reLoginDialog;
    /**
     * Page number sent as "pagemax". It starts at 1 and is reset to 1 by a header refresh. When
     * an append fails or brings no rows, it is decremented again.
     */
    private int circlePageMax=1;
    /**
     * Rows per page, sent as "pagecount"; nothing in this class changes it.
     */
    private int circlePageCount=50;

    /**
     * When false, each successful response replaces both lists. When true, rows are appended, and
     * an empty response shows the "no more data" toast. A footer refresh sets it to true and a
     * header refresh sets it to false.
     */
    private boolean addPageMyCircle = false;


    /**
     * setGui must run before init, because init attaches adapters and listeners to the views that
     * setGui looks up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discovery_ay);
        setGui();
        init();
    }

    @Override
    public void setGui() {
        viewMyCircle = (ScrollView) findViewById(R.id.view_discovery_my_circle);
        btnMyCircleAdd = (Button) findViewById(R.id.btn_MyCircle_Add);
        listViewMyCircle = (MyListView) findViewById(R.id.listView_discovery_myCircle);
        listViewRecommendCircles = (MyListView) findViewById(R.id.listView_discovery_recommendCircle);
        pullToRefreshViewMyCircle = (PullToRefreshView) findViewById(R.id.pullToRefresh_discovery_myCircle);
        btnBack = (Button) findViewById(R.id.btn_back);
    }

    @Override
    public void init() {
        context =Discovery_Ay.this;
        Tool.statisticsCollection("1.10", null);
        btnMyCircleAdd.setOnClickListener(this);
        //圈子
        myCircles = new ArrayList<Circle>();
        recommendCircles = new ArrayList<Circle>();
        myCircleAdapter = new CircleAdapter(myCircles, context);
        recommendCircleAdapter = new CircleAdapter(recommendCircles, context);
        listViewMyCircle.setAdapter(myCircleAdapter);
        listViewRecommendCircles.setAdapter(recommendCircleAdapter);
        // The first load uses page 1 with addPageMyCircle false, so its response replaces both
        // lists rather than appending.
        getMyCircleData(circlePageMax);
        listViewMyCircle.setOnItemClickListener(this);
        listViewRecommendCircles.setOnItemClickListener(this);
        pullToRefreshViewMyCircle.setOnHeaderRefreshListener(this);
        pullToRefreshViewMyCircle.setOnFooterRefreshListener(this);

        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        IntentFilter intentFilter = new IntentFilter(
                "cirle.join.exit.update");
        registerReceiver(mReceiver, intentFilter);

        btnBack.setOnClickListener(this);

        viewMyCircle.scrollTo(0,0);


        AppContext.getInstance().pushTask(
                new WeakReference<Activity>(Discovery_Ay.this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        AppContext.getInstance().removeTask(
                new WeakReference<Activity>(Discovery_Ay.this));
        unregisterReceiver(mReceiver);

    }

    /**
     * 获取圈子数据
     *
     * @param circlePageMax 最大页码
     */
    public void getMyCircleData(int circlePageMax) {
        RequestParams params = new RequestParams();
        params.put("method", "bandlist");
        params.put("type", "bbs");
        params.put("authtoken", AppContext.getInstance().getUserToken());
        params.put("pagemax", Integer.toString(circlePageMax));
        params.put("pagecount", Integer.toString(circlePageCount));
        // The request is asynchronous; both callbacks touch the views and the paging fields, so
        // they rely on the activity still being alive when the response arrives.
        HttpUtil.get(params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.e(TAG, new String(responseBody));
                // Both refresh indicators are completed, because either a header or a footer pull
                // can have started this request.
                pullToRefreshViewMyCircle.onHeaderRefreshComplete();
                pullToRefreshViewMyCircle.onFooterRefreshComplete();
                parseMyCircleList(new String(responseBody).trim());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                pullToRefreshViewMyCircle.onHeaderRefreshComplete();
                Toast.makeText(context, "onFailure:" + error.toString(), Toast.LENGTH_LONG).show();
                // Only an append is rolled back, so the next footer pull asks for the same page
                // again; e.g. page 2 fails, circlePageMax returns to 1, and the next pull requests
                // 2 again.
                if (addPageMyCircle)
                    Discovery_Ay.this.circlePageMax--;
            }

        });
    }

    private void parseMyCircleList(String result) {
        AppContext.getInstance().pushTask(
                new WeakReference<Activity>((Activity) context));

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(result);
            // A missing "sign" or "success" key throws JSONException and lands in the catch block;
            // a sign of "1" shows the re-login dialog, but parsing still goes on.
            String signValue = jsonObject.getString("sign").trim();
            if (signValue != null && signValue.equals("1")) {
                reLoginDialog = new ReLoginDialog(context);
                reLoginDialog.setMsg(jsonObject.getString("msg"));
                reLoginDialog.show();
            }
            if (jsonObject.getString("success").trim().equals("true")) {
                // Both arrays are read before either list is cleared, so a response lacking one of
                // them leaves the current rows untouched.
                JSONArray recommendCircleJsonArray = jsonObject
                        .getJSONArray("data0");
                JSONArray myCircleJsonArray = jsonObject
                        .getJSONArray("data1");

                // In replace mode the old recommended rows are dropped before the new ones are
                // added; in append mode new rows go after the existing ones.
                if (!addPageMyCircle
                        && (recommendCircles != null || recommendCircles.size() > 0)) {
                    recommendCircles.clear();
                }
                if (recommendCircleJsonArray.length() > 0) {
                    for (int i = 0; i < recommendCircleJsonArray.length(); i++) {
                        JSONObject recommendCircleJSONObject = recommendCircleJsonArray
                                .getJSONObject(i);
                        String id = recommendCircleJSONObject.getString("qzid");
                        String name = recommendCircleJSONObject.getString("qzmc");
                        String number = recommendCircleJSONObject.getString("xh");
                        String description = recommendCircleJSONObject.getString("qzms");
                        String state = recommendCircleJSONObject.getString("zt");
                        String addPersonId = recommendCircleJSONObject.getString("tjrid");
                        String addPersonNick = recommendCircleJSONObject.getString("tjrmc");
                        String addDate = recommendCircleJSONObject.getString("tjsj");
                        String classifyId = recommendCircleJSONObject.getString("qzflid");
                        String classifyName = recommendCircleJSONObject.getString("qzfl");
                        String joinPersonId = recommendCircleJSONObject.getString("uid");
                        String addIdentify = recommendCircleJSONObject.getString("wjr");
                        String iconUrl = recommendCircleJSONObject.getString("pic");
                        String bbsAmount = recommendCircleJSONObject.getString("tps");
                        String members = recommendCircleJSONObject.getString("mes");
                        // Arguments are passed in constructor order, where description comes
                        // before number, not in the order the keys were read.
                        Circle circle = new Circle(id, name, description, number, state, addPersonId, addPersonNick, addDate, classifyId, classifyName, joinPersonId, addIdentify, iconUrl, bbsAmount, members);
                        recommendCircles.add(circle);
                    }

                }

                // Same rule as for the recommended list: clear only when not appending.
                if (!addPageMyCircle
                        && (myCircles != null || myCircles.size() > 0)) {
                    myCircles.clear();
                }

                if (myCircleJsonArray.length() > 0) {
                    for (int i = 0; i < myCircleJsonArray.length(); i++) {
                        JSONObject myCircleJSONObject = myCircleJsonArray
                                .getJSONObject(i);
                        String id = myCircleJSONObject.getString("qzid");
                        String name = myCircleJSONObject.getString("qzmc");
                        String number = myCircleJSONObject.getString("xh");
                        String description = myCircleJSONObject.getString("qzms");
                        String state = myCircleJSONObject.getString("zt");
                        String addPersonId = myCircleJSONObject.getString("tjrid");
                        String addPersonNick = myCircleJSONObject.getString("tjrmc");
                        String addDate = myCircleJSONObject.getString("tjsj");
                        String classifyId = myCircleJSONObject.getString("qzflid");
                        String classifyName = myCircleJSONObject.getString("qzfl");
                        String joinPersonId = myCircleJSONObject.getString("uid");
                        String addIdentify = myCircleJSONObject.getString("wjr");
                        String iconUrl = myCircleJSONObject.getString("pic");
                        String bbsAmount = myCircleJSONObject.getString("tps");
                        String members = myCircleJSONObject.getString("mes");
                        Circle circle = new Circle(id, name, description, number, state, addPersonId, addPersonNick, addDate, classifyId, classifyName, joinPersonId, addIdentify, iconUrl, bbsAmount, members);
                        myCircles.add(circle);
                    }
                }
                // An append that brings no rows in either array undoes the page step and tells the
                // user; e.g. a footer pull to page 3 that returns nothing sets circlePageMax back
                // to 2.
                if (recommendCircleJsonArray.length() < 1
                        && myCircleJsonArray.length() < 1 && addPageMyCircle) {
                    circlePageMax--;
                    Tool.DisplayToast_Long(context,
                            getString(R.string.no_more_data));
                }
                // Heights are recomputed through the Tool helper before the adapters are notified,
                // and the scroll view is returned to the top after every successful load, appends
                // included.
                Tool.setListViewHeightBasedOnChildren(listViewMyCircle);
                Tool.setListViewHeightBasedOnChildren(listViewRecommendCircles);
                myCircleAdapter.notifyDataSetChanged();
                recommendCircleAdapter.notifyDataSetChanged();
                viewMyCircle.scrollTo(0, 0);

            } else {
                // A response with success other than "true" also rolls back an append, then shows
                // the server's "msg".
                if (addPageMyCircle) {
                    circlePageMax--;
                }
                Tool.DisplayToast_Long(context,
                        jsonObject.getString("msg").trim());
            }
        } catch (JSONException e) {
            // Rows added before the exception stay in the lists, and neither the height update nor
            // notifyDataSetChanged is reached on this path.
            if (addPageMyCircle) {
                circlePageMax--;
            }
            e.printStackTrace();
            Tool.JSONExceptionShow(context, e.toString());
        }

    }

    /**
     * Only the back button has a case here; any other id reaches default and does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * The parent's id picks the source list, and position indexes that list directly, so the list
     * contents must match what the adapter shows.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = new Intent();
        switch (parent.getId()) {
            case R.id.listView_discovery_myCircle:
                intent.setClass(context, CircleInfoActivity.class);
                intent.putExtra("IS_CIRCLE", true);
                // The Circle object is sent as an intent extra, which requires Circle to be
                // Serializable or Parcelable.
                intent.putExtra("circle", myCircles.get(position));
                intent.putExtra("IS_CIRCLE", true);
                startActivity(intent);
                break;
            case R.id.listView_discovery_recommendCircle:
                intent.setClass(context, CircleInfoActivity.class);
                intent.putExtra("IS_CIRCLE", true);
                intent.putExtra("circle",
                        recommendCircles.get(position));
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * On the "cirle.join.exit.update" action, a "circleJoinExit" extra of true starts the header
     * animation and reloads from the first page, like a header refresh. A missing extra means
     * false.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra("circleJoinExit", false)) {

                pullToRefreshViewMyCircle.mheaderRefreshing();
                circlePageMax = 1;
                addPageMyCircle = false;
                getMyCircleData(circlePageMax);
            }
        }
    };

    /**
     * The footer indicator is closed right away, then append mode is set and the page advanced;
     * e.g. after the first load at page 1, a pull requests pagemax 2.
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        switch (view.getId()) {
            case R.id.pullToRefresh_discovery_myCircle:
                pullToRefreshViewMyCircle.onFooterRefreshComplete();
                addPageMyCircle = true;
                circlePageMax++;
                getMyCircleData(circlePageMax);
                break;
            default:
                break;
        }
    }

    /**
     * Resets to page 1 in replace mode, so the response rebuilds both lists from scratch.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        switch (view.getId()) {
            case R.id.pullToRefresh_discovery_myCircle:
                circlePageMax = 1;
                addPageMyCircle = false;
                getMyCircleData(circlePageMax);
                break;
            default:
                break;
        }
    }

}
