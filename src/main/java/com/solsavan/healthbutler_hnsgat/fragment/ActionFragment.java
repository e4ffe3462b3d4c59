/*
 * Shows one tab of actions, filtered by the TabCode passed to newInstance, as a pull-to-refresh
 * list loaded 20 rows per page. Each onCreateView inflates a new view and runs init, which resets
 * page to 1 and reloads. A pull-down replaces the list with page 1, and a pull-up raises page and
 * appends, lowering it again if the append fails or brings nothing. Parsing shows a re-login
 * dialog when "sign" is "1", then fills the list or shows a toast. A tap opens ActionInfoActivity
 * for a result and records a view statistic, and when that activity returns the list reloads from
 * page 1.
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

public class ActionFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener, AdapterView.OnItemClickListener {
	private static final String TAG = "ActionFragment";
	private int page = 1;
	private ListView listView;
	private PullToRefreshView pullToRefreshView;
	private List<Action> actions;
	private ActionAdapter actionAdapter;
	private TabCode tabCode;
	private ReLoginDialog reLoginDialog;

	/**
	 * The TabCode travels in the arguments bundle, which Android restores with the fragment; a
	 * null tabCode fails at once in the log call.
	 */
	public static ActionFragment newInstance(TabCode tabCode) {

		Log.e(TAG, "ID:" + tabCode.getId() + ",Name:" + tabCode.getName());
		ActionFragment actionFragment = new ActionFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("tabCode", tabCode);
		actionFragment.setArguments(bundle);
		return actionFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments tabCode stays null, and onCreateView then fails on its first use.
		if (getArguments() != null) {
			tabCode = (TabCode) getArguments().getSerializable("tabCode");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.e(TAG, tabCode.getName() + ":" + tabCode.getId());
		// There is no cached view, so every view recreation runs init again and reloads from page
		// 1.
		rootView = inflater.inflate(R.layout.fragment_action, null);
		setGui();
		init();
		return rootView;
	}

	@Override
	public void setGui() {
		pullToRefreshView = (PullToRefreshView) rootView.findViewById(R.id.pullToRefreshView);
		listView = (ListView) rootView.findViewById(R.id.listView);
	}

	@Override
	public void init() {
		context = getActivity();
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
		listView.setOnItemClickListener(this);
		actions = new ArrayList<>();
		// The tab id must be a numeric string, since Integer.parseInt throws NumberFormatException
		// otherwise; the same parse recurs in onItemClick.
		actionAdapter = new ActionAdapter(actions, context, Integer.parseInt(tabCode.getId()));
		listView.setAdapter(actionAdapter);
		page = 1;
		getData(page, false);
	}

	/**
	 * With isAdd false the list is replaced by page 1, with true the page is appended. The page
	 * argument shadows the field, which is rolled back when an append fails.
	 */
	private void getData(int page, final boolean isAdd) {
		RequestParams params = new RequestParams();
		params.put("authtoken", AppContext.getInstance().getUserToken());
		params.put("method", "eventappquery1");
		params.put("pagemax", Integer.toString(page));
		params.put("pagecount", "20");
		// The tab id is sent as the status filter, so each tab lists only its own actions.
		params.put("status", tabCode.getId());
		params.put("type", "eventcode");
		HttpUtil.get(params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				pullToRefreshView.onHeaderRefreshComplete();
				pullToRefreshView.onFooterRefreshComplete();
				parseGetData(new String(responseBody), isAdd);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				pullToRefreshView.onHeaderRefreshComplete();
				pullToRefreshView.onFooterRefreshComplete();
				if (isAdd) {
					ActionFragment.this.page = ActionFragment.this.page - 1;
				}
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
	}

	private void parseGetData(String result, boolean isAdd) {
		Log.e(TAG, tabCode.getName() + ":" + tabCode.getId() + ";result:" + result);
		try {
			JSONObject jsonObject = new JSONObject(result.trim());
			// getString throws when "sign" is missing, which sends the whole reply to the catch
			// branch; every reply must therefore carry it.
			String signValue = jsonObject.getString("sign").trim();
			// The re-login dialog does not stop parsing, so any data in the same reply is still
			// shown.
			if ((signValue != null) && (signValue.equals("1"))) {
				reLoginDialog = new ReLoginDialog(context);
				reLoginDialog.setMsg(jsonObject.getString("msg"));
				reLoginDialog.show();
			}

			if (jsonObject.getString("success").trim().equals("true")) {
				JSONArray jsonData = jsonObject.getJSONArray("data");
				if (jsonData.length() > 0) {
					if (!isAdd) {
						actions.clear();
					}
					for (int i = 0; i < jsonData.length(); i++) {
						JSONObject actionObject = jsonData.getJSONObject(i);
						// getString throws on any missing key, so one item lacking a field drops
						// the rest of the page into the catch branch.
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
						// FVARCHAR30 is not read; the 33 values go to the constructor in this
						// order.
						String FVARCHAR31 = actionObject.getString("FVARCHAR31");
						String FVARCHAR32 = actionObject.getString("FVARCHAR32");
						String FVARCHAR33 = actionObject.getString("FVARCHAR33");
						String FVARCHAR34 = actionObject.getString("FVARCHAR34");

						Action action = new Action(fVARCHAR1, fVARCHAR2, fVARCHAR3, fVARCHAR4, fVARCHAR5, fVARCHAR6,
								fVARCHAR7, fVARCHAR8, fVARCHAR9, fVARCHAR10, fVARCHAR11, fVARCHAR12, fVARCHAR13,
								fVARCHAR14, fVARCHAR15, fVARCHAR16, fVARCHAR17, fVARCHAR18, fVARCHAR19, fVARCHAR20,
								fVARCHAR21, fVARCHAR22, fVARCHAR23, fVARCHAR24, fVARCHAR25, fVARCHAR26, FVARCHAR27,
								FVARCHAR28, FVARCHAR29, FVARCHAR31, FVARCHAR32, FVARCHAR33, FVARCHAR34);
						actions.add(action);
					}
					actionAdapter.notifyDataSetChanged();
				} else {
					if (isAdd) {
						page = page - 1;
					}
					// The toast also appears when a refresh finds no rows, and in that case the
					// old list stays.
					Tool.DisplayToast_Long(context, getString(R.string.no_more_data));
				}
			} else {
				// When success is not "true", page is rolled back for an append.
				if (isAdd) {
					page = page - 1;
				}
				// The server's own "msg" is shown, and a reply without it raises JSONException,
				// which is handled in the catch branch.
				Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
			}

		} catch (JSONException e) {
			if (isAdd) {
				page = page - 1;
			}
			Tool.DisplayToast_Long(context, getString(R.string.error_service));
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.listView:
			Intent intent = new Intent(context, ActionInfoActivity.class);
			// Action is passed as a serializable extra under "action", the key that
			// ActionContentVideoFragment.init reads from its activity's intent.
			intent.putExtra("action", actions.get(position));
			intent.putExtra("tabCodeId", Integer.parseInt(tabCode.getId()));
			// The request code lets onActivityResult tell this return apart and reload.
			startActivityForResult(intent, RequestCodeConstant.ACTION_TO_ACTION_INFO);
			// 执行页面浏览的统计
			statisticsCollection(actions.get(position).getfVARCHAR6(), Integer.parseInt(tabCode.getId()));
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code triggers the reload, so edits made in the detail screen appear after
		// returning.
		if (requestCode == RequestCodeConstant.ACTION_TO_ACTION_INFO) {
			page = 1;
			// The header spinner is shown by hand because this reload does not come from a pull.
			pullToRefreshView.mheaderRefreshing();
			getData(page, false);
		}
	}

	/**
	 * 执行页面浏览的统计
	 */
	private void statisticsCollection(String dataid, int flag) {
		// Tab ids 1, 2 and 3 each map to their own statistics code, and any other id records
		// nothing.
		if (flag == 1) {
			Tool.statisticsCollection("4.11", dataid);
		} else if (flag == 2) {
			Tool.statisticsCollection("4.12", dataid);
		} else if (flag == 3) {
			Tool.statisticsCollection("4.13", dataid);
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The footer indicator is closed before the request is sent; the handler closes it again
		// when the reply arrives.
		pullToRefreshView.onFooterRefreshComplete();
		// For example, page 1 becomes 2 before the request, and a failure or an empty reply sets
		// it back to 1.
		page = page + 1;
		getData(page, true);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Only the reset is needed here; parseGetData clears the list once page 1 returns rows.
		page = 1;
		getData(page, false);
	}
}
