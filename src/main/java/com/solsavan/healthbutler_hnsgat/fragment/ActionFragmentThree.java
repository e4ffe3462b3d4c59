/*
 * Shows one status category of events as a paged, pull-to-refresh list and opens the detail screen
 * for a tapped row. newInstance stores the TabCode in the arguments and onCreate copies it into a
 * static field. Its id is sent as the status filter and is also passed to the adapter and the
 * detail screen. Every load goes through getData, whose asynchronous callback ends both refresh
 * indicators and hands the body to parseGetData, which either replaces or extends the shared
 * actions list. The page counter is advanced before a load-more request and stepped back when that
 * request fails, returns no rows or cannot be parsed.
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

/**
 * 活动内容--三级页面Fragment
 */
public class ActionFragmentThree extends BaseFragment implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,
		AdapterView.OnItemClickListener {

	private static final String TAG = "ActionFragment";

	/**
	 * Static, so all instances of this fragment share one value; each onCreate with arguments
	 * overwrites it, and every request and click reads whichever value was set last.
	 */
	private static TabCode tabCode;

	private PullToRefreshView pullToRefreshView;
	private ListView listView;

	/**
	 * Backing list handed to actionAdapter; it is changed in place and the adapter is then
	 * notified, so the adapter keeps seeing the same list object.
	 */
	private List<Action> actions;
	private ActionAdapter actionAdapter;

	/**
	 * One-based number of the last loaded page; it is incremented before a load-more request and
	 * rolled back when that load yields nothing.
	 */
	private int page = 1;

	private ReLoginDialog reLoginDialog;

	/**
	 * Fragment初始化
	 * 
	 * @param tabCode
	 * @return
	 */
	public static ActionFragmentThree newInstance(TabCode tabCode) {
		Log.e(TAG, "ID:" + tabCode.getId() + ",Name:" + tabCode.getName());
		ActionFragmentThree actionFragment = new ActionFragmentThree();
		Bundle bundle = new Bundle();
		// The TabCode travels in the argument Bundle so onCreate can read it back, which is why it
		// has to be Serializable.
		bundle.putSerializable("tabCode", tabCode);
		actionFragment.setArguments(bundle);
		return actionFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			tabCode = (TabCode) args.getSerializable("tabCode");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// rootView is kept when the view is recreated, so inflation and listener setup happen only
		// once; on later calls an empty list triggers a fresh first-page load with the header
		// indicator shown.
		if (rootView == null) {
			Log.e(TAG, tabCode.getName() + ":" + tabCode.getId());
			rootView = inflater.inflate(R.layout.fragment_action, null);
			setGui();
			init();
		} else if (actions != null && actions.size() == 0) {
			pullToRefreshView.mheaderRefreshing();
			getData(page, false);
		}

		// The cached view may still be attached to its previous container, and Android refuses to
		// add a view that already has a parent, so it is detached first.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void setGui() {
		pullToRefreshView = (PullToRefreshView) rootView
				.findViewById(R.id.pullToRefreshView);
		listView = (ListView) rootView.findViewById(R.id.listView);
	}

	@Override
	public void init() {
		context = getActivity();
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
		listView.setOnItemClickListener(this);
		actions = new ArrayList<Action>();
		// The adapter takes the category id as an int, so tabCode.getId() must be numeric or
		// parseInt throws NumberFormatException.
		actionAdapter = new ActionAdapter(actions, context, Integer.parseInt(tabCode.getId()));
		listView.setAdapter(actionAdapter);
		getData(page, false);
	}

	/**
	 * 获取数据
	 * 
	 * @param page
	 *            第几页
	 * @param isAdd
	 *            是否加载更多
	 */
	private void getData(final int page, final boolean isAdd) {
		/** 需要的参数 **/
		RequestParams params = new RequestParams();
		// pagemax carries the requested page number and pagecount the fixed page size of 20; for
		// example, the third load-more after a refresh sends pagemax=4.
		params.put("authtoken", AppContext.getInstance().getUserToken());
		params.put("method", "eventappquery1");
		params.put("pagemax", Integer.toString(page));
		params.put("pagecount", "20");
		params.put("status", tabCode.getId());
		params.put("type", "eventcode");

		HttpUtil.get(params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// One callback serves both refresh and load-more, so both indicators are ended
				// whichever gesture started the request.
				pullToRefreshView.onHeaderRefreshComplete();
				pullToRefreshView.onFooterRefreshComplete();
				parseGetData(new String(responseBody), isAdd);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// The final parameter page shadows the field, so the field is reached through the
				// outer instance to undo the increment made in onFooterRefresh; the next pull then
				// asks for the same page again.
				if (isAdd) {
					ActionFragmentThree.this.page--;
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
		Log.e(TAG, "onResume");
		// Every resume reloads page 1 with the header indicator, so the list is refreshed after
		// the user returns from another screen.
		page = 1;
		pullToRefreshView.mheaderRefreshing();
		getData(page, false);

	}

	/**
	 * 解析数据
	 * 
	 * @param result
	 *            服务返回数据
	 */
	private void parseGetData(String result, final boolean isAdd) {
		Log.e(TAG, tabCode.getName() + ":" + tabCode.getId() + ";result:"
				+ result);
		try {
			JSONObject jsonObject = new JSONObject(result.trim());

			/* 是否需要重新登录 */
			String signValue = jsonObject.getString("sign").trim();
			if (signValue != null && signValue.equals("1")) {
				reLoginDialog = new ReLoginDialog(context);
				reLoginDialog.setMsg(jsonObject.getString("msg"));
				reLoginDialog.show();
			}

			if (jsonObject.getString("success").trim().equals("true")) {
				JSONArray jsonData = jsonObject.getJSONArray("data");
				// A response that is not a load-more replaces the list; the list is cleared before
				// the empty check, so a refresh with no rows leaves it empty.
				if (!isAdd) {
					actions.clear();
				}
				if (jsonData.length() > 0) {
					for (int i = 0; i < jsonData.length(); i++) {
						JSONObject actionObject = jsonData.getJSONObject(i);
						// getString throws JSONException when a key is missing, which ends the
						// loop and jumps to the catch block.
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
						// The arguments are positional and must follow the parameter order of the
						// Action constructor.
						Action action = new Action(fVARCHAR1, fVARCHAR2,
								fVARCHAR3, fVARCHAR4, fVARCHAR5, fVARCHAR6,
								fVARCHAR7, fVARCHAR8, fVARCHAR9, fVARCHAR10,
								fVARCHAR11, fVARCHAR12, fVARCHAR13, fVARCHAR14,
								fVARCHAR15, fVARCHAR16, fVARCHAR17, fVARCHAR18,
								fVARCHAR19, fVARCHAR20, fVARCHAR21, fVARCHAR22,
								fVARCHAR23, fVARCHAR24, fVARCHAR25, fVARCHAR26,
								FVARCHAR27, FVARCHAR28, FVARCHAR29,
								FVARCHAR31, FVARCHAR32,
								FVARCHAR33, FVARCHAR34);
						actions.add(action);
					}
					actionAdapter.notifyDataSetChanged();
				} else {
					if (isAdd) {
						// An empty load-more page means there is no further data, so the counter
						// returns to the last page that had rows; for example, page 4 coming back
						// empty resets it to 3.
						this.page--;
					}
					if (context != null) {
						Tool.DisplayToast_Long(context,
								getString(R.string.no_more_data));
					}
				}
			} else {
				// When success is anything other than true, the server message is shown, and
				// neither the list nor the page counter is touched.
				if (context != null) {
					Tool.DisplayToast_Long(context,
							jsonObject.getString("msg"));
				}
			}
		} catch (JSONException e) {
			// On malformed JSON or a missing key, a load-more page is rolled back and the generic
			// service-error toast is shown.
			if (isAdd) {
				this.page--;
			}
			if (context != null) {
				Tool.DisplayToast_Long(context,
						getString(R.string.error_service));
			}
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.listView:
			Intent intent = new Intent(context, ActionInfoActivity.class);
			// position indexes actions directly, so list positions must match list indexes one to
			// one.
			intent.putExtra("action", actions.get(position));
			intent.putExtra("tabCodeId", Integer.parseInt(tabCode.getId()));
			// The detail screen is started for a result so that onActivityResult can reload the
			// list when it closes.
			startActivityForResult(intent, RequestCodeConstant.ACTION_TO_ACTION_INFO);
			
			//统计采集
			statisticsCollection(actions.get(position).getfVARCHAR6(), Integer.parseInt(tabCode.getId()));
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return from the detail screen, whatever its resultCode, reloads page 1 so changes
		// made there appear.
		if (requestCode == RequestCodeConstant.ACTION_TO_ACTION_INFO) {
			page = 1;
			pullToRefreshView.mheaderRefreshing();
			getData(page, false);
		}
	}
	
	/**
	 * 统计采集
	 * @param id 活动ID
	 * @param index 分类ID
	 */
	private void statisticsCollection(String id, int index) {
		// Category ids 1 to 3 each map to their own statistics code; any other id records nothing.
		if (index == 1) {
			Tool.statisticsCollection("4.11", id);
		} else if (index == 2) {
			Tool.statisticsCollection("4.12", id);
		} else if (index == 3) {
			Tool.statisticsCollection("4.13", id);
		}

	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The footer indicator is ended before the request is sent rather than when it finishes;
		// the pre-increment makes the request ask for the next page.
		pullToRefreshView.onFooterRefreshComplete();
		getData(++page, true);

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Pulling down always restarts from page 1 and replaces the list.
		page = 1;
		getData(page, false);
	}

}
