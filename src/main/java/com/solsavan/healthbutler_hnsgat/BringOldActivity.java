/*
 * Paged list of care articles with pull-down refresh and pull-up loading. currPage is the shared
 * page cursor: the refresh callbacks and the empty view reset or advance it, and
 * GetCatalogInfoList asks the InfoAPI GetCatalogInfoList action for ten items of that page. On
 * success the results replace or extend exps, while failures and empty pages step currPage back.
 * Tapping an item opens InformationInfoActivity for a result, and onActivityResult uses the
 * remembered index to update that item's like, comment, share and read fields locally.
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

/**
 * 养老养护
 *
 */
public class BringOldActivity extends IBaseActivity implements PullToRefreshBase.OnRefreshListener2 {

	/**
	 * Request code that onActivityResult matches together with RESULT_OK from the article screen.
	 */
	private static final int REQUESTCODE = 0x2;
	/**
	 * Page number sent as pagemax, starting at 1 for the first page.
	 */
	private int currPage = 1;
	
	@ViewInject(R.id.title)
	private TextView title;
	@ViewInject(R.id.title_layout)
	private RelativeLayout title_layout;
	@ViewInject(R.id.exploit_list)
	private PullToRefreshListView exploitList;
	
	private ExploitListAdapter mAdapter;
	private ArrayList<ExploitBean> exps;
	/**
	 * Index in exps of the item tapped last, kept so that onActivityResult knows which bean to
	 * update.
	 */
	private int index;
	
	@Override
	public RequestParams appVisitStatisticsParms() {
		return null;
	}

	@Override
	public int getStatusBarTintResource() {
		return R.drawable.newhint;//沉浸式状态栏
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
		AppContext.getInstance().pushTask(new WeakReference<Activity>(this));//添加到栈
		title.setText("养老养护");
		title_layout.setVisibility(View.VISIBLE);
		// BOTH turns on pull-down (onPullDownToRefresh) and pull-up (onPullUpToRefresh) for the
		// same list.
		exploitList.setMode(PullToRefreshBase.Mode.BOTH);
		exploitList.setOnRefreshListener(this);
		exps = new ArrayList<ExploitBean>();
		// exps is handed to the adapter and is later changed in place, with notifyDataSetChanged
		// called after each change.
		mAdapter = new ExploitListAdapter(mContext, exps);
		exploitList.setAdapter(mAdapter);
		
		View emptyView = View.inflate(this, R.layout.emptyview, null);
		emptyView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the empty view retries from page 1 and replaces the list.
				currPage = 1;
				GetCatalogInfoList(false);	
			}
		});
		exploitList.setEmptyView(emptyView);
		
		exploitList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Click positions run one ahead of exps, so position 1 maps to exps.get(0).
				index = position - 1;
				ExploitBean bean = exps.get(position - 1);
				Information info = new Information(bean.getId(), bean.getBrief(), bean.getUrl(), bean.getDate(), 
						bean.getPrise(), "0", bean.getShareCount(),bean.getFtp(),	 "", bean.getMaker(), bean.getPriseMark(), bean.getComNum(), bean.getReaded(), "1");
				Tool.submitRedPoint(bean.getId(),mContext);
				startActivityForResult(new Intent(mContext, InformationInfoActivity.class).putExtra("informaiton", info), REQUESTCODE);
			}
		});
		
		// Only this first load opens the progress dialog, while refreshes and the empty-view retry
		// call GetCatalogInfoList without it.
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
	
	public void back(View v){
		finish();
	}

	/**
	 * 获取养老养护列表，分页获取，10条每页
	 * @param appand 是否追加到现有列表
	 */
	private void GetCatalogInfoList(final boolean appand) {
		RequestParams params = new RequestParams();
		params.put("type","InfoAPI");
		params.put("action","GetCatalogInfoList");
		params.put("authtoken", AppContext.getInstance().getUserToken());
		// pagecount fixes the page size at 10 and pagemax carries currPage.
		params.put("pagecount", 10);
		params.put("pagemax", currPage);
		params.put("cid", HomeHealthActivity.IDS.get(4));
		HttpUtil.get1(params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				// The refresh indicator and the dialog are stopped before parsing, so they end
				// even when the reply cannot be used.
				exploitList.onRefreshComplete();
				closeProgressDialog();
				if (bytes != null) {
					String result = new String(bytes);
					Log.e(TAG, result);
					try {
						JSONObject object = new JSONObject(result);
						if (getResultState(object)) {
							JSONArray array = object.getJSONArray("Data");
							ArrayList<ExploitBean> temp = new ArrayList<ExploitBean>();
							for (int i = 0; i < array.length(); i++) {
								JSONObject o = array.getJSONObject(i);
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
							// Only a non-empty page changes exps: a refresh (appand false) clears
							// the list first, while a load-more appends to it.
							if (temp.size() > 0) {
								if (!appand) {
									exps.clear();
								}
								exps.addAll(temp);
								mAdapter.notifyDataSetChanged();
							} else {
								Tool.DisplayToast_Long(mContext, "暂无更多咨询");
								// Takes back the step made by onPullUpToRefresh, so the next
								// pull-up asks for the same page again; for example, currPage 4
								// with no items returns to 3.
								currPage--;
							}
						}else {
							// A rejected reply steps back one page but never goes below 1.
							if (currPage > 1) {
								currPage--;
							}
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
				ELog.e(TAG, "server error");
				exploitList.onRefreshComplete();
				closeProgressDialog();
				// Same step back as for a rejected reply, and page 1 stays at 1.
				if (currPage > 1) {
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
		// Moves forward before the request, and GetCatalogInfoList takes this back when the page
		// fails or comes back empty.
		currPage++;
		GetCatalogInfoList(true);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && requestCode == REQUESTCODE) {
			// Each flag adds one to its counter on the local bean only; nothing is fetched again.
			boolean isParise = data.getBooleanExtra("isParise", false);
			boolean commed = data.getBooleanExtra("commed", false);
			boolean isShared = data.getBooleanExtra("isShared", false);
			ExploitBean bean = exps.get(index);
			if (isParise) {
				bean.setPriseMark("1");
				// A count string from the server that is empty or not a number counts as 0.
				int priseCount = Tool.parseCount(bean.getPrise());
				// For example, a prise of "7" becomes "8".
				bean.setPrise(String.valueOf(priseCount + 1));
			}
			if (commed) {
				int commCount = Tool.parseCount(bean.getComNum());
				bean.setComNum(String.valueOf(commCount + 1));
			}
			if (isShared) {
				int shareCount = Tool.parseCount(bean.getShareCount());
				bean.setShareCount(String.valueOf(shareCount + 1));
			}
			// Any RESULT_OK return marks the item as read, even when all three flags are false.
			bean.setReaded("1");
			exps.set(index, bean);
			mAdapter.notifyDataSetChanged();
		}
	}
}
