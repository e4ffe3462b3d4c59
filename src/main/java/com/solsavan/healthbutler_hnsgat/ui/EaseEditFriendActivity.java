/*
 * Edits one friend's remark and an allow flag, and can delete the friend. The friend id, nickname
 * and current allow state arrive as intent extras. save sends an "updatefriend" request with the
 * remark text and switch state. delete asks for confirmation, removes the local chat conversation,
 * then sends "delfriend"; on server success it clears stored invite messages for the friend and
 * returns FriendDetailsActivity.DEL_CODE. Both handlers treat a response as successful only when
 * its "success" field equals the string "true".
 */
package com.solsavan.healthbutler_hnsgat.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.widget.EaseSwitchButton;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.AppContext;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.db.InviteMessgeDao;
import com.solsavan.healthbutler_hnsgat.util.ELog;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;

import java.lang.ref.WeakReference;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import widget.ExSimpleDialog;

public class EaseEditFriendActivity extends Activity {

	private static final String TAG = "EaseEditFriendActivity";
	private String friendID;
	private EaseSwitchButton allow;
	private EditText mark;
	private String nick;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ease_edit_friend);

		AppContext.getInstance().pushTask(new WeakReference<Activity>(this));

		friendID = getIntent().getStringExtra("friendid");
		nick = getIntent().getStringExtra("nickname");
		initView();
		setUpView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
	}

	private void setUpView() {
		mark.setText(nick);

		// "0" means the switch is on
		String allowState = getIntent().getStringExtra("allow");
		// Only the exact value "0" opens the switch; a null, empty or any other value leaves it
		// closed.
		if (TextUtils.isEmpty(allowState)) {
			allow.closeSwitch();
		} else if (allowState.equals("0")) {
			allow.openSwitch();
		} else {
			allow.closeSwitch();
		}

		allow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each click flips the switch explicitly from its current state.
				if (allow.isSwitchOpen()) {
					allow.closeSwitch();
				} else {
					allow.openSwitch();
				}
			}
		});
	}

	private void initView() {
		mark = (EditText) findViewById(R.id.mark);
		allow = (EaseSwitchButton) findViewById(R.id.allow_btn);
	}

	private void showDelDialog() {
		// The listener is called for both buttons, so deletion runs only for BUTTON_POSITIVE;
		// cancelling does nothing.
		new ExSimpleDialog(this).setNegetiveButton("取消")
				.setPositiveButton("确定").setMsgText("你确定删除该好友吗?")
				.setListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							delFriend();
							break;
						}
					}
				}).show();
	}

	public void delete(View v) {
		showDelDialog();
	}

	private void delFriend() {
		// The conversation is removed locally before the server request, so it is gone even if
		// that request fails.
		EMClient.getInstance().chatManager()
				.deleteConversation(friendID, true);

		RequestParams params = new RequestParams();
		params.put("method", "delfriend");
		params.put("type", "im");
		params.put("uid", AppContext.getInstance().getChatUid());
		params.put("friendid", friendID);

		HttpUtil.get(params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] data) {
				String result = new String(data);
				ELog.e(TAG, result);
				try {
					JSONObject obj = new JSONObject(result);
					// Compared as an object against the string "true", so only a string value of
					// "true" counts as success.
					if (obj.get("success").equals("true")) {

						InviteMessgeDao inviteMessgeDao = new InviteMessgeDao(
								EaseEditFriendActivity.this);
						inviteMessgeDao.deleteMessage(friendID);
						Tool.DisplayToast_Short(EaseEditFriendActivity.this,
								"删除成功");
						// This result code tells the caller the friend was deleted rather than
						// edited.
						setResult(FriendDetailsActivity.DEL_CODE);
						finish();
					} else {
						Tool.DisplayToast_Short(EaseEditFriendActivity.this,
								"删除失败");
					}
				} catch (Exception e) {
					// A parse error is only printed; no toast is shown and the screen stays open.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] data,
					Throwable throwable) {

			}
		});
	}

	public void back(View v) {
		finish();
	}

	public void save(View v) {
		RequestParams params = new RequestParams();
		params.put("method", "updatefriend");
		params.put("type", "im");
		params.put("uid", AppContext.getInstance().getChatUid());
		params.put("friendid", friendID);
		params.put("remark", mark.getText().toString());
		// Inverse of the mapping in setUpView: an open switch sends "0", a closed one "1".
		params.put("allow", allow.isSwitchOpen() ? "0" : "1");

		HttpUtil.get(params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] data) {
				String result = new String(data);
				ELog.e(TAG, result);
				try {
					JSONObject object = new JSONObject(result);
					if (object.get("success").equals("true")) {
						Tool.DisplayToast_Short(EaseEditFriendActivity.this,
								"更新成功");
						setResult(RESULT_OK);
						finish();
					} else {
						Tool.DisplayToast_Short(EaseEditFriendActivity.this,
								"更新失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] data,
					Throwable throwable) {
				Tool.DisplayToast_Short(EaseEditFriendActivity.this,
						"更新失败,请检查网络设置");
			}
		});
	}
}
