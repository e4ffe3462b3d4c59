/*
 * Shows a paged list of forum posts for one circle, fetched from the server twenty at a time. A
 * pull-down reloads page one and replaces the list, and a pull-up appends the next page. init
 * wires the listeners and starts the first load, and onResume reloads page one again. The page
 * counter is raised before a footer request and stepped back when that append fails or brings
 * nothing, so the next pull asks for the same page. Taps open the post or its reply screen, praise
 * sends a like and bumps the count locally, and a long press by "superadmin" deletes a post after
 * confirmation.
 */
package com.solsavan.healthbutler_hnsgat.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.AppContext;
import com.solsavan.healthbutler_hnsgat.CircleBBSInfoActivity;
import com.solsavan.healthbutler_hnsgat.CircleBBSRevertActivity;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.adapter.CircleInfoBBSAdapter;
import com.solsavan.healthbutler_hnsgat.adapter.CircleInfoBBSAdapter.onClickCommentListener;
import com.solsavan.healthbutler_hnsgat.adapter.CircleInfoBBSAdapter.onClickPraiseListener;
import com.solsavan.healthbutler_hnsgat.base.BaseFragment;
import com.solsavan.healthbutler_hnsgat.entity.CircleInfoBBS;
import com.solsavan.healthbutler_hnsgat.util.ELog;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.ConfirmDialog;
import com.solsavan.healthbutler_hnsgat.view.PullToRefreshView;
import com.solsavan.healthbutler_hnsgat.view.PullToRefreshView.OnFooterRefreshListener;
import com.solsavan.healthbutler_hnsgat.view.PullToRefreshView.OnHeaderRefreshListener;
import com.solsavan.healthbutler_hnsgat.view.WaitingDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子与健康管家（BBS所有帖子）
 *
 */
public class CircleInfoBSSAllFragment extends BaseFragment implements
		OnItemClickListener, OnHeaderRefreshListener,
		OnFooterRefreshListener, onClickCommentListener,
		onClickPraiseListener, OnItemLongClickListener {

	private final String TAG = this.getClass().getSimpleName();

	private ListView listViewCircleInfoBBSAll;
	private PullToRefreshView pullToRefreshView;

	private CircleInfoBBSAdapter circleInfoBBSAdapter;

	private List<CircleInfoBBS> circleInfoBBSs;

	/**
	 * Read from the fragment arguments in onCreate, and sent either as bandid or as fid depending
	 * on isCircle.
	 */
	private static String circleId;

	private WaitingDialog dialog;

	/**
	 * One-based page number last requested; reset to 1 by refreshData and raised by
	 * onFooterRefresh.
	 */
	private int page = 1;

	/**
	 * Taken from the hosting activity's intent with a default of true, it chooses the request
	 * shape in getBBSAllData and is passed on to the detail and reply screens.
	 */
	private boolean isCircle;

	private String userName = "";

	public static CircleInfoBSSAllFragment newInstance(String circleId) {
		CircleInfoBSSAllFragment circleInfoBSSAllFragment = new CircleInfoBSSAllFragment();
		Bundle bundle = new Bundle();
		// The id is stored as a Serializable, and onCreate reads it back with getString under the
		// same "circleId" key.
		bundle.putSerializable("circleId", circleId);
		circleInfoBSSAllFragment.setArguments(bundle);
		return circleInfoBSSAllFragment;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle data = getArguments();// 获得传递过来的值
		if (data != null) {
			circleId = data.getString("circleId");

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The inflated view is kept across calls, so setGui and init, and with them the first data
		// request, run only once per fragment instance.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_circle_info_bbs_all,
					null);
			setGui();
			init();

		}
		// A View can have only one parent, so a cached rootView still attached to an earlier
		// container must be detached before it is returned for reuse.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);

		}
		return rootView;
	}

	@Override
	public void setGui() {

		listViewCircleInfoBBSAll = (ListView) rootView
				.findViewById(R.id.listView_circleInfoBBS_all);

		pullToRefreshView = (PullToRefreshView) rootView
				.findViewById(R.id.pullToRefreshView);
	}

	@Override
	public void init() {

		isCircle = getActivity().getIntent()
				.getBooleanExtra("IS_CIRCLE", true);
		// The stored user name is read once here, and onItemLongClick uses it to decide whether
		// the delete dialog is offered.
		userName = context.getSharedPreferences("userData",
				Context.MODE_PRIVATE).getString("userName", "");

		dialog = new WaitingDialog(context);
		dialog.setMsg("请稍等……");

		circleInfoBBSs = new ArrayList<CircleInfoBBS>();
		circleInfoBBSAdapter = new CircleInfoBBSAdapter(context,
				circleInfoBBSs);
		listViewCircleInfoBBSAll.setAdapter(circleInfoBBSAdapter);
		listViewCircleInfoBBSAll.setOnItemClickListener(this);
		listViewCircleInfoBBSAll.setOnItemLongClickListener(this);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
		pullToRefreshView.mheaderRefreshing();
		// page is still 1 here, so this first request fetches page one and replaces the list.
		getBBSAllData(page, false);
		circleInfoBBSAdapter.setOnClickCommentListener(this);
		circleInfoBBSAdapter.setOnClickPraiseListener(this);
	}

	/**
	 * Builds one list request and hands the response to parseBBSAllData; isAdd tells both
	 * callbacks whether the result is an append, which decides whether to clear the list and
	 * whether to undo the page increment on failure.
	 */
	private void getBBSAllData(int page, final boolean isAdd) {

		RequestParams params = new RequestParams();
		// In circle mode the circle id goes in bandid with fid empty; otherwise bandid is "-2" and
		// the same id travels as fid.
		if (isCircle) {
			params.put("method", "bandpostlist");
			params.put("bandid", circleId);
			params.put("fid", "");
		} else {
			params.put("method", "bandpostotherlist");
			params.put("bandid", "-2");
			params.put("fid", circleId);
		}

		params.put("authtoken", AppContext.getInstance()
				.getUserToken());
		params.put("type", "bbs");
		// pagemax carries the page number and pagecount the page size; for example, the first
		// footer pull sends pagemax "2" and pagecount "20".
		params.put("pagemax", page + "");
		params.put("pagecount", "20");

		HttpUtil.get(params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// Both indicators are completed on every response because the same callback serves
				// header and footer loads.
				pullToRefreshView.onHeaderRefreshComplete();
				pullToRefreshView.onFooterRefreshComplete();
				parseBBSAllData(new String(arg2), isAdd);

			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				// A failed footer load steps the page counter back, so a later footer pull asks
				// for the same page again.
				if (isAdd) {
					CircleInfoBSSAllFragment.this.page--;
				}
				pullToRefreshView.onHeaderRefreshComplete();
				pullToRefreshView.onFooterRefreshComplete();

			}
		});

	}

	/**
	 * Turns the JSON reply into CircleInfoBBS entries and then refreshes the adapter, which shares
	 * the same list object.
	 */
	protected void parseBBSAllData(String result, boolean isAdd) {

		try {
			JSONObject jsonObject = new JSONObject(result.trim());
			if (jsonObject.getString("success").trim().equals("true")) {

				JSONArray bbsAllJsonArray = jsonObject.getJSONArray("data");
				// An empty data array leaves the current list as it is, even on a refresh; on an
				// append it only undoes the page increment.
				if (bbsAllJsonArray.length() > 0) {
					// A header load or first load clears the list so page one replaces it, while a
					// footer load keeps existing posts and adds after them.
					if (!isAdd) {
						circleInfoBBSs.clear();
					}

					for (int i = 0; i < bbsAllJsonArray.length(); i++) {
						JSONObject bbsJsonObject = bbsAllJsonArray
								.getJSONObject(i);

						String id = bbsJsonObject.getString("tzid");
						String parentId = bbsJsonObject.getString("tzpid");
						String circleId = bbsJsonObject.getString("qzid");
						String title = bbsJsonObject.getString("tzbt");
						String content = bbsJsonObject.getString("tznr");
						String isTop = bbsJsonObject.getString("top");
						String isHot = bbsJsonObject.getString("hot");
						String revertAmount = bbsJsonObject.getString("hfs");
						String addPersonId = bbsJsonObject.getString("tjrid");
						String addPerson = bbsJsonObject.getString("tjrmc");
						String addDate = bbsJsonObject.getString("tjsj");
						String nick = bbsJsonObject.getString("nc");
						String iconURl = bbsJsonObject.getString("tx");
						String pictures = bbsJsonObject.getString("tztp");
						String praiseNo = bbsJsonObject.getString("dzs");
						String isPraise = bbsJsonObject.getString("dzbs");
						String source = bbsJsonObject.getString("ly");
						// optString and optInt yield "" and 0 when these keys are absent, whereas
						// the getString calls above throw JSONException and send the whole parse
						// to the catch block.
						String commedNick = bbsJsonObject.optString("yync");
						int commedID = bbsJsonObject.optInt("yyhfid");

						JSONArray imageJsonArray;
						try {
							// optJSONArray returns null when "img" is missing or is not an array,
							// and the null check below turns that into an empty image array.
							imageJsonArray = bbsJsonObject.optJSONArray("img");
						} catch (Exception e) {
							imageJsonArray = new JSONArray("[]");
							e.printStackTrace();
						}
						String[] image;
						if (imageJsonArray != null && imageJsonArray.length() > 0) {
							image = new String[imageJsonArray.length()];
							for (int j = 0; j < imageJsonArray.length(); j++) {
								image[j] = imageJsonArray.getString(j);
							}
						} else {
							image = new String[0];
						}

						CircleInfoBBS circleInfoBBS = new CircleInfoBBS(id,
								parentId, circleId, title, content, isTop,
								isHot, revertAmount, addPersonId, addPerson,
								addDate, nick, iconURl, pictures, praiseNo,
								isPraise, source, image, commedNick, commedID);
						this.circleInfoBBSs.add(circleInfoBBS);
					}

					circleInfoBBSAdapter.notifyDataSetChanged();

				} else {
					if (isAdd) {
						this.page--;
					}
				}

			} else if (jsonObject.getString("success").trim().equals("false")) {
				Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
			} else {
				if (isAdd) {
					this.page--;
				}
				Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
			}

		} catch (JSONException e) {
			if (isAdd) {
				this.page--;
			}

			e.printStackTrace();
			Tool.DisplayToast_Long(context, "未获取到数据");
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		switch (parent.getId()) {
		case R.id.listView_circleInfoBBS_all:
			Intent intent = new Intent();
			// The click position is used directly as an index into circleInfoBBSs, the same list
			// the adapter was built on.
			intent.putExtra("circleBBSId", circleInfoBBSs.get(position).getId());
			intent.putExtra("IS_CIRCLE", isCircle);
			intent.setClass(context, CircleBBSInfoActivity.class);
			startActivity(intent);
			break;
		}

	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {

		switch (view.getId()) {
		case R.id.pullToRefreshView:
			// The counter is raised before the request; failure paths in getBBSAllData and
			// parseBBSAllData lower it again. For example, if page is 3 and the fourth page comes
			// back empty, page returns to 3.
			page++;
			getBBSAllData(page, true);
			break;
		}

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {

		switch (view.getId()) {
		case R.id.pullToRefreshView:
			refreshData();
			break;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		refreshData();
	}

	/**
	 * Resets paging and reloads page one in replace mode; used by the pull-down and by onResume.
	 */
	private void refreshData() {
		page = 1;
		getBBSAllData(page, false);
	}

	@Override
	public void onClickParise(int position, final CircleInfoBBS circleInfoBBS) {

		// A post already marked "1" is rejected locally with a toast, and no request is sent.
		if (circleInfoBBS.getIsPraise().trim().equals("1")) {
			Tool.DisplayToast_Long(context, "您已经点赞过");
		} else {
			RequestParams params = new RequestParams();
			params.put("authtoken", AppContext.getInstance()
					.getUserToken());
			params.put("method", "eventappdz");
			params.put("type", "eventcode");
			params.put("ftid", circleInfoBBS.getId());
			params.put("ftype", "6");
			params.put("fvaluetype", "1");

			// The waiting dialog stays up until either callback dismisses it.
			dialog.show();

			HttpUtil.get(params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					dialog.dismiss();
					parseClickParise(new String(arg2), circleInfoBBS);
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {
					dialog.dismiss();
				}
			});
		}

	}

	private void parseClickParise(String result, CircleInfoBBS circleInfoBBS) {
		try {
			JSONObject jsonObject = new JSONObject(result.trim());
			if (jsonObject.getString("success").trim().equals("true")) {
				Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
				// The count is updated locally rather than by reloading; for example "12" becomes
				// "13", and isPraise set to "1" makes a second tap hit the local check in
				// onClickParise.
				circleInfoBBS.setPraiseNo((Integer.parseInt(circleInfoBBS
						.getPraiseNo()) + 1) + "");
				circleInfoBBS.setIsPraise("1");
				circleInfoBBSAdapter.notifyDataSetChanged();
			} else {
				Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Tool.DisplayToast_Long(context, "点赞失败");
		}
	}

	@Override
	public void onClickComment(int position, CircleInfoBBS circleInfoBBS) {
		Intent intent = new Intent();
		// The reply screen gets the post's own circle id from the entity, the post id, and an
		// empty revertRevertId.
		ELog.e(TAG, "start comment" + circleInfoBBS.getCricelId());
		intent.putExtra("circleId", circleInfoBBS.getCricelId());
		intent.putExtra("bbsId", circleInfoBBS.getId());
		intent.putExtra("revertRevertId", "");
		intent.putExtra("IS_CIRCLE", isCircle);
		intent.setClass(context, CircleBBSRevertActivity.class);
		startActivity(intent);

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		switch (parent.getId()) {
		case R.id.listView_circleInfoBBS_all:
			// Only the exact user name "superadmin" gets the delete dialog; for anyone else the
			// long press does nothing visible.
			if (userName.equals("superadmin")) {
				final ConfirmDialog confirmDialog = new ConfirmDialog(context);
				confirmDialog.setMessage("您确定要删除吗？");
				confirmDialog.setButtonListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						confirmDialog.dismiss();
						deleteBBS(position);
					}
				});
				confirmDialog.show();
			}
			break;
		}
		// Returning true marks the long press as consumed, so the list does not also deliver an
		// item click for it.
		return true;
	}

	private void deleteBBS(final int position) {
		// The post is read by position at request time, and the same position is passed through to
		// parseDeleteBBS for removal.
		final CircleInfoBBS circleInfoBBS = circleInfoBBSs.get(position);

		RequestParams params = new RequestParams();

		params.put("method", "delpost");
		params.put("authtoken", AppContext.getInstance()
				.getUserToken());
		params.put("type", "bbs");
		params.put("fid", circleInfoBBS.getId());

		dialog.show();

		HttpUtil.get(params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				dialog.dismiss();
				parseDeleteBBS(new String(arg2), position);
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				dialog.dismiss();

			}
		});

	}

	private void parseDeleteBBS(String result, int position) {
		{
			try {
				JSONObject jsonObject = new JSONObject(result.trim());
				if (jsonObject.getString("success").trim().equals("true")) {
					// The entry is removed by the position captured when the delete was requested,
					// then the adapter redraws from the shared list.
					circleInfoBBSs.remove(position);
					circleInfoBBSAdapter.notifyDataSetChanged();
					Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
				} else {
					Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
