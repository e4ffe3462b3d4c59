/*
 * Presents drug categories as a two-level expandable list. init loads the top-level groups once,
 * and each group starts with an empty child list as a placeholder. The first time a group is
 * expanded, its children are fetched and put in place of that placeholder at the same index, so
 * groupData and childData always line up position for position. A child tap opens the drug detail
 * screen with the child's id, and the filter bar opens the drug search screen.
 */
package com.solsavan.healthbutler_hnsgat.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.LinearLayout;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.AppContext;
import com.solsavan.healthbutler_hnsgat.DrugEncyclopediaInfoActivity;
import com.solsavan.healthbutler_hnsgat.DrugSearchEditTextActivity;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.adapter.PhysicalExceptionReadAdapter;
import com.solsavan.healthbutler_hnsgat.base.BaseFragment;
import com.solsavan.healthbutler_hnsgat.entity.PhysicalExceptionReadCode;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.ReLoginDialog;
import com.solsavan.healthbutler_hnsgat.view.WaitingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassificationDrugFragment extends BaseFragment implements OnGroupExpandListener,
		OnChildClickListener, OnClickListener {
	private static final String TAG = "ClassificationDrugFragment";
	private ExpandableListView expandableListView;
	private PhysicalExceptionReadAdapter drugAdapter;
	private LinearLayout mllGroup;
	/**
	 * Each entry is a map whose "code" key holds a PhysicalExceptionReadCode; the click and expand
	 * handlers cast it back to read the id.
	 */
	private ArrayList<HashMap<String, Object>> groupData = null;
	/**
	 * Kept parallel to groupData: the list at index i holds the children of group i, empty until
	 * they are fetched.
	 */
	private ArrayList<List<HashMap<String, Object>>> childData = null;
	/* 请稍等对话框 */
	private WaitingDialog waitingDialog;

	private ReLoginDialog reLoginDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_classification_find, null);
			setGui();
			init();
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void setGui() {
		expandableListView = (ExpandableListView) rootView.findViewById(R.id.expandableListView);
		mllGroup = (LinearLayout) rootView.findViewById(R.id.filter_edit);
	}

	@Override
	public void init() {
		groupData = new ArrayList<HashMap<String, Object>>();
		childData = new ArrayList<List<HashMap<String, Object>>>();
		// The adapter is built on these same two list objects, so changes to them show up after
		// notifyDataSetChanged.
		drugAdapter = new PhysicalExceptionReadAdapter(context, groupData, childData);
		expandableListView.setAdapter(drugAdapter);
		// 不显示Group自带的图标
		expandableListView.setGroupIndicator(null);

		expandableListView.setOnGroupExpandListener(this);
		expandableListView.setOnChildClickListener(this);
		mllGroup.setOnClickListener(this);
		waitingDialog = new WaitingDialog(context);
		// Neither touching outside nor pressing back closes the dialog, so it stays until the
		// group request calls back.
		waitingDialog.setCanceledOnTouchOutside(false);
		waitingDialog.setCancelable(false);
		waitingDialog.setMsg("请稍等...");
		getGroupData();
	}

	/**
	 * Requests the top-level categories and shows the waiting dialog until either callback runs.
	 */
	private void getGroupData() {
		RequestParams params = new RequestParams();
		params.put("method", "firstjbbklist");
		params.put("authtoken", AppContext.getInstance().getUserToken());
		params.put("type", "bitertanol");
		params.put("ftype", "7");
		waitingDialog.show();
		HttpUtil.get(params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				waitingDialog.dismiss();
				parseGetGroupData(new String(arg2));
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				waitingDialog.dismiss();
				Tool.DisplayToast_Long(context, getString(R.string.error_service));
			}
		});
	}

	private void parseGetGroupData(String result) {
		Log.e(TAG, "药品分类数据: " + result.trim());
		try {

			JSONObject jsonObject = new JSONObject(result.trim());
			String signValue = jsonObject.getString("sign").trim();

			// A sign of "1" opens the re-login dialog, but parsing carries on, and the success
			// check below still runs.
			if (signValue != null && signValue.equals("1")) {
				reLoginDialog = new ReLoginDialog(context);
				reLoginDialog.setMsg(jsonObject.getString("msg"));
				reLoginDialog.show();
			}

			if (jsonObject.getString("success").trim().equals("true")) {
				JSONArray groupData = jsonObject.getJSONArray("data");
				if (groupData.length() > 0) {
					for (int i = 0; i < groupData.length(); i++) {
						JSONObject groupObject = groupData.getJSONObject(i);

						String id = groupObject.getString("id");
						String name = groupObject.getString("name");

						List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
						// Each group gets a fresh empty child list, which onGroupExpand treats as
						// the sign that its children have not been loaded.
						addData(new PhysicalExceptionReadCode(id, name), list);
					}

					drugAdapter.notifyDataSetChanged();
				}

			} else {
				Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
			Tool.DisplayToast_Long(context, getString(R.string.JSONException, e1.toString()));
		}
	}

	/**
	 * Appends the group map and its child list together so both lists keep the same length and
	 * indexing.
	 */
	private void addData(PhysicalExceptionReadCode exceptionReadCode, List<HashMap<String, Object>> list) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("type", "group");
		map.put("code", exceptionReadCode);
		this.groupData.add(map);
		this.childData.add(list);
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

		switch (parent.getId()) {
		case R.id.expandableListView: {
			// Looks up the child's id through the group and child positions in childData, the list
			// that the adapter was built on.
			String childId = ((PhysicalExceptionReadCode) (childData.get(groupPosition).get(childPosition)
					.get("code"))).getId();
			Intent intent = new Intent();
			Log.e(TAG, "childId:" + childId);
			intent.putExtra("id", childId);
			intent.setClass(context, DrugEncyclopediaInfoActivity.class);
			startActivity(intent);
			break;
			}
		}
		// Returning false leaves the click unconsumed, so the ExpandableListView's own handling
		// still runs.
		return false;
	}

	@Override
	public void onGroupExpand(int groupPosition) {

		String groupId = ((PhysicalExceptionReadCode) (groupData.get(groupPosition).get("code"))).getId();
		Log.e(TAG, "groupId:" + groupId);

		// Children are fetched only for groups whose id is not "0" and whose list is still empty.
		// A group whose server reply was empty stays empty, so expanding it again sends another
		// request.
		if (!"0".equals(groupId) && (childData.get(groupPosition)).size() < 1) {
			getChildData(groupId, groupPosition);
		}
	}

	/**
	 * Loads one group's children without a waiting dialog; groupPosition is captured so the reply
	 * lands in the right slot.
	 */
	private void getChildData(String groupId, final int groupPosition) {
		RequestParams params = new RequestParams();

		params.put("authtoken", AppContext.getInstance().getUserToken());
		params.put("method", "secondjbbklist");
		params.put("type", "bitertanol");
		params.put("fparentid", groupId);

		HttpUtil.get(params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				parseGetChildData(new String(arg2), groupPosition);
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				Tool.DisplayToast_Long(context, getString(R.string.error_service));
			}
		});
	}

	private void parseGetChildData(String result, int groupPosition) {
		Log.e(TAG, "parseGetChildData:" + result);
		HashMap<String, Object> map;
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		try {
			JSONObject jsonObject = new JSONObject(result.trim());
			if (jsonObject.getString("success").equals("true")) {
				// This local array hides the childData field, which is why the field is reached
				// through this below.
				JSONArray childData = jsonObject.getJSONArray("data");
				if (childData.length() > 0) {
					for (int i = 0; i < childData.length(); i++) {
						JSONObject childObject = childData.getJSONObject(i);
						String id = childObject.getString("id");
						String name = childObject.getString("name");

						map = new HashMap<String, Object>();
						map.put("type", "child");
						PhysicalExceptionReadCode exceptionReadCode = new PhysicalExceptionReadCode(id, name);
						map.put("code", exceptionReadCode);
						list.add(map);
					}

				}
				// Removing and inserting at the same index replaces the placeholder without
				// shifting any other group's children. An empty data array still installs an empty
				// list here.
				this.childData.remove(groupPosition);
				this.childData.add(groupPosition, list);
				drugAdapter.notifyDataSetChanged();
			} else {
				Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the filter bar is registered with this listener, in init.
		case R.id.filter_edit:
			Intent intent = new Intent();
			intent.setClass(context, DrugSearchEditTextActivity.class);
			startActivity(intent);
			break;
		}
	}

}
