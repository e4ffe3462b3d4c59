/*
 * Shows a paged, pull-to-refresh list of articles for one catalog, fetched ten at a time from the
 * InfoAPI GetCatalogInfoList action, and opens a tapped article in InformationInfoActivity.
 * currPage is shared state: pull-down and the empty view reset it to 1 and replace the list,
 * pull-up increments it and appends, and the response handlers step it back when a later page
 * fails or comes back empty. exps is the list the adapter renders, so changes to it appear only
 * after notifyDataSetChanged. The tapped row's index is kept so that the detail screen's result
 * can update that row's counters in place.
 */
package com.solsavan.healthbutler_hnsgat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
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

public class FamilyInstructionsActivity extends IBaseActivity implements PullToRefreshBase.OnRefreshListener2{

	@ViewInject(R.id.title_layout)
	private RelativeLayout title_layout;
	@ViewInject(R.id.title)
	private TextView title;
	@ViewInject(R.id.exploit_list)
	private PullToRefreshListView exploitList;	
	
	private ExploitListAdapter mAdapter;
	/**
	 * Created once in initWidgetView and handed to mAdapter; after that it is only cleared,
	 * appended to or updated, never replaced, so the adapter keeps showing this same list.
	 */
	private ArrayList<ExploitBean> exps;		
	/**
	 * Checked in onActivityResult to tell the detail screen's result apart from any other.
	 */
	private static final int REQUESTCODE = 2;
	private int index;//点击项索引
	/**
	 * A 1-based page number sent as pagemax. For example, after two pull-ups it is 3, and a failed
	 * fetch of page 3 steps it back to 2.
	 */
	private int currPage = 1;
	
	/** The title of the list; ExcellentFamilyActivity shows another catalog in this screen. */
	protected String titleText() {
		return "家庭保健";
	}

	/** The index of the list's catalog in HomeHealthActivity.IDS. */
	protected int catalog() {
		return 2;
	}

	@Override
	public int getStatusBarTintResource() {
		return R.drawable.newhint;
	}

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
		title.setText(titleText());
		title_layout.setVisibility(View.VISIBLE);
		// BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page,
		// through the OnRefreshListener2 callbacks below.
		exploitList.setMode(PullToRefreshBase.Mode.BOTH);
		exploitList.setOnRefreshListener(this);
		exps = new ArrayList<>();
		mAdapter = new ExploitListAdapter(mContext, exps);
		exploitList.setAdapter(mAdapter);
		// Shown while exps is empty; tapping it retries from page 1 and replaces rather than
		// appends.
		View emptyView = View.inflate(this, R.layout.emptyview, null);
		emptyView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				currPage = 1;
				GetCatalogInfoList(false);
			}
		});
		exploitList.setEmptyView(emptyView);
		//item点击
		exploitList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the list has a refresh header, so positions are shifted by one
				index = position - 1 ;
				ExploitBean exb = exps.get(position - 1);
				// Builds the detail payload from the tapped bean, with fixed literals in the
				// remaining constructor positions.
				Information info = new Information(exb.getId(), exb.getBrief(), exb.getUrl(),
						exb.getDate(), exb.getPrise(), "0",exb.getShareCount(),exb.getFtp(),
						"", exb.getMaker(), exb.getPriseMark(), exb.getComNum(),exb.getReaded(),"1");
				Tool.submitRedPoint(exb.getId(), mContext);
				// Started for a result so that onActivityResult can apply the isParise, commed and
				// isShared flags to this row.
				startActivityForResult(
						new Intent(mContext, InformationInfoActivity.class)
								.putExtra("informaiton", info), REQUESTCODE);
			}
		});
		// Both response handlers close this dialog.
		showProgressDialog(true);
		GetCatalogInfoList(false);
	}

	@Override
	public void actResume() {
		
	}

	@Override
	public void actDestroy() {
		AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
	}

	@Override
	public RequestParams appVisitStatisticsParms() {
		return null;
	}
	
	public void back(View v){
		this.finish();
	}
	
	/**
	 * 咨询列表
	 * @param isAppand 
	 */
	private void GetCatalogInfoList(final boolean isAppand) {
		
		RequestParams params = new RequestParams();
		params.put("type", "InfoAPI");
		params.put("action", "GetCatalogInfoList");
		params.put("authtoken", AppContext.getInstance().getUserToken());
		// pagecount is fixed at 10, and pagemax carries currPage.
		params.put("pagecount", 10);
		params.put("pagemax", currPage);
		// The catalog id comes from HomeHealthActivity.IDS at catalog(), so a subclass that
		// overrides catalog() lists a different catalog.
		params.put("cid", HomeHealthActivity.IDS.get(catalog()));
		
		HttpUtil.get1(params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] res) {
				// Both handlers first end the refresh animation and dismiss the dialog, so the
				// list is usable again whatever the outcome.
				exploitList.onRefreshComplete();
				closeProgressDialog();
				if (res != null) {
					String response = new String(res);
					Log.e(TAG, response);
					try {
						JSONObject responseObj = new JSONObject(response);
						// If the result-state check fails, nothing is loaded and currPage is
						// stepped back unless it is already 1.
						if(getResultState(responseObj)){
							JSONArray array = responseObj.getJSONArray("Data");
							// Items are parsed into a temporary list, so a reload replaces exps
							// only when the page actually has items. An empty reply leaves the
							// rows on screen untouched.
							ArrayList<ExploitBean> temp = new ArrayList<>();
							for(int i=0;i<array.length();i++){
								JSONObject o = array.getJSONObject(i);
								// optString returns "" for a missing key, so an item that lacks a
								// field still becomes a bean.
								String DZBS=o.optString("DZBS");
								String DZS=o.optString("DZS");
								String FBR=o.optString("FBR");
								String FTP=o.optString("FTP");
								String FURL=o.optString("FURL");
								String READED=o.optString("READED");
								String RN = o.optString("RN");
								String XXID =o.optString("XXID");
								String XXSJ=o.optString("XXSJ");
								String XXMC=o.optString("XXMC");
								String PLS=o.optString("PLS");
								String FXS=o.optString("FXS");
								String FISTOP = o.optString("FISTOP");
								ExploitBean bean = new ExploitBean();
								bean.setId(XXID);
								bean.setBrief(XXMC);
								bean.setPrise(DZS);
								bean.setPriseMark(DZBS);
								bean.setMaker(FBR);
								bean.setDate(XXSJ);
								bean.setFtp(FTP);
								bean.setUrl(FURL);
								bean.setReaded(READED);
								bean.setComNum(PLS);
								bean.setShareCount(FXS);
								bean.setIsTop(FISTOP);
								temp.add(bean);
							}
							if(temp.size()>0){
								if(!isAppand){
									exps.clear();
								}
								exps.addAll(temp);
								mAdapter.notifyDataSetChanged();
							}else{
								Tool.DisplayToast_Long(mContext, "暂无更多咨询");
								// The page had no items, so the counter is stepped back and the
								// next pull-up asks for that page again. For example, if page 4 is
								// empty, currPage goes back to 3, and the next pull-up requests 4
								// again.
								currPage--;
							}
						}
						else {
							if(currPage>1){
								currPage--;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				ELog.e(TAG, "server error");
				exploitList.onRefreshComplete();
				closeProgressDialog();
				// Only pages past the first are rolled back, so a failed reload keeps currPage at
				// 1.
				if(currPage>1){
					currPage--;
				}
			}
		});

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		currPage = 1;
		GetCatalogInfoList(false);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Incremented before the request; the handlers undo the step if that page fails or is
		// empty.
		currPage++;
		GetCatalogInfoList(true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == REQUESTCODE) {
			// Missing extras default to false, so only the flags the detail screen actually set
			// change the row.
			boolean isParise = data.getBooleanExtra("isParise", false);
			boolean commed = data.getBooleanExtra("commed", false);
			boolean isShared = data.getBooleanExtra("isShared", false);
			ExploitBean bean =  exps.get(index);
			if(isParise){
				bean.setPriseMark("1");
				// Tool.parseCount turns the stored count string into an int, which is increased by
				// one and stored back as a string, so "7" becomes "8".
				int priseCount = Tool.parseCount(bean.getPrise());
				bean.setPrise(String.valueOf(priseCount+1));
			}
			if(commed){
				int commCount = Tool.parseCount(bean.getComNum());
				bean.setComNum(String.valueOf(commCount+1));
			}
			if (isShared) {
				int shareCount = Tool.parseCount(bean.getShareCount());
				bean.setShareCount(String.valueOf(shareCount+1));
			}
			// Any OK result marks the row as read, even when no flag is set.
			bean.setReaded("1");
			exps.set(index, bean);
			// Redraws the list so the updated counters and read mark show without reloading.
			mAdapter.notifyDataSetChanged();
		}
	}
}
