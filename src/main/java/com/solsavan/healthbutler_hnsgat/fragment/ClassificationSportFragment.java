/*
 * Shows the sport category list in an expandable list. Top-level categories are fetched once, and
 * each category's entries are fetched the first time it is expanded. groupData and childData are
 * parallel lists shared with the adapter and kept index-aligned. Tapping an entry opens the sport
 * detail screen with its id, and the search row opens the sport search screen. A second path,
 * initSortListView with filledData and then filterData, builds an alphabetically sorted flat list
 * from dataArr. It puts that list into the same list view, and it must run before filterData,
 * because it sets characterParser, sourceDateList and adapter.
 */
package com.solsavan.healthbutler_hnsgat.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.AppContext;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.SportEncyclopediaInfoActivity;
import com.solsavan.healthbutler_hnsgat.SportSearchEditTextActivity;
import com.solsavan.healthbutler_hnsgat.adapter.PhysicalExceptionReadAdapter;
import com.solsavan.healthbutler_hnsgat.base.BaseFragment;
import com.solsavan.healthbutler_hnsgat.entity.PhysicalExceptionReadCode;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.ReLoginDialog;
import com.solsavan.healthbutler_hnsgat.view.SCharacterParser;
import com.solsavan.healthbutler_hnsgat.view.SClassificationSortAdapter;
import com.solsavan.healthbutler_hnsgat.view.SPinyinComparator;
import com.solsavan.healthbutler_hnsgat.view.SSortModel;
import com.solsavan.healthbutler_hnsgat.view.WaitingDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassificationSportFragment extends BaseFragment implements ExpandableListView.OnGroupExpandListener,
		ExpandableListView.OnChildClickListener, View.OnClickListener {
	private static final String TAG = "ClassificationSportFragment";

	private ExpandableListView expandableListView;
	private PhysicalExceptionReadAdapter sportAdapter;

	/**
	 * Each element maps "type" to "group" and "code" to a PhysicalExceptionReadCode; addData
	 * appends here and to childData in one step, so index i in both lists refers to the same
	 * category.
	 */
	private ArrayList<HashMap<String, Object>> groupData = null;// 存放group的集合
	// 存放child的集合,一个group指向一个child List
	private ArrayList<List<HashMap<String, Object>>> childData = null;
	private List<String> sportList; // 运动种类
	private LinearLayout mllGroup; // 搜索入口
	private WaitingDialog waitingDialog;
	private ReLoginDialog reLoginDialog;

	/** 名称数组 */
	private String[] dataArr;
	/** 构造adapter */
	private SClassificationSortAdapter adapter;
	/** 列表数据集 */
	private List<SSortModel> sourceDateList;
	/** 拼音比较类 */
	private SPinyinComparator pinyinComparator;
	/** 名称拼音转换类 */
	private SCharacterParser characterParser;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// rootView survives view recreation, so setGui, init and the network fetch happen only on
		// the first call.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_classification_find, null);
			setGui();
			init();
		}
		// A cached rootView may still belong to its previous container; it is removed there first,
		// because adding a view that already has a parent throws IllegalStateException.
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

		sportList = new ArrayList<String>();
		groupData = new ArrayList<HashMap<String, Object>>();
		childData = new ArrayList<List<HashMap<String, Object>>>();

		// The adapter holds these same list objects, so entries appended later become visible
		// after notifyDataSetChanged.
		sportAdapter = new PhysicalExceptionReadAdapter(context, groupData, childData);
		expandableListView.setAdapter(sportAdapter);
		expandableListView.setGroupIndicator(null);
		expandableListView.setOnGroupExpandListener(this);
		expandableListView.setOnChildClickListener(this);

		waitingDialog = new WaitingDialog(context);
		// Unlike the gene screen, cancelability is left at the dialog's defaults.
		waitingDialog.setMsg("请稍等...");

		mllGroup.setOnClickListener(this);

		// Called last because the callbacks rely on the dialog, the adapter and the lists created
		// above.
		getGroupData();
	}

	/* 获取一级分类的数据 */
	private void getGroupData() {

		RequestParams params = new RequestParams();
		params.put("method", "firstjbbklist");
		params.put("authtoken", AppContext.getInstance().getUserToken());
		params.put("type", "bitertanol");
		params.put("ftype", "5");// 运动分类

		waitingDialog.show();
		HttpUtil.get(params, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				waitingDialog.dismiss();
				parseGetGroupData(new String(responseBody));
			}

			// On failure the dialog is dismissed and an error is shown; the list stays empty.
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				waitingDialog.dismiss();
				Tool.DisplayToast_Long(context, getString(R.string.error_service));
			}
		});
	}

	/* 解析GroupData */
	private void parseGetGroupData(String result) {
		Log.e(TAG, "运动分类数据: " + result.trim());
		try {
			JSONObject jsonObject = new JSONObject(result.trim());
			// When sign is "1" the re-login dialog appears, yet parsing continues and success is
			// still checked; a missing key throws and is reported by the catch below.
			String signValue = jsonObject.getString("sign").trim();
			if (signValue != null && signValue.equals("1")) {
				reLoginDialog = new ReLoginDialog(context);
				reLoginDialog.setMsg(jsonObject.getString("msg"));
				reLoginDialog.show();
			}
			String success = jsonObject.getString("success").trim();
			if (success.equals("true")) {
				// This local array shadows the groupData field; addData still fills the field
				// lists.
				JSONArray groupData = jsonObject.getJSONArray("data");
				if (groupData.length() > 0) {
					for (int i = 0; i < groupData.length(); i++) {
						JSONObject groupObject = groupData.getJSONObject(i);
						// Every category starts with an empty child list, which onGroupExpand
						// reads as "not yet loaded".
						addData(new PhysicalExceptionReadCode(groupObject.getString("id"), groupObject
								.getString("name")), new ArrayList<HashMap<String, Object>>());
					}
					sportAdapter.notifyDataSetChanged();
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

		switch (parent.getId()) {
		case R.id.expandableListView:
			// The cast relies on parseGetChildData storing a PhysicalExceptionReadCode under
			// "code" in every child map.
			PhysicalExceptionReadCode childCode = (PhysicalExceptionReadCode) childData.get(groupPosition)
					.get(childPosition).get("code");
			String childId = childCode.getId();
			Intent intent = new Intent();
			Log.e(TAG, "childId:" + childId);
			intent.putExtra("id", childId);
			intent.setClass(context, SportEncyclopediaInfoActivity.class);
			startActivity(intent);
			break;
		}
		// The click is reported as not handled.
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
		// For example, expanding position 0 with id "3" and no children sends one request; after
		// children arrive the size check fails, so nothing is requested again. A group with id "0"
		// is never loaded.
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

		// No dialog is shown for this request. A failed request leaves the child list empty, so
		// expanding the group again sends a new request.
		HttpUtil.get(params, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// groupPosition is final, so the reply is stored for the group that was expanded.
				parseGetChildData(new String(responseBody), groupPosition);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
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
				// This local array shadows the field, so the field is written through
				// this.childData.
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
				// Paired with the removal above, this swaps in the new list at the same index and
				// leaves the other categories in place; an empty reply stores an empty list, so
				// the group is fetched again on its next expansion.
				this.childData.add(groupPosition, childList);
				sportAdapter.notifyDataSetChanged();
			} else {
				Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void initSortListView() {

		// characterParser must be set before filledData runs, because filledData converts each
		// name with it.
		characterParser = SCharacterParser.getInstance();
		pinyinComparator = new SPinyinComparator();

		sourceDateList = filledData(dataArr);

		// 根据a-z进行排序源数据
		Collections.sort(sourceDateList, pinyinComparator);
		// This puts the sorted flat list into the same view that showed the category list.
		adapter = new SClassificationSortAdapter(getActivity(), sourceDateList);
		expandableListView.setAdapter(adapter);

	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		List<SSortModel> filterDateList = new ArrayList<SSortModel>();

		// An empty filter reuses sourceDateList itself, so the sort below reorders the source list
		// in place.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = sourceDateList;
		} else {
			filterDateList.clear();
			for (SSortModel sortModel : sourceDateList) {
				String name = sortModel.getName();
				// A name is kept if it contains the filter text, or if its converted spelling
				// starts with it; with filter "ab", a name containing "ab" matches, and so does
				// one whose spelling begins with "ab".
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).startsWith(filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		// The filtered list is sorted by the same comparator before the adapter is updated, so
		// results keep the alphabetical order.
		adapter.updateListView(filterDateList);
	}

	/**
	 * 为ListView填充数据
	 * 
	 * @param data
	 * @return
	 */
	private List<SSortModel> filledData(String[] data) {
		List<SSortModel> mSortList = new ArrayList<SSortModel>();

		for (int i = 0; i < data.length; i++) {
			SSortModel sortModel = new SSortModel();
			sortModel.setName(data[i]);
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(data[i]);
			// The first character of the converted spelling, upper-cased, becomes the section
			// letter; a spelling beginning with "p" gives "P", while one beginning with "1" is not
			// A–Z and gets "#".
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}

			mSortList.add(sortModel);
		}
		return mSortList;

	}

	@Override
	public void onClick(View v) {
		// Only the search row uses this listener, so it is the only id handled.
		switch (v.getId()) {
		case R.id.filter_edit:
			Intent intent = new Intent();
			intent.setClass(context, SportSearchEditTextActivity.class);
			startActivity(intent);

			break;
		}

	}

}
