/*
 * Lists the user's exam appointment history from a single request with no paging. A pull-down
 * repeats that request, and a pull-up does nothing. Tapping a row saves that row's fid and
 * completion flag in fields and requests the order's details. When the reply arrives and reports
 * success, ExamResultActivity opens with the raw reply, the fid and the flag. The views are filled
 * in by the xUtils @ViewInject annotations from the layout returned by bindLayout.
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
import com.solsavan.healthbutler_hnsgat.adapter.HistoryExamAdapter;
import com.solsavan.healthbutler_hnsgat.base.IBaseActivity;
import com.solsavan.healthbutler_hnsgat.entity.HistoryExam;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.JacksonJsonUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//历史挂号
public class HistoryExamActivity extends IBaseActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, AdapterView.OnItemClickListener{

	@ViewInject(R.id.back_ly)
	private LinearLayout			back_ly;
	@ViewInject(R.id.title_tv)
	private TextView				title_tv;
	@ViewInject(R.id.menu1_tv)
	private TextView				menu1_tv;

	@ViewInject(R.id.pullToRefreshView)
	private PullToRefreshView		pullToRefreshView;
	@ViewInject(R.id.listView)
	private ListView				listView;

	private HistoryExamAdapter		historyExamAdapter;
	private List<HistoryExam>		historyExams;
	/**
	 * Hold the fid and completion flag of the last tapped row. The details request is
	 * asynchronous, so parseGetOptionalResult reads them from here when its reply comes back.
	 */
	private String					fid			= "";
	private String					fcomplete	= "";								// 是否完成

	@Override
	public int bindLayout(){
		return R.layout.activity_history_exam;
	}

	@Override
	public View bindView(){
		return null;
	}

	private void hidePullToRefreshView(){
		pullToRefreshView.onHeaderRefreshComplete();
		pullToRefreshView.onFooterRefreshComplete();
	}

	@Override
	public void initWidgetView(View view){

		this.title_tv.setText(getString(R.string.history_exam));
		this.menu1_tv.setText("");

		this.pullToRefreshView.setOnHeaderRefreshListener(this);
		this.pullToRefreshView.setOnFooterRefreshListener(this);
		this.back_ly.setOnClickListener(this);
		this.listView.setOnItemClickListener(this);

		historyExams = new ArrayList<HistoryExam>();
		historyExamAdapter = new HistoryExamAdapter(this, historyExams);
		listView.setAdapter(historyExamAdapter);

		// Starts the first load as soon as the list and adapter are in place; later loads come
		// only from pull-down.
		getHistoryExamsData();
	}

	@Override
	public void initParms(Bundle mbundle){

	}

	@Override
	public RequestParams appVisitStatisticsParms(){
		return null;
	}

	@Override
	public int getStatusBarTintResource(){
		return 0;
	}

	// 获取历史挂号预约结果数据
	private void getHistoryExamsData(){
		RequestParams params = new RequestParams();
		params.put("authtoken", AppContext.getInstance().getUserToken());
		params.put("method", "HospitaldesToPreHistoryList");
		params.put("type", "tjyy");

		HttpUtil.get(params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes){
				// The refresh indicators are stopped before parsing, so they also stop when the
				// reply cannot be parsed.
				hidePullToRefreshView();
				parseHistoryExamsData(new String(bytes));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable){
				hidePullToRefreshView();
			}
		});
	}

	private void parseHistoryExamsData(String result){
		try{
			JSONObject jsonObject = new JSONObject(result.trim());

			// parseBoolean gives true only for "true", ignoring case; any other value goes to the
			// msg toast branch.
			boolean isScuss = Boolean.parseBoolean(jsonObject.getString("success").trim());
			if(isScuss){
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				// Jackson maps the whole data array to HistoryExam objects in one call. If this
				// throws, the generic catch below takes it, and the rows already shown stay
				// unchanged because removeAll has not run yet.
				HistoryExam[] exams = (HistoryExam[]) JacksonJsonUtil.jsonToBean(jsonArray.toString(), HistoryExam[].class);

				historyExamAdapter.removeAll();
				// The adapter was built on historyExams, so new rows are added to that same list
				// before notifyDataSetChanged redraws it.
				historyExams.addAll(Arrays.asList(exams));
				historyExamAdapter.notifyDataSetChanged();
			} else{
				Tool.DisplayToast_Short(HistoryExamActivity.this, jsonObject.getString("msg"));
			}
		} catch(JSONException e){
			e.printStackTrace();
		} catch(Exception e){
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
	public void onClick(View v){
		switch(v.getId()){
			case R.id.back_ly:
				finish();
				break;
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view){

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view){
		getHistoryExamsData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id){
		switch(parent.getId()){
			case R.id.listView:
				// position indexes historyExams directly; the fid and completion flag are read
				// from the same tapped row.
				fid = historyExams.get(position).getFdesid();
				fcomplete = historyExams.get(position).getFcomplete();

				getOptionalResult(fid);
				break;
		}

	}

	// 获取选检查结果
	private void getOptionalResult(final String fid){
		RequestParams params = new RequestParams();
		params.put("method", "HospitaldesOrderInfo");
		params.put("authtoken", AppContext.getInstance().getUserToken());
		params.put("type", "tjyy");
		params.put("fid", fid);

		showProgressDialog(false, false);
		HttpUtil.get(params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody){
				// The progress dialog is closed before parsing, so it closes whether or not the
				// reply parses.
				closeProgressDialog();
				parseGetOptionalResult(new String(responseBody));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error){
				closeProgressDialog();
			}
		});
	}

	private void parseGetOptionalResult(String result){
		try{
			JSONObject jsonObject = new JSONObject(result.trim());
			boolean scuss = Boolean.parseBoolean(jsonObject.getString("success"));
			if(scuss){
				Intent intent = new Intent();
				intent.setClass(HistoryExamActivity.this, ExamResultActivity.class);
				// The whole trimmed reply is passed on, so the result screen parses the order
				// details itself.
				intent.putExtra("result", result.trim());
				intent.putExtra("fid", fid);
				intent.putExtra("fcomplete", fcomplete);
				startActivity(intent);
			} else{
				Tool.DisplayToast_Long(HistoryExamActivity.this, jsonObject.getString("msg"));
			}
		} catch(JSONException e){
			e.printStackTrace();
		}
	}
}
