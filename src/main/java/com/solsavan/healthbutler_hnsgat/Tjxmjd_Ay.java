/*
 * Presents checkup items as a two-level expandable list loaded in stages. onCreate builds the
 * views and calls ask_groupData, which requests firsttjxmlist in a background task and flattens
 * the returned data into one group list: each top-level entry becomes a title row with groupId
 * "0", and each of its children becomes a group row with its own id. groupData and childData are
 * parallel lists indexed by group position and handed to the adapter. Expanding a group row that
 * has no children yet calls ask_childData, which fetches secondtjxmlist for that id and swaps the
 * loaded list into childData. Tapping a child opens Zbxq_Ay.
 */
package com.solsavan.healthbutler_hnsgat;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.solsavan.healthbutler_hnsgat.adapter.Tjxmjd_adapter;
import com.solsavan.healthbutler_hnsgat.base.BaseActivity;
import com.solsavan.healthbutler_hnsgat.util.HttpPostServer;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.ReLoginDialog;
import com.solsavan.healthbutler_hnsgat.view.WaitingDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 体检项目介绍
 */
public class Tjxmjd_Ay extends BaseActivity implements View.OnClickListener {

	// 返回
	private LinearLayout back_layout;

	// 体检信息列表
	private ExpandableListView tjxm_ev;
	// 各项体检信息组集合
	private ArrayList<HashMap<String, String>> groupData = null;
	// 各项体检信息子集集合
	private ArrayList<List<HashMap<String, String>>> childData = null;
	// 体检信息适配器
	private Tjxmjd_adapter tjxmjd_adapter = null;

	// 等待框
	private WaitingDialog waitingDialog;
	// 重新登录对话框
	private ReLoginDialog reLoginDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gengduo_tjxmjd_ay);

		// initView must run before ask_groupData, which shows the waitingDialog created there.
		initView();
		ask_groupData();
		Tool.translucentStatusNavigationBar(this, R.color.mainColor);

		// Paired with removeTask in onDestroy.
		AppContext.getInstance().pushTask(new WeakReference<Activity>(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void setGui() {

	}

	@Override
	public void init() {

	}

	private void initView() {
		// 统计记录
		Tool.statisticsCollection("1.41", null);

		// 返回
		back_layout = (LinearLayout) findViewById(R.id.back_layout);
		back_layout.setOnClickListener(this);
		// 体检信息列表
		tjxm_ev = (ExpandableListView) findViewById(R.id.tjxm_ev);

		tjxm_ev.setGroupIndicator(null);
		tjxm_ev.setOnGroupExpandListener(onGroupExpandListener);
		tjxm_ev.setOnChildClickListener(onChildClickListener);

		// 等待框
		waitingDialog = new WaitingDialog(this);
		// The dialog can't be dismissed by the user, so it stays up until a request callback
		// dismisses it.
		waitingDialog.setCanceledOnTouchOutside(false);
		waitingDialog.setCancelable(false);
		waitingDialog.setMsg("正在加载...");
	}

	/**
	 * 请求顶层项目数据
	 */
	private void ask_groupData() {
		waitingDialog.show();

		// The task's fields carry results from doInBackground to onPostExecute, and only
		// onPostExecute touches views.
		new AsyncTask<Void, Void, Boolean>() {
			String info = "";
			JSONArray jsonArray;
			boolean relogin = false;
			String reloginMsg;

			@Override
			protected Boolean doInBackground(Void... params) {
				boolean isSuccess = false;
				try {
					String data;
					List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
					param.add(new BasicNameValuePair("ftype", "1"));
					param.add(new BasicNameValuePair("authtoken", AppContext.getInstance().getUserToken()));

					data = HttpPostServer.send("bitertanol", "firsttjxmlist", 15, param);

					if (data != null) {
						JSONObject json = new JSONObject(data);
						// getString throws if sign is absent; the catch then reports failure, with
						// info built from the exception text.
						String signValue = json.getString("sign").trim();
						// trim() already throws on a null value, so this check never fails; the
						// relogin dialog is shown later on the main thread.
						if (signValue != null) {// 重新登录标志为1时，弹出重新登录窗口
							if (signValue.equals("1")) {
								reloginMsg = json.getString("msg");
								relogin = true;
							}
						}

						// msg is read before success is checked, so a response without msg fails
						// even when success is "true".
						info = json.getString("msg");
						// The data array is taken only when success reads as the string "true".
						if (("true").equals(json.getString("success"))) {
							isSuccess = true;
							jsonArray = json.getJSONArray("data");
						}
					} else {
						isSuccess = false;
					}

				} catch (Exception e) {
					isSuccess = false;
					info = Tool.exceptionParse(e.toString());
					e.printStackTrace();
				}
				return isSuccess;
			}

			@Override
			protected void onPostExecute(Boolean isSuccess) {
				// The relogin dialog is shown whether or not the request succeeded, and before the
				// waiting dialog closes.
				if (relogin) {
					reLoginDialog = new ReLoginDialog(context);
					reLoginDialog.setMsg(reloginMsg);
					reLoginDialog.show();
				}
				if (isSuccess) {
					initGroupData(jsonArray);
					waitingDialog.dismiss();
				} else {
					waitingDialog.dismiss();
					Toast.makeText(Tjxmjd_Ay.this, info, Toast.LENGTH_LONG).show();
				}
			}
		}.execute();

	}

	/**
	 * 组装数据
	 * 
	 * @param jsonArray
	 */
	private void initGroupData(JSONArray jsonArray) {
		// Both lists are rebuilt from scratch, so a later call replaces the whole list.
		groupData = new ArrayList<HashMap<String, String>>();
		childData = new ArrayList<List<HashMap<String, String>>>();

		try {
			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject json = jsonArray.getJSONObject(i);
				String title = json.getString("name");
				// Title rows get groupId "0" and an empty child list; onGroupExpand uses that "0"
				// to skip fetching for them.
				addData(title, "0", true, new ArrayList<HashMap<String, String>>());

				// Children are appended right after their title as separate group rows. For
				// example, a title with two children yields three consecutive group positions.
				JSONArray jsonArr = json.getJSONArray("children");

				for (int j = 0; j < jsonArr.length(); j++) {
					json = jsonArr.getJSONObject(j);
					addData(json.getString("name"), json.getString("id"), false, new ArrayList<HashMap<String, String>>());
				}
			}
		} catch (JSONException e) {
			// A JSON error stops the loop, but the adapter is still built from the rows added so
			// far.
			e.printStackTrace();
		}

		tjxmjd_adapter = new Tjxmjd_adapter(this, groupData, childData);
		tjxm_ev.setAdapter(tjxmjd_adapter);
	}

	/**
	 * 添加数据
	 * 
	 * @param groupName
	 * @param groupId
	 * @param isTitle
	 * @param list
	 */
	private void addData(String groupName, String groupId, boolean isTitle, List<HashMap<String, String>> list) {
		// Each call adds one row to groupData and its child list at the same index in childData,
		// which keeps the two lists aligned.
		HashMap<String, String> map = new HashMap<String, String>();

		if (isTitle) {
			map.put("type", "title");
			map.put("groupId", groupId);
		} else {
			map.put("type", "group");
			map.put("groupId", groupId);
		}

		map.put("groupName", groupName);
		groupData.add(map);
		childData.add(list);
	}

	/**
	 * 展开相应组时，根据相应ID去网络获取改组的子集数据
	 */
	ExpandableListView.OnGroupExpandListener onGroupExpandListener = new ExpandableListView.OnGroupExpandListener() {

		@Override
		public void onGroupExpand(int groupPosition) {
			// Title rows and groups whose children are already loaded make no request. A failed or
			// empty load leaves the child list empty, so the next expand asks again.
			String groupId = groupData.get(groupPosition).get("groupId");
			if (!("0").equals(groupId) && childData.get(groupPosition).size() < 1) {
				ask_childData(groupId, groupPosition);
			}
		}
	};

	/**
	 * 根据相应组ID获取该组的子集数据
	 * 
	 * @param groupId
	 * @param groupPosition
	 */
	private void ask_childData(String groupId, int groupPosition) {
		waitingDialog.show();

		final String _groupId = groupId;
		final int _groupPosition = groupPosition;

		new AsyncTask<Void, Void, Boolean>() {
			String info = "";
			JSONArray jsonArray = null;

			@Override
			protected Boolean doInBackground(Void... params) {
				boolean isSuccess = false;
				try {
					String data;
					List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
					param.add(new BasicNameValuePair("fparentid", _groupId));
					param.add(new BasicNameValuePair("authtoken", AppContext.getInstance().getUserToken()));

					data = HttpPostServer.send("bitertanol", "secondtjxmlist", 15, param);
					if (data != null) {
						JSONObject json = new JSONObject(data);

						info = json.getString("msg");
						if (("true").equals(json.getString("success"))) {
							isSuccess = true;
							// A null data field counts as success with nothing to show;
							// onPostExecute then leaves childData unchanged.
							if (!json.isNull("data")) {
								jsonArray = json.getJSONArray("data");
							}
						}
					} else {
						isSuccess = false;
					}

				} catch (Exception e) {
					isSuccess = false;
					info = Tool.exceptionParse(e.toString());
					e.printStackTrace();
				}
				return isSuccess;
			}

			@Override
			protected void onPostExecute(Boolean isSuccess) {
				if (isSuccess) {
					if (jsonArray != null) {
						initChildDta(jsonArray, _groupPosition);
					}
					waitingDialog.dismiss();
				} else {
					waitingDialog.dismiss();
					Toast.makeText(Tjxmjd_Ay.this, info, Toast.LENGTH_LONG).show();
				}
			}
		}.execute();
	}

	/**
	 * 组装子集数据
	 * 
	 * @param jsonArray
	 * @param groupPosition
	 */
	private void initChildDta(JSONArray jsonArray, int groupPosition) {
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject json;
			try {
				json = jsonArray.getJSONObject(i);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("type", "child");
				map.put("id", json.getString("id"));
				map.put("childName", json.getString("name"));
				list.add(map);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Replacing the list at the same index keeps childData aligned with groupData, and
		// notifyDataSetChanged redraws the group with its new children.
		childData.remove(groupPosition);
		childData.add(groupPosition, list);
		tjxmjd_adapter.notifyDataSetChanged();
	}

	/**
	 * 点击相应条目时，获取相应详情页
	 */
	private ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
			// Reads the child id stored by initChildDta and passes it to Zbxq_Ay as zbId, together
			// with isInfo 3.
			String childId = childData.get(groupPosition).get(childPosition).get("id");

			Intent tjzbjd_ay = new Intent(Tjxmjd_Ay.this, Zbxq_Ay.class);
			tjzbjd_ay.putExtra("isInfo", 3);
			tjzbjd_ay.putExtra("zbId", childId);
			startActivity(tjzbjd_ay);

			// Returning true marks the click as handled.
			return true;
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout: // 返回
			finish();
			break;
		default:
			break;
		}
	}
}
