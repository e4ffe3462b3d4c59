/*
 * Lists blood-pressure records fetched from the HTTP service 20 at a time, with pull-down refresh
 * and pull-up load-more. getData sends the request and its callback hands the body to
 * parseGetData. That method replaces the shared bloodPressures list when isAdd is false and
 * appends to it when isAdd is true, and the swipe adapter displays this same list. The page field
 * is advanced before a load-more and rolled back when that load fails, errors or returns nothing.
 * Tapping a row opens the detail screen and the add button opens the add screen, both for a
 * result. A RESULT_CODE reply reloads from page 1.
 */
package com.solsavan.healthbutler_hnsgat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.base.BaseActivity;
import com.solsavan.healthbutler_hnsgat.entity.BloodPressure;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.util.UtilMethed;
import com.solsavan.healthbutler_hnsgat.view.PullToRefreshView;
import com.solsavan.healthbutler_hnsgat.view.ReLoginDialog;
import com.solsavan.healthbutler_hnsgat.whgresp.healthmeddle.BloodPressureSwipeAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 血压计记录
 */
public class BloodPressureActivity extends BaseActivity implements View.OnClickListener,PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener,AdapterView.OnItemClickListener{
	
	/**
	 * One request code serves both the detail and add screens, so a RESULT_CODE reply from either
	 * triggers the reload.
	 */
	public static final int REQUEST_CODE = 0x000000ab;//提交成功刷新界面
	public static final int RESULT_CODE = 0x000000ba;//提交成功刷新界面
	
	private PullToRefreshView pullToRefreshView;//包含listData的布局
	private ListView listView;//浏览血压记录List
	
	private Button btnBack;
	private Button btnAdd;
	
	private ReLoginDialog reLoginDialog;
	private List<BloodPressure> bloodPressures;
	private BloodPressureSwipeAdapter sadapter;
	
	/**
	 * 1-based page sent as pagemax; only onFooterRefresh increments it, while onHeaderRefresh and
	 * onActivityResult reset it to 1.
	 */
	private int page = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blood_pressure);
		setGui();
		init();
	}

	@Override
	public void setGui() {
		btnBack = (Button)findViewById(R.id.btn_back);
		btnAdd = (Button)findViewById(R.id.btn_add);
		listView = (ListView) findViewById(R.id.listView);
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pullToRefreshView);
	}

	@Override
	public void init() {
		this.context = this;
		Tool.statisticsCollection("2.40", null);//新增使用频率统计项
		
		btnBack.setOnClickListener(this);
		btnAdd.setOnClickListener(this);
		
		listView.setOnItemClickListener(this);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
		
		// The adapter is built on this same list instance, so in-place changes in parseGetData
		// show after notifyDataSetChanged.
		bloodPressures = new ArrayList<BloodPressure>();
		sadapter = new BloodPressureSwipeAdapter(this, bloodPressures,handler);
		listView.setAdapter(sadapter);
		getData(page, false);
		
		//暂存此activity，便于其他activity的返回
		AppContext.getInstance().pushTask(new WeakReference<Activity>(this));
	}
	
	/**
	 * The handler is handed to the adapter; a message with what 100016 carries a map with
	 * "success" and "msg" strings.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100016: {
				//删除结果
				Map<String, Object> map = (Map<String, Object>) msg.obj;
				String success = (String) map.get("success");
				String rmsg = (String) map.get("msg");
				// parseBoolean reads anything but "true" (ignoring case), including null, as
				// false, so the server message is shown.
				if (!Boolean.parseBoolean(success)) {
					UtilMethed.ShowToast(BloodPressureActivity.this, rmsg);
				}
			}
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//此activity结束退出，从集合中删除
		AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
	}
	
	/**
	 * 得到血压记录的数据
	 */
	private void getData(int page , final boolean isAdd){
		
		// The page parameter shadows the field; pagecount is fixed at "20" records per request.
		RequestParams params = new RequestParams();
		params.put("authtoken", AppContext.getInstance().getUserToken());
		params.put("method", "Intermonitorbplist");
		params.put("type", "inter");
		params.put("pagemax", page);
		params.put("pagecount", "20");
		
		HttpUtil.get(params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// Both indicators are closed on every outcome because the caller may have been
				// either the header or the footer refresh.
				String result = new String(responseBody);
				parseGetData(result , isAdd);
				//收起刷新
				pullToRefreshView.onHeaderRefreshComplete();
				pullToRefreshView.onFooterRefreshComplete();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Only a load-more undoes its increment. For example, a pull-up moves page from 2
				// to 3, and if the request fails, page returns to 2, so the next pull-up asks for
				// page 3 again.
				if(isAdd){
					BloodPressureActivity.this.page = BloodPressureActivity.this.page - 1;
				}
				//收起刷新
				pullToRefreshView.onHeaderRefreshComplete();
				pullToRefreshView.onFooterRefreshComplete();
				Tool.DisplayToast_Long(context, getString(R.string.error_service));
			}
		});
	}

	/**
	 * 解析血压记录数据信息
	 * @param result
	 */
	private void parseGetData(String result , boolean isAdd) {
		try {
			// A body that is not a JSON object, or lacks any key read below, throws JSONException
			// into the catch at the end.
			JSONObject jsonObject = new JSONObject(result.trim());
			
			//标示是否异地登陆
			String signValue = jsonObject.getString("sign").trim();
			// A sign of "1" shows the re-login dialog, but parsing still goes on to the success
			// check.
			if (signValue != null && signValue.equals("1")) {
				//此时应该重新登录
				reLoginDialog = new ReLoginDialog(context);
				reLoginDialog.setMsg(jsonObject.getString("msg"));
				reLoginDialog.show();
			}
			
			if (jsonObject.getString("success").trim().equals("true")) { //获取正确数据
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				// An empty data array empties the list on a refresh and leaves it untouched on
				// load-more.
				if(jsonArray.length()>0){
					
					// A refresh clears the list only once non-empty data has arrived, so the old
					// rows stay visible until replaced.
					if(!isAdd)
						bloodPressures.clear();
					
					// Each record needs every key below; getString throws on a missing one and
					// sends control to the catch.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject bloodPressObject = jsonArray.getJSONObject(i);
						String fmbpid = bloodPressObject.getString("Fmbpid");
						String fsbp = bloodPressObject.getString("Fsbp");
						String fdbp = bloodPressObject.getString("Fdbp");
						String fpulse = bloodPressObject.getString("Fpulse");
						String fcreateuserid = bloodPressObject.getString("Fcreateuserid");
						String fcreateusername = bloodPressObject.getString("Fcreateusername");
						String fpersonid = bloodPressObject.getString("Fpersonid");
						String fpcode = bloodPressObject.getString("Fpcode");
						String fpname = bloodPressObject.getString("Fpname");
						String fbday = bloodPressObject.getString("Fbday");
						String fsex = bloodPressObject.getString("Fsex");
						String fexamtime = bloodPressObject.getString("Fexamtime");
						String fremark = bloodPressObject.getString("Fremark");
						BloodPressure bloodPressure = new BloodPressure(fmbpid,fsbp,fdbp,fpulse,fcreateuserid,fcreateusername,fpersonid,fpcode,fpname,fbday,fsex,fexamtime, fremark);
						bloodPressures.add(bloodPressure);
					}
					sadapter.notifyDataSetChanged();
				}else{
					// The rollback makes the next pull-up retry the same page number instead of
					// skipping past it.
					if(isAdd){
						page=page-1;
					}else{
						bloodPressures.clear();
						sadapter.notifyDataSetChanged();
					}
					Tool.DisplayToast_Long(context,getString(R.string.no_more_data));
				}
			}else{
				// A reply whose success is not "true" leaves the list as it was; a load-more still
				// gives back its page.
				if(isAdd){
					page=page-1;
				}
			}
		} catch (JSONException e) {
			// Parse errors are treated like a failed request: page rollback for a load-more plus
			// the service error toast.
			if(isAdd){
				page=page-1;
			}
			Tool.DisplayToast_Long(context, getString(R.string.error_service));
			e.printStackTrace();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.listView:
			Intent intent = new Intent();
			intent.setClass(context, BloodPressureInfoActivity.class);
			// The position indexes bloodPressures directly, which works because the adapter is
			// built on this list.
			intent.putExtra("bloodPressure", bloodPressures.get(position));
			startActivityForResult(intent, REQUEST_CODE);
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * 加载更多
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The page is advanced before the request. A failed or empty result undoes this increment.
		page++;
		getData(page, true);
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A refresh discards any load-more position and restarts from the first page.
		page = 1;
		getData(page, false);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_add:
			Intent intent = new Intent(context,BloodPressureAddActivity.class);
			startActivityForResult(intent, REQUEST_CODE);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The add or detail screen reported a change, so the first page is reloaded and replaces
		// the list.
		if (requestCode == REQUEST_CODE && resultCode == RESULT_CODE) {
			page = 1;
			getData(page, false);
		}
	}
}
