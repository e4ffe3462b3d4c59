/*
 * Shows symptoms as an alphabetically indexed list, and opens a detail screen for the tapped
 * symptom. getGroupData requests the symptom list. parseGetGroupData turns the reply into
 * "name_id" strings in dataArr. initSortListView then has filledData build sort models with a
 * pinyin initial letter, sorts them, binds them to the list, and wires the side letter bar and row
 * clicks. A row click passes the symptom's id to SymptomEncyclopediaInfoActivity.
 */
package com.solsavan.healthbutler_hnsgat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.base.BaseActivity;
import com.solsavan.healthbutler_hnsgat.entity.EncyclopediaIdName;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.ReLoginDialog;
import com.solsavan.healthbutler_hnsgat.view.SCharacterParser;
import com.solsavan.healthbutler_hnsgat.view.SIndexSortAdapter;
import com.solsavan.healthbutler_hnsgat.view.SPinyinComparator;
import com.solsavan.healthbutler_hnsgat.view.SSideBar;
import com.solsavan.healthbutler_hnsgat.view.SSortModel;
import com.solsavan.healthbutler_hnsgat.view.WaitingDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 症状百科 **/
public class SymptomEncyclopediaActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private static final String TAG = "SymptomEncyclopediaActivity";
	
	private ReLoginDialog reLoginDialog;

	private ArrayList<List<HashMap<String, Object>>> childData = null;

	/** 返回按钮 **/
	private Button btnBack;

	private ListView sortListView;

	private SSideBar sideBar;
	private TextView dialog;
	private SIndexSortAdapter adapter;
	private SCharacterParser characterParser;
	/**
	 * Sorted models given to the adapter; after filledData this is the same list object as
	 * mSortList.
	 */
	private List<SSortModel> SourceDateList;

	/** 根据拼音来排列ListView里面的数据类 **/
	private SPinyinComparator pinyinComparator;

	private List<String> symptomList;

	/** 等待对话框 **/
	private WaitingDialog waitingDialog;

	/**
	 * Filled by filledData and sorted in place in initSortListView, so its order matches the rows
	 * and a row click can look up its entry by position.
	 */
	List<SSortModel> mSortList;

	/**
	 * Holds symptom entries as "name_id" strings; stays null until a successful non-empty reply,
	 * and while null initSortListView builds nothing.
	 */
	private String[] dataArr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_symptom_encyclopedia);
		setGui();
		init();
	}

	@Override
	public void setGui() {
		btnBack = (Button) findViewById(R.id.btn_back);
		sortListView = (ListView) findViewById(R.id.country_lvcountry);
	}

	@Override
	public void init() {
		Tool.translucentStatusNavigationBar(this, R.color.mainColor);
		context = this;
		Tool.statisticsCollection("1.44", null);
		btnBack.setOnClickListener(this);
		symptomList = new ArrayList<String>();
		waitingDialog = new WaitingDialog(context);
		waitingDialog.setMsg("请稍等...");
		getGroupData();
		// Registers the activity in the app-wide task list; onDestroy asks for its removal.
		AppContext.getInstance().pushTask(new WeakReference<Activity>(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
	}

	/** 获取组别数据 **/
	private void getGroupData() {
		RequestParams params = new RequestParams();
		params.put("authtoken", AppContext.getInstance().getUserToken());
		params.put("method", "firstzzbklist");
		params.put("type", "bitertanol");
		params.put("ftype", "6");
		waitingDialog.show();
		HttpUtil.get(params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				waitingDialog.dismiss();
				String result = new String(arg2);
				// Runs even when parsing failed; it then does nothing while dataArr is null.
				parseGetGroupData(result);
				initSortListView();
			}

			/**
			 * 加载失败执行的操作
			 */
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				waitingDialog.dismiss();
				Tool.DisplayToast_Long(context, getResources().getString(R.string.error_service));
			}
		});
	}

	/** 解析组别数据 **/
	private void parseGetGroupData(String result) {
		Log.e(TAG, result.trim());
		JSONObject jsonObject;
		JSONArray jsonArrayData;
		try {
			jsonObject = new JSONObject(result.trim());
			String signValue = jsonObject.getString("sign").trim();
			// A sign of "1" opens the re-login dialog, but parsing still goes on to check the
			// success flag.
			if (signValue != null && signValue.equals("1")) {
				reLoginDialog = new ReLoginDialog(context);
				reLoginDialog.setMsg(jsonObject.getString("msg"));
				reLoginDialog.show();
			}
			// Only the exact text true, after trimming, counts as success.
			boolean success = jsonObject.getString("success").trim().equals("true");
			String id;
			String name;
			EncyclopediaIdName symptom;
			if (success) {
				// getJSONArray and getString throw JSONException for a missing key; the catch logs
				// it and dataArr keeps its previous value.
				jsonArrayData = jsonObject.getJSONArray("data");
				if (jsonArrayData.length() > 0) {
					// The list is cleared only for a non-empty reply, so an empty reply leaves the
					// earlier entries and dataArr as they were.
					symptomList.clear();
					for (int i = 0; i < jsonArrayData.length(); i++) {
						JSONObject jsonObject2 = jsonArrayData.getJSONObject(i);
						id = jsonObject2.getString("id");
						name = jsonObject2.getString("name");
						symptom = new EncyclopediaIdName(id, name);
						// Joined as name_id, so Headache with id 12 becomes Headache_12, which
						// filledData splits apart again.
						symptomList.add(symptom.getName() + "_" + symptom.getId());
					}
					Log.e(TAG, String.valueOf(symptomList.size()));
					Object[] objArr = symptomList.toArray();
					dataArr = new String[objArr.length];
					for (int j = 0; j < objArr.length; j++) {
						dataArr[j] = (String) objArr[j];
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
	
	private void initSortListView() {
		characterParser = SCharacterParser.getInstance();
		pinyinComparator = new SPinyinComparator();
		if (dataArr != null) {
			SourceDateList = filledData(dataArr);
			waitingDialog.dismiss();
			Collections.sort(SourceDateList, pinyinComparator);
			adapter = new SIndexSortAdapter(this, SourceDateList);
			sortListView.setAdapter(adapter);
			sideBar = (SSideBar) findViewById(R.id.sidrbar);
			dialog = (TextView) findViewById(R.id.dialog);
			sideBar.setTextView(dialog);
			sideBar.setOnTouchingLetterChangedListener(new SSideBar.OnTouchingLetterChangedListener() {

				@Override
				public void onTouchingLetterChanged(String s) {
					// Moves the list to the first row under the touched letter; -1 means no row
					// has that letter, so the list stays where it is.
					int position = adapter.getPositionForSection(s.charAt(0));
					if (position != -1) {
						sortListView.setSelection(position);
					}
				}
			});
			sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					switch (parent.getId()) {
					case R.id.country_lvcountry:
						Intent intent = new Intent();
						// mSortList is the same sorted list the adapter shows, so the clicked
						// position maps to the right entry.
						SSortModel ssortModel = mSortList.get(position);
						String childId = ssortModel.getId();
						Log.e(TAG, "childId:" + childId);

						intent.putExtra("id", childId);
						intent.setClass(context, SymptomEncyclopediaInfoActivity.class);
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
	 * @param data
	 */
	private List<SSortModel> filledData(String[] data) {
		mSortList = new ArrayList<SSortModel>();
		for (int i = 0; i < data.length; i++) {
			SSortModel sortModel = new SSortModel();
			// Only the first two pieces are used: piece 0 becomes the name and every later index
			// sets the id to piece 1. So Headache_12 gives name Headache and id 12, and an entry
			// without an underscore gets no id.
			String[] dataSplit = data[i].split("_");
			for (int j = 0; j < dataSplit.length; j++) {
				if (j == 0) {
					sortModel.setName(dataSplit[0]);
				} else {
					sortModel.setId(dataSplit[1]);
				}

			}
			// The pinyin is built from the whole name_id string, and only its first character is
			// kept and uppercased. A name whose pinyin starts with t sorts under T; anything that
			// is not A–Z goes under #.
			String pinyin = characterParser.getSelling(data[i]);
			String sortString = pinyin.substring(0, 1).toUpperCase();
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
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long id) {
	}

}
