package com.solsavan.healthbutler_hnsgat.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.EMContactListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.AppContext;
import com.solsavan.healthbutler_hnsgat.DemoHelper;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.db.InviteMessgeDao;
import com.solsavan.healthbutler_hnsgat.ui.easefragment.AddrListFragment;
import com.solsavan.healthbutler_hnsgat.ui.easefragment.ChattingListFragment;
import com.solsavan.healthbutler_hnsgat.ui.easefragment.DynamicFragment;
import com.solsavan.healthbutler_hnsgat.util.ELog;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;

import java.util.List;

import org.apache.http.Header;

/**
 * 聊天列表，动态，通讯录
 * 聊天Activity
 */
public class EaseMainActivity extends FragmentActivity implements View.OnClickListener{

	private static final String TAG = "EaseMainActivity";
	List<EaseUser> contactList ;

	public List<EaseUser> getContactList() {
		return contactList;
	}

	public void setContactList(List<EaseUser> contactList) {
		this.contactList = contactList;
	}
	FragmentManager fManager;
	FragmentTransaction ft;
	ChattingListFragment chatF;
	AddrListFragment addrF;
	DynamicFragment dynamicF;
	TextView v_msg,v_addrList,v_dynamic;
	ImageButton image_msg,image_addrList,image_dynamic;
	TextView[] textViews = new TextView[3];
	ImageButton[] buttons = new ImageButton[3];
	Fragment[] fragments = new Fragment[3];
	private int currPageIndex = 0;
	private TextView unreadLabel;
	private TextView unreadAddressLable;
	private InviteMessgeDao inviteMessgeDao;
	private BroadcastReceiver broadcastReceiver;
	private LocalBroadcastManager broadcastManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ease_main);
		initUI();
		fManager = getSupportFragmentManager();
		if (savedInstanceState != null) {
			chatF = (ChattingListFragment) fManager.findFragmentByTag("tab0");
			addrF = (AddrListFragment) fManager.findFragmentByTag("tab1");
			dynamicF = (DynamicFragment) fManager.findFragmentByTag("tab2");
			fragments[0] = chatF;
			fragments[1] = addrF;
			fragments[2] = dynamicF;
		}
		showFragment(1);
		inviteMessgeDao = new InviteMessgeDao(this);
		EMClient.getInstance().contactManager().setContactListener(new MyContactListener());
		DemoHelper.getInstance().getGroup();
		registerBroadcastReceiver();
	}

	private void initUI() {
		unreadLabel = (TextView) findViewById(R.id.unread_msg_number);
		unreadAddressLable = (TextView) findViewById(R.id.unread_address_number);
		v_msg = (TextView)findViewById(R.id.msg);
		v_addrList = (TextView)findViewById(R.id.addrList);
		v_dynamic = (TextView)findViewById(R.id.dynamic);
		textViews[0] = v_msg;
		textViews[1] = v_addrList;
		textViews[2] = v_dynamic;
		image_msg = (ImageButton)findViewById(R.id.image_msg);
		image_addrList = (ImageButton)findViewById(R.id.image_addrList);
		image_dynamic = (ImageButton)findViewById(R.id.image_dynamic);
		buttons[0] = image_msg;
		buttons[1] = image_addrList;
		buttons[2] = image_dynamic;
		image_msg.setOnClickListener(this);
		image_addrList.setOnClickListener(this);
		image_dynamic.setOnClickListener(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		updateUnreadLabel();
		updateUnreadAddressLable();
		DemoHelper sdkHelper = DemoHelper.getInstance();
		sdkHelper.pushActivity(this);
		// register the event listener when enter the foreground
		EMClient.getInstance().chatManager().addMessageListener(messageListener);
	}

	@Override
	protected void onStop() {
		EMClient.getInstance().chatManager().removeMessageListener(messageListener);
		DemoHelper sdkHelper = DemoHelper.getInstance();
		sdkHelper.popActivity(this);

		super.onStop();
	}


	@Override
	public void onBackPressed() {
		if(addrF!=null){
			addrF.hideWateDialog();
		}
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.image_msg:
				showFragment(0);
				break;
			case R.id.image_addrList:
				showFragment(1);
				break;
			case R.id.image_dynamic:
				showFragment(2);
				break;
			default:
				break;
		}
	}

	private void showFragment(int index) {
		ft = fManager.beginTransaction();
		switch (index) {
			case 0:
				currPageIndex = 0;
				if(fragments[0] == null){
					chatF = new ChattingListFragment();
					fragments[0] = chatF;
					ft.add(R.id.container, chatF, "tab0");
					Log.e("MainActivity", "create f--" + index);
				}
				break;
				case 1:
				currPageIndex = 1;
				if(fragments[1] == null){
					addrF = new AddrListFragment();
					fragments[1] = addrF;
					ft.add(R.id.container, addrF, "tab1");
					Log.e("MainActivity", "create f--" + index);
				}
				break;
			case 2:
				currPageIndex = 2;
				if(fragments[2] == null){
					dynamicF = new DynamicFragment();
					fragments[2] = dynamicF;
					ft.add(R.id.container, dynamicF, "tab2");
					Log.e("MainActivity", "create f--" + index);
				}
				break;
			default:
				break;
		}
		for (int i = 0; i < fragments.length; i++) {
			if(fragments[i]!=null){
				if(i == index){
					Log.e("MainActivity", "show f--" + index);
					ft.show(fragments[i]);
					textViews[i].setTextColor(Color.parseColor("#09BB07"));
					buttons[i].setEnabled(false);
				}else{
					ft.hide(fragments[i]);
					textViews[i].setTextColor(Color.parseColor("#7F8C8D"));
					buttons[i].setEnabled(true);
				}
			}
		}
		ft.commit();
	}

	private void registerBroadcastReceiver() {
		broadcastManager = LocalBroadcastManager.getInstance(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_contact_changed");
		intentFilter.addAction("action_group_changed");
		broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				updateUnreadLabel();
				updateUnreadAddressLable();
				if(intent.getAction().equals("action_contact_changed")){
					int arg = intent.getIntExtra("friend",-1);
					String userName = intent.getStringExtra("newfriendid");
					if(currPageIndex == 0){
						if(chatF != null){
							chatF.refreshUI();
						}
					}else if(currPageIndex ==  1){
						if(addrF != null){
							switch (arg) {
							case 0:
								addrF.addrListChanged();
								ELog.e(TAG,"agree a friend");
								break;
							case 2:
								addrF.addrListChanged();
								addrF.upLoadNewFriend(userName);
								ELog.e(TAG,"add a friend  -->"+userName);
								break;
							case 3:
								addrF.addrListChanged();
								ELog.e(TAG,"a new friend");
								break;
							case 4:
								addrF.refresh();
								break;
							default:
								break;
							}						
						}
						
					}
				}
				if(intent.getAction().equals("action_group_changed")){
					int arg = intent.getIntExtra("groupkey",-1);
					String groupID = intent.getStringExtra("groupid");
					switch(arg){
					case 1:
					case 2:
						ELog.e(TAG,groupID);
						upLoadGroupInfo(groupID);
						break;
					default:
						break;
					}
					String currActivity = EaseCommonUtils.getTopActivity(EaseMainActivity.this);
					if(currActivity.equals(GroupsActivity.class.getName())){
						GroupsActivity.instance.onResume();
					}
				}
			}
		};
		broadcastManager.registerReceiver(broadcastReceiver, intentFilter);
	}

	/*
	 *上传入群的信息 
	 */
	private void upLoadGroupInfo(String groupID){
		RequestParams params = new RequestParams();
		params.put("method", "joingroup");
		params.put("type", "im");
		params.put("uid", AppContext.getInstance().getChatUid());
		params.put("serverid", groupID);
		HttpUtil.get(params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] data) {
				String dataString = new String(data);
				ELog.e(TAG,dataString);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] data,
					Throwable throwable) {
				
			}
		});
	}
	
	private void refreshUIWithMessage() {
		runOnUiThread(new Runnable() {
			public void run() {
				updateUnreadLabel();
				if(currPageIndex == 0){
					if(chatF != null){
						chatF.refreshUI();
					}
				}
			}
		});
	}

	
	public void updateUnreadLabel() {
		int count = getUnreadMsgCountTotal();
		if (count > 0) {
			unreadLabel.setText(String.valueOf(count));
			unreadLabel.setVisibility(View.VISIBLE);
		} else {
			unreadLabel.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * get unread message count, excluding chat rooms
	 */
	public int getUnreadMsgCountTotal() {
		int unreadMsgCountTotal = 0;
		int chatroomUnreadMsgCount = 0;
		unreadMsgCountTotal = EMClient.getInstance().chatManager().getUnreadMsgsCount();
		for(EMConversation conversation:EMClient.getInstance().chatManager().getAllConversations().values()){
			if(conversation.getType() == EMConversation.EMConversationType.ChatRoom)
				chatroomUnreadMsgCount=chatroomUnreadMsgCount+conversation.getUnreadMsgCount();
		}
		return unreadMsgCountTotal-chatroomUnreadMsgCount;
	}

	/**
	 * update unread address label
	 */
	public void updateUnreadAddressLable() {
		runOnUiThread(new Runnable() {
			public void run() {
				int count = getUnreadAddressCountTotal();
				if (count > 0) {
					unreadAddressLable.setVisibility(View.VISIBLE);
				} else {
					unreadAddressLable.setVisibility(View.INVISIBLE);
				}
			}
		});

	}

	/**
	 * get unread invite message count
	 */
	public int getUnreadAddressCountTotal() {
		return inviteMessgeDao.getUnreadMessagesCount();
	}

	EMMessageListener messageListener = new EMMessageListener() {

		@Override
		public void onMessageReceived(List<EMMessage> messages) {
			// notify new message
			for (EMMessage message : messages) {
				DemoHelper.getInstance().getNotifier().onNewMsg(message);
			}
			ELog.e(TAG,"comming new Message");
			refreshUIWithMessage();
		}

		@Override
		public void onCmdMessageReceived(List<EMMessage> messages) {
			refreshUIWithMessage();
		}

		@Override
		public void onMessageReadAckReceived(List<EMMessage> messages) {
		}

		@Override
		public void onMessageDeliveryAckReceived(List<EMMessage> message) {
		}

		@Override
		public void onMessageChanged(EMMessage message, Object change) {
		}
	};

	/**
	 * Closes the open chat when its contact has been deleted
	 */
	public class MyContactListener implements EMContactListener {
		@Override
		public void onContactAdded(String username) {}
		@Override
		public void onContactDeleted(final String username) {
			runOnUiThread(new Runnable() {
				public void run() {
					if (ChatActivity.activityInstance != null && ChatActivity.activityInstance.toChatUsername != null &&
							username.equals(ChatActivity.activityInstance.toChatUsername)) {
						String st10 = getResources().getString(R.string.have_you_removed);
						Toast.makeText(EaseMainActivity.this, ChatActivity.activityInstance.getToChatUsername()+st10, Toast.LENGTH_LONG)
						.show();
						ChatActivity.activityInstance.finish();
					}
				}
			});
		}

		@Override
		public void onContactInvited(String username, String reason) {}

		@Override
		public void onContactAgreed(String username) {}

		@Override
		public void onContactRefused(String username) {}

	}
}
