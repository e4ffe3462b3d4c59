/*
 * Lists the groups the current user belongs to, loaded from the server with method "mygroup" on
 * every onResume and on each swipe-to-refresh. The response is parsed into EaseGroup objects and
 * copied into the static grouplist, which the adapter displays and which is also handed to
 * DemoHelper. GroupSimpleDetailActivity reads the same static list to tell whether a group is
 * already joined. Tapping a row opens a group chat, and the create entry opens the new-group
 * screen. The static instance field points at this screen between onCreate and onDestroy.
 */
package com.solsavan.healthbutler_hnsgat.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.AppContext;
import com.solsavan.healthbutler_hnsgat.DemoHelper;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.bean.EaseGroup;
import com.solsavan.healthbutler_hnsgat.util.ELog;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import widget.ContactItemView;

/** 群列表*/
public class GroupsActivity extends BaseActivity {

	public static final String TAG = "GroupsActivity";
	private ListView groupListView;
	/**
	 * Shared static list, and the adapter holds this same object. Updates must change it in place
	 * rather than assign a new list, or the list view stops showing them. It is recreated empty in
	 * each initView.
	 */
	protected static List<EaseGroup> grouplist;
	/** 创建群*/
	private ContactItemView createGroup;
	/**
	 * Set in onCreate and cleared in onDestroy, so other code sees null once this screen is gone.
	 */
	public static GroupsActivity instance;
    private EaseGroupAdapter mAdapter;
	private SwipeRefreshLayout swipeRefreshLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_fragment_groups);
		//将当前activity压入堆栈
		AppContext.getInstance().pushTask(new WeakReference<Activity>(this));
		instance = this;
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		initView();
	}

	private void initView(){
		createGroup = (ContactItemView) findViewById(R.id.create_group);
		createGroup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(GroupsActivity.this,
						EaseNewGroupActivity.class), 0);
			}
		});
		groupListView = (ListView) findViewById(R.id.list);
		grouplist = new ArrayList<EaseGroup>();
		mAdapter = new EaseGroupAdapter(this,grouplist);
		groupListView.setAdapter(mAdapter);

		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refresh();
			}
		});

		groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					// Opens the chat as a group chat (chatType 2), with the group's server id as
					// the "userId" extra and its name as the "nickname" extra.
					EaseGroup group = (EaseGroup)groupListView.getItemAtPosition(position);
					// 进入群聊
					Intent intent = new Intent(GroupsActivity.this, ChatActivity.class);
					intent.putExtra("group", group);
					intent.putExtra("nickname", group.groupName);
					intent.putExtra("chatType", 2);
					intent.putExtra("userId",group.serverID);
					startActivityForResult(intent, 0);
			}

		});

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume also picks up changes made on screens opened from here, such
		// as a newly created group.
		refresh();
	}
	
	public void add(View view) {
		startActivity(new Intent(this, EaseAddGroupActivity.class));
	}
	/** 刷新数据*/
	private void refresh(){
		getGroup();
	}

	/** 初始化群*/
	public void getGroup(){
		// Shows the spinner for loads started from onResume too; both callbacks turn it off.
		swipeRefreshLayout.setRefreshing(true);

		RequestParams params = new RequestParams();
		params.put("method","mygroup");
		params.put("type","im");
		params.put("uid", AppContext.getInstance().getChatUid());
		HttpUtil.get(params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int what , Header[] headers, byte[] bytes) {
				String json = new String(bytes);

				ELog.e(TAG,json);
				swipeRefreshLayout.setRefreshing(false);
				// Groups are collected into a temporary list first, so a JSON error partway
				// through leaves the shown list unchanged. A response whose success field is not
				// "true" also changes nothing.
				List<EaseGroup> temp = new ArrayList<>();
				try {
					JSONObject obj = new JSONObject(json);
					if (obj.getString("success").equals("true")) {

						JSONArray array = obj.getJSONArray("data");

						for(int i = 0;i<array.length();i++){
							JSONObject o = array.getJSONObject(i);
							EaseGroup group = new EaseGroup();
							// optString returns an empty string for a missing key, so every field
							// is assigned even when the server omits it.
							String approval = o.optString("approval");
							String createdate = o.optString("createdate");
							String createor = o.optString("createor");
							String desc = o.optString("desc");
							String groupid = o.optString("groupid");
							String groupname = o.optString("groupname");
							String ispublic = o.optString("ispublic");
							String managerid = o.optString("managerid");
							String maxuser = o.optString("maxuser");
							String publicstate = o.optString("publicstate");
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

						// Clearing and refilling the same list keeps the adapter's reference valid
						// before notifyDataSetChanged redraws the rows.
						grouplist.clear();
						grouplist.addAll(temp);
						mAdapter.notifyDataSetChanged();
						// Passes the refreshed list to the shared helper after each successful
						// load.
						DemoHelper.getInstance().setGroups(grouplist);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				Tool.DisplayToast_Short(GroupsActivity.this,"加载失败");
				swipeRefreshLayout.setRefreshing(false);
			}
		});
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
		instance = null;
		//将当前activity出栈
		AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
    }

    @Override
    public void back(View v){
		finish();
	}

    /**
     * Adapter over the same list as grouplist; each row shows only the group name.
     */
    class EaseGroupAdapter extends ArrayAdapter<EaseGroup> {
    	
    	List<EaseGroup> data;
    	LayoutInflater inflater;

        public EaseGroupAdapter(Context context, List<EaseGroup> objects) {
            super(context, 0, objects);
            // Keeps its own reference to the list passed to super, so get(position) reads the same
            // items the ArrayAdapter counts.
            data = objects;
            inflater = LayoutInflater.from(context);
        }

		@Override
        public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
            // Row views are inflated once and then reused. The holder stored in the view's tag
            // avoids repeating findViewById on recycled rows.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.group_list_item, null);
                holder = new Holder();
                holder.avatar = (ImageView) convertView.findViewById(R.id.group_avatar);
                holder.name = (TextView) convertView.findViewById(R.id.group_name);
                convertView.setTag(holder);
            }else{
				holder = (Holder)convertView.getTag();
			}

   			holder.name.setText(data.get(position).groupName);
   			return convertView;
		}
        
        class Holder {
            ImageView avatar;
            TextView name;
        }

    }

}
