/*
 * Base for pull-to-refresh lists of information items, each subclass choosing its catalog through
 * getID. initWidgetView sets up the list, adapter and empty view, and loads page 1 when
 * ThinkHealthActivity.IDS exists. Pull-down reloads page 1 and replaces exps, while pull-up
 * requests the next page and appends to it. GetCatalogInfoList turns the "Data" array into
 * ExploitBean rows and rolls currPage back when a page is empty or fails. Tapping a row opens
 * InformationInfoActivity, and onActivityResult applies the like, comment and share flags to that
 * row.
 */
package com.solsavan.healthbutler_hnsgat.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.AppContext;
import com.solsavan.healthbutler_hnsgat.InformationInfoActivity;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.ThinkHealthActivity;
import com.solsavan.healthbutler_hnsgat.adapter.ExploitListAdapter;
import com.solsavan.healthbutler_hnsgat.base.IBaseFragment;
import com.solsavan.healthbutler_hnsgat.bean.ExploitBean;
import com.solsavan.healthbutler_hnsgat.entity.Information;
import com.solsavan.healthbutler_hnsgat.util.ELog;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ThinkHealthBaseFragment extends IBaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>{
	PullToRefreshListView exploitList;
	/**
	 * Backing list shared with mAdapter; GetCatalogInfoList and onActivityResult change it in
	 * place, then notify.
	 */
	ArrayList<ExploitBean> exps;
	ExploitListAdapter mAdapter;
	/**
	 * Page sent as "pagemax". Pull-down resets it to 1, pull-up raises it before the request, and
	 * the response handlers step it back when nothing new arrives.
	 */
	private int currPage = 1;
	Handler uiHandler = new Handler();
	View emptyView;
	@Override
	public int bindLayout() {
		return R.layout.fragment_exploit;
	}
	
	/**
	 * Gives the key for this fragment's catalog id in ThinkHealthActivity.IDS, which every request
	 * reads.
	 */
	public abstract int getID();

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Without IDS there is no catalog id to send, so the gesture is ignored.
		if(ThinkHealthActivity.IDS == null){
			return;
		}
		currPage = 1;
		// Page 1 with append false makes the response replace the whole list.
		GetCatalogInfoList(false);
		
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if(ThinkHealthActivity.IDS == null){
			return;
		}
		// Raised before the request so the handlers can undo it. For example, going from 2 to 3
		// and getting an empty page leaves it back at 2.
		currPage++;
		GetCatalogInfoList(true);
	}
	
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops anything still queued on uiHandler once the fragment is destroyed.
		uiHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void initWidgetView(View view) {
		exploitList = (PullToRefreshListView) view.findViewById(R.id.exploit_list);
		exploitList.setMode(PullToRefreshBase.Mode.BOTH);
		exploitList.setOnRefreshListener(this);
		exps = new ArrayList<ExploitBean>();
		mAdapter = new ExploitListAdapter(mContext, exps);
		exploitList.setAdapter(mAdapter);
		// Shown by the list while exps is empty. Tapping it reloads page 1 when IDS is available.
		emptyView = View.inflate(getActivity().getApplicationContext(), R.layout.emptyview, null);
		emptyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currPage = 1;
				if(ThinkHealthActivity.IDS != null){
					GetCatalogInfoList(false);
				}
			}
		});
		exploitList.setEmptyView(emptyView);
		exploitList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions are offset by one row, so position 1 maps to exps[0]. index keeps this
				// so onActivityResult updates the same bean.
				index = position -1;
				ExploitBean bean = exps.get(position -1);
				// A row without a URL shows a toast instead of opening details.
				if (TextUtils.isEmpty(bean.getUrl())) {
					Tool.DisplayToast_Long(mContext, "暂无详情");
				} else {
					Information info = new Information(bean.getId(), bean.getBrief(), bean.getUrl(), bean.getDate(),
							bean.getPrise(), "0", bean.getShareCount(), bean.getFtp(), "", bean.getMaker(),
							bean.getPriseMark(), bean.getComNum(), bean.getReaded(), "1");
						Tool.submitRedPoint(bean.getId(), mContext);
						// REQUESTCODE lets onActivityResult recognize the return from this screen.
						startActivityForResult(new Intent(mContext, InformationInfoActivity.class).putExtra(
								"informaiton", info), REQUESTCODE);
					
				}
				
			}
		});
		// First load of page 1. The progress dialog shown here is closed in both onSuccess and
		// onFailure.
		if(ThinkHealthActivity.IDS != null){
			((ThinkHealthActivity)getActivity()).showProgressDialog(true);
			GetCatalogInfoList(false);}
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	private void GetCatalogInfoList(final boolean appand){
		RequestParams params = new RequestParams();
		params.put("type", "InfoAPI");
		params.put("action", "GetCatalogInfoList");
		params.put("authtoken", AppContext.getInstance().getUserToken());
		// Sends a fixed 10 as "pagecount" and the current page as "pagemax".
		params.put("pagecount", 10);
		params.put("pagemax", currPage);
		params.put("cid", ThinkHealthActivity.IDS.get(getID()));
		HttpUtil.get1( params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int w, Header[] headers, byte[] bytes) {
				if (getActivity() != null) {
					((ThinkHealthActivity)getActivity()).closeProgressDialog();
				}
				// Ends the refresh spinner before parsing, so it stops even when the body is null
				// or not JSON.
				exploitList.onRefreshComplete();
				if(bytes == null){
					return;
				}
				// Decoded with the platform default charset.
				String result = new String(bytes);
				Log.e(TAG, result);
				try{
					JSONObject object = new JSONObject(result);
					// Rows are parsed only when getResultState accepts the response. Otherwise the
					// page step is undone, but currPage never goes below 1 here.
					if(getResultState(object)){
					
						JSONArray array = object.getJSONArray("Data");
						ArrayList<ExploitBean> temp = new ArrayList<ExploitBean>();
						for(int i = 0 ; i < array.length() ; i++){
							JSONObject o = array.getJSONObject(i);
							String DZBS = o.optString("DZBS");
							String DZS = o.optString("DZS");
							String FBR = o.optString("FBR");
							String FTP = o.optString("FTP");
							String FURL = o.optString("FURL");
							String READED = o.optString("READED");
							String RN = o.optString("RN");
							String XXID = o.optString("XXID");
							String XXSJ = o.optString("XXSJ");
							String XXMC = o.optString("XXMC");
							String PLS = o.optString("PLS");
							String FXS = o.optString("FXS");
							String XXNR = o.optString("XXNR");
							String FISTOP = o.optString("FISTOP");

							// Server keys map to bean fields, for example XXID to id, XXMC to
							// brief and DZS to prise. optString does not throw on a missing key.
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
						if(temp.size() > 0){
							// Only a refresh (append false) clears old rows; load-more keeps them
							// and adds the new page.
							if(!appand){
								exps.clear();
							}
							exps.addAll(temp);
							mAdapter.notifyDataSetChanged();
						} else {
							// An empty page shows a toast and undoes the page step, so the next
							// pull-up asks for the same page again.
							Tool.DisplayToast_Long(mContext, "暂无更多咨询");
							currPage--;
						}
					}else{
						if(currPage > 1){
							currPage--;
						}
					}
				}catch(JSONException e){
					// Parse errors are only printed; the spinner and dialog were already handled
					// above.
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				ELog.e(TAG, "server error");
				// Closing the dialog, ending the refresh and rolling back the page all happen only
				// while an activity is attached.
				if (getActivity()!= null){
					((ThinkHealthActivity)getActivity()).closeProgressDialog();
					exploitList.onRefreshComplete();
					if(currPage > 1){
						currPage--;
					}
				}
				
			}
		});
	}
	
	/**
	 * Position in exps of the last tapped row, set on click and used when the details screen
	 * returns.
	 */
	int index;
	static final int REQUESTCODE = 2;
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e(TAG, "onActivityResult" + requestCode + "," + resultCode);
		// Only a RESULT_OK return for REQUESTCODE is applied. Each true flag raises its count by
		// one, so a prise of "4" becomes "5".
		if(resultCode == Activity.RESULT_OK && requestCode == REQUESTCODE){
			boolean isParise = data.getBooleanExtra("isParise", false);
			boolean commed = data.getBooleanExtra("commed", false);
			boolean isShared = data.getBooleanExtra("isShared", false);
			ExploitBean bean = exps.get(index);
			if(isParise){
				bean.setPriseMark("1");
				// Counts are kept as strings; an empty or non-numeric value counts as 0.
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
			// The opened item is marked read and written back at index, then the list is redrawn.
			bean.setReaded("1");
			exps.set(index, bean);
			mAdapter.notifyDataSetChanged();
		}
	}
	
	
}
