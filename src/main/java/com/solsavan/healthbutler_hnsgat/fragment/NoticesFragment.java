/*
 * Shows a paged list of announcements with pull-to-refresh. init binds NoticesAdapter to
 * noticesList and loads page 1. A header pull resets to page 1 and replaces the list, while a
 * footer pull advances page and appends. A failed or empty append rolls page back. Tapping an item
 * opens NoticesInfoActivity, marks the item read locally and sends a read request, whose HTTP
 * success broadcasts "notice.fragment". rootView is kept across onCreateView calls, so the list
 * survives view recreation.
 */
package com.solsavan.healthbutler_hnsgat.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.AppContext;
import com.solsavan.healthbutler_hnsgat.NoticesInfoActivity;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.adapter.NoticesAdapter;
import com.solsavan.healthbutler_hnsgat.base.BaseFragment;
import com.solsavan.healthbutler_hnsgat.entity.Notice;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.PullToRefreshView;
import com.solsavan.healthbutler_hnsgat.view.ReLoginDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticesFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {
	private static final String TAG = "NoticesActivity";
	private LinearLayout back_layout;
	private ListView listView;
	private NoticesAdapter noticesAdapter;
	private List<Notice> noticesList;
	/**
	 * Holds the 1-based page number; it is incremented before a load-more request and decremented
	 * when that request yields nothing.
	 */
	private int page = 1;
	private PullToRefreshView pullToRefreshView;
	private ReLoginDialog reLoginDialog;
	private Handler uiHandler = new Handler();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The first call inflates the view and loads data. Later calls reuse rootView and reload
		// only when the list is still empty, for example after a first load that returned no rows.
		if (rootView== null) {
			rootView=inflater.inflate(R.layout.fragment_notices, null);
			setGui();
			init();
		}else {

			if(noticesList != null && noticesList.size()==0) {
				pullToRefreshView.mheaderRefreshing();
				page = 1;
				getData(page, false);
			}
		}
		// A view can have only one parent, so the cached rootView is detached from its previous
		// container before it is returned for re-adding.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if(parent!=null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void setGui() {
		back_layout = (LinearLayout)rootView.findViewById(R.id.back_layout);
		listView = (ListView)rootView.findViewById(R.id.listView);
		pullToRefreshView = (PullToRefreshView)rootView.findViewById(R.id.pullToRefreshView);
	}

	@Override
	public void init() {
		context = getActivity();
		// 保存客户端点击位置
		Tool.statisticsCollection("1.20", null);

		// 下拉刷新监听
		pullToRefreshView.setOnHeaderRefreshListener(this);
		// 上拉加载监听器
		pullToRefreshView.setOnFooterRefreshListener(this);

		listView.setOnItemClickListener(this);
		// The adapter holds this same list, so parseGetData mutates it in place and then calls
		// notifyDataSetChanged.
		noticesList = new ArrayList<Notice>();
		noticesAdapter = new NoticesAdapter(context, noticesList);
		listView.setAdapter(noticesAdapter);
		getData(page,false);
	}

	/**
	 * The page parameter shadows the field, so onFailure writes NoticesFragment.this.page
	 * explicitly. pagemax carries the page number and pagecount is fixed at 20.
	 */
	private void getData(int page,final boolean isAdd) {
		RequestParams params = new RequestParams();
		params.put("authtoken",AppContext.getInstance().getUserToken());
		params.put("method", "getmyannouncement");
		params.put("type", "announcement");
		params.put("pagemax", page);
		params.put("pagecount", "20");
		HttpUtil.get( params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				parseGetData(new String(arg2), isAdd);
				// Both header and footer indicators are completed whichever pull triggered the
				// load.
				pullToRefreshView.onHeaderRefreshComplete();
				pullToRefreshView.onFooterRefreshComplete();
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,Throwable arg3) {
				// A failed append undoes onFooterRefresh's increment, so page 3 failing returns
				// page to 2 and the next pull asks for 3 again.
				if (isAdd) {
					NoticesFragment.this.page--;
				}
				pullToRefreshView.onHeaderRefreshComplete();
				pullToRefreshView.onFooterRefreshComplete();
				Tool.DisplayToast_Long(context, getString(R.string.error_service));
			}

		});
	}

	private void parseGetData(String str,boolean isAdd) {
		Log.e(TAG, str.trim());
		try {
			JSONObject jsonObject = new JSONObject(str.trim());
			// A sign of "1" shows the re-login dialog, but parsing still continues to the success
			// check. A missing sign key throws into the catch.
			String signValue = jsonObject.getString("sign").trim();
			if(signValue != null) {
				if (signValue.equals("1")) {
					reLoginDialog = new ReLoginDialog(context);
					reLoginDialog.setMsg(jsonObject.getString("msg"));
					reLoginDialog.show();
				}
			}
			if (jsonObject.getString("success").trim().equals("true")) {
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				// On an empty array, a refresh leaves the current list untouched because clear
				// runs only for non-empty data. An append rolls page back and shows the
				// no-more-data toast.
				if(jsonArray.length()>0) {
					if(!isAdd) {
						noticesList.clear();
					}
					// Every field is read with getString, so one missing key aborts the loop into
					// the catch, which rolls back page for appends.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject noticesJsonObject = jsonArray.getJSONObject(i);
						String fid = noticesJsonObject.getString("fid");
						String ftitle = noticesJsonObject.getString("ftitle");
						String fsecondtitle = noticesJsonObject
								.getString("fsecondtitle");
						String ftype = noticesJsonObject.getString("ftype");
						String fisexpired = noticesJsonObject.getString("fisexpired");
						String displaydate = noticesJsonObject.getString("displaydate");
						String readed = noticesJsonObject.getString("readed");
						Notice notices = new Notice(fid, ftitle,fsecondtitle, ftype, fisexpired, displaydate, readed);
						noticesList.add(notices);
					}
					noticesAdapter.notifyDataSetChanged();
				}else {
					if(isAdd) {
						page--;
						Tool.DisplayToast_Long(context, getString(R.string.no_more_data));
					}
				}
			} else {
                if(isAdd){
                    page--;
                }
				Tool.DisplayToast_Long(context, jsonObject.getString("msg").trim());
			}
		} catch (JSONException e) {
            if(isAdd){
                page--;
            }
			Tool.DisplayToast_Long(context, getString(R.string.error_service));
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,long id) {
		switch (parent.getId()) {
		case R.id.listView:
			final String fid = noticesList.get(position).getFid();
			Tool.statisticsCollection("1.20", fid);
			final String ftypeid =noticesList.get(position).getFtype();
			final String ftitle = noticesList.get(position).getFtitle();
			Intent intent = new Intent();
			Log.e(TAG, "本次显示的类型id为：" + fid);
			intent.putExtra("id", fid);
			intent.putExtra("typeid", ftypeid);
			intent.putExtra("ftitle", ftitle);
			intent.setClass(context, NoticesInfoActivity.class);
			startActivity(intent);
			// The item is marked "1" locally right away without waiting for the server, so its
			// read state changes even if the read request fails.
			submitRedPoint(fid);
			Log.e(TAG, "广播");
			noticesList.get(position).setReaded("1");
			noticesAdapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
	}

	/**
	 * Reports the notice as read, using fixed ftype "101" and from "Android" plus the notice's fid
	 * and the user token.
	 */
	private void submitRedPoint(String fid) {
		RequestParams params = new RequestParams();
		params.put("authtoken",AppContext.getInstance().getUserToken());
		params.put("method", "read");
		params.put("type", "abase");
		params.put("ftype", "101");
		params.put("fid", fid);
		params.put("from", "Android");
		HttpUtil.get( params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The broadcast goes out on any HTTP success, before the body is inspected.
				Intent intentCast = new Intent();
				intentCast.setAction("notice.fragment");
				context.sendBroadcast(intentCast);
				parseSubmitRedPiont(new String(responseBody));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Tool.DisplayToast_Long(context, getString(R.string.error_service));
			}

		});
	}

	private void parseSubmitRedPiont(String str) {
		Log.e(TAG, str.trim());
		try {
			// The response content is ignored; only a body that fails to parse as JSON produces
			// the error toast.
			new JSONObject(str.trim());
		} catch (JSONException e) {
			Tool.DisplayToast_Long(context, getString(R.string.error_service));
			e.printStackTrace();
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {// 加载更多
		// Incremented before the request; onFailure and parseGetData decrement it again when
		// nothing is appended.
		page++;
		getData(page, true);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {// 刷新数据
		// Restarts at page 1 with isAdd false, so the returned rows replace the list.
		page = 1;
		getData(page, false);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops any callbacks or messages still queued on uiHandler once the fragment is
		// destroyed.
		uiHandler.removeCallbacksAndMessages(null);
	}
}
