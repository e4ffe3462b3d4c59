/*
 * Edits an already posted message: its text, attached image links and visibility. The
 * DynamicContent from the "content" extra fills the text box, the visibility spinner and an image
 * grid, which is hidden when there are no links. Choosing the spinner's last option opens
 * EaseCheckPerson_NewActivity, and its "uid" result is kept in check_uid. send checks the text,
 * joins the links with commas and posts an "updatemsg" request with the text, spinner position,
 * links, chosen users and message id. It finishes with RESULT_OK when the response's "success" is
 * "true".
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.AppContext;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.bean.DynamicContent;
import com.solsavan.healthbutler_hnsgat.util.ELog;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class EaseEditNewsActivity extends EaseBaseActivity {

	private static final String TAG = "EaseEditNewsActivity";
	/**
	 * Request code that onActivityResult matches to recognise the person picker's result.
	 */
	public static final int REQUEST_CODE_CHECKPERSON = 8;
	private DynamicContent content;
	private GridView gridView;
	private EditText words;
	private Spinner state;
	private EaseGridSimpleAdapter mAdapter;
	/**
	 * Comma-separated user ids from the picker. It stays null until the picker returns RESULT_OK
	 * with data, and it is sent as the "users" parameter.
	 */
	private String check_uid;
	private String check_nick;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		content = (DynamicContent) getIntent().getSerializableExtra("content");
		setContentView(R.layout.activity_ease_edit_news);
		AppContext.getInstance().pushTask(new WeakReference<Activity>(this));

		initView();
		setUpView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
	}

	private void setUpView() {
		if (content.links != null && content.links.size() > 0) {
			// The grid only displays the existing links, and the adapter holds the same list
			// object as content.
			mAdapter = new EaseGridSimpleAdapter(content.links, mContext);
			gridView.setAdapter(mAdapter);
		} else {
			gridView.setVisibility(View.GONE);
		}

		words.setText(content.msg);
		ELog.e(TAG, content.publicstate + "");
		// publicstate is used directly as the spinner index, so it must lie within the spinner's
		// entries.
		state.setSelection(content.publicstate);
		state.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				int total = state.getAdapter().getCount();

				// the last option lets the user pick the visible persons
				if (position == total - 1) {
					Intent intent = new Intent(mContext,
							EaseCheckPerson_NewActivity.class);
					startActivityForResult(intent, REQUEST_CODE_CHECKPERSON);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored, so an earlier picker choice is kept.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_CHECKPERSON:
				if (data != null) {
					check_uid = data.getStringExtra("uid");
					check_nick = data.getStringExtra("nick");
				}
				break;

			default:
				break;
			}
		}
	}

	private void initView() {
		words = (EditText) findViewById(R.id.edit_words);
		gridView = (GridView) findViewById(R.id.edit_noScrollgridview);
		state = (Spinner) findViewById(R.id.new_openState);
	}

	public void send(View v) {
		// The dialog is shown before validation, so the empty-text path must hide it before it
		// returns.
		showWateDialog("正在发布...");

		String words = this.words.getText().toString();
		if (TextUtils.isEmpty(words)) {
			hideWateDialog();
			Tool.DisplayToast_Short(mContext, "说点儿什么吧...");
			return;
		}

		String links = null;
		StringBuilder builder = new StringBuilder();
		if (content.links != null && content.links.size() > 0) {
			// Joins the links without a trailing comma, e.g. ["a","b","c"] gives "a,b,c"; with no
			// links, links stays null.
			for (int i = 0; i < content.links.size(); i++) {
				if (i == content.links.size() - 1) {
					builder.append(content.links.get(i));
				} else {
					builder.append(content.links.get(i));
					builder.append(",");
				}
			}
			links = builder.toString();
		}
		ELog.e(TAG, links);

		// The spinner position is sent as the state, the same value publicstate was applied as on
		// load.
		final int state = this.state.getSelectedItemPosition();
		// If the picker never returned a result, users is null.
		final String users = check_uid;

		RequestParams params = new RequestParams();
		params.put("method", "updatemsg");
		params.put("type", "im");
		params.put("uid", AppContext.getInstance().getChatUid());
		params.put("msg", words);
		params.put("state", state);
		params.put("links", links);
		params.put("users", users);
		params.put("msgid", content.id);

		HttpUtil.post(params, "im", "updatemsg",
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] response) {
						hideWateDialog();
						String result = new String(response);
						ELog.e(TAG, result);
						try {
							JSONObject obj = new JSONObject(result);
							if (obj.getString("success").equals("true")) {
								Tool.DisplayToast_Short(mContext, "修改成功");
								setResult(RESULT_OK);
								finish();
							} else {
								// optString gives "" when there is no msg, so the toast then shows
								// only the failure text.
								String msg = obj.optString("msg");
								Tool.DisplayToast_Short(mContext, "修改失败" + msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] response,
							Throwable throwable) {
						hideWateDialog();
						Tool.DisplayToast_Short(mContext, "修改失败,请检查您的网络设置");
					}
				});
	}

	public void back(View v) {
		finish();
	}

	class EaseGridSimpleAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private Context ctxt;
		private ArrayList<String> data;

		/**
		 * The raw ArrayList is stored as ArrayList<String>; getView reads each entry as a String
		 * URL.
		 */
		public EaseGridSimpleAdapter(ArrayList data, Context ctxt) {
			this.data = data;
			this.ctxt = ctxt;
			inflater = LayoutInflater.from(ctxt);
		}

		@Override
		public int getCount() {
			// A null list counts as empty rather than throwing.
			return data != null ? data.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return data != null ? data.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// Recycles cells: only a new cell is inflated and has its ImageView cached in a
			// ViewHolder tag, and reused cells take the holder from that tag.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.item_published_grida, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			String url = data.get(position);
			Tool.displayImage(ctxt, url, holder.image);

			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
		}
	}

}
