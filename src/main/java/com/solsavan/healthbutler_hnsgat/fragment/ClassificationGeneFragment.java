/*
 * Shows a two-level category list in an expandable list. The top-level categories are fetched
 * once, when the view is first built, and each category's entries are fetched only the first time
 * it is expanded. groupData and childData are parallel lists shared with the adapter, so index i
 * of one always belongs to index i of the other, and each change is followed by
 * notifyDataSetChanged. Tapping an entry opens the gene detail screen with that entry's id, and
 * tapping the search row opens the search screen.
 */
package com.solsavan.healthbutler_hnsgat.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.AppContext;
import com.solsavan.healthbutler_hnsgat.GeneEncyclopediaInfoActivity;
import com.solsavan.healthbutler_hnsgat.GeneSearchEditTextActivity;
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

/**
 * 基因分类界面
 */
public class ClassificationGeneFragment extends BaseFragment implements ExpandableListView.OnGroupExpandListener,
		ExpandableListView.OnChildClickListener, View.OnClickListener {
	private static final String TAG = "ClassificationGeneFragment";

	private ExpandableListView expandableListView;
	private PhysicalExceptionReadAdapter geneAdapter;

	/**
	 * Each element is a map with "type" set to "group" and "code" holding a
	 * PhysicalExceptionReadCode; addData appends to this list and to childData together, so the
	 * two lists stay the same length.
	 */
	private ArrayList<HashMap<String, Object>> groupData = null;// 存放group的集合
	// 存放child的集合,一个group指向一个child List
	private ArrayList<List<HashMap<String, Object>>> childData = null;

	private LinearLayout mllGroup; // 搜索入口
	private WaitingDialog waitingDialog;
	private ReLoginDialog reLoginDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// rootView outlives view recreation, so setGui, init and the top-level request run only
		// the first time; later calls reuse the already filled list.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_classification_find, null);
			setGui();
			init();
		}
		// A reused rootView may still be attached to its old container, and adding a view that has
		// a parent throws IllegalStateException, so it is detached before being returned.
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

		// The adapter receives these same list objects, so later appends to them appear after
		// notifyDataSetChanged; this is why both lists must exist before this line.
		geneAdapter = new PhysicalExceptionReadAdapter(context, groupData, childData);
		expandableListView.setAdapter(geneAdapter);
		// Passing null removes the default expand arrow drawn beside each group.
		expandableListView.setGroupIndicator(null);
		expandableListView.setOnGroupExpandListener(this);
		expandableListView.setOnChildClickListener(this);
		mllGroup.setOnClickListener(this);

		// 初始化等待框
		waitingDialog = new WaitingDialog(context);
		// The user cannot dismiss the dialog, so only the request callbacks below close it.
		waitingDialog.setCanceledOnTouchOutside(false);
		waitingDialog.setCancelable(false);
		waitingDialog.setMsg("请稍等...");

		// Runs last because its callbacks use the dialog, the adapter and both lists set up above.
		getGroupData();
	}

	/* 获取一级分类的数据 */
	private void getGroupData() {

		RequestParams params = new RequestParams();
		params.put("method", "firstjbbklist");
		params.put("authtoken", AppContext.getInstance().getUserToken());
		params.put("type", "bitertanol");
		// Only ftype differs from the matching request on the sport screen.
		params.put("ftype", "4");

		waitingDialog.show();
		HttpUtil.get(params, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				waitingDialog.dismiss();
				parseGetGroupData(new String(responseBody));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				waitingDialog.dismiss();
				Tool.DisplayToast_Long(context, getString(R.string.error_service));
			}
		});
	}

	/* 解析GroupData */
	private void parseGetGroupData(String result) {
		Log.e(TAG, "基因分类数据: " + result.trim());
		try {
			JSONObject jsonObject = new JSONObject(result.trim());
			// A sign of "1" shows the re-login dialog, but parsing still goes on to check success;
			// any missing key makes getString throw, which ends in the catch and its toast.
			String signValue = jsonObject.getString("sign").trim();
			if (signValue != null && signValue.equals("1")) {
				reLoginDialog = new ReLoginDialog(context);
				reLoginDialog.setMsg(jsonObject.getString("msg"));
				reLoginDialog.show();
			}
			String success = jsonObject.getString("success").trim();
			if (success.equals("true")) {
				// This local array shadows the groupData field, but addData still writes to the
				// field lists.
				JSONArray groupData = jsonObject.getJSONArray("data");
				if (groupData.length() > 0) {
					for (int i = 0; i < groupData.length(); i++) {
						JSONObject groupObject = groupData.getJSONObject(i);
						// Each group starts with an empty child list, and onGroupExpand treats an
						// empty list as the signal to fetch.
						addData(new PhysicalExceptionReadCode(groupObject.getString("id"), groupObject
								.getString("name")), new ArrayList<HashMap<String, Object>>());
					}
					// The adapter is notified only when at least one group was added; an empty
					// data array leaves the list as it was.
					geneAdapter.notifyDataSetChanged();
				}

			} else {
				Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Tool.DisplayToast_Long(context, getString(R.string.JSONException, e.toString()));
		}
	}

	/**
	 * 功能：添加group和child数据 参数: group:代表一个group；childList:代表一个childiist
	 * */
	private void addData(PhysicalExceptionReadCode groupCode, List<HashMap<String, Object>> childList) {
		HashMap<String, Object> groupMap = new HashMap<String, Object>();
		groupMap.put("type", "group");
		groupMap.put("code", groupCode);
		groupData.add(groupMap);
		childData.add(childList);
	}

	/**
	 * 功能: 设置child的点击监听 说明: 包括child中所有item的点击监听
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

		// Only the list inflated in setGui is handled; any other id returns false without action.
		switch (parent.getId()) {
		case R.id.expandableListView:
			// The child map was built in parseGetChildData, whose "code" entry holds the
			// PhysicalExceptionReadCode cast here.
			PhysicalExceptionReadCode childCode = (PhysicalExceptionReadCode) childData.get(groupPosition)
					.get(childPosition).get("code");
			 String childId = childCode.getId();
			Log.e(TAG, "基因分类的childId:" + childId);
			Intent intent = new Intent();
			Log.e(TAG, "childId:" + childId);
			intent.putExtra("id", childId);
			intent.setClass(context, GeneEncyclopediaInfoActivity.class);
			startActivity(intent);
			break;
		}
		// Returning false reports the click as not handled.
		return false;
	}

	/**
	 * 功能：expandListView的group展开监听 说明： 按需加载该group的二级数据
	 */
	@Override
	public void onGroupExpand(int groupPosition) {
		// 一级列表的的展开监听
		PhysicalExceptionReadCode groupCode = (PhysicalExceptionReadCode) groupData.get(groupPosition).get("code");
		String groupId = groupCode.getId();
		Log.e(TAG, "groupId:" + groupId);
		// For example, a group at position 2 with id "17" and an empty list sends a request; once
		// children are stored its size is at least 1, so expanding it again sends nothing. A group
		// whose id is "0" never loads children.
		if (!"0".equals(groupId)) {
			// 判断二级数据已经获取过，若已经获取过，则不再重复获取
			if (childData.get(groupPosition).size() < 1) {
				getChildData(groupId, groupPosition);
			}
		}
	}

	/* 获取二级分类的数据 */
	private void getChildData(String groupId, final int groupPosition) {

		RequestParams params = new RequestParams();
		params.put("authtoken", AppContext.getInstance().getUserToken());
		params.put("method", "secondjbbklist");
		params.put("type", "bitertanol");
		params.put("fparentid", groupId);

		// No waiting dialog is shown here, so the expanded group stays empty until the reply
		// arrives.
		HttpUtil.get(params, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// groupPosition is captured as final, so the reply is stored under the group that
				// was expanded.
				parseGetChildData(new String(responseBody), groupPosition);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Tool.DisplayToast_Long(context, getString(R.string.error_service));
			}
		});
	}

	/* 解析 */
	private void parseGetChildData(String result, int groupPosition) {
		Log.e(TAG, "parseGetChildData:" + result);
		List<HashMap<String, Object>> childList = new ArrayList<HashMap<String, Object>>();
		try {
			JSONObject jsonObject = new JSONObject(result.trim());
			if (jsonObject.getString("success").equals("true")) {
				// This local array shadows the field, which is why the field is reached through
				// this.childData below.
				JSONArray childData = jsonObject.getJSONArray("data");
				if (childData.length() > 0) {
					for (int i = 0; i < childData.length(); i++) {
						JSONObject childObject = childData.getJSONObject(i);
						HashMap<String, Object> childMap = new HashMap<String, Object>();
						childMap.put("type", "child");
						childMap.put("code", new PhysicalExceptionReadCode(childObject.getString("id"), childObject
								.getString("name")));
						childList.add(childMap);
					}
				}
				// 替换groupPosition对应的二级分类
				this.childData.remove(groupPosition);
				// Together with the removal above, this replaces the list at the same index, so
				// the other groups keep their positions. If the server sent no children, an empty
				// list is stored and the next expansion asks again.
				this.childData.add(groupPosition, childList);
				geneAdapter.notifyDataSetChanged();
			} else {
				Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
			}

		} catch (JSONException e) {
			// Parse errors here are only printed, with no toast, unlike the top-level parse.
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		// Only the search row registers this listener, so it is the only id handled.
		switch (v.getId()) {
		case R.id.filter_edit:
			Intent intent = new Intent();
			intent.setClass(context, GeneSearchEditTextActivity.class);
			startActivity(intent);

			break;
		}

	}

}
