/*
 * Lets the user search server groups by a typed key and open a detail screen for a result.
 * searchGroup sends one querygroup GET through HttpUtil and parses the JSON data array into
 * EaseGroup objects. It then refills, in place, the groups list that SearchAdapter reads by
 * reference, and notifies the adapter. Tapping a row hands that EaseGroup to
 * GroupSimpleDetailActivity. The screen registers with AppContext in onCreate and unregisters in
 * onDestroy.
 */
package com.solsavan.healthbutler_hnsgat.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.AppContext;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.bean.EaseGroup;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EaseAddGroupActivity extends Activity {
	private static final String TAG = "EaseAddGroupActivity";
	private EditText editText;
	private Button searchBtn;
	private ListView listView;
	private SearchAdapter mAdapter;
	/**
	 * Page number sent as pagemax, with pagecount fixing 10 rows per page; it starts at 1.
	 */
	private int page = 1;
	/**
	 * The same list instance is handed to SearchAdapter, so results must be changed in place
	 * (clear/addAll), not by assigning a new list, or the adapter keeps showing the old one.
	 */
	private List<EaseGroup> groups;
	private String toAddGroupName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_group);
		// Registered here and removed in onDestroy, so AppContext tracks this screen only while it
		// exists.
		AppContext.getInstance().pushTask(new WeakReference<Activity>(this));
		// initView must run before setListener, because the listener is attached to listView,
		// which initView looks up.
		initView();
		setListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
	}

	private void setListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getItemAtPosition goes through SearchAdapter.getItem, which returns the entry
				// from groups, so the cast holds.
				EaseGroup group = (EaseGroup) (listView
						.getItemAtPosition(position));
				Intent intent = new Intent(EaseAddGroupActivity.this,
						GroupSimpleDetailActivity.class);
				// Passes the tapped group object itself as the extra named group.
				intent.putExtra("group", group);
				startActivity(intent);
			}
		});
	}

	private void initView() {
		editText = (EditText) findViewById(R.id.edit_note);
		searchBtn = (Button) findViewById(R.id.search);
		listView = (ListView) findViewById(R.id.show_search);
		groups = new ArrayList<EaseGroup>();
		mAdapter = new SearchAdapter(groups, EaseAddGroupActivity.this);
		listView.setAdapter(mAdapter);
	}

	/**
	 * Takes a View so the layout can bind it as an onClick handler.
	 */
	public void back(View v) {
		this.finish();
	}

	public void searchGroup(View v) {
		String key = editText.getText().toString();
		// An empty key shows a short prompt toast and sends no request.
		if (TextUtils.isEmpty(key)) {
			Tool.DisplayToast_Short(this, "请输入群号或群名称");
		} else {
			RequestParams params = new RequestParams();
			params.put("key", key);
			params.put("uid", AppContext.getInstance().getChatUid());
			params.put("method", "querygroup");
			params.put("type", "im");
			params.put("pagemax", page);
			params.put("pagecount", 10);
			// loopj delivers these callbacks on the looper of the thread that built the handler,
			// here the UI thread, so the adapter and toasts can be used directly.
			HttpUtil.get(params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					try {
						String result = new String(responseBody);
						Log.e(TAG, result);
						List<EaseGroup> temp = new ArrayList<EaseGroup>();
						JSONObject obj = new JSONObject(result);
						// A missing success key throws JSONException, which lands in the catch
						// below with no toast.
						if (obj.getString("success").equals("true")) {
							JSONArray array = obj.getJSONArray("data");
							// An empty array only shows a no-match toast and leaves the previous
							// results on screen.
							if (array != null && array.length() > 0) {
								for (int i = 0; i < array.length(); i++) {
									JSONObject o = array.getJSONObject(i);
									EaseGroup group = new EaseGroup();
									// optString returns an empty string for absent keys, so every
									// copied field is a string, never null.
									String approval = o.optString("approval");
									String createdate = o
											.optString("createdate");
									String createor = o.optString("createor");
									String desc = o.optString("desc");
									String groupid = o.optString("groupid");
									String groupname = o.optString("groupname");
									String ispublic = o.optString("ispublic");
									String managerid = o.optString("managerid");
									String maxuser = o.optString("maxuser");
									String publicstate = o
											.optString("publicstate");
									String serverid = o.optString("serverid");
									String sys = o.optString("sys");
									String usernum = o.optString("usernum");

									group.appRoval = approval;
									group.createdate = createdate;
									group.createor = createor;
									group.desc = desc;
									group.groupID = groupid;
									group.groupName = groupname;
									group.isPublic = ispublic;
									group.managerid = managerid;
									group.maxUser = maxuser;
									group.publicState = publicstate;
									group.serverID = serverid;
									group.sys = sys;
									group.usernum = usernum;

									temp.add(group);
								}
								// Results replace the old list only when at least one group was
								// parsed.
								if (temp.size() > 0) {
									groups.clear();
									groups.addAll(temp);
									mAdapter.notifyDataSetChanged();
								}
							} else {
								Tool.DisplayToast_Short(
										EaseAddGroupActivity.this, "没有匹配的群组");
							}
						} else {
							Tool.DisplayToast_Short(EaseAddGroupActivity.this,
									"加载失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					// Network errors and non-2xx responses end here with a load-failed toast.
					Tool.DisplayToast_Short(EaseAddGroupActivity.this, "加载失败");
				}
			});
		}
	}

	/**
	 * Reads the activity's groups list by reference, so getCount and getView always reflect its
	 * current contents.
	 */
	private class SearchAdapter extends BaseAdapter {

		private List<EaseGroup> data;
		private Context context;

		public SearchAdapter(List<EaseGroup> groups, Context context) {
			super();
			this.data = groups;
			this.context = context;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is just the position.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// A view is inflated only when none is recycled; its child views are cached in a
			// ViewHolder stored as the tag.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.ease_search_item,
						null);
				holder = new ViewHolder();
				holder.head = (ImageView) convertView
						.findViewById(R.id.avatar);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.add = (Button) convertView.findViewById(R.id.indicator);
				holder.num = (TextView) convertView.findViewById(R.id.num);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			EaseGroup group = data.get(position);
			// Falls back to groupID when groupname is empty, for example when the JSON lacked it
			// and optString gave "".
			holder.name.setText(TextUtils.isEmpty(group.groupName) ? group.groupID
					: group.groupName);
			holder.head.setImageResource(R.drawable.em_group_icon);
			
			// The per-row button is hidden on every row, so a tap on the whole row is the only
			// action.
			holder.add.setVisibility(View.GONE);
			holder.num.setText(group.groupID);
			return convertView;
		}

		private class ViewHolder {
			ImageView head;
			TextView name;
			Button add;
			TextView num;
		}
	}
}
