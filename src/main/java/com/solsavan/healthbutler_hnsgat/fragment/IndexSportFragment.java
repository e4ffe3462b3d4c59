/*
 * Shows the sport index: names fetched from the server with ftype 5, sorted by pinyin initial in a
 * list with a letter side bar. Tapping a row opens SportEncyclopediaInfoActivity with that entry's
 * id. The view is built once in onCreateView, and init creates sportList and sends the request.
 * The success callback parses the entries into name_id strings, copies them to dataArr and calls
 * initSortListView. That method rebuilds the rows with filledData, sorts them, binds the adapter
 * and attaches the side bar and click listeners. While dataArr is null, the list is left empty.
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
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.AppContext;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.SportEncyclopediaInfoActivity;
import com.solsavan.healthbutler_hnsgat.base.BaseFragment;
import com.solsavan.healthbutler_hnsgat.entity.EncyclopediaIdName;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.SCharacterParser;
import com.solsavan.healthbutler_hnsgat.view.SIndexSortAdapter;
import com.solsavan.healthbutler_hnsgat.view.SPinyinComparator;
import com.solsavan.healthbutler_hnsgat.view.SSideBar;
import com.solsavan.healthbutler_hnsgat.view.SSortModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndexSportFragment extends BaseFragment {
	private static final String TAG = "IndexSportFragment";
	private SIndexSortAdapter adapter;
	/**
	 * Hand-off from parsing to display; it is set only when data2 has entries.
	 */
	private String[] dataArr = null;// 运动
	private SSideBar sideBar;
	private TextView dialog;
	private ListView sortListView;
	/**
	 * Each entry is stored as name_id, for example Abc_12 for name Abc and id 12.
	 */
	private List<String> sportList;// 数据库中获取到的分组名字列表
	EncyclopediaIdName symptom;
	private SCharacterParser characterParser;
	private SPinyinComparator pinyinComparator;
	private List<SSortModel> sourceDateList;
	List<SSortModel> mSortList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// rootView survives recreation, so setGui and init run only the first time.
		if (rootView == null) {
			// 第一次调用这个界面时，加载，以后进来就不加载了
			rootView = inflater.inflate(R.layout.fragment_sort_list_view, null);
			setGui();
			init();
		}
		// The cached view is removed from its old parent, since a view can have only one parent.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void setGui() {
		// 控件初始化
		sideBar = (SSideBar) rootView.findViewById(R.id.sidrbar);
		dialog = (TextView) rootView.findViewById(R.id.dialog);
		sortListView = (ListView) rootView
				.findViewById(R.id.country_lvcountry);

	}

	@Override
	public void init() {
		// 初始化
		sportList = new ArrayList<String>();
		getGroupData();// 获取数据
	}

	/**
	 * 访问网络数据
	 */
	private void getGroupData() {
		RequestParams params = new RequestParams();
		// ftype 5 picks the sport group of method firstjbbklist; the token comes from AppContext.
		params.put("authtoken", AppContext.getInstance().getUserToken());
		params.put("method", "firstjbbklist");
		params.put("type", "bitertanol");
		params.put("ftype", "5");// 5-运动
		HttpUtil.get(params, new AsyncHttpResponseHandler() {

			// Parses the response and then builds the list within the same callback.
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
				// 解析json数据
				parseGetGroupData(new String(responseBody));
				// 将获取到的数据添加到界面上
				initSortListView();
			}

			// Failures are ignored, and the previous list remains.
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {

			}
		});
	}

	/**
	 * 解析json数据
	 * 
	 * @param result
	 */
	private void parseGetGroupData(String result) {
		Log.e(TAG, "运动索引数据：" + result.trim());
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(result.trim());
			// Only a trimmed success of true is parsed; any other value shows the server's msg,
			// and JSON errors are printed.
			if (jsonObject.getString("success").trim().equals("true")) {
				JSONArray groupData = jsonObject.getJSONArray("data2");
				// An empty data2 leaves sportList and dataArr unchanged.
				if (groupData.length() > 0) {
					sportList.clear();
					for (int i = 0; i < groupData.length(); i++) {
						JSONObject jsonObject2 = groupData.getJSONObject(i);
						String id = jsonObject2.getString("id");
						String name = jsonObject2.getString("name");
						symptom = new EncyclopediaIdName(id, name);
						sportList.add(symptom.getName() + "_" + symptom.getId());
					}
					// Copies sportList into a fresh array so dataArr always holds the latest
					// non-empty result.
					Object[] objArr = sportList.toArray();
					dataArr = new String[objArr.length];
					for (int i = 0; i < objArr.length; i++) {
						dataArr[i] = (String) objArr[i];
					}
					Log.e(TAG, Arrays.toString(dataArr));
				}
			} else {
				Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 将获取到的数据添加到界面上，显示
	 */
	private void initSortListView() {
		// 实例化汉字转拼音类
		characterParser = SCharacterParser.getInstance();
		pinyinComparator = new SPinyinComparator();
		if (dataArr != null) {
			// 根据a-z进行排序源数据
			sourceDateList = filledData(dataArr);
			// 根据a-z进行排序
			Collections.sort(sourceDateList, pinyinComparator);
			adapter = new SIndexSortAdapter(getActivity(), sourceDateList);
			sortListView.setAdapter(adapter);
			sideBar.setTextView(dialog);
			// 设置右侧触摸监听
			sideBar.setOnTouchingLetterChangedListener(new SSideBar.OnTouchingLetterChangedListener() {
				@Override
				public void onTouchingLetterChanged(String s) {
					// 该字母首次出现的位置
					int position = adapter.getPositionForSection(s.charAt(0));
					if (position != -1) {
						sortListView.setSelection(position);
					}
				}
			});

			sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					// There is no id check: every click on this list opens
					// SportEncyclopediaInfoActivity with the row's id.
					Intent intent = new Intent();
					// position indexes mSortList because the adapter shows that same sorted list.
					SSortModel ssortModel = mSortList.get(position);
					String childId = ssortModel.getId();
					Log.e(TAG, "childId:" + childId);
					intent.putExtra("id", childId);
					intent.setClass(context,
							SportEncyclopediaInfoActivity.class);// 跳转
					startActivity(intent);
				}
			});
		}
	}

	/**
	 * 为ListView填充数据
	 * 
	 * @param date
	 * @return
	 */
	private List<SSortModel> filledData(String[] date) {
		// A new list is made on each call, so earlier rows do not carry over.
		mSortList = new ArrayList<SSortModel>();
		for (int i = 0; i < date.length; i++) {
			SSortModel sortModel = new SSortModel();
			// Part 0 of the split is the name and part 1 is the id; a string without _ sets only
			// the name.
			String[] dataSplit=date[i].split("_");// 中间带有下划线
			for(int j=0;j<dataSplit.length;j++){
				if(j==0){
					sortModel.setName(dataSplit[0]);
				}else{
					sortModel.setId(dataSplit[1]);
				}
			}
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(date[i]);// 汉字转换拼音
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

}
