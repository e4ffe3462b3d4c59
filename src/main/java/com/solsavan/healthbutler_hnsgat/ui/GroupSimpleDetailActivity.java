/*
 * Shows a group passed in as the serializable "group" extra and lets the user join it.
 * showGroupDetail fills the name and description, and hides the join button when GroupsActivity's
 * shared static group list already contains the group. addToGroup checks publicState: "3" and "4"
 * are refused locally, "2" sends a join application, and any other value joins directly. The chat
 * SDK call runs on a worker thread, and the outcome is shown back on the UI thread.
 */
package com.solsavan.healthbutler_hnsgat.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.solsavan.healthbutler_hnsgat.AppContext;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.bean.EaseGroup;
import com.solsavan.healthbutler_hnsgat.util.Tool;

import java.lang.ref.WeakReference;

/**
 * 群详情
 * 
 */
public class GroupSimpleDetailActivity extends BaseActivity {
	private TextView tv_name, tv_admin,tv_introduction;
	private Button btn_add_group;
	private LocalBroadcastManager manager;
	private ProgressBar progressBar;
	private EaseGroup groupInfo;
	private String serverID ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		manager = LocalBroadcastManager.getInstance(this);
		setContentView(R.layout.em_activity_group_simle_details);
		//将当前activity压入堆栈
		AppContext.getInstance().pushTask(new WeakReference<Activity>(this));
		tv_name = (TextView) findViewById(R.id.name);
		tv_admin = (TextView) findViewById(R.id.tv_admin);
		btn_add_group = (Button) findViewById(R.id.btn_add_to_group);
		tv_introduction = (TextView) findViewById(R.id.tv_introduction);
		progressBar = (ProgressBar) findViewById(R.id.loading);
		groupInfo = (EaseGroup) getIntent().getSerializableExtra("group");
		serverID = groupInfo.serverID;
		// 获取传过来的groupid
		if (groupInfo != null) {
			// 显示群详情
			showGroupDetail(groupInfo);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
	}

	/** 申请加入群聊 */
	public void addToGroup(View view) {
		// Values "3" and "4" are treated as private groups that only accept invitations, so no
		// request is sent and the button is hidden.
		if(!groupInfo.publicState.equals("3")&&!groupInfo.publicState.equals("4")) {
			// Strings are read here and held in final locals so the worker thread and the UI
			// runnables can use them.
			final String st1 = getResources().getString(R.string.Is_sending_a_request);
			final String st2 = getResources().getString(R.string.Request_to_join);
			final String st3 = getResources().getString(R.string.send_the_request_is);
			final String st4 = getResources().getString(R.string.Join_the_group_chat);
			final String st5 = getResources().getString(R.string.Failed_to_join_the_group_chat);
			final ProgressDialog pd = new ProgressDialog(this);
			pd.setMessage(st1);
			pd.setCanceledOnTouchOutside(false);
			pd.show();
			new Thread(new Runnable() {
				public void run() {

					try {
						// State "2" sends an application made of the user's nick followed by the
						// request text. Every other allowed state joins at once by server id.
						if (groupInfo.publicState.equals("2")) {
							EMClient.getInstance().groupManager()
									.applyJoinToGroup(groupInfo.serverID, AppContext.currentUserNick + st2);
						} else {

							EMClient.getInstance().groupManager().joinGroup(groupInfo.serverID);
						}
						runOnUiThread(new Runnable() {
							public void run() {
								pd.dismiss();
								if (groupInfo.publicState.equals("2")) {
									Toast.makeText(GroupSimpleDetailActivity.this, st3, Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(GroupSimpleDetailActivity.this, st4, Toast.LENGTH_SHORT).show();
									// Only a direct join broadcasts "action_group_changed"
									// locally, with groupkey 1 and the group's server id; an
									// application just shows a toast.
									Intent intent = new Intent();
									intent.setAction("action_group_changed");
									intent.putExtra("groupkey", 1);
									intent.putExtra("groupid", groupInfo.serverID);
									manager.sendBroadcast(intent);
								}
								// Disabled after either success, so the same request cannot be
								// sent twice from this screen.
								btn_add_group.setEnabled(false);
							}

						});
					} catch (final Exception e) {
						e.printStackTrace();
						runOnUiThread(new Runnable() {
							public void run() {
								pd.dismiss();
								// The exception's message is appended to the failure text.
								Toast.makeText(GroupSimpleDetailActivity.this, st5 + e.getMessage(), Toast.LENGTH_SHORT)
										.show();
							}
						});
					}
				}
			}).start();
		}else{
			Tool.DisplayToast_Short(GroupSimpleDetailActivity.this,"该群为私有群,只能通过群内人员邀请才能进入!");
			btn_add_group.setVisibility(View.GONE);
		}
	}

	private void showGroupDetail(EaseGroup group) {
	    this.progressBar.setVisibility(View.INVISIBLE);
        if(GroupsActivity.grouplist.contains(group)){
            btn_add_group.setVisibility(View.GONE);
        }
        tv_name.setText(group.groupName);
        tv_admin.setText(group.groupName);
		// Both an empty description and the literal text "null" show a blank introduction.
		if(TextUtils.isEmpty(group.desc)||group.desc.equals("null")){
			tv_introduction.setText("");
		}else {
			tv_introduction.setText(group.desc);

		}
    }


    @Override
    public void back(View v){
    	GroupSimpleDetailActivity.this.finish();
    }

}
