/*
 * Shows the signed-in user's health risk assessment reports as a paged list, 20 rows per request.
 * A pull-down resets page to 1 and replaces the rows. A pull-up increments page and appends the
 * new rows. Any failure, empty page or unsuccessful reply on an append moves page back one, so the
 * next pull-up asks for the same page again. Tapping a row opens a download dialog for that
 * report's file and posts a read mark for it; after a successful mark the list is reloaded from
 * page 1.
 */
package com.solsavan.healthbutler_hnsgat;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.adapter.HealthRiskAssessmentAdapter;
import com.solsavan.healthbutler_hnsgat.base.BaseActivity;
import com.solsavan.healthbutler_hnsgat.entity.HealthRiskAssessment;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.PullToRefreshView;
import com.solsavan.healthbutler_hnsgat.view.ReLoginDialog;
import com.solsavan.healthbutler_hnsgat.whgresp.reportdetial.popupwin.LoadProgressDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 健康风险评估
 */
public class HealthRiskAssessmentActivity extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, AdapterView.OnItemClickListener{
	private static final String	TAG	= "HealthRiskAssessmentActivity";

	private PullToRefreshView				pullToRefreshView;

	private Button							btnBack;
	private ListView						hraListView;
	private HealthRiskAssessmentAdapter		hraAdapter;
	/**
	 * The adapter is built on this same list instance, so rows are cleared and added here and then
	 * shown by calling notifyDataSetChanged.
	 */
	private List<HealthRiskAssessment> 		hraList;
	/**
	 * Number of the last page requested, starting at 1; it is raised before an append request and
	 * lowered again whenever that request yields no rows.
	 */
	private int								page	= 1;
	private ReLoginDialog					reLoginDialog;


	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_health_risk_assessment);
		setGui();
		init();
	}

	@Override
	public void setGui(){
		btnBack = (Button)findViewById(R.id.btn_back);
		hraListView = (ListView)findViewById(R.id.listView);
		pullToRefreshView = (PullToRefreshView)findViewById(R.id.pullToRefreshView);
	}

	@Override
	public void init(){

		Tool.translucentStatusNavigationBar(this,R.color.mainColor);
		context = this;

		Tool.statisticsCollection("1.51",null);

		hraListView.setOnItemClickListener(this);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
		pullToRefreshView.onHeaderRefreshComplete();
		btnBack.setOnClickListener(this);

		hraList = new ArrayList<HealthRiskAssessment>();
		hraAdapter = new HealthRiskAssessmentAdapter(context, hraList);
		hraListView.setAdapter(hraAdapter);

		// The first load uses isAdd false, so a reply with rows replaces anything already in
		// hraList.
		getHealthRiskAssessmentData(page, false);

		AppContext.getInstance().pushTask(new WeakReference<Activity>(HealthRiskAssessmentActivity.this));
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		AppContext.getInstance().removeTask(new WeakReference<Activity>(HealthRiskAssessmentActivity.this));
	}

	//请求网络数据方法
	private void getHealthRiskAssessmentData(int page, final boolean isAdd){

		RequestParams params = new RequestParams();
		params.put("authtoken", AppContext.getInstance().getUserToken());
		params.put("method", "myriskassessmentlist");
		params.put("type", "myreport");
		params.put("pagemax", page);	//当前页
		params.put("pagecount", "20");	//页大小

		HttpUtil.get(params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody){
				// The reply is parsed before both refresh indicators are completed, so the new
				// rows are already in the adapter when the pull animation ends.
				parsegetHealthRiskAssessmentData(new String(responseBody), isAdd);
				pullToRefreshView.onHeaderRefreshComplete();
				pullToRefreshView.onFooterRefreshComplete();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error){
				// Only an append undoes its page increment; a reload was made with page 1 and
				// needs no rollback.
				if(isAdd){
					HealthRiskAssessmentActivity.this.page--;
				}
				pullToRefreshView.onHeaderRefreshComplete();
				pullToRefreshView.onFooterRefreshComplete();
				Tool.DisplayToast_Long(context, getString(R.string.error_service));
			}
		});

	}

	//解析网络数据方法
	private void parsegetHealthRiskAssessmentData(String result, boolean isAdd){
		Log.e(TAG, result.trim());
		try{
			JSONObject jsonObject = new JSONObject(result.trim());

			//判断是否重复登录
			String signValue = jsonObject.getString("sign").trim();
			// A sign of "1" shows the re-login dialog with the server's msg, but parsing still
			// goes on to the success check below.
			if(signValue != null && signValue.equals("1")){
				reLoginDialog = new ReLoginDialog(context);
				reLoginDialog.setMsg(jsonObject.getString("msg"));
				reLoginDialog.show();
			}

			// success is compared as the exact trimmed string "true"; a missing sign, success or
			// msg key throws JSONException and ends in the catch block.
			String success = jsonObject.getString("success").trim();
			if(success.equals("true")){
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				// An empty data array leaves the current rows untouched, even on a reload, and
				// only shows the no-more-data toast.
				if(jsonArray.length() > 0){
					if(!isAdd){
						hraList.clear();
					}
					for(int i = 0; i < jsonArray.length(); i++){
						JSONObject healthRiskAssessmentObject = jsonArray.getJSONObject(i);

						// id, path and cssj are required: if one is missing, getString throws and
						// the catch block runs, with earlier rows of this reply already added. The
						// remaining fields use optString and become empty strings when absent.
						String id = healthRiskAssessmentObject.getString("id");
						String path = healthRiskAssessmentObject.getString("path");
						String jf = healthRiskAssessmentObject.optString("jf");
						String cssj = healthRiskAssessmentObject.getString("cssj");
						String dj = healthRiskAssessmentObject.optString("dj");
						String readed = healthRiskAssessmentObject.optString("readed");
						String checkorgname = healthRiskAssessmentObject.optString("checkorgname");
						String pc = healthRiskAssessmentObject.optString("pc");

						HealthRiskAssessment hra = new HealthRiskAssessment(id, path, jf, cssj, dj, readed, checkorgname, pc);
						hraList.add(hra);
					}
					hraAdapter.notifyDataSetChanged();

				} else{
					if(isAdd){
						// Example: a pull-up raises page from 2 to 3; page 3 comes back empty, so
						// page returns to 2 and the next pull-up asks for page 3 again.
						this.page--;
					}
					Tool.DisplayToast_Long(context, getString(R.string.no_more_data));
				}
			} else{
				if(isAdd){
					this.page--;
				}
				Tool.DisplayToast_Long(context, jsonObject.getString("msg").trim());
			}
		} catch(JSONException e){
			// A reply that is not valid JSON is treated like a failed request: an append's page
			// increment is undone and the service error toast is shown.
			if(isAdd){
				this.page--;
			}
			Tool.DisplayToast_Long(context, getString(R.string.error_service));
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id){
		/**
		 * 注意:下面listview对应的item项数值,与当前选中页的该list对应的item项数值是一样
		 */
		HealthRiskAssessment hra = hraList.get(position); //获取到当前选中项的数据

		String pdfurl = hra.getPath();
		// The local file name is the text after the last slash of the report path. For example,
		// "a/b/report.pdf" gives "report.pdf", which is saved under the app's folder on external
		// storage.
		String filename = pdfurl.substring(pdfurl.lastIndexOf("/") + 1);

		LoadProgressDialog loadprogressdialog = new LoadProgressDialog(this, hra.getPath(), "/sdcard/HealthButler_HNSGAT/" + filename, hra.getId());
		loadprogressdialog.show();

		String fid = hra.getId();
		submitRedPoint(fid);
	}

	//提交页面后，已阅读解析出来的数据
	private void submitRedPoint(String fid){
		// Marks the report with this fid as read on the server, sending the fixed type values
		// abase and 601 and the client name Android.
		RequestParams params = new RequestParams();
		params.put("authtoken", AppContext.getInstance().getUserToken());
		params.put("method", "read");
		params.put("type", "abase");
		params.put("ftype", "601");
		params.put("fid", fid);
		params.put("from", "Android");

		HttpUtil.get(params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody){
				// Only the JSON syntax of the reply is checked; a reply that does not parse shows
				// the service error toast. The list is reloaded whatever the reply says.
				parseSubmitRedPiont(new String(responseBody));
				// After a successful read mark, the list is reloaded from the first page with
				// isAdd false, so page and the shown rows stay in step.
				page = 1;
				getHealthRiskAssessmentData(page, false);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error){
				Tool.DisplayToast_Long(context, getString(R.string.error_service));
			}
		});
	}

	////解析提交页面后，已阅读解析出来的数据
	private void parseSubmitRedPiont(String result){
		Log.e(TAG, result.trim());
		try{
			JSONObject jsonObject = new JSONObject(result.trim());

		} catch(JSONException e){
			Tool.DisplayToast_Long(context, getString(R.string.error_service));
			e.printStackTrace();
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view){
		// The page is raised before the request; the callbacks and the parser lower it again if no
		// rows are appended.
		++page;
		getHealthRiskAssessmentData(page, true);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view){
		page = 1;
		getHealthRiskAssessmentData(page, false);
	}

	@Override
	public void onClick(View v){
		switch(v.getId()){
			case R.id.btn_back:
				finish();
				break;
		}
	}
}
