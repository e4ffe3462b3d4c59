/*
 * Shows the signed-in user's physical test reports grouped by test year. On creation a loading
 * dialog is shown and the first page of up to 20 reports is requested; either response callback
 * dismisses the dialog, and a successful body goes to parsePhysicalTestReportData. That method
 * fills ptrList, reads the "yeardata" array into reportYearList, and for each year inflates a
 * titled section into container whose ListView holds only that year's reports. Tapping a report
 * opens the detail screen keyed by its "pc" value, marks it read locally and sends the read mark
 * to the server through submitRedPoint. The activity joins AppContext's task stack in init and
 * leaves it in onDestroy.
 */
package com.solsavan.healthbutler_hnsgat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.adapter.PhysicalTestReportAdapter;
import com.solsavan.healthbutler_hnsgat.base.BaseActivity;
import com.solsavan.healthbutler_hnsgat.entity.PhysicalTestReport;
import com.solsavan.healthbutler_hnsgat.entity.PhysicalTestReportYear;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.JacksonJsonUtil;
import com.solsavan.healthbutler_hnsgat.util.LoadingDialog;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.ReLoginDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 体检报告界面
 *
 */
public class PhysicalTestReportActivity extends BaseActivity implements
        View.OnClickListener {

    private static final String TAG = "PhysicalTestReportActivity";
    /**
     * Page number sent as "pagemax"; it starts at 1 and is only ever lowered, by the parser's
     * failure branches when isAdd is true, which init never passes.
     */
    private int page = 1;
    private Button btnBack;
    /**
     * Every parsed report; a response with data replaces it when isAdd is false and appends to it
     * otherwise, and the year sections pick their rows out of it by year.
     */
    private List<PhysicalTestReport> ptrList;
    private PhysicalTestReportAdapter ptrAdapter;
    private ReLoginDialog reLoginDialog;
    private LoadingDialog dialog; //加载对话框
    private List<PhysicalTestReportYear> reportYearList;//体检过的年份列表
    private LinearLayout container; //载体体检的layout

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setGui, because findViewById only finds views once the
        // layout is inflated.
        this.setContentView(R.layout.activity_physical_test_report);
        setGui();
        // init runs after setGui because it uses btnBack and dialog, which setGui creates.
        init();
    }

    @Override
    public void setGui() {
        dialog = new LoadingDialog(this);
        btnBack = (Button) this.findViewById(R.id.btn_back);
        container = (LinearLayout) findViewById(R.id.list_container);
    }

    @Override
    public void init() {
        Tool.translucentStatusNavigationBar(this, R.color.mainColor);
        // context is inherited from BaseActivity and is read later by the HTTP callbacks, toasts
        // and dialogs.
        context = this;
        Tool.statisticsCollection("1.53", null);
        btnBack.setOnClickListener(this);
        ptrList = new ArrayList<PhysicalTestReport>();
        reportYearList = new ArrayList<PhysicalTestReportYear>();
        // Shown before the request goes out; both onSuccess and onFailure dismiss it, so it closes
        // whichever way the request ends.
        dialog.show();
        //page = 1 不可以加载更多
        getPhysicalTestReportData(page, false);
        AppContext.getInstance().pushTask(new WeakReference<BaseActivity>(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
        // Drops the year sections that the parser inflated into the container.
        container.removeAllViews();
    }

    /**
     * 请求体检报告信息
     *
     * @param page
     * @param isAdd 是否加载更多
     */
    private void getPhysicalTestReportData(int page, final boolean isAdd) {
        RequestParams params = new RequestParams();
        params.put("authtoken", AppContext.getInstance().getUserToken());
        params.put("method", "myphysicaltestlist");
        params.put("type", "myreport");
        params.put("pagemax", page);
        // Page size is fixed at 20, so "pagemax" is a page number counted in steps of 20 reports.
        params.put("pagecount", "20");
        // The request is asynchronous; the list and the views only change inside these callbacks.
        HttpUtil.get(params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                dialog.dismiss();
                // The body is decoded with the platform default charset before parsing.
                parsePhysicalTestReportData(new String(responseBody), isAdd);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                dialog.dismiss();
                // A failed request only shows a toast; ptrList and the sections already on screen
                // stay as they were.
                Tool.DisplayToast_Long(context,
                        getString(R.string.error_service));
            }
        });
    }

    /**
     * 解析体检报告信息
     *
     * @param result
     * @param isAdd  是否加载更多
     */
    private void parsePhysicalTestReportData(String result, boolean isAdd) {
        Log.e(TAG, result.trim());
        try {
            JSONObject jsonObject = new JSONObject(result.trim());
            // getString throws JSONException when "sign" is missing, which jumps to the error
            // toast below. A sign of "1" shows the re-login dialog with the server's message, but
            // parsing still goes on to the success check.
            String signValue = jsonObject.getString("sign").trim();
            if (signValue != null && signValue.equals("1")) {
                reLoginDialog = new ReLoginDialog(context);
                reLoginDialog.setMsg(jsonObject.getString("msg"));
                reLoginDialog.show();
            }
            // Success is the string "true" after trimming; anything else shows the server's "msg"
            // as a toast.
            if (jsonObject.getString("success").trim().equals("true")) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                if (jsonArray.length() > 0) {
                    // A first load or refresh replaces the list, while load-more appends to what
                    // is already there.
                    if (!isAdd) {
                        ptrList.clear();
                    }
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject physicalTestReportObject = jsonArray
                                .getJSONObject(i);
                        // Each of these fields is read with getString, so one missing key throws
                        // JSONException and stops the loop; reports added before that point stay
                        // in ptrList.
                        String personid = physicalTestReportObject
                                .getString("personid");
                        String pc = physicalTestReportObject.getString("pc");
                        String jddbms = physicalTestReportObject
                                .getString("jddbms");
                        String standard = physicalTestReportObject
                                .getString("standard");
                        String dbms = physicalTestReportObject
                                .getString("dbms");
                        String cssj = physicalTestReportObject
                                .getString("cssj");
                        String readed = physicalTestReportObject
                                .getString("readed");
                        // optString gives "" when "year" is missing, so such a report only lands
                        // in a section whose year is also "".
                        String yeary = physicalTestReportObject.optString("year");

                        PhysicalTestReport ptr = new PhysicalTestReport(
                                personid, pc, jddbms, standard, dbms, cssj,
                                readed, yeary);
                        ptrList.add(ptr);
                    }

                } else {
                    // An empty data array shows the no-more-data toast; the year grouping below
                    // still runs.
                    if (isAdd) {
                        this.page--;
                    }
                    Tool.DisplayToast_Long(context,
                            getString(R.string.no_more_data));
                }
            } else {
                if (isAdd) {
                    this.page--;
                }
                Tool.DisplayToast_Long(context, jsonObject.getString("msg")
                        .trim());
            }


            //把有体检年份的体检记录放在一起
            PhysicalTestReportYear[] reportYears = (PhysicalTestReportYear[])
                    JacksonJsonUtil.jsonToBean(jsonObject.optJSONArray("yeardata").toString(), PhysicalTestReportYear[].class);
            reportYearList.addAll(Arrays.asList(reportYears));
            if (reportYearList.size() > 0) {
                // Walks the years from last to first, so the sections appear in reverse of the
                // server's order: yeardata [A, B] gives B's section on top, then A's.
                for (int i = reportYearList.size() - 1; i >= 0; i--) {
                    // A new final list for each year, so each section's click listener reads its
                    // own rows.
                    final List<PhysicalTestReport> yearData = new ArrayList<>();
                    PhysicalTestReportYear year = reportYearList.get(i);

                    Log.e(TAG, year.getTitle());

                    for (int j = 0; j < ptrList.size(); j++) {
                        PhysicalTestReport ptr = ptrList.get(j);
                        Log.e(TAG, ptr.getJddbms());
                        // A report belongs to a year only when the two year strings are exactly
                        // equal.
                        if (year.getYear().equals(ptr.getYear()))
                            yearData.add(ptr);
                    }
                    View v = View.inflate(this, R.layout.physical_list_view, null);
                    TextView title = (TextView) v.findViewById(R.id.title);
                    TextView state = (TextView) v.findViewById(R.id.state);
                    ListView listview = (ListView) v.findViewById(R.id.datalist);
                    title.setText(year.getTitle());
                    state.setText(year.getYeardbms());

                    //按达标状态设置颜色：0 红色 1 黄色 2 豌豆绿
                    if (year.getIsdb().equals("0")) {
                        state.setTextColor(Color.parseColor("#EC501D"));
                    } else if (year.getIsdb().equals("1")) {
                        state.setTextColor(Color.parseColor("#F8A849"));
                    } else if (year.getIsdb().equals("2")) {
                        state.setTextColor(getResources().getColor(R.color.ex_main_color));
                    } else {
                        state.setTextColor(Color.RED);
                    }


                    // Each section gets its own adapter over yearData, not over ptrList.
                    final PhysicalTestReportAdapter mAdapter = new PhysicalTestReportAdapter(yearData, this);
                    listview.setAdapter(mAdapter);
                    Tool.setListViewHeightBasedOnChildren(listview);
                    listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // position indexes yearData, the same list this section's adapter
                            // shows.
                            PhysicalTestReport ptr = yearData.get(position);
                            Intent intent = new Intent();
                            intent.putExtra("pc", ptr.getPc());
                            intent.setClass(context, PhysicalFitnessAndBenchmarkReportInfoActivity.class);
                            startActivity(intent);
                            // The report is marked read in memory and the adapter refreshed at
                            // once, without waiting for the server to confirm the read mark.
                            yearData.get(position).setReaded("1");
                            mAdapter.notifyDataSetChanged();
                            String fpc = ptr.getPc();
                            Log.e(TAG, "fpc:" + fpc);
                            submitRedPoint(fpc);
                        }
                    });
                    container.addView(v);
                }
            }

        } catch (JSONException e1) {
            // Malformed JSON rolls page back on load-more, shows the service-error toast and
            // leaves ptrList partly filled.
            if (isAdd) {
                this.page--;
            }
            Tool.DisplayToast_Long(context, getString(R.string.error_service));
            e1.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }


    /**
     * 请求提交小红点
     *
     * @param fpc
     */
    private void submitRedPoint(String fpc) {
        // Sends a read mark for one report: "fid" carries the report's pc value, and "ftype",
        // "type" and "from" are fixed values.
        RequestParams params = new RequestParams();
        params.put("authtoken", AppContext.getInstance().getUserToken());
        params.put("method", "read");
        params.put("type", "abase");
        params.put("ftype", "603");
        params.put("fid", fpc);
        params.put("from", "Android");
        HttpUtil.get(params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                // Only the body's JSON syntax is checked; the response's content is never read.
                parseSubmitRedPiont(new String(responseBody));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                Tool.DisplayToast_Long(context,
                        getString(R.string.error_service));
            }
        });
    }

    /**
     * 解析提交小红点
     *
     * @param result
     */
    private void parseSubmitRedPiont(String result) {
        Log.e(TAG, result.trim());
        try {
            // The parsed object is discarded; only a JSONException matters here, and it shows the
            // service-error toast.
            new JSONObject(result.trim());
        } catch (JSONException e1) {
            Tool.DisplayToast_Long(context, getString(R.string.error_service));
            e1.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; it closes this screen.
        switch (v.getId()) {
            case R.id.btn_back:
                this.finish();
                break;

            default:
                break;
        }
    }

}
