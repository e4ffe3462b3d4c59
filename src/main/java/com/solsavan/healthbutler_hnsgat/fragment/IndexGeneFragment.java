/*
 * Shows the gene index: names fetched from the server with ftype 4, sorted by pinyin initial in a
 * list with a letter side bar. Tapping a row opens GeneEncyclopediaInfoActivity with that entry's
 * id. onCreateView builds the view once, and init creates geneList and sends the request. The
 * success callback parses the JSON into name_id strings, copies them into dataArr and then calls
 * initSortListView directly. That method splits each string back into name and id, sorts the rows,
 * binds the adapter and wires the side bar and clicks. dataArr is the hand-off between parsing and
 * display: while it is null, no list is built.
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
import com.solsavan.healthbutler_hnsgat.GeneEncyclopediaInfoActivity;
import com.solsavan.healthbutler_hnsgat.R;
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

public class IndexGeneFragment extends BaseFragment {
	private static final String TAG = "IndexGeneFragment";
	private SIndexSortAdapter adapter;
	/**
	 * Stays null until a response with a non-empty data2 arrives; initSortListView skips
	 * everything while it is null.
	 */
	private String[] dataArr;// 基因
	private SSideBar sideBar;
	private TextView dialog;
	private ListView sortListView;
	/**
	 * Each entry is name + "_" + id, so a name Abc with id 12 is stored as Abc_12.
	 */
	private List<String> geneList;// 数据库中获取到的分组名字列表
	private EncyclopediaIdName symptom;
	private SCharacterParser characterParser;
	private SPinyinComparator pinyinComparator;
	private List<SSortModel> sourceDateList;
	/**
	 * Replaced on each build by filledData; this same instance is the sourceDateList that gets
	 * sorted.
	 */
	private List<SSortModel> mSortList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view and the request are created only once; later calls reuse rootView after
		// detaching it from its old parent.
		if (rootView == null) {
			// 第一次调用这个界面时，加载，以后进来就不加载了
			rootView = inflater.inflate(R.layout.fragment_sort_list_view, null);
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
		// 控件初始化
		sideBar = (SSideBar) rootView.findViewById(R.id.sidrbar);
		dialog = (TextView) rootView.findViewById(R.id.dialog);
		sortListView = (ListView) rootView
				.findViewById(R.id.country_lvcountry);

	}

	@Override
	public void init() {
		// 初始化
		geneList = new ArrayList<String>();
		getGroupData();// 获取数据

	}

	/**
	 * 访问网络数据
	 */
	private void getGroupData() {
		RequestParams params = new RequestParams();
		// ftype 4 selects the gene group of method firstjbbklist, sent with the user token from
		// AppContext.
		params.put("method", "firstjbbklist");
		params.put("authtoken", AppContext.getInstance().getUserToken());
		params.put("type", "bitertanol");
		params.put("ftype", "4");// 4-基因
		HttpUtil.get(params, new AsyncHttpResponseHandler() {

			// Failure is not handled, so the screen keeps whatever it showed before.
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {

			}

			// Parsing and list building both run in this callback, one after the other.
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
				// 解析json数据
				parseGetGroupData(new String(responseBody));
				// 将获取到的数据添加到界面上
				initSortListView();
			}
		});
	}

	/**
	 * 解析json数据
	 * 
	 * @param result
	 */
	private void parseGetGroupData(String result) {
		Log.e(TAG, "IndexGene:" + result.trim());
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(result.trim());
			// Only a trimmed success of true is read as data; otherwise the server's msg is shown.
			// JSON errors are printed and change nothing.
			if (jsonObject.getString("success").trim().equals("true")) {
				JSONArray groupData = jsonObject.getJSONArray("data2");
				// With an empty data2, both geneList and dataArr keep their earlier contents.
				if (groupData.length() > 0) {// 有数据时
					geneList.clear();
					for (int i = 0; i < groupData.length(); i++) {
						JSONObject jsonObject2 = groupData.getJSONObject(i);
						String id = jsonObject2.getString("id");
						String name = jsonObject2.getString("name");
						symptom = new EncyclopediaIdName(id, name);
						geneList.add(symptom.getName() + "_" + symptom.getId());
					}
					Log.e(TAG,geneList.size()+"");
					// Copies geneList into a fresh String[], so dataArr matches the latest
					// non-empty response.
					Object[] objArr = geneList.toArray();
					dataArr = new String[objArr.length];
					for (int i = 0; i < objArr.length; i++) {
						dataArr[i] = (String) objArr[i];
					}
					Log.e(TAG,Arrays.toString(dataArr));
				}
			} else {
				// dataArr keeps its earlier value here, and initSortListView still runs with it
				// afterward.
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
			adapter.notifyDataSetChanged();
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
					switch (arg0.getId()) {
					case R.id.country_lvcountry:
						Intent intent = new Intent();
						// position indexes mSortList because it is the sorted list the adapter
						// displays.
						SSortModel ssortModel = mSortList.get(position);
						String childId = ssortModel.getId();
						Log.e(TAG, "基因索引的childId:" + childId);
						intent.putExtra("id", childId);
						intent.setClass(context,
								GeneEncyclopediaInfoActivity.class);// 跳转
						startActivity(intent);
						break;
					}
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
		// Splits each string on _, with part 0 as the name and part 1 as the id, so Abc_12 gives
		// name Abc and id 12. A string with no _ sets only the name.
		mSortList = new ArrayList<SSortModel>();
		for (int i = 0; i < date.length; i++) {
			SSortModel sortModel = new SSortModel();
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
