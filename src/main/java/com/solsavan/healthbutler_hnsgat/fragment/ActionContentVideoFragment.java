/*
 * Shows a paged list of videos for the action carried in the hosting activity's intent, fetched 20
 * per page and tapped open one at a time. init reads the action, binds the adapter to the shared
 * informations list and loads page 1. A pull-down resets page to 1 and replaces the list, and a
 * pull-up raises page and appends to it. Every request shows the waiting dialog, and the response
 * handler ends both refresh indicators and dismisses the dialog before parsing. The page field is
 * raised before an append and lowered again when that append fails, returns nothing or cannot be
 * parsed.
 */
package com.solsavan.healthbutler_hnsgat.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.AppContext;
import com.solsavan.healthbutler_hnsgat.InformationVideoActivity;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.adapter.InformationAdapter;
import com.solsavan.healthbutler_hnsgat.base.BaseFragment;
import com.solsavan.healthbutler_hnsgat.entity.Action;
import com.solsavan.healthbutler_hnsgat.entity.Information;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.view.PullToRefreshView;
import com.solsavan.healthbutler_hnsgat.view.WaitingDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc:获取活动视频界面
 */
public class ActionContentVideoFragment extends BaseFragment implements View.OnClickListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,
		AdapterView.OnItemClickListener {
	private String TAG = getClass().getSimpleName();
	private ListView listView;
	private PullToRefreshView pullToRefreshView;
	private WaitingDialog dialog;
	/**
	 * Last page requested, starting at 1; the rollbacks keep it equal to the last page that
	 * actually loaded.
	 */
	private int page = 1;
	private List<Information> informations;
	private InformationAdapter informationAdapter;
	private Action action;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set here so that init can reach the activity's intent.
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// rootView outlives view recreation, so inflation and init run only once; later calls
		// reuse the view and reload only if the list is still empty.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_action_content_video, null);
			setGui();
			init();
		} else {
			if (informations!=null&&informations.size()==0) {
				pullToRefreshView.mheaderRefreshing();
				getData(page, false);
			}
		}
		// A reused view may still be attached to its old parent, and Android throws when a view
		// that already has a parent is added again.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void setGui() {
		listView = (ListView) rootView.findViewById(R.id.listView);
		pullToRefreshView = (PullToRefreshView) rootView.findViewById(R.id.pullToRefreshView);
	}

	@Override
	public void init() {
		// The activity must carry an Action under "action"; if it is absent this is null, and
		// getData fails when it reads action.getfVARCHAR6().
		action = (Action) ((Activity)context).getIntent().getSerializableExtra("action");
		informations = new ArrayList<Information>();
		informationAdapter = new InformationAdapter(context, informations,"dj");// dj活动
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
		listView.setAdapter(informationAdapter);
		listView.setOnItemClickListener(this);
		dialog = new WaitingDialog(context);
		dialog.setMsg("请稍等……");
		getData(page, false);
	}

	/**
	 * The page argument shadows the field. The field is only changed by the refresh handlers and
	 * the rollbacks in parseGetData and onFailure. With isAdd false the list is replaced, with true it is
	 * appended to.
	 */
	private void getData(int page, final boolean isAdd) {
		RequestParams params = new RequestParams();
		params.put("method", "videolist");
		params.put("type", "eventcode");
		params.put("authtoken", AppContext.getInstance().getUserToken());
		params.put("id", action.getfVARCHAR6());
		params.put("pagecount", "20");
		// The page goes out as pagemax and the page size as pagecount, so page 3 sends pagemax "3"
		// with pagecount "20".
		params.put("pagemax", Integer.toString(page));
		dialog.show();
		HttpUtil.get(params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// Both indicators are completed, because the handler does not know whether a
				// pull-down or a pull-up started the request.
				pullToRefreshView.onHeaderRefreshComplete();
				pullToRefreshView.onFooterRefreshComplete();
				dialog.dismiss();
				parseGetData(isAdd, new String(responseBody));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				pullToRefreshView.onHeaderRefreshComplete();
				pullToRefreshView.onFooterRefreshComplete();
				dialog.dismiss();
				// Only appends roll back, because a reset already sits on page 1.
				if (isAdd) {
					ActionContentVideoFragment.this.page = ActionContentVideoFragment.this.page - 1;
				}
			}
		});
	}

	/**
	 * A reply counts only if "success" trims to "true" and "data" is a non-empty array; otherwise
	 * the list is left as it was.
	 */
	private void parseGetData(boolean isAdd, String result) {
		Log.e(TAG, result);
		try {
			JSONObject jsonObject = new JSONObject(result.trim());
			if (jsonObject.getString("success").trim().equals("true")) {
				JSONArray jsonArrayVideos = jsonObject.getJSONArray("data");
				if (jsonArrayVideos.length() > 0) {
					if (!isAdd) {
						// Clearing waits until data has arrived, so a failed or empty refresh
						// keeps the rows already shown.
						informations.clear();
					}
					for (int i = 0; i < jsonArrayVideos.length(); i++) {
						JSONObject inforMationJsonObject = jsonArrayVideos.getJSONObject(i);
						// optString yields an empty string for a missing key, so one absent field
						// does not abort the item or the page.
						String id = inforMationJsonObject.optString("videoId");
						String title = inforMationJsonObject.optString("videoName");
						String content = inforMationJsonObject.optString("videoUrl");
						String date = inforMationJsonObject.optString("createDate");
						String praiseAmount = inforMationJsonObject.optString("dzs");
						// These two counts are not read from the reply; every item gets "1".
						String collectAmount = "1";
						String shareAmount = "1";
						String imgTop = inforMationJsonObject.optString("imgUrl");
						String senderId = inforMationJsonObject.optString("fbrid");
						String senderName = inforMationJsonObject.optString("fbr");
						String isPraise = inforMationJsonObject.optString("dzbs");
						String commentAmount = inforMationJsonObject.optString("pls");
						String readed = inforMationJsonObject.optString("readed");
						String link = inforMationJsonObject.optString("link");
						Information information = new Information(id, title, content, date, praiseAmount, collectAmount,
								shareAmount, imgTop, senderId, senderName, isPraise, commentAmount,
								readed, link);
						informations.add(information);
					}
					informationAdapter.notifyDataSetChanged();
				} else if (isAdd) {
					page = page - 1;
				}
			} else if (isAdd) {
				page = page - 1;
			}
		} catch (JSONException e) {
			if (isAdd) {
				page = page - 1;
			}
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position indexes informations directly because the adapter shows this same list.
		Information information = informations.get(position);
		switch (parent.getId()) {
		case R.id.listView:
			Intent intent = new Intent();
			// The key is used exactly as written; the receiving activity must read the identical
			// string.
			intent.putExtra("informaiton", information);
			intent.setClass(context, InformationVideoActivity.class);
			Log.e(TAG, "InformationVideoActivitystr==");
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		switch (view.getId()) {
		case R.id.pullToRefreshView:
			// For example, page 2 becomes 3 before the request, and an empty reply sets it back to
			// 2.
			page = page + 1;
			getData(page, true);
			break;
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		switch (view.getId()) {
		case R.id.pullToRefreshView:
			page = 1;
			getData(page, false);
			break;
		}
	}
}
