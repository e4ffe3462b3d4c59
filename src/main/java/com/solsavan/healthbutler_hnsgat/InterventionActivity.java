/*
 * Shows the user's intervention plans as a paged list, fetched 20 rows per request through
 * HttpUtil and parsed into InterventionPlan objects kept in interventionList, which the adapter
 * displays. The shared page field drives paging: a pull-down sets it to 1 and replaces the list,
 * and a pull-up increments it and appends. Every failure path of an appending load decrements it
 * again, so the counter tracks the pages actually loaded. Tapping a row opens a meal or sport
 * detail screen chosen by its type name, then reports the plan as read and reloads from page 1.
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
import com.solsavan.healthbutler_hnsgat.adapter.InterventionAdapter;
import com.solsavan.healthbutler_hnsgat.base.BaseActivity;
import com.solsavan.healthbutler_hnsgat.entity.InterventionPlan;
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

/**
 * The activity is its own listener for the back button, both refresh edges and row taps, so init
 * only has to register this.
 */
public class InterventionActivity extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener, AdapterView.OnItemClickListener{
	
	private static final String TAG = "InterventionActivity";
	
	/**
	 * The same list instance is handed to the adapter and then changed in place (cleared or
	 * appended) before notifyDataSetChanged, so it must never be replaced by a new list.
	 */
	private List<InterventionPlan> interventionList;
	private InterventionAdapter interventionAdapter;
	
	private Button btn_back;
	private ListView listView;
	/**
	 * One-based page number sent as pagemax; after each load finishes it equals the number of
	 * pages currently in the list.
	 */
	private int page = 1;
	private PullToRefreshView pullToRefreshView;
	/**
	 * A new dialog is built each time a response carries sign "1"; the field only holds the most
	 * recent one.
	 */
	private ReLoginDialog reLoginDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intervention);
		// setGui must run first because init attaches listeners to the views it finds.
		setGui();
		init();
	}
	
	@Override
	public void setGui(){
		btn_back = (Button) findViewById(R.id.btn_back);
		listView = (ListView) findViewById(R.id.listView);
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pullToRefreshView);
	}
	
	@Override
	public void init(){
		//设置状态栏着色
		Tool.translucentStatusNavigationBar(this, R.color.mainColor);
		
		// context is set before any request starts, because the toasts and dialogs in the
		// callbacks use it.
		context = this;
		
		Tool.statisticsCollection("2.90", null);
		
		btn_back.setOnClickListener(this);
		
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
		
		listView.setOnItemClickListener(this);
		interventionList = new ArrayList<InterventionPlan>();
		interventionAdapter = new InterventionAdapter(this, interventionList);
		// The first load below requests page 1 without appending.
		listView.setAdapter(interventionAdapter);
		
		//获取数据
		getData(page, false);
		
		//注册该Activity
		AppContext.getInstance().pushTask(new WeakReference<Activity>(this));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		//移除该Activity
		AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
	}
	
    /**
     * 获取数据
     *
     */
    private void getData(int page, final boolean isAdd) {
		// The request runs asynchronously; isAdd is captured so the callbacks know whether to
		// append and whether to roll page back.
		RequestParams params = new RequestParams();
		params.put("authtoken", AppContext.getInstance().getUserToken());      
		params.put("method", "Interplaninterlist");
		params.put("type", "inter");
		// The page number goes in pagemax and the fixed string 20 in pagecount.
		params.put("pagemax", page);
		params.put("pagecount", "20");
		
		HttpUtil.get(params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				//解析数据
				parseGetData(new String(responseBody), isAdd);
				
				//刷新完成
				pullToRefreshView.onHeaderRefreshComplete();
				// Both indicators are stopped because the handler does not know which edge started
				// the load.
				pullToRefreshView.onFooterRefreshComplete(); 
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				//刷新完成
				pullToRefreshView.onHeaderRefreshComplete();
				// Stops the spinners on network failure too; a failed footer load rolls page back
				// so the next pull-up retries the same page.
				pullToRefreshView.onFooterRefreshComplete(); 
				if (isAdd) {
					InterventionActivity.this.page--;
				}
				
				Tool.DisplayToast_Long(context, getString(R.string.error_service));
			}
		});
	}
	
    /**
     * 解析数据
     *
     */
    private void parseGetData(String result, boolean isAdd) {
    	Log.e(TAG, result.trim());
    	
		try {
			JSONObject jsonObject = new JSONObject(result.trim());
			// getString throws JSONException if "sign" is missing, which lands in the catch below:
			// an error toast, plus a page rollback for an append.
			String signValue = jsonObject.getString("sign").trim();
			
			// A sign of "1" opens the re-login dialog but does not stop parsing; the success check
			// below still runs.
			if (signValue != null && signValue.equals("1")) {
				reLoginDialog = new ReLoginDialog(context);
				reLoginDialog.setMsg(jsonObject.getString("msg"));
				reLoginDialog.show();
			}
			
			// getString converts a JSON boolean to its text, so both true and "true" pass this
			// comparison.
			if (jsonObject.getString("success").trim().equals("true")) {
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				
				// The list is cleared only inside this branch, so a refresh that returns zero rows
				// keeps the old rows and shows the no-more-data toast.
				if (jsonArray.length() > 0) {
					//清空上次记录
					if (!isAdd) {
						interventionList.clear();
					}
					
					//解析数据
					for (int i = 0; i < jsonArray.length(); i++) {
						// Each key is read with getString, so a row missing any of them throws and
						// sends the whole response to the catch.
						JSONObject interventionObject = jsonArray.getJSONObject(i);
						
						String finterplanid = interventionObject.getString("Finterplanid");
						String fintertypeid = interventionObject.getString("Fintertypeid");
						String fintertypename = interventionObject.getString("Fintertypename");
						String finterprompt = interventionObject.getString("Finterprompt");
						String fintercontent = interventionObject.getString("Fintercontent");
						String finterdate = interventionObject.getString("Finterdate");
						String fstatus = interventionObject.getString("Fstatus");
						String fcreateuserid = interventionObject.getString("Fcreateuserid");
						String fcreateusername = interventionObject.getString("Fcreateusername");
						String fcreatetime = interventionObject.getString("Fcreatetime");
						// The remark is taken from the key Fcfremark.
						String fremark = interventionObject.getString("Fcfremark");
						String fscore = interventionObject.getString("Fscore").trim();
						String readed = interventionObject.getString("readed");
						
						// The nulls fill constructor slots that this list response does not
						// supply.
						InterventionPlan interventionPlan = new InterventionPlan(finterplanid, null, null, null, 
								fintertypeid, fintertypename, null, 
								finterprompt,
								fintercontent, null, null, finterdate, fstatus, null, null, 
								fcreateuserid, fcreateusername, fcreatetime, null, fremark, readed,
								fscore);
						interventionList.add(interventionPlan);
					}
					
					interventionAdapter.notifyDataSetChanged();
					
				} else {
					if (isAdd) {
						// Example: a pull-up moved page from 2 to 3 and got an empty array, so
						// page returns to 2 and the next pull-up asks for 3 again.
						this.page--;
					}
					
					Tool.DisplayToast_Long(context, getString(R.string.no_more_data));
				}
			} else {
				if (isAdd) {
					this.page--;
				}
				
				Tool.DisplayToast_Long(context, jsonObject.getString("msg").trim());
			}
		} catch (JSONException e) {
			if (isAdd) {
				this.page--;
			}
			
			Tool.DisplayToast_Long(context, getString(R.string.error_service));
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes interventionList directly, the same list the adapter displays.
		InterventionPlan interventionPlan = interventionList.get(position);
		Log.e(TAG, "返回的类型为：" + interventionPlan.getFintertypename().trim());
		
		switch (parent.getId()) {
		case R.id.listView:
			// The type name is trimmed and matched exactly against two names; any other type opens
			// no screen but is still marked read below.
			if (interventionPlan.getFintertypename().trim().equals("膳食")) {
				Intent intent = new Intent();
				intent.setClass(context, InterveneMealInfoActivity.class);
				
				intent.putExtra("interId", interventionPlan.getFinterplanid());
				intent.putExtra("interType", interventionPlan.getFintertypename());
				intent.putExtra("interPerson", interventionPlan.getFcreateusername());
				intent.putExtra("interDate", interventionPlan.getFinterdate());
				intent.putExtra("interState", interventionPlan.getFintercontent());
				intent.putExtra("interRemark", interventionPlan.getFremark());
				intent.putExtra("interScore", interventionPlan.getFscore());
				
				startActivity(intent);
			} else if (interventionPlan.getFintertypename().trim().equals("运动")) {
				Intent intent = new Intent();
				intent.setClass(context, InterventionSportInfoActivity.class);
				// The sport screen reads the lowercase interid key, unlike the interId key used
				// for the meal screen.
				intent.putExtra("interid", interventionPlan.getFinterplanid());
				intent.putExtra("interDate", interventionPlan.getFinterdate());
				intent.putExtra("interScore", interventionPlan.getFscore());
				startActivity(intent);
			}
			// The read mark is sent for every tapped row, after any detail screen has started.
			String fid = interventionPlan.getFinterplanid();
			submitRedPoint(fid);
			break;
		}
	}
	
	//提交消息通知中心点击 提交此消息为已读接口
	private void submitRedPoint(final String fid) {
		// Marks plan fid as read; after any HTTP success the list is reloaded, even if the body is
		// not valid JSON.
		RequestParams params = new RequestParams();
		params.put("authtoken", AppContext.getInstance().getUserToken());      
		params.put("method", "read");
		params.put("type", "abase");
		params.put("ftype", "52");
		params.put("fid", fid);
		params.put("from", "Android");
		
		HttpUtil.get(params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				//解析数据
				parseSubmitRedPiont(new String(responseBody));
				// After marking read, the list is reloaded from page 1 without appending, so the
				// page counter matches the rows shown.
				page = 1;
				getData(page, false);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Tool.DisplayToast_Long(context, getString(R.string.error_service));
			}
		});
	}
	
	// 解析提交消息为已读接口数据
	private void parseSubmitRedPiont(String result) {
		Log.e(TAG, result.trim());
		
		try {
			// The body is only checked for valid JSON; none of its fields are read.
			new JSONObject(result.trim());
		} catch (JSONException e) {
			Tool.DisplayToast_Long(context, getString(R.string.error_service));
			e.printStackTrace();
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The counter moves forward before the request; the failure paths in getData and
		// parseGetData move it back.
		page++;	// 加载下一页
		
		getData(page, true);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A pull-down always restarts from page 1 and replaces the rows instead of appending.
		page = 1;
		
		getData(page, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			InterventionActivity.this.finish();
			break;
		}
	}
}
