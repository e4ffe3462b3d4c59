/*
 * Composes and publishes a post with text, up to nine pictures, an address and a visibility rule.
 * Picked picture paths live in the static Bimp.drr list, which the picker screen fills, the grid
 * renders and onDestroy clears. Sending uploads the pictures one at a time through uploadImage,
 * with each success calling it with the next index. Only after the last picture does publish post
 * the text, joined links, state, user list and location. The visibility screen's result codes are
 * mapped to the state values sent to the server.
 */
package com.solsavan.healthbutler_hnsgat.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.AppContext;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.util.Bimp;
import com.solsavan.healthbutler_hnsgat.util.ELog;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发表动态：文字、图片（最多9张）、所在位置和可见范围
 */
public class PublishedActivity extends EaseBaseActivity implements View.OnClickListener {

	private static final String TAG = "PublishedActivity";
	private static final int REQUEST_CODE_LIMIT = 1;
	private static final int REQUEST_CODE_LOCATION = 2;

	private EditText words;
	private GridView gridView;
	private TextView addPicture;
	private TextView tvLocation;
	private TextView tvLimit;
	private PictureAdapter adapter;

	/**
	 * 0 仅自己可见，1 公开，2 部分可见，3 不给谁看
	 */
	private int state = 1;
	/**
	 * Ids and nicknames from the visibility screen. users is sent only when state is 2 or 3, and
	 * nicks only labels tvLimit.
	 */
	private String users;
	private String nicks;
	/**
	 * Empty until a location is picked, and sent as it is.
	 */
	private String location = "";
	/**
	 * Filled by uploadImage in upload order and cleared at the start of each send.
	 */
	private List<String> links = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_published);
		AppContext.getInstance().pushTask(new WeakReference<Activity>(this));
		words = (EditText) findViewById(R.id.edit_words);
		gridView = (GridView) findViewById(R.id.gridview);
		addPicture = (TextView) findViewById(R.id.tv_add_picture);
		tvLocation = (TextView) findViewById(R.id.tv_location);
		tvLimit = (TextView) findViewById(R.id.tv_limit);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_send).setOnClickListener(this);
		addPicture.setOnClickListener(this);
		tvLocation.setOnClickListener(this);
		tvLimit.setOnClickListener(this);
		adapter = new PictureAdapter(this);
		gridView.setAdapter(adapter);
		showLimit();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// 从选图界面返回后刷新已选图片
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Bimp's lists are static and outlive this screen, so they are reset here. Without this,
		// the next post would open with these pictures already selected.
		Bimp.drr.clear();
		Bimp.bmp.clear();
		Bimp.max = 0;
		AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
	}

	private void showLimit() {
		// The default case covers state 1 and any other value.
		switch (state) {
		case 0:
			tvLimit.setText("谁可以看：仅自己可见");
			break;
		case 2:
			tvLimit.setText("谁可以看：" + nicks);
			break;
		case 3:
			tvLimit.setText("不给谁看：" + nicks);
			break;
		default:
			tvLimit.setText("谁可以看：公开");
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_send:
			send();
			break;
		case R.id.tv_add_picture:
			// The limit is checked before opening the picker, against the current count in
			// Bimp.drr.
			if (Bimp.drr.size() >= 9) {
				Tool.DisplayToast_Short(mContext, "最多选择9张图片");
			} else {
				startActivity(new Intent(mContext, TestPicActivity.class));
			}
			break;
		case R.id.tv_location:
			startActivityForResult(new Intent(mContext, EaseLocationActivit.class), REQUEST_CODE_LOCATION);
			break;
		case R.id.tv_limit:
			Intent intent = new Intent(mContext, EaseLimitedActivity.class);
			// Passes the current state and names to the visibility screen.
			intent.putExtra("state", state);
			intent.putExtra("str", nicks);
			startActivityForResult(intent, REQUEST_CODE_LIMIT);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or empty result leaves the state and location unchanged.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		switch (requestCode) {
		case REQUEST_CODE_LIMIT:
			// 可见范围界面返回 1公开 2仅自己 3部分可见 4不给谁看
			int result = data.getIntExtra("result", 0);
			// Example: result 2 gives state 0, result 3 gives 2 and result 4 gives 3. Any other
			// value keeps the state and only redraws the label.
			if (result == 1) {
				state = 1;
			} else if (result == 2) {
				state = 0;
			} else if (result == 3 || result == 4) {
				state = result - 1;
				// The users and nicks are stored only for the partial and excluded modes.
				users = data.getStringExtra("uid");
				nicks = data.getStringExtra("nick");
			}
			showLimit();
			break;
		case REQUEST_CODE_LOCATION:
			location = data.getStringExtra("addr");
			tvLocation.setText(location);
			break;
		default:
			break;
		}
	}

	private void send() {
		// Text is required but not trimmed, so spaces alone pass this check.
		if (TextUtils.isEmpty(words.getText().toString())) {
			Tool.DisplayToast_Short(mContext, "说点儿什么吧...");
			return;
		}
		showWateDialog("正在发布...");
		// Links from an earlier attempt are dropped before the chain starts at index 0.
		links.clear();
		uploadImage(0);
	}

	/**
	 * 逐张上传图片，全部完成后发表
	 */
	private void uploadImage(final int index) {
		// Base case of the chain. With no pictures, publish runs at once.
		if (index >= Bimp.drr.size()) {
			publish();
			return;
		}
		RequestParams params = new RequestParams();
		params.put("tpath", "dynamic");
		params.put("small", "1");
		try {
			// A missing file is skipped and the chain moves to the next picture.
			params.put("image", new File(Bimp.drr.get(index)));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			uploadImage(index + 1);
			return;
		}
		HttpUtil.post(params, "im", "webupload", new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject jsonObject = new JSONObject(new String(responseBody).trim());
					JSONArray data = jsonObject.optJSONArray("data");
					// A link is added only when success is "true" and data holds at least one
					// entry. Otherwise the picture is skipped but the chain continues.
					if (Boolean.parseBoolean(jsonObject.optString("success")) && data != null && data.length() > 0) {
						links.add(data.optString(0));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				uploadImage(index + 1);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// A network failure stops the whole send and nothing is published. The partial
				// links stay until the next send clears them.
				hideWateDialog();
				Tool.DisplayToast_Short(mContext, "图片上传失败,请检查您的网络设置");
			}
		});
	}

	private void publish() {
		StringBuilder builder = new StringBuilder();
		// Example: links a and b give "a,b", and no pictures give an empty string.
		for (int i = 0; i < links.size(); i++) {
			if (i > 0) {
				builder.append(",");
			}
			builder.append(links.get(i));
		}
		RequestParams params = new RequestParams();
		params.put("uid", AppContext.getInstance().getChatUid());
		params.put("msg", words.getText().toString());
		params.put("state", state);
		params.put("links", builder.toString());
		// users is sent only for states 2 and 3, and an empty string otherwise.
		params.put("users", state >= 2 ? users : "");
		params.put("location", location);
		HttpUtil.post(params, "im", "updatemsg", new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				hideWateDialog();
				String result = new String(responseBody);
				ELog.e(TAG, result);
				try {
					JSONObject obj = new JSONObject(result);
					// Only the exact string "true" counts as success. A missing success key throws
					// JSONException, which is only printed.
					if (obj.getString("success").equals("true")) {
						Tool.DisplayToast_Short(mContext, "发布成功");
						// RESULT_OK tells the launching screen that a post was published.
						setResult(RESULT_OK);
						finish();
					} else {
						Tool.DisplayToast_Short(mContext, "发布失败" + obj.optString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				hideWateDialog();
				Tool.DisplayToast_Short(mContext, "发布失败,请检查您的网络设置");
			}
		});
	}

	/**
	 * Reads Bimp.drr directly, so the notifyDataSetChanged in onRestart is what shows pictures
	 * added by the picker.
	 */
	private class PictureAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private Context context;

		PictureAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return Bimp.drr.size();
		}

		@Override
		public Object getItem(int position) {
			return Bimp.drr.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.item_grida_image);
			Tool.displayImage(context, "file://" + Bimp.drr.get(position), image);
			// 长按移除该图片
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// Removing by the bound position shifts the later paths down, and
					// notifyDataSetChanged rebinds the grid with the new positions.
					Bimp.drr.remove(position);
					notifyDataSetChanged();
					return true;
				}
			});
			return convertView;
		}
	}
}
