/*
 * Shows one tab's actions in a pull-to-refresh list and loads them from the server 20 rows at a
 * time. The TabCode from the arguments picks the tab and shapes the adapter and click handling.
 * The view is inflated once, init binds the listeners and an ActionAdapter over the actions list,
 * and getData passes each response to parseGetData, which replaces or appends rows. Unlike
 * ActionFragmentFirst, onResume resets to page 1 and reloads on every resume, so the list is
 * refreshed each time the fragment comes back into view. Row taps open ActionInfoActivity, and its
 * return also reloads page 1.
 */
package com.solsavan.healthbutler_hnsgat.fragment;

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
import com.solsavan.healthbutler_hnsgat.ActionInfoActivity;
import com.solsavan.healthbutler_hnsgat.AppContext;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.adapter.ActionAdapter;
import com.solsavan.healthbutler_hnsgat.base.BaseFragment;
import com.solsavan.healthbutler_hnsgat.constant.RequestCodeConstant;
import com.solsavan.healthbutler_hnsgat.entity.Action;
import com.solsavan.healthbutler_hnsgat.entity.TabCode;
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

public class ActionFragmentSecond extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener,
		AdapterView.OnItemClickListener {

	private PullToRefreshView pullToRefreshView;//刷新类
	private ListView listView;

	/**
	 * Backing list of the adapter; it is only cleared and appended to, never reassigned after
	 * init.
	 */
	private List<Action> actions;
	private ActionAdapter actionAdapter;
	/**
	 * Number of the last page requested, starting at 1; onResume, header pulls and returns from
	 * the detail screen set it to 1.
	 */
	private int page = 1;
	/**
	 * Static and shared by all instances of this class; each onCreate with arguments overwrites
	 * it, and its id is parsed as an int in several places.
	 */
	private static TabCode tabCode;
	private final static String TAG = "ActionFragment";
	private ReLoginDialog reLoginDialog;


	public static ActionFragmentSecond newInstance(TabCode tabCode) {
		// Dereferences the argument for logging, so a null tabCode throws here.
		Log.e(TAG,"ID:" + tabCode.getId() + ",Name:" + tabCode.getName());
		ActionFragmentSecond actionFragment = new ActionFragmentSecond();
		Bundle bundle = new Bundle();
		bundle.putSerializable("tabCode", tabCode);
		actionFragment.setArguments(bundle);
		return actionFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			tabCode = (TabCode) bundle.getSerializable("tabCode");
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates and initialises only once; when the cached tree is reused, the current page is
		// fetched again as a replacement only if no rows are held.
		if (rootView == null) {
			Log.e(TAG,tabCode.getName() + ":" + tabCode.getId());
			rootView = inflater.inflate(R.layout.fragment_action, null);
			setGui();//初始化控件
			init();//初始化数据
		} else{
			if(actions!=null){
				if(actions.size()==0){
					pullToRefreshView.mheaderRefreshing();
					getData(page,false);
				}
			}
		}

		// Detaching from the previous container avoids the IllegalStateException Android raises
		// when a view that already has a parent is added.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;

	}

	@Override
	public void setGui() {
		pullToRefreshView = (PullToRefreshView)rootView.findViewById(R.id.pullToRefreshView);
		listView = (ListView)rootView.findViewById(R.id.listView);
	}

	@Override
	public void init() {
		// Set before the adapter is created, because the adapter and the toasts use it.
		context = getActivity();

		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
		listView.setOnItemClickListener(this);
		actions = new ArrayList<Action>();
		actionAdapter = new ActionAdapter(actions,context,Integer.parseInt(tabCode.getId()));
		listView.setAdapter(actionAdapter);

		getData(page,false);
	}

	/**
	 * The parameter hides the page field; the failure callback qualifies the outer instance to
	 * change the field itself.
	 */
	private void getData(final int page,final boolean isAdd){
		RequestParams params = new RequestParams();
		params.put("authtoken", AppContext.getInstance().getUserToken());
		params.put("method", "eventappquery1");
		params.put("pagemax", Integer.toString(page));
		// Page number goes in pagemax, the fixed page size of 20 in pagecount and the tab id in
		// status.
		params.put("pagecount", "20");
		params.put("status", tabCode.getId());
		params.put("type", "eventcode");
		HttpUtil.get(params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody) {
				// Both indicators are closed, as either pull may have started the request.
				pullToRefreshView.onHeaderRefreshComplete();
				pullToRefreshView.onFooterRefreshComplete();
				String json = new String(responseBody);
				parseGetData(json,isAdd);
			}
			// For an append, the footer's increment is undone so the same page number is requested
			// on the next pull.
			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] error, Throwable e) {
				if(isAdd){
					ActionFragmentSecond.this.page--;
				}
				pullToRefreshView.onHeaderRefreshComplete();
				pullToRefreshView.onFooterRefreshComplete();
			}
		});
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.e(TAG,"onResume");
		// Every resume, including the first one right after init, starts over at page 1 with the
		// header indicator showing.
		this.page = 1;
		pullToRefreshView.mheaderRefreshing();
		getData(page,false);
	}

	/**
	 * A missing key at the top level or in any row raises JSONException, which the catch turns
	 * into a service error toast.
	 */
	private void parseGetData(String result,boolean isAdd) {
		Log.e(TAG, tabCode.getName()+":"+tabCode.getId()+";result:" + result);
		try {

			JSONObject jsonObject = new JSONObject(result.trim());
			String signValue = jsonObject.getString("sign").trim();
			// The relogin dialog is shown with the server's msg when sign is 1, and parsing still
			// goes on to the success check.
			if(signValue!=null&&signValue.equals("1")){
				reLoginDialog = new ReLoginDialog(context);
				reLoginDialog.setMsg(jsonObject.getString("msg"));
				reLoginDialog.show();
			}
			if(jsonObject.getString("success").trim().equals("true")){
				JSONArray jsonData = jsonObject.getJSONArray("data");
				// The list is cleared for a replace only after success is true, so an unsuccessful
				// reply leaves the current rows in place.
				if(!isAdd){
					actions.clear();
				}
				if(jsonData.length()>0){
					// Rows are converted in server order and appended; the adapter is notified
					// once after the loop.
					for (int i = 0; i < jsonData.length(); i++) {
						JSONObject actionObject = jsonData.getJSONObject(i);
						String fVARCHAR1 = actionObject.getString("FVARCHAR1");
						String fVARCHAR2 = actionObject.getString("FVARCHAR2");
						String fVARCHAR3 = actionObject.getString("FVARCHAR3");
						String fVARCHAR4 = actionObject.getString("FVARCHAR4");
						String fVARCHAR5 = actionObject.getString("FVARCHAR5");
						String fVARCHAR6 = actionObject.getString("FVARCHAR6");
						String fVARCHAR7 = actionObject.getString("FVARCHAR7");
						String fVARCHAR8 = actionObject.getString("FVARCHAR8");
						String fVARCHAR9 = actionObject.getString("FVARCHAR9");
						String fVARCHAR10 = actionObject.getString("FVARCHAR10");
						String fVARCHAR11 = actionObject.getString("FVARCHAR11");
						String fVARCHAR12 = actionObject.getString("FVARCHAR12");
						String fVARCHAR13 = actionObject.getString("FVARCHAR13");
						String fVARCHAR14 = actionObject.getString("FVARCHAR14");
						String fVARCHAR15 = actionObject.getString("FVARCHAR15");
						String fVARCHAR16 = actionObject.getString("FVARCHAR16");
						String fVARCHAR17 = actionObject.getString("FVARCHAR17");
						String fVARCHAR18 = actionObject.getString("FVARCHAR18");
						String fVARCHAR19 = actionObject.getString("FVARCHAR19");
						String fVARCHAR20 = actionObject.getString("FVARCHAR20");
						String fVARCHAR21 = actionObject.getString("FVARCHAR21");
						String fVARCHAR22 = actionObject.getString("FVARCHAR22");
						String fVARCHAR23 = actionObject.getString("FVARCHAR23");
						String fVARCHAR24 = actionObject.getString("FVARCHAR24");
						String fVARCHAR25 = actionObject.getString("FVARCHAR25");
						String fVARCHAR26 = actionObject.getString("FVARCHAR26");
						String FVARCHAR27 = actionObject.getString("FVARCHAR27");
						String FVARCHAR28 = actionObject.getString("FVARCHAR28");
						String FVARCHAR29 = actionObject.getString("FVARCHAR29");
						String FVARCHAR31 = actionObject.getString("FVARCHAR31");
						String FVARCHAR32 = actionObject.getString("FVARCHAR32");
						String FVARCHAR33 = actionObject.getString("FVARCHAR33");
						String FVARCHAR34 = actionObject.getString("FVARCHAR34");
						Action action = new Action(fVARCHAR1, fVARCHAR2, fVARCHAR3, fVARCHAR4, fVARCHAR5, fVARCHAR6, fVARCHAR7, fVARCHAR8, fVARCHAR9, fVARCHAR10, fVARCHAR11, fVARCHAR12, fVARCHAR13, fVARCHAR14, fVARCHAR15, fVARCHAR16, fVARCHAR17, fVARCHAR18, fVARCHAR19, fVARCHAR20, fVARCHAR21, fVARCHAR22, fVARCHAR23, fVARCHAR24, fVARCHAR25, fVARCHAR26, FVARCHAR27, FVARCHAR28, FVARCHAR29, FVARCHAR31, FVARCHAR32, FVARCHAR33, FVARCHAR34);
						actions.add(action);
					}
					actionAdapter.notifyDataSetChanged();
				}else{
					// No rows on an append means the end was passed, so the counter returns to the
					// last page that had data; e.g. 5 goes back to 4.
					if(isAdd){
						this.page--;
					}
					// The no-more-data text is read through getActivity, so the toast is skipped
					// while the fragment has no activity.
					if(getActivity()!=null)
						Tool.DisplayToast_Long(context,getActivity().getResources().getString(R.string.no_more_data));
				}
			}else{
				Tool.DisplayToast_Long(context,jsonObject.getString("msg"));
			}
		} catch (JSONException e) {
			// Malformed JSON on an append rolls the page number back as a network failure would.
			if(isAdd){
				this.page--;
			}
			Tool.DisplayToast_Long(context,getString(R.string.error_service));
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Handles only the list view; the row position indexes actions directly, as the adapter
		// displays that list.
		switch (parent.getId()) {
			case R.id.listView:
				Intent actionInfoIntent = new Intent(context, ActionInfoActivity.class);
				actionInfoIntent.putExtra("action", actions.get(position));
				actionInfoIntent.putExtra("tabCodeId",Integer.parseInt(tabCode.getId()));
				startActivityForResult(actionInfoIntent,RequestCodeConstant.ACTION_TO_ACTION_INFO);
				// Records the tapped row's sixth field under the code for this tab.
				statisticsCollection(actions.get(position).getfVARCHAR6(),Integer.parseInt(tabCode.getId()));
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A return from the detail screen resets to page 1 and reloads with the header indicator,
		// whatever resultCode came back.
		switch(requestCode){
			case RequestCodeConstant.ACTION_TO_ACTION_INFO:
				this.page = 1;
				pullToRefreshView.mheaderRefreshing();
				getData(page,false);
				break;
		}
	}

	/**
	 * Tab ids 1 to 3 each send a different statistics code; other ids send nothing.
	 */
	private void statisticsCollection(String id,int tabId){
		if(tabId==1)
			Tool.statisticsCollection("4.11",id);
		else if(tabId==2)
			Tool.statisticsCollection("4.12",id);
		else if(tabId==3)
			Tool.statisticsCollection("4.13",id);
	}
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Closes the footer indicator before requesting, then moves to the next page; the failure
		// paths restore the counter.
		pullToRefreshView.onFooterRefreshComplete();
		page++;
		getData(page,true);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Header pulls reset to page 1 and replace the list.
		page = 1;
		getData(page,false);
	}
}
