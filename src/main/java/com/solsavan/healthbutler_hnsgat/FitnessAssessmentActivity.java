/*
 * Shows the user's fitness assessment reports as a paged list loaded from the server. Pulling down
 * reloads the list and pulling up appends the next page. Tapping an item opens that report's
 * detail URL in a browser, marks it read, and reloads from page 1. The page counter and faList are
 * shared by getData and parseGetData: a reload replaces the list, a load-more appends to it, and a
 * failed or empty load-more steps page back by one so the same page is asked for again next time.
 */
package com.solsavan.healthbutler_hnsgat;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.adapter.FitnessAssessmentAdapter;
import com.solsavan.healthbutler_hnsgat.base.BaseActivity;
import com.solsavan.healthbutler_hnsgat.entity.FitnessAssessment;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.JacksonJsonUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.PullToRefreshView;
import com.solsavan.healthbutler_hnsgat.view.ReLoginDialog;
import com.solsavan.healthbutler_hnsgat.view.WaitingDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FitnessAssessmentActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener,
		AdapterView.OnItemClickListener {

	private static final String TAG = FitnessAssessmentActivity.class
			.getSimpleName();
	private Button btnBack;
	private List<FitnessAssessment> faList;
	private FitnessAssessmentAdapter faAdapter;
	private PullToRefreshView pullToRefreshView;
	private ListView faListView;
	private WaitingDialog waitingDialog;
	private ReLoginDialog reLoginDialog;
	/**
	 * Number of the last page requested, starting at 1; it is sent as pagemax, raised before a
	 * footer load and reset to 1 on every reload.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_fitness_assessment);

		// setGui must run first, because init attaches listeners and the adapter to the views it
		// looks up.
		setGui();
		init();
	}

	@Override
	public void setGui() {
		btnBack = (Button) findViewById(R.id.btn_back);
		faListView = (ListView) findViewById(R.id.listView);
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pullToRefreshView);
	}

	@Override
	public void init() {
		Tool.translucentStatusNavigationBar(this, R.color.mainColor);
		context = this;
		waitingDialog = new WaitingDialog(context);
		waitingDialog.setMsg("正在加载中……");
		Tool.statisticsCollection("1.52", null);

		faListView.setOnItemClickListener(this);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
		pullToRefreshView.onHeaderRefreshComplete();
		btnBack.setOnClickListener(this);

		faList = new ArrayList<FitnessAssessment>();
		faAdapter = new FitnessAssessmentAdapter(context, faList);
		faListView.setAdapter(faAdapter);

		// The first load replaces the list (isAdd false) with page still at 1.
		getData(page, false);

		// Registers this activity with AppContext through a weak reference; onDestroy asks for it
		// to be removed again.
		AppContext.getInstance().pushTask(new WeakReference<Activity>(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
	}

	/**
	 * 获取数据
	 * 
	 * @param page
	 * @param isAdd
	 */
	private void getData(final int page, final boolean isAdd) {
		// The page parameter shadows the field, so the callbacks below must write this.page
		// through the outer-class name.
		RequestParams params = new RequestParams();
		params.put("authtoken", AppContext.getInstance().getUserToken());
		params.put("method", "myphysicalftnesslist");
		params.put("type", "myreport");
		params.put("pagemax", page);
		params.put("pagecount", "20");
		HttpUtil.get(params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				parseGetData(new String(arg2), isAdd);
				// Both indicators are completed whichever gesture started the request, since
				// getData does not know which one did.
				pullToRefreshView.onHeaderRefreshComplete();
				pullToRefreshView.onFooterRefreshComplete();
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				if (isAdd) {
					// Undoes the increment from onFooterRefresh, so a failed load-more is retried:
					// page goes from 2 to 3, the request fails, page returns to 2, and the next
					// pull asks for 3 again.
					FitnessAssessmentActivity.this.page--;
				}
				pullToRefreshView.onHeaderRefreshComplete();
				pullToRefreshView.onFooterRefreshComplete();
				Tool.DisplayToast_Long(context,
						getString(R.string.error_service));
			}
		});
	}

	/**
	 * 解析获取到的数据
	 * 
	 * @param result
	 * @param isAdd
	 */
	private void parseGetData(String result, boolean isAdd) {
		try {
			JSONObject jsonObject = new JSONObject(result.trim());
			String signValue = jsonObject.getString("sign").trim();
			// A sign of "1" pops the re-login dialog, but parsing still goes on to the success
			// check.
			if (signValue != null && signValue.equals("1")) {
				reLoginDialog = new ReLoginDialog(context);
				reLoginDialog.setMsg(jsonObject.getString("msg"));
				reLoginDialog.show();
			}
			if (jsonObject.getString("success").trim().equals("true")) {
				if (jsonObject.getJSONArray("data").length() > 0) {
					// The list is cleared only once non-empty data has arrived, so an empty reload
					// keeps the old rows and shows the no-more-data toast instead.
					if (!isAdd) {
						faList.clear();
					}
					FitnessAssessment[] assessment = (FitnessAssessment[]) JacksonJsonUtil
							.jsonToBean(jsonObject.getJSONArray("data")
									.toString(), FitnessAssessment[].class);
					faList.addAll(Arrays.asList(assessment));

					// 刷新数据
					faAdapter.notifyDataSetChanged();
				} else {
					if (isAdd)
						this.page--;
					Tool.DisplayToast_Long(context,
							getString(R.string.no_more_data));
				}
			} else {
				// A server-side failure also rolls back a load-more and shows the server's msg
				// text.
				if (isAdd)
					this.page--;
				Tool.DisplayToast_Long(context, jsonObject.getString("msg")
						.trim());
			}
		} catch (JSONException e) {
			if (isAdd)
				this.page--;
			Tool.DisplayToast_Long(context, getString(R.string.error_service));
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped row's entity is read by position from the same list the adapter shows.
		final FitnessAssessment fitnessAssessment = faList.get(position);
		switch (parent.getId()) {
		case R.id.listView:
			RequestParams params = new RequestParams();
			params.put("authtoken", AppContext.getInstance().getUserToken());
			params.put("method", "myphysicalftnessdetail");
			params.put("type", "myreport");
			// The detail is looked up by the item's lastdate, not by its fid.
			params.put("testdate", fitnessAssessment.getLastdate());
			waitingDialog.show();
			HttpUtil.get(params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					waitingDialog.dismiss();
					try {
						JSONObject jsonObject = new JSONObject(new String(arg2)
								.trim());
						// parseBoolean gives true only for "true", ignoring case, so any other
						// value counts as failure and shows msg.
						if (Boolean.parseBoolean(jsonObject.getString(
								"success").trim())) {
							// 跳转到浏览器查看项目
							Intent myIntent = new Intent(Intent.ACTION_VIEW,
									Uri.parse(jsonObject.getString("data")
											.trim()));
							startActivity(myIntent);

							// 提交已读
							submitRedPoint(fitnessAssessment.getFid());
						} else {
							// 获取详情失败
							Tool.DisplayToast_Long(context,
									jsonObject.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Tool.DisplayToast_Long(context, "获取详情失败，请重新获取");
					}
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {
					waitingDialog.dismiss();
					Tool.DisplayToast_Long(context, "获取详情失败，请重新获取");
				}
			});
			break;

		default:
			break;
		}
	}

	/**
	 * 提交消息为已读，红色 圈消失
	 * 
	 * @param fid
	 */
	private void submitRedPoint(String fid) {
		RequestParams params = new RequestParams();
		params.put("authtoken", AppContext.getInstance().getUserToken());
		params.put("method", "read"); // 将消息状态修改，修改为已读，消息圈红色消失
		params.put("type", "abase");
		params.put("ftype", "602");
		// The item's fid identifies which entry is marked read.
		params.put("fid", fid);
		params.put("from", "Android");
		HttpUtil.get(params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// 解析消息为已读
				parseSubmitRedPiont(new String(arg2));
				// 更新数据
				page = 1;
				// Reloads from page 1 with the list replaced, so the rows are fetched again after
				// the read mark is sent; any pages loaded by earlier pulls are dropped.
				getData(page, false);
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				Tool.DisplayToast_Long(context,
						getString(R.string.error_service));
			}
		});
	}

	/**
	 * 解析修改消息为已读的结果
	 * 
	 * @param result
	 */
	private void parseSubmitRedPiont(String result) {
		try {
			// Only checks that the reply is valid JSON; a malformed reply gives the service-error
			// toast, and the reply's content is ignored.
			new JSONObject(result.trim());
			// 不再对返回的结果做解析操作
		} catch (JSONException e) {
			Tool.DisplayToast_Long(context, getString(R.string.error_service));
			e.printStackTrace();
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Raises the page first and appends; getData's failure paths undo this raise.
		page = page + 1;
		getData(page, true);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Resets to page 1 and replaces the list rather than appending.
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
