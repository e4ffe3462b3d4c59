/*
 * Lets the user look up an account and send it a friend request. search sends the trimmed key to
 * the GetUserInfoByUid API and rebuilds the shared data list from the response's Data array, which
 * ColleagueAdapter renders. Tapping a row opens that user's details. The adapter's add button
 * calls onAddClick, which rejects the current user and existing contacts before sending the
 * request on a worker thread. A "uid" extra pre-fills the search box but does not start a search.
 */
package com.solsavan.healthbutler_hnsgat.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.AppContext;
import com.solsavan.healthbutler_hnsgat.DemoHelper;
import com.solsavan.healthbutler_hnsgat.EasePersonDetailsActivity;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.adapter.ColleagueAdapter;
import com.solsavan.healthbutler_hnsgat.bean.ColleagueBean;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加好友：按账号查找用户，发送好友申请
 */
public class AddContactActivity extends EaseBaseActivity implements View.OnClickListener, ColleagueAdapter.OnAddClickListener {

	private EditText editKey;
	private ListView listView;
	/**
	 * This list is owned here and shared with the adapter, so clearing or adding followed by
	 * notifyDataSetChanged updates the list view.
	 */
	private List<ColleagueBean> data = new ArrayList<ColleagueBean>();
	private ColleagueAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_add_contact);
		// Pushed onto the AppContext task list here and removed in onDestroy.
		AppContext.getInstance().pushTask(new WeakReference<Activity>(this));
		editKey = (EditText) findViewById(R.id.edit_key);
		listView = (ListView) findViewById(R.id.listView);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_search).setOnClickListener(this);
		adapter = new ColleagueAdapter(data, this);
		adapter.setListener(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					JSONObject json = new JSONObject();
					// The details screen receives a JSON string whose uid is the tapped row's
					// username.
					json.put("uid", data.get(position).getUser().getUsername());
					startActivity(new Intent(mContext, EasePersonDetailsActivity.class).putExtra("json", json.toString()));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		String key = getIntent().getStringExtra("uid");
		if (!TextUtils.isEmpty(key)) {
			editKey.setText(key);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_search:
			search();
			break;
		default:
			break;
		}
	}

	private void search() {
		// The key is trimmed, so a key of only spaces counts as empty.
		final String key = editKey.getText().toString().trim();
		if (TextUtils.isEmpty(key)) {
			Tool.DisplayToast_Short(mContext, "请输入要查找的账号");
			return;
		}
		hideSoftKeyboard();
		showWateDialog("正在查找...");
		RequestParams params = new RequestParams();
		params.put("type", "CommonAPI");
		params.put("action", "GetUserInfoByUid");
		params.put("uid", key);
		// The current chat uid is sent with the key. Each row's FLAG is stored as the bean's added
		// flag.
		params.put("myuid", AppContext.getInstance().getChatUid());
		HttpUtil.get1(params, new MyHttpResponseHandler(this) {
			@Override
			public void httpOnSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				hideWateDialog();
				// Cleared before parsing, so a response with no Data shows an empty list and the
				// not-found toast.
				data.clear();
				try {
					JSONArray array = new JSONObject(new String(responseBody)).optJSONArray("Data");
					if (array != null) {
						for (int i = 0; i < array.length(); i++) {
							JSONObject o = array.getJSONObject(i);
							// Every row's user is named after the searched key, not after a field
							// of the row, so onAddClick and the details screen act on that key.
							EaseUser user = new EaseUser(key);
							// The name prefers FNAME and falls back to FNICKNAME when FNAME is
							// empty or missing.
							user.setNick(TextUtils.isEmpty(o.optString("FNAME")) ? o.optString("FNICKNAME") : o.optString("FNAME"));
							// The avatar is set only when FIMGURL is non-empty.
							if (!TextUtils.isEmpty(o.optString("FIMGURL"))) {
								user.setAvatar(o.optString("FIMGURL"));
							}
							ColleagueBean bean = new ColleagueBean();
							bean.setUser(user);
							bean.setFadded(o.optString("FLAG"));
							data.add(bean);
						}
					}
				} catch (JSONException e) {
					// A parse error keeps any rows added before it, and the list is still
					// refreshed.
					e.printStackTrace();
				}
				adapter.notifyDataSetChanged();
				if (data.size() == 0) {
					Tool.DisplayToast_Short(mContext, "没有找到该用户");
				}
			}

			@Override
			public void httpOnFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// On failure the list keeps the results of the previous search.
				hideWateDialog();
				Tool.DisplayToast_Short(mContext, "查找失败,请检查您的网络设置");
			}
		});
	}

	@Override
	public void onAddClick(final String username) {
		// Both checks run on the UI thread before the dialog appears, so they return without any
		// network work.
		if (username.equals(EMClient.getInstance().getCurrentUser())) {
			Tool.DisplayToast_Short(mContext, getString(R.string.not_add_myself));
			return;
		}
		if (DemoHelper.getInstance().getContactList().containsKey(username)) {
			Tool.DisplayToast_Short(mContext, getString(R.string.This_user_is_already_your_friend));
			return;
		}
		showWateDialog(getString(R.string.Is_sending_a_request));
		// addContact blocks, so it runs on a new thread and every UI update is posted back through
		// runOnUiThread.
		new Thread(new Runnable() {
			public void run() {
				try {
					// The request message is a prefix, the current user's nickname and the
					// Add_a_friend string.
					EMClient.getInstance().contactManager().addContact(username,
							"我是" + AppContext.currentUserNick + getString(R.string.Add_a_friend));
					runOnUiThread(new Runnable() {
						public void run() {
							hideWateDialog();
							Tool.DisplayToast_Short(mContext, getString(R.string.send_successful));
						}
					});
				} catch (final Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							hideWateDialog();
							Tool.DisplayToast_Short(mContext, getString(R.string.Request_add_buddy_failure) + e.getMessage());
						}
					});
				}
			}
		}).start();
	}
}
