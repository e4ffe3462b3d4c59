/*
 * Lists the user's medical examination reports in a pull-to-refresh list with a decorative header
 * image; tapping a row opens ReportInfo_Ay with that report's id and label. init wires the
 * listeners, builds the adapter over a shared list and starts the first fetch. A header pull
 * repeats the fetch, while a footer pull only stops its spinner. Each reply may open a re-login
 * dialog, and on success a non-empty data array replaces the list contents in place.
 */
package com.solsavan.healthbutler_hnsgat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.adapter.ExaminationReportAdapter;
import com.solsavan.healthbutler_hnsgat.base.BaseActivity;
import com.solsavan.healthbutler_hnsgat.entity.ExaminationReport;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.PhoneInfo;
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

public class ReportAy extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,
    PullToRefreshView.OnFooterRefreshListener, AdapterView.OnItemClickListener, View.OnClickListener {

  private final static String TAG = "Report_Ay";
  private ListView listView;
  private ReLoginDialog reLoginDialog;
  private PullToRefreshView pullToRefreshView;
  private PhoneInfo phoneInfo;
  /**
   * The adapter holds this same list object, so clearing and refilling it here shows up after
   * notifyDataSetChanged.
   */
  private List<ExaminationReport> examinationReports;
  private ExaminationReportAdapter reportAdapter;
  private LinearLayout back_layout;
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.report_ay);
    setGui();
    init();
  }

  @Override
  public void setGui() {
    listView = (ListView) findViewById(R.id.listView_report);
    pullToRefreshView = (PullToRefreshView) findViewById(R.id.pullToRefreshView);
    back_layout = (LinearLayout) findViewById(R.id.back_layout);
  }

  @Override
  public void init() {
    context = this;
    phoneInfo = new PhoneInfo(getBaseContext());

    //统计
    Tool.statisticsCollection("1.33",null);

    pullToRefreshView.setOnHeaderRefreshListener(this);
    pullToRefreshView.setOnFooterRefreshListener(this);
    listView.setOnItemClickListener(this);
    back_layout.setOnClickListener(this);

    examinationReports = new ArrayList<ExaminationReport>();
    reportAdapter = new ExaminationReportAdapter(context, examinationReports);
    ImageView imageView = new ImageView(context);
    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    imageView.setImageResource(R.drawable.home_img_1);
    // isSelectable is false, so the image cannot be clicked, but it still takes list position 0
    // and shifts every report down by one, which onItemClick undoes.
    listView.addHeaderView(imageView, null, false);
    listView.setAdapter(reportAdapter);
    
    getReportData();
    
        AppContext.getInstance().pushTask(new WeakReference<Activity>(this));
  }
  
  @Override
  protected void onDestroy() {
      super.onDestroy();
      AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
  }

  private void getReportData() {
    RequestParams params = new RequestParams();
    // The request carries the session token and the device's own phone number from PhoneInfo.
    params.put("authtoken", AppContext.getInstance().getUserToken());
    params.put("method", "mymereportlist");
    params.put("type", "mereport");
    params.put("phone", phoneInfo.getNativePhoneNumber());
      HttpUtil.get(params, new AsyncHttpResponseHandler() {
      @Override
      public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
	// The refresh spinner is stopped before parsing, and also in onFailure, so a failed request
	// does not leave it spinning.
	pullToRefreshView.onHeaderRefreshComplete();
	parseGetReportData(new String(responseBody));
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
	pullToRefreshView.onHeaderRefreshComplete();
      }
    });
  }

  private void parseGetReportData(String result) {
    // Logs the whole response body at error level under TAG.
    Log.e(TAG, result);
    try {
      JSONObject jsonObject = new JSONObject(result.trim());
      // getString throws JSONException if "sign" is missing; the catch below then skips the rest
      // of the parse.
      String signValue = jsonObject.getString("sign").trim();
      // A sign of "1" opens the re-login dialog with the server's message, but parsing continues
      // and the success check still runs.
      if (signValue != null && signValue.equals("1")) {
	reLoginDialog = new ReLoginDialog(context);
	reLoginDialog.setMsg(jsonObject.getString("msg"));
	reLoginDialog.show();
      }
      if (jsonObject.getString("success").trim().equals("true")) {
	JSONArray reportJsonArray = jsonObject.getJSONArray("data");
	// An empty data array leaves the previously shown reports in place instead of clearing them.
	if (reportJsonArray.length() > 0) {
	  // The list is cleared before refilling, so a header refresh replaces entries rather than
	  // appending duplicates.
	  if (examinationReports.size() > 0)
	    examinationReports.clear();
	  for (int i = 0; i < reportJsonArray.length(); i++) {
	    JSONObject reportJsonObject = reportJsonArray.getJSONObject(i);
	    String date = reportJsonObject.getString("tjrq");
	    if(!TextUtils.isEmpty(date) && date.split("-").length >= 2){
	      // Assumes a form like "2019-06-xx". For "2019-06-12" the label becomes "2019年06月体检报告"; a
	      // date with no "-" gets the plain label.
	      String[] tjrq = date.split("-");
	      date = tjrq[0] + "年" + tjrq[1] + "月体检报告";
	    }else{
	      date = "体检报告";
	    }
	    String hospital = reportJsonObject.getString("yymc");
	    String id = reportJsonObject.getString("jcid");
	    // The id comes from "jcid" and the hospital name from "yymc"; the derived label takes the
	    // place of the raw date.
	    ExaminationReport report = new ExaminationReport(id, date, hospital);
	    examinationReports.add(report);
	  }
	  reportAdapter.notifyDataSetChanged();
	  // Sizes the ListView to fit all its rows.
	  Tool.setListViewHeightBasedOnChildren(listView);
	  Log.e(TAG, "LENGTH==" + reportAdapter.getCount());
	}
      } else {
	// A reply whose success is not "true" shows its msg as a long toast and keeps the current
	// list.
	Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
      }
    } catch (JSONException e1) {
      // Any missing key aborts the parse. Entries already added stay in the list, but the adapter
      // is not notified of them.
      e1.printStackTrace();
    }
  }

  @Override
  public void onFooterRefresh(PullToRefreshView view) {
    switch (view.getId()) {
    case R.id.pullToRefreshView:
      // No paging is done; a footer pull only ends its own animation.
      pullToRefreshView.onFooterRefreshComplete();
      break;
    default:
      break;
    }
  }

  @Override
  public void onHeaderRefresh(PullToRefreshView view) {
    switch (view.getId()) {
    case R.id.pullToRefreshView:
      getReportData();
      break;
    default:
      break;
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    switch (parent.getId()) {
    case R.id.listView_report:
      Intent intent = new Intent(this, ReportInfo_Ay.class);
      // 列表首项是头图，需减一
      ExaminationReport report = examinationReports.get(position - 1);
      // reportName is the derived label, such as "体检报告", not the raw tjrq value.
      intent.putExtra("reportId", report.getId());
      intent.putExtra("reportName", report.getDate());
      startActivity(intent);
      break;
    default:
      break;
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.back_layout:
        finish();
      break;
    default:
      break;
    }
  }
}
