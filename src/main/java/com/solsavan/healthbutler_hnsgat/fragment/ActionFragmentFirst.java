/*
 * Shows one tab's actions in a pull-to-refresh list and loads them from the server 20 rows at a
 * time. onCreate reads the TabCode from the arguments. The first onCreateView inflates the layout
 * and calls setGui then init, which attaches the listeners, wraps the actions list in an
 * ActionAdapter and requests page 1. getData sends the query and passes the body to parseGetData.
 * A header pull makes it replace the list and a footer pull makes it append, and the page field is
 * stepped back whenever an append brings nothing. Tapping a row opens ActionInfoActivity for a
 * result, and its return reloads page 1.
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

public class ActionFragmentFirst extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener,
		AdapterView.OnItemClickListener {

	private PullToRefreshView pullToRefreshView;//刷新类
	private ListView listView;

	/**
	 * The adapter's backing list, changed in place by clear and add and never replaced after init,
	 * so the adapter keeps seeing the same object.
	 */
	private List<Action> actions;
	private ActionAdapter actionAdapter;
	/**
	 * Number of the last page requested, starting at 1; footer pulls raise it before the request
	 * and a failed or empty append lowers it again.
	 */
	private int page = 1;
	/**
	 * Static, so all instances of this class share one value, overwritten by each onCreate that
	 * finds arguments; its id must parse as an int for the adapter, click and statistics code.
	 */
	private static TabCode tabCode;
	private final static String TAG = "ActionFragment";
	private ReLoginDialog reLoginDialog;

	public static ActionFragmentFirst newInstance(TabCode tabCode) {
		ActionFragmentFirst actionFragment = new ActionFragmentFirst();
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
		// rootView outlives the view, so inflation and init run only once; on later calls the tree
		// is reused and the current page is fetched again as a replacement only when the list is
		// still empty.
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

		// A cached view may still hang on its old container, and Android throws
		// IllegalStateException when a view that has a parent is added again, so it is detached
		// first.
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
		// Context must be set before the adapter is built, since the adapter and the toasts in
		// parseGetData use it.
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
	 * The page parameter hides the field of the same name, so the callback reaches the field
	 * through the outer-class qualifier; isAdd true appends the result, false replaces the list.
	 */
	private void getData(final int page,final boolean isAdd){
		RequestParams params = new RequestParams();
		params.put("authtoken", AppContext.getInstance().getUserToken());
		params.put("method", "eventappquery1");
		params.put("pagemax", Integer.toString(page));
		// pagemax carries the page number, pagecount the fixed size of 20 and status the tab's id.
		params.put("pagecount", "20");
		params.put("status", tabCode.getId());
		params.put("type", "eventcode");
		HttpUtil.get(params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody) {
				// Both indicators are stopped because the handler does not know which pull started
				// the request.
				pullToRefreshView.onHeaderRefreshComplete();
				pullToRefreshView.onFooterRefreshComplete();
				// Decodes the bytes with the platform default charset.
				String json = new String(responseBody);
				parseGetData(json,isAdd);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] error, Throwable e) {
				// Undoes the increment from onFooterRefresh, e.g. page 3 becomes 4, the request
				// fails and it drops back to 3, so the next pull asks for 4 again.
				if(isAdd){
					ActionFragmentFirst.this.page--;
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
	}

	/**
	 * Expects sign, success, msg and data keys; a missing key, or a row missing any field read
	 * below, throws JSONException and ends in the catch.
	 */
	private void parseGetData(String result,boolean isAdd) {
		Log.e(TAG, tabCode.getName()+":"+tabCode.getId()+";result:" + result);
		try {

			JSONObject jsonObject = new JSONObject(result.trim());
			String signValue = jsonObject.getString("sign").trim();
			// A sign of 1 shows the server's msg in a relogin dialog but does not stop parsing;
			// success is still checked next.
			if(signValue!=null&&signValue.equals("1")){
				reLoginDialog = new ReLoginDialog(context);
				reLoginDialog.setMsg(jsonObject.getString("msg"));
				reLoginDialog.show();
			}
			if(jsonObject.getString("success").trim().equals("true")){
				JSONArray jsonData = jsonObject.getJSONArray("data");
				// A replace clears only once success is confirmed, so a failed refresh keeps the
				// rows already shown.
				if(!isAdd){
					actions.clear();
				}
				if(jsonData.length()>0){
					// Each row's FVARCHAR values go in order into the Action constructor; the
					// adapter is told once, after the whole batch.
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
					// An empty page means no more data: an append steps the counter back, so the
					// next footer pull asks for the same number again.
					if(isAdd){
						this.page--;
					}
					if(context!=null)
						Tool.DisplayToast_Long(context,getString(R.string.no_more_data));
				}
			}else{
				if(context!=null)
					Tool.DisplayToast_Long(context,jsonObject.getString("msg"));
			}
		} catch (JSONException e) {
			// A malformed body is handled like a failed request for paging: the append's page
			// number is rolled back and a service error toast is shown.
			if(isAdd){
				this.page--;
			}
			if(context!=null)
				Tool.DisplayToast_Long(context,getString(R.string.error_service));
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Only clicks from the list view are handled; position indexes actions directly because
		// the adapter shows that same list.
		switch (parent.getId()) {
			case R.id.listView:
				Intent actionInfoIntent = new Intent(context, ActionInfoActivity.class);
				actionInfoIntent.putExtra("action", actions.get(position));
				actionInfoIntent.putExtra("tabCodeId",Integer.parseInt(tabCode.getId()));
				// The request code lets onActivityResult recognise the return from the detail
				// screen.
				startActivityForResult(actionInfoIntent,RequestCodeConstant.ACTION_TO_ACTION_INFO);
				statisticsCollection(actions.get(position).getfVARCHAR6(),Integer.parseInt(tabCode.getId()));
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return from the detail screen, whatever its resultCode, resets to page 1 and shows
		// the header indicator while the list is replaced.
		switch(requestCode){
			case RequestCodeConstant.ACTION_TO_ACTION_INFO:
				this.page = 1;
				pullToRefreshView.mheaderRefreshing();
				getData(page,false);
				break;
		}
	}

	/**
	 * Tab ids 1, 2 and 3 each map to their own statistics code; any other id records nothing.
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
		// The footer indicator is closed at once, then the counter advances; the failure paths in
		// getData and parseGetData step it back.
		pullToRefreshView.onFooterRefreshComplete();
		page++;
		getData(page,true);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A header pull always restarts at page 1 and replaces the list.
		page = 1;
		getData(page,false);
	}
}
