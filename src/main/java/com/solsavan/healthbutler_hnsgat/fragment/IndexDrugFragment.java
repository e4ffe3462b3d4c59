/*
 * Shows the drug index: drug names fetched from the server, grouped by the first letter of each
 * name's pinyin, in a list with a letter side bar. onCreateView builds the view once, calling
 * setGui to find the widgets and then init to create the lists, parser and comparator and to send
 * the request. On success, parseGetGroupData fills drugList and message 100 is sent to the
 * handler. The handler then runs initSortListView, which turns drugList into sorted SSortModel
 * rows through filledData, binds the adapter and wires the side bar and item clicks. Tapping a row
 * opens DrugEncyclopediaInfoActivity with that row's id.
 */
package com.solsavan.healthbutler_hnsgat.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.solsavan.healthbutler_hnsgat.DrugEncyclopediaInfoActivity;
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
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndexDrugFragment extends BaseFragment {
	private static final String TAG = "IndexDrugFragment";
	private SIndexSortAdapter adapter;
	private String[] dataArr;// 药品
	private SSideBar sideBar;
	private TextView dialog;
	private ListView sortListView;
	/**
	 * Holds the id/name pairs from the latest non-empty data2 array; initSortListView shows an
	 * error toast when it is empty.
	 */
	private List<EncyclopediaIdName> drugList;// 数据库中获取到的分组名字列表
	/**
	 * Rows built by filledData; the same instance comes back as sourceDateList and is sorted in
	 * place, so click positions index it directly.
	 */
	private List<SSortModel> mSortList;
	/**
	 * Scratch fields reassigned for each parsed item; they only carry the entry currently being
	 * handled.
	 */
	private EncyclopediaIdName encyclopediaIdName;
	private SCharacterParser characterParser;
	private SPinyinComparator pinyinComparator;
	private SSortModel sortModel;
	private List<SSortModel> sourceDateList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// rootView is kept across calls, so the widget lookup and the network request happen only
		// on the first creation.
		if (rootView == null) {
			// 第一次调用这个界面时，加载，以后进来就不加载了
			rootView = inflater.inflate(R.layout.fragment_sort_list_view, null);
			setGui();
			init();
		}
		// A view can have only one parent, so the cached view is detached from its previous
		// container before it is returned again.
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
		drugList = new ArrayList<EncyclopediaIdName>();
		mSortList = new ArrayList<SSortModel>();
		// 初始化
		characterParser = SCharacterParser.getInstance();// CharacterParser实例
		pinyinComparator = new SPinyinComparator();// PinyinComparator实例
		getGroupData();// 获取数据
	}

	/**
	 * 访问网络数据
	 */
	private void getGroupData() {
		// ftype 7 selects the drug group within method firstjbbklist; the token is the user token
		// held by AppContext.
		RequestParams params = new RequestParams();
		params.put("authtoken", AppContext.getInstance().getUserToken());
		params.put("method", "firstjbbklist");
		params.put("type", "bitertanol");
		params.put("ftype", "7");// 7-药品
		HttpUtil.get(params, new AsyncHttpResponseHandler() {

			// Parsing runs here and message 100 hands list building to the handler; 100 is the
			// only what value the handler acts on.
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
				// 解析json数据
				parseGetGroupData(new String(responseBody));
				// 将获取到的数据添加到界面上
				handler.sendEmptyMessage(100);
			}

			// A failed request is ignored: no toast is shown and the list stays as it was.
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
		Log.e(TAG, "药品百科索引找药：" + result.trim());
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(result.trim());
			// Only a success value that reads exactly true after trimming counts as data. Any
			// other value shows the server's msg text. A missing key throws JSONException, which
			// is printed and leaves drugList untouched.
			if (jsonObject.getString("success").trim().equals("true")) {
				JSONArray groupData = jsonObject.getJSONArray("data2");
				// An empty data2 keeps the previous drugList; the list is cleared only when
				// replacement entries exist.
				if (groupData.length() > 0) {
					drugList.clear();
					for (int i = 0; i < groupData.length(); i++) {
						JSONObject jsonObject2 = groupData.getJSONObject(i);
						String id = jsonObject2.getString("id");
						String name = jsonObject2.getString("name");
						encyclopediaIdName = new EncyclopediaIdName(id, name);
						drugList.add(encyclopediaIdName);
					}
				}
			} else {
				// onSuccess still sends message 100 after this branch, so with no earlier data
				// initSortListView also shows the error_service toast.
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
		// 根据a-z进行排序源数据
		if (drugList.size() > 0) {
			// Times only the pinyin conversion and logs it together with the item count.
			Long start = System.currentTimeMillis();
			sourceDateList = filledData(drugList);
			Long end = System.currentTimeMillis();
			Log.e(TAG, drugList.size() + " ； 耗费时间：" + (end - start));

			// Sorting sourceDateList also sorts mSortList because filledData returns that same
			// list, which keeps adapter positions and mSortList indexes in step.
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
					// The case matches this list's own id, the one it was found by in setGui.
					switch (arg0.getId()) {
					case R.id.country_lvcountry:
						Intent intent = new Intent();
						SSortModel ssortModel = mSortList.get(position);
						String childId = ssortModel.getId();
						Log.e(TAG, "childId:" + childId);
						// The detail activity gets the row's id under the extra key id.
						intent.putExtra("id", childId);
						intent.setClass(context,
								DrugEncyclopediaInfoActivity.class);// 跳转
						startActivity(intent);
						break;
					}
				}
			});

		} else {
			Tool.DisplayToast_Long(context,
					getResources().getString(R.string.error_service));
		}
	}

	/**
	 * 为ListView填充数据
	 * 
	 * @param list
	 * @return
	 */
	private List<SSortModel> filledData(List<EncyclopediaIdName> list) {
		// Builds one SSortModel per entry and takes the sort letter from the first character of
		// getSelling's pinyin, upper-cased. For example, a pinyin starting with a gives A, and a
		// name starting with a digit gives #.
		int size = list.size();
		for (int i = 0; i < size; i++) {
			sortModel = new SSortModel();
			encyclopediaIdName = list.get(i);
			String name = encyclopediaIdName.getName();
			sortModel.setName(name);
			sortModel.setId(encyclopediaIdName.getId());
			// 汉字转换成拼音
			String sortString = characterParser.getSelling(name).substring(0, 1)
					.toUpperCase();
			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}
			// Rows are appended to the mSortList created in init, and that same instance is
			// returned.
			mSortList.add(sortModel);
		}
		return mSortList;

	}

	/**
	 * 更新UI接收
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				initSortListView();
				break;
			}
		};
	};
}
