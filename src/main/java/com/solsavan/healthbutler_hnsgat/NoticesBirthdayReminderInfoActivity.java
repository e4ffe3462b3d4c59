/*
 * Fetches the user's birthday reminder list once when the screen opens and shows it in a ListView
 * through BirthdayReminderAdapter. A waiting dialog covers the request and is dismissed in both
 * callbacks before any parsing. The reply's data array becomes BirthdayReminder rows that replace
 * the list. An empty array, or a reply whose success is not "true", only shows a toast, and a sign
 * of "1" also opens a re-login dialog. Nothing here reloads, so the list is fetched only from
 * init.
 */
package com.solsavan.healthbutler_hnsgat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.adapter.BirthdayReminderAdapter;
import com.solsavan.healthbutler_hnsgat.base.BaseActivity;
import com.solsavan.healthbutler_hnsgat.entity.BirthdayReminder;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.ReLoginDialog;
import com.solsavan.healthbutler_hnsgat.view.WaitingDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticesBirthdayReminderInfoActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "NoticesBirthdayReminderInfoActivity";

	private List<BirthdayReminder> brList;
	private BirthdayReminderAdapter brAdapter;
	private ListView listView;
	private LinearLayout back_layout;
	private WaitingDialog waitingDialog;
	private ReLoginDialog reLoginDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_birthday_reminder_info);
		setGui();
		init();
	}

	@Override
	public void setGui() {
		back_layout = (LinearLayout) findViewById(R.id.back_layout);
		listView = (ListView)findViewById(R.id.listView);
	}

	@SuppressLint("NewApi")
	@Override
	public void init() {
		Tool.translucentStatusNavigationBar(this, R.color.mainColor);
		context = this;
		back_layout.setOnClickListener(this);
		brList = new ArrayList<BirthdayReminder>();
		brAdapter = new BirthdayReminderAdapter(context, brList);
		listView.setAdapter(brAdapter);
		// The dialog is built once here and must exist before getBirthdayReminderData shows it.
		waitingDialog = new WaitingDialog(context);
		waitingDialog.setMsg("请稍等...");
		getBirthdayReminderData();
		AppContext.getInstance().pushTask(new WeakReference<Activity>(this));
	}
	
	/**
	 * 向服务器发出请求，获取生日提醒数据。
	 */
	private void getBirthdayReminderData() {
		// Sends method getbirthdayreminder with type login and the user's token.
		RequestParams params = new RequestParams();
		params.put("authtoken", AppContext.getInstance().getUserToken());
		params.put("method", "getbirthdayreminder");
		params.put("type", "login");

		waitingDialog.show();
		HttpUtil.get(params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// Dismissed before parsing, so the dialog closes whatever the reply holds.
				waitingDialog.dismiss();
				parseGetBirthdayReminderData(new String(arg2));
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				waitingDialog.dismiss();
				Tool.DisplayToast_Long(context, getString(R.string.error_service));
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
	}

	/**
	 * 解析从服务器获取到的生日提醒数据，并保存到List中。
	 */
	private void parseGetBirthdayReminderData(String result) {
		Log.e(TAG, result.trim());
		
		try {
			JSONObject jsonObject = new JSONObject(result.trim());

			// A sign of "1" opens a re-login dialog, but parsing still goes on to the success
			// check.
			String signValue = jsonObject.getString("sign").trim();
			if (signValue != null) {
				if (signValue.equals("1")) {
					reLoginDialog = new ReLoginDialog(context);
					reLoginDialog.setMsg(jsonObject.getString("msg"));
					reLoginDialog.show();
				}
			}
			String isSuccess = jsonObject.getString("flag");
			isSuccess = jsonObject.getString("success");

			if (isSuccess.trim().equals("true")) {
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				if (jsonArray.length() > 0) {
					// The old rows are cleared only once the reply has data. An empty reply leaves
					// the list as it was and shows the no-more-data toast.
					brList.clear();
					for(int i = 0;i<jsonArray.length();i++){
						JSONObject birthdayReminderJsonObject = jsonArray.getJSONObject(i);
						
						String fid = birthdayReminderJsonObject.getString("fid");
						String headimage = birthdayReminderJsonObject.getString("headimage");
						String fname = birthdayReminderJsonObject.getString("fname");
						String fbirthday = birthdayReminderJsonObject.getString("fbirthday");
						String fphone = birthdayReminderJsonObject.getString("fphone");
						String fcompname = birthdayReminderJsonObject.getString("fcompname");
						String fdaycount = birthdayReminderJsonObject.getString("fdaycount");
						String ftwodaybirthday = birthdayReminderJsonObject.getString("ftwodaybirthday");
						
						// The arguments follow the constructor's order, which puts fcompname and
						// fdaycount before fphone, unlike the order the fields are read above.
						BirthdayReminder br = new BirthdayReminder(fid, headimage, fname, fbirthday, fcompname, fdaycount, fphone, ftwodaybirthday);
						brList.add(br);
					}
					brAdapter.notifyDataSetChanged();
				} else {
					Tool.DisplayToast_Long(context, getString(R.string.no_more_data));
				}

			} else {
				Tool.DisplayToast_Long(context, jsonObject.getString("msg").trim());
			}

		} catch (JSONException e) {
			// A missing key or malformed JSON ends here with the generic service-error toast.
			Tool.DisplayToast_Long(context, getString(R.string.error_service));
			e.printStackTrace();
		}
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			break;
		default:
			break;
		}
	}
}
