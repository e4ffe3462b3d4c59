/*
 * Edits a chat group's name, description and member limit. The group arrives as a serialized
 * "group" extra and pre-fills the fields. save shows the base class's waiting dialog and sends an
 * "updategroup" request with the trimmed values. When the response's "success" is "true", it
 * returns those values to the caller in the "groupname", "description" and "maxusers" extras with
 * RESULT_OK.
 */
package com.solsavan.healthbutler_hnsgat.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.AppContext;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.bean.EaseGroup;
import com.solsavan.healthbutler_hnsgat.util.ELog;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;

import java.lang.ref.WeakReference;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class EaseEditGroupInfo extends EaseBaseActivity {

	private static final String TAG = "EaseEditGroupInfo";

	private String groupID;
	private String serverID;
	private EditText edit_name;
	private EditText edit_desc;
	private EditText edit_max;
	private EaseGroup group;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ease_edit_group_info);
		AppContext.getInstance().pushTask(new WeakReference<Activity>(this));

		group = (EaseGroup) getIntent().getSerializableExtra("group");
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
	}

	private void initView() {
		edit_name = (EditText) findViewById(R.id.edit_name);
		edit_desc = (EditText) findViewById(R.id.edit_desc);
		edit_max = (EditText) findViewById(R.id.edit_max);

		// Without a "group" extra the fields start empty.
		if (group != null) {
			edit_name.setText(group.groupName);
			// Skips a description that is empty or the literal text "null", leaving the field
			// blank instead of showing that word.
			if(!TextUtils.isEmpty(group.desc) && !group.desc.equals("null")){
				edit_desc.setText(group.desc);
			}
			edit_max.setText(group.maxUser);
		}

		// The clear button empties only the name field.
		findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				edit_name.setText("");
			}
		});
	}

	public void save(View v) {
		waitingDialog.setMsg("正在保存...");
		waitingDialog.show();

		// Trimmed and final so the response handler returns exactly the values that were sent.
		final String name = edit_name.getText().toString().trim();
		final String desc = edit_desc.getText().toString().trim();
		final String max = edit_max.getText().toString().trim();

		RequestParams params = new RequestParams();
		params.put("method", "updategroup");
		params.put("type", "im");
		params.put("uid", AppContext.getInstance().getChatUid());
		// save needs the "group" extra, since group is read here without a null check.
		params.put("groupid", group.groupID);
		params.put("groupname", name);
		params.put("description", desc);
		params.put("maxusers", max);

		HttpUtil.get(params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] response) {
				// Dismissed first so the dialog closes on every path that follows, including a
				// JSON parse error.
				waitingDialog.dismiss();
				String result = new String(response);
				ELog.e(TAG, result);
				try {
					JSONObject jsonObject = new JSONObject(result);

					if (jsonObject.getString("success").equals("true")) {
						Tool.DisplayToast_Short(EaseEditGroupInfo.this, "修改信息成功");

						Intent intent = new Intent();
						intent.putExtra("groupname", name);
						intent.putExtra("description", desc);
						intent.putExtra("maxusers", max);
						setResult(RESULT_OK, intent);
						finish();

					} else {
						Tool.DisplayToast_Short(EaseEditGroupInfo.this, "修改信息失败");
					}

				} catch (JSONException e) {
					// A malformed response is only printed; the screen stays open with no toast.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] errorResponse, Throwable e) {
				Log.e(TAG, "server error");
				Tool.DisplayToast_Short(EaseEditGroupInfo.this, "修改信息失败");
				waitingDialog.dismiss();
			}
		});
	}

	public void back(View v) {
		finish();
	}

}
