/*
 * Lists medication records 20 per request using pull-to-refresh. A header pull reloads page 1 and
 * replaces the list. A footer pull advances page and appends the next page, rolling page back when
 * the request fails, the server reports failure, or the page comes back empty. Tapping a row opens
 * DrugUsingRecordInfoActivity and the add button opens DrugUsingRecordAddActivity, both under
 * REQUEST_CODE, and any return with that code reloads page 1. The adapter reports delete outcomes
 * back through handler.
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
import com.solsavan.healthbutler_hnsgat.entity.DrugUsingRecord;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.util.UtilMethed;
import com.solsavan.healthbutler_hnsgat.view.PullToRefreshView;
import com.solsavan.healthbutler_hnsgat.view.ReLoginDialog;
import com.solsavan.healthbutler_hnsgat.whgresp.healthmeddle.DrugUsingSwipeAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 干部用药记录列表展示页面
 */
public class DrugUsingRecordsActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener, AdapterView.OnItemClickListener{
	private Button btnBack, btnAdd;
	private List<DrugUsingRecord> drugUsingRecords;
	/**
	 * One code is shared by the detail and add pages, so onActivityResult cannot tell which child
	 * returned.
	 */
	public static final int REQUEST_CODE = 27;
	public static final int RESULT_CODE = 177;
	
	private PullToRefreshView pullToRefreshView;
	// 创建第一页的标示
		private int page = 1;
	private ListView listView;
	private ReLoginDialog reLoginDialog;
	private DrugUsingSwipeAdapter sadapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drug_using_records);
		setGui();
		init();
	}

	@Override
	public void setGui() {
		btnBack = (Button) findViewById(R.id.btn_back);
		btnAdd = (Button) findViewById(R.id.btn_add);
		listView = (ListView) findViewById(R.id.listView);
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pullToRefreshView);
	}

	@Override
	public void init() {
		context = this;
		// 流量统计
		Tool.statisticsCollection("2.30", null);

		listView.setOnItemClickListener(this);
		btnBack.setOnClickListener(this);
		btnAdd.setOnClickListener(this);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);

		// 列表数据初始化
		drugUsingRecords = new ArrayList<DrugUsingRecord>();

		// The adapter receives handler so it can report delete results as message 100020.
		sadapter = new DrugUsingSwipeAdapter(this, drugUsingRecords, handler);
		listView.setAdapter(sadapter);
		// 获取干部用药记录列表数据
		this.getDrugUsingRecords(page, false);
		// 添加记录本页面
		AppContext.getInstance().pushTask(new WeakReference<>(this));
	}
	
	/**
	 *** getDrugUsingRecords 获取干部用药记录列表数据
	 */
	private void getDrugUsingRecords(int page, final boolean isAdd) {
		RequestParams params = new RequestParams();
		params.put("authtoken", AppContext.getInstance().getUserToken());
		params.put("method", "Interusedruglist");
		params.put("type", "inter");
		params.put("pagemax", Integer.toString(page));
		params.put("pagecount", "20");
		HttpUtil.get(params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// Both indicators are stopped regardless of which pull started the request,
				// because a single callback serves header and footer loads.
				pullToRefreshView.onHeaderRefreshComplete();
				pullToRefreshView.onFooterRefreshComplete();
				// json解析干部用药记录列表数据
				parseDrugUsingRecords(new String(responseBody), isAdd);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// A failed load-more undoes the increment made in onFooterRefresh, so the next
				// footer pull requests the same page again.
				if (isAdd) {
					DrugUsingRecordsActivity.this.page--;
				}
				pullToRefreshView.onHeaderRefreshComplete();
				pullToRefreshView.onFooterRefreshComplete();
			}
		});
	}

	/**
	 *** parseJSON 解析干部用药记录列表数据
	 */
	private void parseDrugUsingRecords(String result, boolean isAdd) {
		try {
			JSONObject jsonObject = new JSONObject(result.trim());
			// A sign of "1" shows the re-login dialog, but parsing continues, so success and msg
			// are still handled in the same pass.
			String signValue = jsonObject.getString("sign").trim();
			if (signValue != null) {
				if (signValue.equals("1")) {// sign值为1时，需要重新登录操作
					reLoginDialog = new ReLoginDialog(context);
					reLoginDialog.setMsg(jsonObject.getString("msg"));
					reLoginDialog.show();
				}
			}
			boolean success = jsonObject.getString("success").trim()
					.equals("true");
			if (success) {
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				// The list is cleared when a non-empty page arrives, and when a refresh returns
				// no rows.
				if (jsonArray.length() > 0) {
					// Only a header refresh or initial load (isAdd false) clears the list before
					// the new rows are added. A load-more appends after the rows already shown.
					if (!isAdd) {
						drugUsingRecords.clear();
					}
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject drugUsingObject = jsonArray.getJSONObject(i);

						// getString throws if any of these keys is missing. That exception ends
						// the loop, leaving earlier rows of this page added but the adapter not
						// notified.
						String fusedrugid = drugUsingObject.getString("Fusedrugid");
						String fstartdate = drugUsingObject.getString("Fstartdate");
						String fenddate = drugUsingObject.getString("Fenddate");
						String fdrugname = drugUsingObject.getString("Fdrugname");
						String fmainingredient = drugUsingObject.getString("Fmainingredient");
						String fspecification = drugUsingObject.getString("Fspecification");
						
						String feachdose = drugUsingObject.getString("Feachdose");
						String fdailytimes = drugUsingObject.getString("Fdailytimes");
						String fantiproblem = drugUsingObject.getString("Fantiproblem");
						String fusesituation = drugUsingObject.getString("Fusesituation");
						String fcreateuserid = drugUsingObject.getString("Fcreateuserid");
						String fcreateusername = drugUsingObject.getString("Fcreateusername");
						String ffpersonid = drugUsingObject.getString("Fpersonid");
						String fpcode = drugUsingObject.getString("Fpcode");
						String fpname = drugUsingObject.getString("Fpname");
						String fbday = drugUsingObject.getString("Fbday");
						String fsex = drugUsingObject.getString("Fsex");

						DrugUsingRecord drugUsingRecord = new DrugUsingRecord(fusedrugid, fstartdate, fenddate,
								fdrugname, fmainingredient, fspecification,
								feachdose, fdailytimes, fantiproblem, fusesituation, fcreateuserid,
								fcreateusername,ffpersonid, fpcode, fpname, fbday, fsex);
						drugUsingRecords.add(drugUsingRecord);
					}
					sadapter.notifyDataSetChanged();
				} else {
					// An empty page during load-more shows the no-more-data toast, and the page--
					// below lets a later pull ask for the same page again.
					if (isAdd) {
						Tool.DisplayToast_Long(context, getString(R.string.no_more_data));
					} else {
						drugUsingRecords.clear();
						sadapter.notifyDataSetChanged();
					}
					page--;
				}
			} else {
				// When the server reports failure, a load-more's increment is rolled back and the
				// server's msg is shown. The list itself is left unchanged.
				if (isAdd) {
					page--;
				}
				Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Receives messages posted by the adapter. For what 100020, obj is a map holding "success" and
	 * "msg" strings. Only a failure produces a toast, and a success changes nothing here.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			
			// 后台删除结果
			case 100020:
				@SuppressWarnings("unchecked")
				Map<String, Object> map1 = (Map<String, Object>) msg.obj;
				String success = (String) map1.get("success");
				String rmsg = (String) map1.get("msg");
				if (Boolean.parseBoolean(success)) {
				} else {
					UtilMethed.ShowToast(DrugUsingRecordsActivity.this, rmsg);
				}
				break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.listView:
			// 跳转查看详情页面
			Intent intent = new Intent();
			// position indexes drugUsingRecords directly, which relies on the adapter showing the
			// same list in the same order.
			intent.putExtra("drugUsingRecord", drugUsingRecords.get(position));
			intent.setClass(context, DrugUsingRecordInfoActivity.class);
			startActivityForResult(intent, REQUEST_CODE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// For example, with page 3 already loaded, a pull requests page 4. If page 4 fails or
		// comes back empty, page returns to 3.
		page++;
		this.getDrugUsingRecords(page, true);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		page = 1;
		this.getDrugUsingRecords(page, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// “返回”按钮
			finish();
			break;
		case R.id.btn_add:
			// “添加”按钮
			// 跳转到新增页面
			Intent intent = new Intent();
			intent.setClass(context, DrugUsingRecordAddActivity.class);
			startActivityForResult(intent, REQUEST_CODE);
			break;
		}
	}

	/**
	 * 重写方法，接收添加、编辑操作刷新结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode isn't checked, so even a plain back press from the detail or add page resets
		// to page 1 and reloads the list.
		if (requestCode == REQUEST_CODE) {
			if (requestCode == REQUEST_CODE) {
				// 清空列表、重新获取数据
				page = 1;
				this.getDrugUsingRecords(page, false);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 关闭页面时从堆栈移除
		AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
	}
}
