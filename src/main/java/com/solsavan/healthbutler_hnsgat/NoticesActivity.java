/*
 * Shows a paged list of announcements from the server, requesting pages with pagecount "20".
 * Pulling down reloads from page 1, and pulling up appends the next page. The page field holds all
 * paging state: pulling up increments it before the request, and each failed append moves it back
 * (network error, empty data, success not "true" or unparseable JSON). A reload clears the list
 * only when its reply holds rows. Tapping a row opens NoticesInfoActivity with that notice's id,
 * type id and title.
 */
package com.solsavan.healthbutler_hnsgat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.adapter.NoticesAdapter;
import com.solsavan.healthbutler_hnsgat.base.BaseActivity;
import com.solsavan.healthbutler_hnsgat.entity.Notice;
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

public class NoticesActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, AdapterView.OnItemClickListener, View.OnClickListener {

	private static final String TAG = "NoticesActivity";

	private ListView listView;
	private List<Notice> noticesList;
	private NoticesAdapter noticesAdapter;
	private LinearLayout back_layout;
	private PullToRefreshView pullToRefreshView;
	/**
	 * 1-based number of the last requested page. onHeaderRefresh, onFooterRefresh and the rollback
	 * paths in getData and parseGetData all read or change it.
	 */
	private int page = 1;
	private ReLoginDialog reLoginDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notices);
		setGui();
		init();
	}

	@Override
	public void setGui() {
		back_layout = (LinearLayout)findViewById(R.id.back_layout);
		listView = (ListView)findViewById(R.id.listView);
		pullToRefreshView = (PullToRefreshView)findViewById(R.id.pullToRefreshView);
	}

	@Override
	public void init() {
		context = this;
		Tool.statisticsCollection("1.20", null);

		back_layout.setOnClickListener(this);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
		listView.setOnItemClickListener(this);

		noticesList = new ArrayList<Notice>();
		noticesAdapter = new NoticesAdapter(context, noticesList);
		listView.setAdapter(noticesAdapter);
		// The first load uses isAdd false, so a non-empty reply fills the empty list.
		getData(page, false);
		AppContext.getInstance().pushTask(new WeakReference<Activity>(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
	}


	/**
	 * 从网络上获取公告信息列表。
	 */
	private void getData(int page, final boolean isAdd) {
		// The page parameter shadows the field and is sent as pagemax.
		RequestParams params = new RequestParams();
		params.put("authtoken", AppContext.getInstance().getUserToken());
		params.put("method", "getmyannouncement");
		params.put("type", "announcement");
		params.put("pagemax", page);
		params.put("pagecount", "20");

		HttpUtil.get(params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				parseGetData(new String(arg2), isAdd);
				// The callback only knows isAdd, not which gesture started it, so it ends both
				// refresh indicators.
				pullToRefreshView.onHeaderRefreshComplete();
				pullToRefreshView.onFooterRefreshComplete();
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				// NoticesActivity.this is needed because the parameter page shadows the field.
				// Only appends roll back, since a reload keeps page at 1. For example, with page 3
				// loaded, pulling up makes it 4; if the request fails, page returns to 3 and the
				// next pull asks for 4 again.
				if (isAdd) NoticesActivity.this.page--;
				pullToRefreshView.onHeaderRefreshComplete();
				pullToRefreshView.onFooterRefreshComplete();
				Tool.DisplayToast_Long(context, getString(R.string.error_service));
			}
		});
	}
	
	/**
	 * 解析从网络上获取到的公告信息数据。
	 */
	private void parseGetData(String result, boolean isAdd) {
		Log.e(TAG, result.trim());

		try {
			JSONObject jsonObject = new JSONObject(result.trim());

			// A sign of "1" opens a re-login dialog, but parsing still continues to the success
			// check.
			String signValue = jsonObject.getString("sign").trim();
			if (signValue != null) {
				if (signValue.equals("1")) {
					reLoginDialog = new ReLoginDialog(context);
					reLoginDialog.setMsg(jsonObject.getString("msg"));
					reLoginDialog.show();
				}
			}
			String isSuccess = jsonObject.getString("success");
			
			if (isSuccess.trim().equals("true")) {

				JSONArray jsonArray = jsonObject.getJSONArray("data");
				if (jsonArray.length() > 0) {
					// Appends keep the existing rows. A reload clears them here, only once the
					// reply is known to hold data, so an empty reload leaves the old list on
					// screen.
					if (!isAdd) noticesList.clear();
					for(int i = 0;i<jsonArray.length();i++){
						JSONObject noticesJsonObject = jsonArray.getJSONObject(i);
						
						String fid = noticesJsonObject.getString("fid");
						String ftitle = noticesJsonObject.getString("ftitle");
						String fsecondtitle = noticesJsonObject.getString("fsecondtitle");
						String ftype = noticesJsonObject.getString("ftype");
						String fisexpired = noticesJsonObject.getString("fisexpired");
						String displaydate = noticesJsonObject.getString("displaydate");
						String readed = noticesJsonObject.getString("readed");
						
						Notice notices = new Notice(fid, ftitle, fsecondtitle, ftype,fisexpired, displaydate, readed);
						noticesList.add(notices);
					}
					noticesAdapter.notifyDataSetChanged();
				} else if (isAdd) {
					page--;
					Tool.DisplayToast_Long(context, getString(R.string.no_more_data));
				}

			} else {
				// A success value other than "true" also counts as a failed append, and the
				// server's msg is shown.
				if (isAdd) page--;
				Tool.DisplayToast_Long(context, jsonObject.getString("msg").trim());
			}

		} catch (JSONException e) {
			// An unparseable reply also rolls the page back, as a network failure in onFailure
			// does, so the next append asks for the same page.
			if (isAdd) page--;
			Tool.DisplayToast_Long(context, getString(R.string.error_service));
			e.printStackTrace();
		}
	}
	
	/**
	 * ListView的监听器，若点击了公告列表中的某个公告，将传递该公告的id到详情Activity中。
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.listView:
			// position indexes noticesList directly, so the adapter must show the list in the same
			// order.
			String fid = noticesList.get(position).getFid();	
			String ftypeid = noticesList.get(position).getFtype();
			String ftitle = noticesList.get(position).getFtitle();
			
			Log.e(TAG, "本次显示的类型id为："+ftypeid);
			Intent intent = new Intent();
			intent.putExtra("id", fid);
			intent.putExtra("typeid", ftypeid);
			intent.putExtra("ftitle", ftitle);
			
			intent.setClass(context, NoticesInfoActivity.class);
			startActivity(intent);
			break;
		}
	}
	
	/**
	 * 上拉加载更多
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {

		// page is advanced before the request, and the failure paths undo this.
		page += 1;
		getData(page, true);
	}
	
	/**
	 * 下拉从新加载数据
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {

		// A reload restarts at page 1 and, with isAdd false, replaces the list.
		page = 1;
		getData(page, false);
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
