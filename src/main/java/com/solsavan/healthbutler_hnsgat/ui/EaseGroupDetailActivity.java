/*
 * Shows and edits one chat group. It reads the group bean passed in the intent, asks the Hyphenate
 * SDK whether the group's messages are blocked, loads the member list from the app's HTTP API and
 * fills an avatar grid. Owners also get two trailing tiles that open a member picker for adding or
 * removing people, plus rows for editing info and transferring the group; everyone else gets an
 * exit button. Results of picker and confirmation screens come back through onActivityResult,
 * which dispatches by request code to HTTP and/or SDK calls. Those calls then refresh the shared
 * members list behind the grid adapter.
 */
package com.solsavan.healthbutler_hnsgat.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.EaseExpandGridView;
import com.hyphenate.easeui.widget.EaseSwitchButton;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.EMLog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.AppContext;
import com.solsavan.healthbutler_hnsgat.DemoHelper;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.bean.EaseGroup;
import com.solsavan.healthbutler_hnsgat.bean.GroupMember;
import com.solsavan.healthbutler_hnsgat.util.ELog;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.InputDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import widget.EaseImageView;

public class EaseGroupDetailActivity extends Activity implements View.OnClickListener{

    private static final String TAG = "EaseGroupDetailActivity";
    private RelativeLayout clearHis  ,editInfo ,exGroup ,sw_layout ,set_msg;
	private EMGroup group ;
	private Button delete ,exit;
	private TextView groupName ,group_ID;
	private EaseSwitchButton switchButton;
	private ProgressDialog progressDialog;
	private ProgressBar progressBar;
	
	/**
	 * Request codes that onActivityResult uses to tell returning screens apart;
	 * REQUEST_CHANGE_GROUP_INFO below belongs to the same set.
	 */
	public static final int REQUEST_CODE_CUT = 3 ;
	private static final int REQUEST_CODE_EXIT= 1;
	private static final int REQUEST_CODE_EXIT_DELETE =2;
	private static final int REQUEST_CODE_ADD = 4;
	
	private EaseGroup serverGroup ;
	/**
	 * serverID is sent as the groupid parameter of every HTTP request, while groupID is passed to
	 * every Hyphenate SDK call; owner is compared with the current chat uid to decide what
	 * owner-only UI appears.
	 */
	private String serverID ,groupID ,owner;
	
	private List<GroupMember> members;//群成员
	private List<String> strs;
	private EaseExpandGridView gridView;
	private MembersAdapter mAdapter;
	/**
	 * Placeholder members whose avatar values "1" and "2" make MembersAdapter draw the add and
	 * remove tiles; they are appended after the real members, and only for the owner.
	 */
	private GroupMember default1 ,default2;
	private static final int REQUEST_CHANGE_GROUP_INFO = 35 ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ease_group_detail);
		AppContext.getInstance().pushTask(new WeakReference<Activity>(EaseGroupDetailActivity.this));
		
		// The intent must carry a serializable EaseGroup under "group"; without it serverGroup is
		// null and the next line throws.
		serverGroup = (EaseGroup)getIntent().getSerializableExtra("group");
		// The bean's groupID becomes serverID (for HTTP) and the bean's serverID becomes groupID
		// (for the SDK), so each field holds the id its callers pass on.
		serverID = serverGroup.groupID ;
		groupID = serverGroup.serverID ; 
		owner = serverGroup.createor ;
		ELog.e(TAG, serverGroup.groupID +"---" + serverGroup.serverID);
		
		group = EMClient.getInstance().groupManager().getGroup(groupID);
		// updateGroup starts its thread before the views are bound, but its result is posted to
		// the UI thread, which is still busy running onCreate, so switchButton and exit are
		// assigned by the time it runs.
		updateGroup();
		initView();
		setUpView();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
	}
	/**
	 * Fetches a fresh copy of the group from the SDK server on a worker thread, since that call
	 * goes over the network, then updates the block switch and the exit/delete buttons on the UI
	 * thread. A HyphenateException is only printed, leaving both controls as the layout set them.
	 */
	private void updateGroup(){
		new Thread(new Runnable(){
			@Override
			public void run() {
				try {
					final EMGroup group = EMClient.getInstance().groupManager().getGroupFromServer(groupID);
					runOnUiThread(new Runnable(){
						@Override
						public void run() {
								EMLog.d(TAG, "group msg is blocked:" + group.isMsgBlocked());
								if(group != null && group.isMsgBlocked()){
									switchButton.openSwitch();
								}else{
									switchButton.closeSwitch();
								}
								ELog.e(TAG,"group owner"+owner);
								// The owner cannot leave, only dissolve, so the exit button is
								// swapped for the delete button.
								if(owner.equals(AppContext.getInstance().getChatUid())){
									exit.setVisibility(View.GONE);
									delete.setVisibility(View.VISIBLE);
								}
						}
					});
				} catch (HyphenateException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	private void initView(){
		set_msg = (RelativeLayout)findViewById(R.id.rl_change_group_msg_set);
		group_ID= (TextView)findViewById(R.id.group_ID);
		groupName = (TextView)findViewById(R.id.group_name);
		clearHis= (RelativeLayout)findViewById(R.id.clear_all_history);
		editInfo = (RelativeLayout)findViewById(R.id.rl_change_group_name);
        exGroup = (RelativeLayout)findViewById(R.id.exchange_group);
		sw_layout= (RelativeLayout)findViewById(R.id.rl_switch_block_groupmsg);
		switchButton = (EaseSwitchButton) findViewById(R.id.switch_btn);
		exit = (Button) findViewById(R.id.btn_exit_grp);
		delete = (Button) findViewById(R.id.btn_exitdel_grp);
		progressBar = (ProgressBar)findViewById(R.id.progressBar);
		gridView = (EaseExpandGridView)findViewById(R.id.gridview);
		
		default1 = new GroupMember();
		default1.avatar = "1";
		default1.uid = "-1";
		default2 = new GroupMember();
		default2.avatar = "2";
		default1.uid = "-2";
		// For the owner the list starts as just the two placeholders, so the add and remove tiles
		// are visible before the member request returns.
		members = new ArrayList<>();//open from server all member
		if(owner.equals(AppContext.getInstance().getChatUid())){
			members.add(default1);
			members.add(default2);
		}
	}
	
	private void setUpView(){
		group_ID.setText("群号:"+serverGroup.groupID);
		groupName.setText(serverGroup.groupName);
		clearHis.setOnClickListener(this);
		editInfo.setOnClickListener(this);
		exGroup.setOnClickListener(this);
		sw_layout.setOnClickListener(this);
		set_msg.setOnClickListener(this);
		// Editing info and transferring ownership are offered only to the owner.
		if(!owner.equals(AppContext.getInstance().getChatUid())){
			editInfo.setVisibility(View.GONE);
			exGroup.setVisibility(View.GONE);
		}
		
		//grid view
		mAdapter = new MembersAdapter(this, members);
		gridView.setAdapter(mAdapter);
		getGroupMembers();
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}
	
	/**
	 * Requests the member list ("groupuser") for serverID. loopj delivers the callbacks on the UI
	 * thread that built the handler, so they touch views directly. The progress bar is hidden on
	 * both success and failure.
	 */
	private void getGroupMembers(){
		RequestParams rp = new RequestParams();
		rp.put("method", "groupuser");
		rp.put("type", "im");
		rp.put("uid", AppContext.getInstance().getChatUid());
		rp.put("groupid", serverID);
		HttpUtil.get( rp,new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int what, Header[] heads, byte[] body) {
				progressBar.setVisibility(View.INVISIBLE);
				String result = new String(body);
				ELog.e(TAG, result);
				try {
					JSONObject json = new JSONObject(result);
					// success is compared as the string "true"; any other value counts as a server
					// refusal and shows a toast.
					if(json.getString("success").equals("true")){
						List<GroupMember> temp = new ArrayList<>();
						JSONArray array = json.getJSONArray("data");
						for(int i =0 ;i < array.length() ;i++){
							GroupMember member = new GroupMember();
							JSONObject o =array.getJSONObject(i);
							member.uid = o.optString("uid");
							member.nickName = o.optString("nickname");
							member.role = o.optString("role");
							member.avatar = o.optString("avatar");
							temp.add(member);
						}
						// An empty data array leaves the current list, placeholders included,
						// untouched. Otherwise the list is rebuilt: for an owner with 3 members
						// returned the grid holds 5 items, with the add tile at index 3 and the
						// remove tile at 4.
						if(temp.size() >0){
							members.clear();
							members.addAll(temp);
							if(owner.equals(AppContext.getInstance().getChatUid())){
								members.add(default1);
								members.add(default2);
							}
						    mAdapter.notifyDataSetChanged();
						}
					}else{
						Tool.DisplayToast_Short(EaseGroupDetailActivity.this, "群成员加载失败");
					}
				} catch (JSONException e) {
					// A malformed body is only printed; no toast is shown.
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int what, Header[] heads, byte[] body,
					Throwable arg3) {
				progressBar.setVisibility(View.INVISIBLE);
				Tool.DisplayToast_Short(EaseGroupDetailActivity.this, "群成员加载失败,请检查网络设置");
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clear_all_history://清除聊天记录
			clearGroupHistory();
			break;
		case R.id.rl_change_group_name://修改群名
			changeGroupInfo();
			break;
		case R.id.exchange_group://转让群
			exchangeGroup();
			break;
		case R.id.rl_change_group_msg_set://群消息设置
			// The message-settings screen gets the owner and the SDK group id, not serverID.
			startActivity(new Intent(this,EaseGroupMsgSetActivity.class)
							.putExtra("owner", owner)
							.putExtra("id", groupID));
			break;
		case R.id.rl_switch_block_groupmsg://消息免打扰
			toogltSwitchBtton();
		   break;
		default:
			break;
		}
	}
	private void changeGroupInfo(){
		// EaseEditGroupInfo returns the edited fields under REQUEST_CHANGE_GROUP_INFO, where
		// onActivityResult copies them into serverGroup.
		startActivityForResult(new Intent(this,EaseEditGroupInfo.class).putExtra("group",serverGroup),REQUEST_CHANGE_GROUP_INFO);
	}
	/**
	 * 清空聊天记录
	 */
	private void clearGroupHistory(){
		ELog.e(TAG, "clear his ---" + groupID);
		// Only the local SDK conversation is cleared; the toast is shown even when no conversation
		// exists.
		EMConversation conversation = EMClient.getInstance().chatManager().getConversation(groupID, EMConversation.EMConversationType.GroupChat);
		if (conversation != null) {
			conversation.clearAllMessages();
		}
		Toast.makeText(this, R.string.messages_are_empty, Toast.LENGTH_SHORT).show();

	}
	/**
	 * Created on first use and then reused, so the button listener is attached only once.
	 */
	private InputDialog dialog ;
	/**
	 * 转让群组
	 */
	private void exchangeGroup(){
		if(dialog == null){
			dialog = new InputDialog(this);
			dialog.setBnt1Name("取消");
			dialog.setBnt2Name("确定");
			dialog.setMessage("请谨慎操作!", "");
			dialog.setLines(1, 11);
			dialog.setButtonListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String toUser = dialog.getValue();
					// An empty account keeps the dialog open with a hint; a non-empty one is sent
					// to exUser and the dialog closes without waiting for the reply.
					if(TextUtils.isEmpty(toUser)){
						Tool.DisplayToast_Short(EaseGroupDetailActivity.this, "请写入接收人账号");
					}else{
						exUser(toUser);
						dialog.dismiss();
					}
				}
			});
		}
		if(!dialog.isShowing()){
			dialog.show();
		}
	}
	
	/**
	 * Asks the HTTP API to hand the group (serverID) over to the account in "to"; only a toast
	 * reports the outcome.
	 */
	private void exUser(String toUser){
		RequestParams rp = new RequestParams();
		rp.put("method", "transfergroup");
		rp.put("type", "im");
		rp.put("uid", AppContext.getInstance().getChatUid());
		rp.put("groupid", serverID);
		rp.put("to", toUser);
		HttpUtil.get(rp, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int what, Header[] heads, byte[] body) {
				String result = new String(body);
				ELog.e(TAG, result);
				try {
					JSONObject json = new JSONObject(result);
					if(json.get("success").equals("true")){
						Tool.DisplayToast_Short(EaseGroupDetailActivity.this, "转让成功");
					}else{
						// A reply with no msg key throws JSONException, caught below, so no toast
						// appears in that case.
						String msg = json.getString("msg");
						if(!TextUtils.isEmpty(msg))
						Tool.DisplayToast_Short(EaseGroupDetailActivity.this, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int what, Header[] heads, byte[] body,
					Throwable arg3) {
				Tool.DisplayToast_Short(EaseGroupDetailActivity.this, "转让失败,请检查您的网络设置");
			}
		});
	}
	/**
	 * 消息免打扰
	 */
	private void toogltSwitchBtton(){
		if (switchButton.isSwitchOpen()) {
			String st2 = getResources().getString(R.string.Is_unblock);
			// The progress dialog is created on first use and shared with onActivityResult, which
			// may reuse it with a different message.
			if(progressDialog == null){
			progressDialog = new ProgressDialog(this);
			progressDialog.setCanceledOnTouchOutside(false);
			}
			progressDialog.setMessage(st2);
			progressDialog.show();

			new Thread(new Runnable() {
				public void run() {
					try {
						EMClient.getInstance().groupManager().unblockGroupMessage(groupID);
						runOnUiThread(new Runnable() {
							public void run() {
								switchButton.closeSwitch();
								progressDialog.dismiss();
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
						runOnUiThread(new Runnable() {
							public void run() {
								progressDialog.dismiss();
								Toast.makeText(getApplicationContext(), R.string.remove_group_of, Toast.LENGTH_LONG).show();
							}
						});
					}

				}
			}).start();

		} else {
			String st2 = getResources().getString(R.string.group_is_blocked);
			final String st3 = getResources().getString(R.string.group_of_shielding);
			EMLog.d(TAG, "change to block group msg");
			 if(progressDialog == null){
			progressDialog = new ProgressDialog(this);
			progressDialog.setCanceledOnTouchOutside(false);
			}
			progressDialog.setMessage(st2);
			progressDialog.show();

			new Thread(new Runnable() {
				public void run() {
					try {
						EMClient.getInstance().groupManager().blockGroupMessage(groupID);
						runOnUiThread(new Runnable() {
							public void run() {
								switchButton.openSwitch();
								progressDialog.dismiss();
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
						runOnUiThread(new Runnable() {
							public void run() {
								progressDialog.dismiss();
								Log.e(TAG,"group.getOwner()"+owner+"," + AppContext.getInstance().getChatUid());
								// On a block failure the owner sees a specific notice, because the
								// owner is the one user this message names; other users get the
								// generic failure text.
								if(owner.equals(AppContext.getInstance().getChatUid())){
									Tool.DisplayToast_Short(getApplicationContext(), "群主不能屏蔽群消息");
								}else
								Toast.makeText(getApplicationContext(), st3, Toast.LENGTH_LONG).show();
							}
						});
					}
				}
			}).start();
		}
	
	
	}
	/**
	 * The View parameter matches the android:onClick form. ExitGroupDialog confirms, and a
	 * RESULT_OK answer reaches onActivityResult as REQUEST_CODE_EXIT.
	 */
	public void exitGroup(View view) {
		startActivityForResult(new Intent(this, ExitGroupDialog.class), REQUEST_CODE_EXIT);
	}
	
	public void exitDeleteGroup(View view) {
		// Same confirmation screen, given a dissolve warning in "deleteToast"; confirmation
		// arrives as REQUEST_CODE_EXIT_DELETE.
		startActivityForResult(new Intent(this, ExitGroupDialog.class).putExtra("deleteToast", getString(R.string.dissolution_group_hint)), REQUEST_CODE_EXIT_DELETE);
	}
	
	/**
	 * 解散群组
	 */
	private void deleteGrop(){
		ELog.e(TAG, "---del groupid--" + serverID);
		final String st6 = getResources().getString(R.string.Dissolve_group_chat_tofail);
		RequestParams rp = new RequestParams();
		rp.put("method","delgroup");
		rp.put("type","im");
		rp.put("uid",AppContext.getInstance().getChatUid());
		rp.put("groupid", serverID);
		HttpUtil.get(rp , new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int what, Header[] heads, byte[] body) {
				progressDialog.dismiss();
				String result = new String(body);
				ELog.e(TAG,result );
				try {
					JSONObject json = new JSONObject(result);
					if(json.getString("success").equals("true")){
						setResult(RESULT_OK);
						finish();
					}else{
						Tool.DisplayToast_Short(EaseGroupDetailActivity.this, "群解散失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int what, Header[] heads, byte[] body,
					Throwable arg3) {
				Tool.DisplayToast_Short(EaseGroupDetailActivity.this, st6);
				progressDialog.dismiss();
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String st1 = getResources().getString(R.string.being_added);
		String st2 = getResources().getString(R.string.is_quit_the_group_chat);
		String st3 = getResources().getString(R.string.chatting_is_dissolution);
		String st5 = getResources().getString(R.string.are_empty_group_of_news);
		String st6 = getResources().getString(R.string.is_modify_the_group_name);
		final String st7 = getResources().getString(R.string.Modify_the_group_name_successful);
		final String st8 = getResources().getString(R.string.change_the_group_name_failed_please);
		if (resultCode == RESULT_OK) {
			if(progressDialog == null){
				progressDialog = new ProgressDialog(this);
				progressDialog.setCanceledOnTouchOutside(false);
			}
			switch (requestCode) {
				case REQUEST_CODE_EXIT: //退出群聊
					progressDialog.setMessage(st2);
					progressDialog.show();
					exitGrop();
					break;
				case REQUEST_CODE_EXIT_DELETE: //解散群聊
					progressDialog.setMessage(st3);
					progressDialog.show();
					deleteGrop();
					break;
				case REQUEST_CODE_CUT: //踢人群聊
					// The remove picker returns comma-separated uids in "del" and the matching
					// nicknames in "deln".
					String cut = data.getStringExtra("del");
					String nicks = data.getStringExtra("deln");
					removeMembers(cut,nicks);
					break;
				case REQUEST_CODE_ADD: //添加群成员
					String users = data.getStringExtra("users");
					String nick = data.getStringExtra("nicks");
					Log.e(TAG,users);
					addMembers(users,nick);
					break;
				case REQUEST_CHANGE_GROUP_INFO://修改群资料成功
					String name= data.getStringExtra("groupname");
					String desc = data.getStringExtra("description");
					String max = data.getStringExtra("maxusers");
					// serverGroup is updated as well as the label, so later intents that carry the
					// bean pass the new values.
					serverGroup.groupName = name;
					serverGroup.desc = desc;
					serverGroup.maxUser = max;
					groupName.setText(name);
			   default :
					break;
			}
		}
	}
	
	/** 添加群组成员
	 * @param users
	 */
	private void addMembers(final String users,final String nicks){
		new Thread(new Runnable(){
			@Override
			public void run() {
				try {
					final String[] user = users.split(",");
					EMClient.getInstance().groupManager().addUsersToGroup(groupID, user);
					runOnUiThread(new Runnable(){
						@Override
						public void run() {
							getGroupMembers();
						}
					});
				} catch (HyphenateException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * 移除群组成员
	 * @param cut
	 */
	private void removeMembers(final String cut, final String nicks){
		ELog.e(TAG, "remove -- "+cut);
		RequestParams rp = new RequestParams();
		rp.put("method", "exitgroup");
		rp.put("type", "im");
		rp.put("uid", AppContext.getInstance().getChatUid());
		rp.put("groupid", serverID);
		rp.put("friendid", cut);
		HttpUtil.get(rp ,new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int what, Header[] heads, byte[] body) {
				String result = new String(body);
				ELog.e(TAG,result);
				try {
					JSONObject json = new JSONObject(result);
					if(json.getString("success").equals("true")){
					   Tool.DisplayToast_Short(EaseGroupDetailActivity.this, "移除成功");
						// For cut "u1,u3" this yields ["u1","u3"], which feeds both the SDK
						// removal and the local pruning.
						String []users = cut.split(",");
					   removeMember(users);
						
						if(members != null &&members.size() !=0){
							// The loop stops two short of the end because, for the owner, the last
							// two entries are the add and remove tiles. It compares each uid with
							// every uid split from the cut string.
							for(int i = 0;i<members.size()-2;i++){
								GroupMember m = members.get(i);
								if(Arrays.asList(users).contains(m.uid)){
									members.remove(m);
									// Removing shifts later items left, so the index steps back to
									// re-check the slot the next member moved into.
									i--;
									mAdapter.notifyDataSetChanged();
								}
							}
							// The notice is a normal group text message, so every member's chat
							// shows who removed whom; avatar and nickname attributes let receivers
							// draw the sender.
							final EMMessage msg = EMMessage.createTxtSendMessage(AppContext.currentUserNick +
									"将"+nicks+"移出了群聊", groupID);
							msg.setChatType(EMMessage.ChatType.GroupChat);
							msg.setAttribute("avatar", AppContext.getInstance().getAvatar());
							msg.setAttribute("nickname", AppContext.currentUserNick);
							EMClient.getInstance().chatManager().sendMessage(msg);
							DemoHelper.getInstance().getNotifier().vibrateAndPlayTone(msg);
						}
					  
					}else{
						Tool.DisplayToast_Short(getApplicationContext(), "移除失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int what, Header[] heads, byte[] body,
					Throwable arg3) {
				Tool.DisplayToast_Short(EaseGroupDetailActivity.this, "移除失败");
			}
		});
	}
	/**
	 * 移除群组成员
	 * @param user
	 */
	private void removeMember(final String[] user){
		new Thread(new Runnable(){
			@Override
			public void run() {
				try {
					for(int i =0;i<user.length;i++){
					EMClient.getInstance().groupManager().removeUserFromGroup(groupID, user[i]);
					}
				} catch (HyphenateException e) {
				    e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * 退出群聊
	 */
	public  void exitGrop() {
		RequestParams rp = new RequestParams();
		rp.put("method","exitgroup");
		rp.put("type","im");
		rp.put("uid",AppContext.getInstance().getChatUid());
		rp.put("groupid", serverID);
		
		HttpUtil.get(rp , new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int what, Header[] heads, byte[] body) {
				progressDialog.dismiss();
				String result = new String(body);
				ELog.e(TAG,result );
				try {
					JSONObject json = new JSONObject(result);
					if(json.getString("success").equals("true")){
						Tool.DisplayToast_Short(EaseGroupDetailActivity.this, "退出成功");
						finish();
						ChatActivity.activityInstance.finish();
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									EMClient.getInstance().groupManager().leaveGroup(groupID); //需异步处理
									ELog.e(TAG, "exit group success");
								} catch (HyphenateException e) {
									ELog.e(TAG, "exit group failed");
									e.printStackTrace();
								}

							}
						}).start();
					}else{
						Tool.DisplayToast_Short(EaseGroupDetailActivity.this, "退出失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int what, Header[] heads, byte[] body,
					Throwable arg3) {
				progressDialog.dismiss();
				Tool.DisplayToast_Short(EaseGroupDetailActivity.this, "退出失败,请检查网络设置");
			}
		});
	}

	/**
	 * 返回
	 * 
	 * @param v
	 */
	public void back(View v) {
		// Returns the displayed group name in "name" so the caller can show any rename made here;
		// onBackPressed does the same for the system back key.
		setResult(RESULT_OK,new Intent().putExtra("name",groupName.getText().toString()));
		finish();
	}
	@Override
	public void onBackPressed() {
		setResult(RESULT_OK,new Intent().putExtra("name", groupName.getText().toString()));
		super.onBackPressed();
	}
	/**
	 * Grid adapter over plain strings: "1" and "2" become the add and remove tiles, made invisible
	 * for non-owners, and other strings are resolved to avatar and nick through EaseUserUtils.
	 * Count and items are read from the activity's strs field, not from datas.
	 */
	class MemberAdapter2 extends BaseAdapter{
		private Context ctxt;
		private List<String> datas ;
		private LayoutInflater inflater;
		
		public MemberAdapter2(List<String> datas ,Context ctxt){
			this.datas = datas ;
			this.ctxt =ctxt;
			inflater = LayoutInflater.from(ctxt);
		}
		
		@Override
		public int getCount() {
			return strs.size();
		}
		
		@Override
		public Object getItem(int position) {
			return strs.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}

		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = inflater.inflate(R.layout.ease_grid_groups, null);
			EaseImageView avatar = (EaseImageView)view.findViewById(R.id.avatar);
			TextView name = (TextView)view.findViewById(R.id.name);
			String username = strs.get(position);
					if(username.equals("1")){    
				    	avatar.setImageResource(R.drawable.ease_add);
						name.setText("加人");
				if(!owner.equals(AppContext.getInstance().getChatUid()))
						view.setVisibility(View.INVISIBLE);
						
					}else if(username.equals("2")){
						avatar.setImageResource(R.drawable.ease_cut);
						name.setText("踢人");
				if(!owner.equals(AppContext.getInstance().getChatUid()))
					view.setVisibility(View.INVISIBLE);
					}else{
						view.setVisibility(View.VISIBLE);
						avatar.setVisibility(View.VISIBLE);
						EaseUserUtils.setUserAvatar(ctxt, username, avatar);
						name.setVisibility(View.VISIBLE);
						EaseUserUtils.setUserNick(username, name);
					}
			return view;
		}
	}
	
	/**
	 * Grid adapter over the shared members list. Each call inflates a new cell, ignoring
	 * convertView. The avatar value chooses the cell: "1" is the add tile, "2" the remove tile,
	 * null a default picture, anything else an image loaded by Tool.displayImage.
	 */
	class MembersAdapter extends BaseAdapter{
		private Context ctxt;
		private List<GroupMember> data ;
		private LayoutInflater inflater;
		
		public MembersAdapter(Context ctxt ,List<GroupMember> data){
			this.ctxt = ctxt;
			this.data =data;
			inflater = LayoutInflater.from(ctxt);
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
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			View view = inflater.inflate(R.layout.ease_grid_groups, null);
			EaseImageView avatar = (EaseImageView)view.findViewById(R.id.avatar);
			TextView name = (TextView)view.findViewById(R.id.name);
            GroupMember member = data.get(position);
            if(member.avatar != null){
	            if(member.avatar.equals("1")){
	            	avatar.setImageResource(R.drawable.ease_add);
	    			name.setText("加人");
	    		// The add tile opens the person picker in "add" mode; its result returns as
	    		// REQUEST_CODE_ADD and is handled by addMembers.
	    		avatar.setOnClickListener(new View.OnClickListener() {
				 @Override
				 public void onClick(View v) {
					 Intent intent = new Intent(EaseGroupDetailActivity.this,EaseCheckPersonActivity.class);
					 intent.putExtra("group", serverGroup);intent.putExtra("mode", "add");
					 startActivityForResult(intent, REQUEST_CODE_ADD);
					 Log.e(TAG,"你點擊了拉人按鈕");
				 }
				});
	            	
	    		}else if(member.avatar.equals("2")){
	    			avatar.setImageResource(R.drawable.ease_cut);
	    			name.setText("踢人");
	    			// The remove tile opens the same picker in "cut" mode; its result returns as
	    			// REQUEST_CODE_CUT and goes to removeMembers.
	    			avatar.setOnClickListener(new View.OnClickListener() {
					 @Override
					 public void onClick(View v) {
						 Intent intent = new Intent(EaseGroupDetailActivity.this,EaseCheckPersonActivity.class);
						 intent.putExtra("mode", "cut");intent.putExtra("group", serverGroup);
						 startActivityForResult(intent, REQUEST_CODE_CUT);
						 Log.e(TAG,"你點擊了踢人按鈕");
					 }
					});
	    		}else{
	    			view.setVisibility(View.VISIBLE);
	    			avatar.setVisibility(View.VISIBLE);
	    			Tool.displayImage(ctxt, member.avatar, avatar);
	    			name.setVisibility(View.VISIBLE);
	    			// The label falls back to the uid when the nickname is empty or null.
	    			name.setText(TextUtils.isEmpty(member.nickName)?member.uid:member.nickName);
	    		}
	            }else{
	            	view.setVisibility(View.VISIBLE);
	    			avatar.setVisibility(View.VISIBLE);
	    			avatar.setImageResource(R.drawable.em_default_avatar);
	    			name.setVisibility(View.VISIBLE);
	    			name.setText(TextUtils.isEmpty(member.nickName)?member.uid:member.nickName);
	            }
			return view;
		}
	}
}
