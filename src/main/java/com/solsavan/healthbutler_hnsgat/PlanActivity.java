/*
 * Lists the user's intervention plans, 20 per page, with pull-to-refresh paging. init binds
 * PlanAdapter to planList and loads page 1; a header pull resets to page 1 and replaces the list,
 * while a footer pull moves to the next page and appends. parseGetData fills planList in place and
 * notifies the adapter. Failed, empty or unsuccessful load-more responses move page back, so the
 * next footer pull asks for the same page again. Both refresh indicators are stopped after every
 * response.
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
import com.solsavan.healthbutler_hnsgat.adapter.PlanAdapter;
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
 * 计划界面
 *
 */
public class PlanActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,
		AdapterView.OnItemClickListener {

	private static final String TAG = "PlanActivity";
	/**
	 * Last page requested. Example: on page 2 a footer pull asks for page 3; if page 3 comes back
	 * empty, page goes back to 2.
	 */
	private int page = 1;
	private Button btnBack;
	private List<InterventionPlan> planList;
	private PullToRefreshView pullToRefreshView;
	private ListView listView;
	private PlanAdapter planAdapter;
	private ReLoginDialog reLoginDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_plan);
		setGui();
		init();
	}

	@Override
	public void setGui() {
		btnBack = (Button) this.findViewById(R.id.btn_back);
		listView = (ListView) this.findViewById(R.id.listView);
		pullToRefreshView = (PullToRefreshView) this
				.findViewById(R.id.pullToRefreshView);
	}

	@Override
	public void init() {
		Tool.translucentStatusNavigationBar(this, R.color.mainColor);
		context = this;
		Tool.statisticsCollection("2.80", null);
		btnBack.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
		planList = new ArrayList<InterventionPlan>();
		// The adapter keeps the same planList instance, so parseGetData changes that list and then
		// calls notifyDataSetChanged rather than setting a new adapter.
		planAdapter = new PlanAdapter(context, planList);
		listView.setAdapter(planAdapter);
		// page = 1 不可以加载更多
		getData(page, false);
		AppContext.getInstance().pushTask(new WeakReference<BaseActivity>(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
	};

	/**
	 * 请求数据
	 *
	 * @param page
	 * @param isAdd 是否加载更多
	 */
	private void getData(int page, final boolean isAdd) {
		RequestParams params = new RequestParams();
		params.put("authtoken", AppContext.getInstance().getUserToken());
		params.put("method", "Interplaninterlist");
		params.put("type", "inter");
		params.put("pagemax", page);
		params.put("pagecount", "20");
		params.put("status", "0");
		HttpUtil.get(params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody) {
				// Parsed first, then both indicators are stopped, since the same callback serves
				// header and footer pulls.
				parseGetData(new String(responseBody), isAdd);
				pullToRefreshView.onHeaderRefreshComplete();
				pullToRefreshView.onFooterRefreshComplete();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
				if (isAdd) {
					// Qualified with PlanActivity.this because the parameter page hides the field.
					PlanActivity.this.page--;
				}
				pullToRefreshView.onHeaderRefreshComplete();
				pullToRefreshView.onFooterRefreshComplete();
				Tool.DisplayToast_Long(context,
						getString(R.string.error_service));
			}
		});
	}

	/**
	 * 解析数据
	 *
	 * @param result
	 */
	private void parseGetData(String result, boolean isAdd) {
		Log.e(TAG, result.trim());
		try {
			JSONObject jsonObject = new JSONObject(result.trim());
			String signValue = jsonObject.getString("sign").trim();
			if (signValue != null && signValue.equals("1")) {
				reLoginDialog = new ReLoginDialog(context);
				reLoginDialog.setMsg(jsonObject.getString("msg"));
				reLoginDialog.show();
			}
			if (jsonObject.getString("success").trim().equals("true")) {
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				if (jsonArray.length() > 0) {
					// A header refresh clears the old rows before adding new ones, so the list is
					// never doubled; load-more keeps them.
					if (!isAdd) {
						planList.clear();
					}
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject planObject = jsonArray.getJSONObject(i);
						// Every key is read with getString, so one missing key throws
						// JSONException and ends the loop without notifying the adapter.
						String finterplanid = planObject
								.getString("Finterplanid");
						String fplanuserid = planObject
								.getString("Fplanuserid");
						String fplanusername = planObject
								.getString("Fplanusername");
						String fplandate = planObject
								.getString("Fplandate");
						String fmaincontentname = planObject
								.getString("Fmaincontentname");
						String fremark = planObject.getString("Fcfremark");
						String fscore = planObject.getString("Fscore").trim();
						String readed = planObject.getString("readed");

						Log.e(TAG, "计划说明为：" + fmaincontentname);
						// Only the fields read above are filled; the rest of the constructor's
						// arguments are null.
						InterventionPlan plan = new InterventionPlan(
								finterplanid, fplanuserid, fplanusername,
								fplandate, null, null, fmaincontentname, null,
								null, null, null, null, null, null, null, null,
								null, null, null, fremark, readed, fscore);
						planList.add(plan);
					}

					// One notify after the whole page is added, not one per row.
					planAdapter.notifyDataSetChanged();

				} else {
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

		} catch (JSONException e1) {
			if (isAdd) {
				this.page--;
			}
			Tool.DisplayToast_Long(context, getString(R.string.error_service));
			e1.printStackTrace();
		}
	}

	/**
	 * Tapping a row has no effect.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// 加载更多
		getData(++page, true);

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Going back to page 1 with isAdd false makes the response replace the whole list.
		page = 1;
		getData(page, false);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		default:
			break;
		}
	}

}
