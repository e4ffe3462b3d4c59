/*
 * Lets the user create a chat group by entering a name and introduction and choosing public or
 * private, then picking members on a separate screen. Saving only opens that picker. The upload
 * runs when the picker returns a matching request and result code. It reads the chosen users from
 * the returned intent, sends everything as one "creategroup" request, and closes the screen only
 * when the server's reply reports success. While it is alive, the screen is also registered with
 * the app-wide task list.
 */
package com.solsavan.healthbutler_hnsgat.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.AppContext;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.util.ELog;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;

import java.lang.ref.WeakReference;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class EaseNewGroupActivity extends BaseActivity {
	private static final String TAG = "EaseNewGroupActivity";
	/**
	 * Both codes must match in onActivityResult before anything is uploaded, so the picker screen
	 * has to reply with RESULT_CODE.
	 */
	public static final int REQUEST_CODE = 50;
	public static final int RESULT_CODE = 35;
	private static final String MAX_USER = "2000";
	private EditText groupNameEditText;
	private EditText introductionEditText;
	private CheckBox publibCheckBox;
	private CheckBox memberCheckbox;
	private TextView secondTextView;
	private TextView firstTextView;
	/**
	 * These four fields are filled only in onActivityResult, just before the upload that uses
	 * them.
	 */
	private String groupName;
	private String desc;
	private String grouptype;
	private String users;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ease_new_group);
		AppContext.getInstance().pushTask(new WeakReference<Activity>(this));
		initView();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
	}
	private void initView() {
		groupNameEditText = (EditText) findViewById(R.id.edit_group_name);
		introductionEditText = (EditText) findViewById(R.id.edit_group_introduction);
		publibCheckBox = (CheckBox) findViewById(R.id.cb_public);
		memberCheckbox = (CheckBox) findViewById(R.id.cb_member_inviter);
		secondTextView = (TextView) findViewById(R.id.second_desc);
		firstTextView  = (TextView) findViewById(R.id.firstTextView);
		
		// Only the two label texts change here; the group type sent to the server is read from the
		// checkbox later, at upload time.
		publibCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if (isChecked) {
					firstTextView.setText("公开群");
					secondTextView.setText("需要群主同意才可以加入");
				} else {
					firstTextView.setText("私有群");
					secondTextView.setText("只有群主可以邀请加入");
				}
			}
		});
		
		// The listener is attached first so that, if the box starts unchecked, this change fires
		// it and shows the public wording; if the layout already checks it, the listener does not
		// run.
		publibCheckBox.setChecked(true);
	}

	/**
	 * No input is checked here, so an empty group name still reaches the upload after members are
	 * picked.
	 */
	public void save(View v) {
		Intent intent = new Intent(this, EaseCheckPersonActivity.class);
		startActivityForResult(intent, REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other outcome, such as the picker being cancelled, leaves the form untouched and
		// sends nothing.
		if (requestCode == REQUEST_CODE && resultCode == RESULT_CODE) {
			users = data.getStringExtra("users");
			groupName = groupNameEditText.getText().toString().trim();
			desc = introductionEditText.getText().toString().trim();
			
			// Checked sends type "2", unchecked sends "4".
			if (publibCheckBox.isChecked()) {
				// 公开
				grouptype = "2";
			} else {
				// 私有
				grouptype = "4";
			}
			ELog.e(TAG, "groupname-->" + groupName + "--desc-->" + desc
					+ "--grouptype--" + grouptype + "--users--" + users);
			uploadGroupInfo(groupName, desc, grouptype, users);
		}
	}

	private void uploadGroupInfo(String groupName, String desc,
			String grouptype, String users) {

		RequestParams params = new RequestParams();
		params.put("method", "creategroup");
		params.put("type", "im");
		params.put("uid", AppContext.getInstance().getChatUid());
		params.put("groupname", groupName);
		params.put("description", desc);
		params.put("grouptype", grouptype);
		params.put("maxusers", MAX_USER);
		params.put("users", users);
		
		HttpUtil.get(params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result = new String(responseBody);
				ELog.e(TAG, result);
				// 根据返回的success字段判断是否成功创建群
				try {
					JSONObject obj = new JSONObject(result);
					// A reply without "success", or one that is not JSON, lands in the catch below
					// and shows no message to the user.
					String success = obj.getString("success");
					if (success.equals("true")) {
						Tool.DisplayToast_Short(EaseNewGroupActivity.this, "创建群成功");
						// The screen closes only on success; on failure the form stays, so
						// pressing save again reopens the picker and retries.
						finish();
					} else {
						String msg = obj.getString("msg");
						Tool.DisplayToast_Short(EaseNewGroupActivity.this, "创建群失败," + msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// Every failed request gets the same network message, whatever its status code.
				Tool.DisplayToast_Short(EaseNewGroupActivity.this, "创建群失败,请检查网络设置");
			}
		});

	}
	@Override
	public void back(View view) {
		finish();
	}
}
