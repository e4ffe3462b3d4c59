/*
 * Shows a paged, pull-to-refresh list of articles for one catalog fetched from the server, and
 * opens a tapped article in a detail screen. initWidgetView wires the list, its empty view and its
 * click handler, then loads page 1. Pulling down reloads page 1 and replaces the list, while
 * pulling up requests the next page and appends it. The shared currPage counter is moved before
 * each request and stepped back when a later page brings nothing or the request fails. When the
 * detail screen returns, onActivityResult updates the counts of the opened item, which it finds
 * through index.
 */
package com.solsavan.healthbutler_hnsgat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.adapter.ExploitListAdapter;
import com.solsavan.healthbutler_hnsgat.base.IBaseActivity;
import com.solsavan.healthbutler_hnsgat.bean.ExploitBean;
import com.solsavan.healthbutler_hnsgat.entity.Information;
import com.solsavan.healthbutler_hnsgat.util.ELog;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrownBabyActivity extends IBaseActivity implements OnRefreshListener2 {

	@ViewInject(R.id.title)
	private TextView title;
	@ViewInject(R.id.title_layout)
	private RelativeLayout title_layout;

	@ViewInject(R.id.exploit_list)
	private PullToRefreshListView exploitList;

	private ExploitListAdapter mAdapter;

	/**
	 * Backing list handed to the adapter; it is changed in place and each change is followed by
	 * notifyDataSetChanged.
	 */
	private ArrayList<ExploitBean> exps;
	
	/**
	 * Position in exps of the article last opened; set on click and read in onActivityResult.
	 */
	private int index;
	
	/**
	 * Page number sent with each request, starting at 1; callers change it before calling
	 * GetCatalogInfoList.
	 */
	private int currPage = 1;
	
	private static final int REQUESTCODE = 2;

	@Override
	public void initParms(Bundle mbundle) {

	}

	@Override
	public int bindLayout() {
		return R.layout.fragment_exploit;
	}

	@Override
	public View bindView() {
		return null;
	}

	@Override
	public void initWidgetView(View view) {
		// Paired with removeTask in actDestroy.
		AppContext.getInstance().pushTask(new WeakReference<Activity>(this));

		title.setText("科学育儿");
		title_layout.setVisibility(View.VISIBLE);

		// BOTH enables pull-down and pull-up, so both onPullDownToRefresh and onPullUpToRefresh
		// can fire.
		exploitList.setMode(Mode.BOTH);
		exploitList.setOnRefreshListener(this);

		exps = new ArrayList<>();
		mAdapter = new ExploitListAdapter(mContext, exps);
		exploitList.setAdapter(mAdapter);
		View emptyView = View.inflate(this, R.layout.emptyview, null);
		emptyView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the empty view retries from the first page and replaces the list.
				currPage = 1;
				GetCatalogInfoList(false);
			}
		});
		exploitList.setEmptyView(emptyView);

		exploitList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row positions are taken as one ahead of exps, so position 1 reads exps.get(0).
				BrownBabyActivity.this.index = position-1;
				ExploitBean bean = exps.get(position-1);
				Information info = new Information(bean.getId(),
						bean.getBrief(), bean.getUrl(), bean.getDate(),
						bean.getPrise(), "0", bean.getShareCount(),
						bean.getFtp(), "", bean.getMaker(), bean.getPriseMark(), bean.getComNum(), bean.getReaded(), "1");
				Tool.submitRedPoint(bean.getId(), mContext);
				// REQUESTCODE lets onActivityResult recognise the return from this screen.
				startActivityForResult(
						new Intent(mContext, InformationInfoActivity.class).putExtra("informaiton",
								info), REQUESTCODE);
			}
		});

		// The dialog is closed by both onSuccess and onFailure.
		showProgressDialog(true);
		GetCatalogInfoList(false);
	}

	public void back(View v) {
		finish();
	}

	@Override
	public void actResume() {

	}

	@Override
	public void actDestroy() {
		AppContext.getInstance().removeTask(
				new WeakReference<Activity>(BrownBabyActivity.this));
	}

	/**
	 * Requests page currPage of catalog HomeHealthActivity.IDS.get(1); appand true adds the
	 * results to the end of exps, false replaces its contents.
	 */
	private void GetCatalogInfoList(final boolean appand) {
		RequestParams params = new RequestParams();
		params.put("type", "InfoAPI");
		params.put("action", "GetCatalogInfoList");
		params.put("authtoken", AppContext.getInstance().getUserToken());
		// Page size 10 and the current page number are sent as pagecount and pagemax.
		params.put("pagecount", 10);
		params.put("pagemax", currPage);
		params.put("cid", HomeHealthActivity.IDS.get(1));

		HttpUtil.get1(params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] data) {
				// The dialog and refresh indicator are ended before parsing, so they stop even if
				// the JSON is malformed.
				closeProgressDialog();
				exploitList.onRefreshComplete();
				if (data != null) {
					String result = new String(data);
					Log.e(TAG, result);
					try {
						JSONObject object = new JSONObject(result);
						if (getResultState(object)) {
							JSONArray dataJson = object.getJSONArray("Data");
							ArrayList<ExploitBean> temp = new ArrayList<ExploitBean>();
							// Each Data element becomes one ExploitBean; optString gives an empty
							// string for a missing key instead of throwing.
							for (int i = 0; i < dataJson.length(); i++) {
								JSONObject o = dataJson.getJSONObject(i);

								String DZBS = o.optString("DZBS");
								String DZS = o.optString("DZS");
								String FBR = o.optString("FBR");
								String FTP = o.optString("FTP");
								String FURL = o.optString("FURL");
								String READED = o.optString("READED");
								o.optString("RN");
								String XXID = o.optString("XXID");
								String XXSJ = o.optString("XXSJ");
								String XXMC = o.optString("XXMC");
								String PLS = o.optString("PLS");
								String FXS = o.optString("FXS");
								String FISTOP = o.optString("FISTOP");//是否置顶

								ExploitBean temEx = new ExploitBean();
								temEx.setId(XXID);
								temEx.setBrief(XXMC);
								temEx.setPrise(DZS);
								temEx.setPriseMark(DZBS);
								temEx.setMaker(FBR);
								temEx.setDate(XXSJ);
								temEx.setFtp(FTP);
								temEx.setUrl(FURL);
								temEx.setReaded(READED);
								temEx.setComNum(PLS);
								temEx.setShareCount(FXS);
								temEx.setIsTop(FISTOP);
								temp.add(temEx);
							}

							// Example: a pull-up from page 2 sets currPage to 3, and if page 3 is
							// empty the toast shows and currPage returns to 2, so the next pull-up
							// asks for page 3 again.
							if (temp.size() > 0) {
								if (!appand)
									exps.clear();
								exps.addAll(temp);
								mAdapter.notifyDataSetChanged();
							} else {
								Tool.DisplayToast_Long(mContext, "暂无更多咨询");
								currPage--;
							}
						} else {
							// A non-success reply rolls the page back only when it is above 1, so
							// the counter stays at 1 or more on this path.
							if (currPage > 1)
								currPage--;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] errorResponse, Throwable e) {
				ELog.e(TAG, "server error");
				closeProgressDialog();
				exploitList.onRefreshComplete();
				// Same rollback on a failed request, so the page that failed is requested again
				// next time.
				if (currPage > 1)
					currPage--;
			}
		});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Pull-down always restarts at page 1 and replaces the list.
		currPage = 1;
		GetCatalogInfoList(false);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Incremented before the request; the handler steps it back if the page is empty or fails.
		currPage ++;
		GetCatalogInfoList(true);
	}

	@Override
	public RequestParams appVisitStatisticsParms() {
		return null;
	}

	@Override
	public int getStatusBarTintResource() {
		return R.drawable.newhint;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the detail screen started on item click is handled.
		if(resultCode == RESULT_OK && requestCode == REQUESTCODE){
			boolean isParise = data.getBooleanExtra("isParise", false);
			boolean commed = data.getBooleanExtra("commed", false);
			boolean isShared = data.getBooleanExtra("isShared", false);
			// Uses the index saved when the item was clicked.
			ExploitBean bean = exps.get(index);
			if(isParise){
				bean.setPriseMark("1");
				// Counts are kept as strings from the server; a count that is empty or not a
				// number, for example when optString found no such field, is taken as 0.
				int priseCount = Tool.parseCount(bean.getPrise());
				bean.setPrise(String.valueOf(priseCount + 1));
			}
			if(commed){
				int commCount = Tool.parseCount(bean.getComNum());
				bean.setComNum(String.valueOf(commCount + 1));
			}
			
			if(isShared){
				int shareCount = Tool.parseCount(bean.getShareCount());
				bean.setShareCount(String.valueOf(shareCount + 1));
			} 
			
			// Marked as read whichever flags came back.
			bean.setReaded("1");
			
			// Writes back the same object and redraws, so the list shows the new counts and read
			// state.
			exps.set(index, bean);
			mAdapter.notifyDataSetChanged();
		}
	}
}
