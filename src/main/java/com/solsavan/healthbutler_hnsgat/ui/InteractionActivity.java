/*
 * Hosts five tabbed pages (messages, notices, contacts, dynamic posts, live) in one container.
 * Each page's fragment, label and button sit at the same index in three arrays, so one index
 * selects all three. showFragment creates a page on its first visit, shows it and hides every
 * other created page in a single transaction, and records the current page so the top-right icon
 * acts per page. A chat-message listener, active from onResume to onStop, refreshes the unread
 * counter and chat list. A local broadcast receiver, registered in onCreate and removed in
 * onDestroy, reacts to contact and group changes, and results from publish, camera and gallery
 * screens go to the dynamic-posts fragment.
 */
package com.solsavan.healthbutler_hnsgat.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.solsavan.healthbutler_hnsgat.AppContext;
import com.solsavan.healthbutler_hnsgat.DemoHelper;
import com.solsavan.healthbutler_hnsgat.InteractionNoticeAddActivity;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.fragment.InteractionFragment;
import com.solsavan.healthbutler_hnsgat.fragment.InteractionNoticeFragment;
import com.solsavan.healthbutler_hnsgat.ui.easefragment.AddrListFragment;
import com.solsavan.healthbutler_hnsgat.ui.easefragment.ChattingListFragment;
import com.solsavan.healthbutler_hnsgat.ui.easefragment.DynamicFragment;
import com.solsavan.healthbutler_hnsgat.ui.easefragment.LiveFragment;
import com.solsavan.healthbutler_hnsgat.util.ELog;
import com.solsavan.healthbutler_hnsgat.util.EaseUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;

import java.lang.ref.WeakReference;
import java.util.List;

public class InteractionActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "InteractionActivity";
	/**
	 * Points to the most recently created instance; it is set in onCreate and never cleared in
	 * this class.
	 */
	public static InteractionActivity instance;
	private TextView title,msg,notice,friend,dynamic,live;
	private ImageButton btn_msg,btn_notice,btn_friend,btn_dynamic,btn_live;
	/**
	 * Indexes 0 to 4 line up across textViews, buttons and fragments as messages, notices,
	 * contacts, dynamic and live, matching the fragment tags "tab0" to "tab4".
	 */
	private TextView[] textViews = new TextView[5];
	private ImageButton[] buttons = new ImageButton[5];
	private Fragment[] fragments = new Fragment[5];
	private FragmentManager fManager;
	private ChattingListFragment fragment_msg;
	private AddrListFragment fragment_friend;
	private InteractionNoticeFragment fragment_notice;
	private DynamicFragment fragment_dynamic;
	private LiveFragment fragment_live;
	private FragmentTransaction ft;
	private ImageView image_right;
	private TextView unreadLabel;
	private TextView unreadAddressLable;
	/**
	 * The page whose action clickImgRight performs; only showFragment changes it.
	 */
	private int currPageIndex = 0;
	/**
	 * Request codes matched in onActivityResult; the two picture codes are 16 and 17 in decimal.
	 */
	public static final int REQUEST_CODE_NEW_PUBLISH = 8;// 新的动态
	public static final int REQUEST_CODE_EDIT_NEW = 9;// 编辑动态
	public static final int REQUEST_CODE_TAKE_PICTURE = 0x10;// 拍照
	public static final int REQUEST_CODE_SELPIC_LOCAL = 0x11;// 选择本地图片
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interaction);
		// Paired with removeTask in onDestroy.
		AppContext.getInstance().pushTask(new WeakReference<Activity>(this));
		instance = this;
		initView();
		// Must be set before showFragment, which begins its transaction on this manager.
		fManager = getSupportFragmentManager();
		// After recreation the fragment manager has already restored the pages under their tags,
		// so they are looked up rather than created; with empty slots showFragment would add a
		// second copy.
		if (savedInstanceState != null) {
			fragment_msg = (ChattingListFragment) fManager.findFragmentByTag("tab0");
			fragment_notice = (InteractionNoticeFragment) fManager.findFragmentByTag("tab1");
			fragment_friend = (AddrListFragment) fManager.findFragmentByTag("tab2");
			fragment_dynamic = (DynamicFragment) fManager.findFragmentByTag("tab3");
			fragment_live = (LiveFragment) fManager.findFragmentByTag("tab4");
			fragments[0] = fragment_msg;
			fragments[1] = fragment_notice;
			fragments[2] = fragment_friend;
			fragments[3] = fragment_dynamic;
			fragments[4] = fragment_live;
		}
		// With no extras the messages page (0) opens; with extras that lack "index", the contacts
		// page (2) opens.
		int index = 0;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			index = bundle.getInt("index", 2);
		}
		showFragment(index);
		// Registered after the first page exists, so a broadcast can already reach a created
		// fragment.
		registerBroadcastReceiver();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		broadcastManager.unregisterReceiver(broadcastReceiver);
		AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
	}
	private void initView(){
		unreadLabel = (TextView) findViewById(R.id.unread_msg_number);
		unreadAddressLable = (TextView) findViewById(R.id.unread_address_number);
		image_right = (ImageView) findViewById(R.id.img_right);
		title = (TextView) findViewById(R.id.title);
		msg = (TextView) findViewById(R.id.msg);
		notice = (TextView) findViewById(R.id.notice);
		friend = (TextView) findViewById(R.id.addrList);
		dynamic = (TextView) findViewById(R.id.dynamic);
		live = (TextView) findViewById(R.id.live);
		textViews[0] = msg;
		textViews[1] = notice;
		textViews[2] = friend;
		textViews[3] = dynamic;
		textViews[4] = live;
		
		btn_msg = (ImageButton) findViewById(R.id.image_msg);
		btn_notice = (ImageButton) findViewById(R.id.image_notice);
		btn_friend = (ImageButton) findViewById(R.id.image_addrList);
		btn_dynamic = (ImageButton) findViewById(R.id.image_dynamic);
		btn_live = (ImageButton) findViewById(R.id.image_live);
		buttons[0] = btn_msg;
		buttons[1] = btn_notice;
		buttons[2] = btn_friend;
		buttons[3] = btn_dynamic;
		buttons[4] = btn_live;
		
		// Every tab button and the top-right icon share onClick, which dispatches by view id.
		for(int i = 0;i<buttons.length;i++){
			buttons[i].setOnClickListener(this);
		}
		image_right.setOnClickListener(this);
	}
	/**
	 * index must be 0 to 4, because textViews[index] is read for the title before the switch.
	 */
	public void showFragment(int index){
		title.setText(textViews[index].getText().toString());
		// A single transaction collects the optional add plus the show or hide of every created
		// page, and all of it is committed together at the end.
		ft = fManager.beginTransaction();
		switch (index) {
		case 0:
			Tool.statisticsCollection("7.10", null);
			currPageIndex = 0;
			image_right.setVisibility(View.GONE);
			// Created only on the first visit; later visits reuse the same instance, so its state
			// survives tab switches.
			if (fragments[0] == null) {
				fragment_msg = new ChattingListFragment();
				fragments[0] = fragment_msg;
				ft.add(R.id.container, fragment_msg, "tab0");
			}
			break;
		case 1:
			Tool.statisticsCollection("7.20", null);
			currPageIndex = 1;
			image_right.setVisibility(View.VISIBLE);
			image_right.setImageResource(R.drawable.new_notice);
			if (fragments[1] == null) {
				fragment_notice = new InteractionNoticeFragment();
				fragments[1] = fragment_notice;
				ft.add(R.id.container, fragment_notice, "tab1");
			}
			break;
		case 2:
			Tool.statisticsCollection("7.30", null);
			currPageIndex = 2;
			// The contacts and dynamic pages only swap the icon. Its visibility comes from
			// onClick, which makes it visible before every switch, or from the layout when the
			// page is opened from onCreate.
			image_right.setImageResource(R.drawable.hd_add_img);
			if (fragments[2] == null) {
				fragment_friend = new AddrListFragment();
				fragments[2] = fragment_friend;
				ft.add(R.id.container, fragment_friend, "tab2");
			}
			break;
		case 3:
			Tool.statisticsCollection("7.40", null);
			currPageIndex = 3;
			image_right.setImageResource(R.drawable.new_notice);
			if (fragments[3] == null) {
				fragment_dynamic = new DynamicFragment();
				fragments[3] = fragment_dynamic;
				ft.add(R.id.container, fragment_dynamic, "tab3");
			}
			break;
		case 4:
			currPageIndex = 4;
			image_right.setVisibility(View.GONE);
			if (fragments[4] == null) {
				fragment_live = new LiveFragment();
				fragments[4] = fragment_live;
				ft.add(R.id.container, fragment_live, "tab4");
			}
			break;
		default:
			break;
		}
		// Only created pages are touched. The selected page is shown, its label colored and its
		// button disabled so a second tap does nothing; every other created page is hidden and its
		// button enabled again.
		for(int i=0;i<fragments.length;i++){
			if(fragments[i]!=null){
				if(i==index){
					Log.e("MainActivity", "show f--"+index);
					ft.show(fragments[i]);
					textViews[i].setTextColor(getResources().getColor(R.color.ex_main_color));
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
	@Override
	protected void onResume() {
		super.onResume();
		// Counters are refreshed on every resume, because messages may have arrived while the
		// listener was detached.
		EaseUtil.getInstance().updateUnreadLabel(unreadLabel);
		EaseUtil.getInstance().updateUnreadAddressLable(unreadAddressLable);
		DemoHelper sdkHelper = DemoHelper.getInstance();
        sdkHelper.pushActivity(this);
        // Added here and removed in onStop, so refreshes from messages happen only while this
        // screen is started.
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
	}
	@Override
	protected void onStop() {
		// Removed before super.onStop so that no refresh reaches a stopped screen.
		EMClient.getInstance().chatManager().removeMessageListener(messageListener);
		DemoHelper sdkHelper = DemoHelper.getInstance();
        sdkHelper.popActivity(this);
		super.onStop();
	}
	/**
	 * Refreshes both counters on demand, the same two calls onResume makes.
	 */
	public void updateUnreadLable() {
		EaseUtil.getInstance().updateUnreadLabel(unreadLabel);
		EaseUtil.getInstance().updateUnreadAddressLable(unreadAddressLable);
    }
	private void registerBroadcastReceiver() {
        // Local broadcasts stay inside this app's process.
        broadcastManager = LocalBroadcastManager.getInstance(mContext);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_contact_changed");
        intentFilter.addAction("action_group_changed");
        broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Both counters are refreshed for every broadcast before its action is examined.
				EaseUtil.getInstance().updateUnreadLabel(unreadLabel);
				EaseUtil.getInstance().updateUnreadAddressLable(unreadAddressLable);
				if(intent.getAction().equals("action_contact_changed")){
					// A missing "friend" extra gives -1, which matches no case below, so only the
					// counters and the chat list are refreshed.
					int friendEvent = intent.getIntExtra("friend", -1);
					String userName = intent.getStringExtra("newfriendid");
					if(fragment_msg !=null){
						fragment_msg.refreshUI();
						// Event 4 deletes the conversation named by "newfriendid". If an open
						// chat's partner equals the "username" extra, that chat is closed with a
						// toast. All of this runs only once the messages page has been created.
						if(friendEvent == 4){
							fragment_msg.delConversaation(userName);
							String username = intent.getStringExtra("username");
							    if(ChatActivity.activityInstance != null && ChatActivity.activityInstance.toChatUsername != null &&
						                username.equals(ChatActivity.activityInstance.toChatUsername)){
						                String st = context.getResources().getString(R.string.have_you_removed);
						                Toast.makeText(context, ChatActivity.activityInstance.getToChatUsername() + st, Toast.LENGTH_LONG).show();
						                ChatActivity.activityInstance.finish();
							    }
						}
					}
					// Cases 0, 2 and 3 rebuild the contact list, and case 2 also passes
					// "newfriendid" to upLoadNewFriend; case 4 calls refresh instead. Each case
					// does nothing until the contacts page has been opened.
					switch (friendEvent) {
				      case 0:
				    	  if(fragment_friend != null){
				    		  fragment_friend.addrListChanged();
				    	  }
				    	  ELog.e(TAG, "agree a friend");
					     break;
				      case 2:
				    	  ELog.e(TAG, "add a friend" +"  -->"+userName);
				    	  if(fragment_friend !=null){
				    		  fragment_friend.addrListChanged();
				    		  fragment_friend.upLoadNewFriend(userName);
				    	  }
					     break;
				      case 3:
				    	  if(fragment_friend != null){
				    		  fragment_friend.addrListChanged();
				    	  }
				    	  ELog.e(TAG, "a new friend");
					     break;
				      case 4:
				    	  if(fragment_friend !=null){
				    		  fragment_friend.refresh();
				    	  }
					     break;
				      default:
					     break;
				     }
				}
				if(intent.getAction().equals("action_group_changed")){
					// A missing "groupkey" gives -1, which skips the switch, but the refresh after
					// the switch still runs.
					int groupEvent = intent.getIntExtra("groupkey", -1);
					String groupId = intent.getStringExtra("groupid");
					switch (groupEvent) {
				      // Events 1 and 2 share one branch that calls the static upLoadGroupInfo with
				      // the "groupid" extra.
				      case 1:
				      case 2:
				    	  ELog.e(TAG, groupId);
				    	  EaseUtil.getInstance();
						EaseUtil.upLoadGroupInfo(groupId);
					     break;
				      case 3:
				      case 4:
				    	  // Events 3 and 4 show a toast with the "groupname" extra, then refresh
				    	  // both this screen's chat list and InteractionFragment's.
				    	  String groupName = intent.getStringExtra("groupname");
				    	  Tool.DisplayToast_Short(mContext, "您已被移出"+groupName+"群组");
				    	  refreshUIWithMessage();
				    	  InteractionFragment.instance.refreshUIWithMessage();
					     break;
				      default:
					     break;
				     }
					// After any group broadcast, a GroupsActivity on top is refreshed by calling
					// its onResume directly; otherwise group data is fetched through DemoHelper
					// and the chat list is refreshed.
					if(EaseCommonUtils.getTopActivity(mContext).equals(GroupsActivity.class.getName())){
						GroupsActivity.instance.onResume();
					}else{
						DemoHelper.getInstance().getGroup();
						if(fragment_msg !=null){
							fragment_msg.refreshUI();
						}
					}
				}
			}
		};
		broadcastManager.registerReceiver(broadcastReceiver, intentFilter);
	}
	
	/**
	 * Only normal and command messages trigger a refresh; read, delivery and change callbacks do
	 * nothing.
	 */
	EMMessageListener messageListener = new EMMessageListener() {
		
		@Override
		public void onMessageReceived(List<EMMessage> messages) {
			ELog.e(TAG, "comming new Message");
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
	 * Posts to the UI thread, so the view updates hold whatever thread calls this. Only the
	 * message counter is updated here, not the address counter.
	 */
	private void refreshUIWithMessage() {
		runOnUiThread(new Runnable() {
			public void run() {
				EaseUtil.getInstance().updateUnreadLabel(unreadLabel);
				if(fragment_msg !=null){
					fragment_msg.refreshUI();
				}
			}
		});
	}
	private BroadcastReceiver broadcastReceiver;
	private LocalBroadcastManager broadcastManager;
	@Override
	public void onClick(View v) {
		// The icon is made visible before dispatch. Pages 0 and 4 hide it again inside
		// showFragment, and a click on the icon itself leaves it visible.
		image_right.setVisibility(View.VISIBLE);
		switch (v.getId()) {
		case R.id.image_msg:
			showFragment(0);
			break;
		case R.id.image_addrList:
			showFragment(2);
			break;
		case R.id.image_dynamic:
			showFragment(3);
			break;
		case R.id.img_right:
			clickImgRight(currPageIndex);
			break;
		case R.id.image_notice:
			showFragment(1);
			break;
		case R.id.image_live:
			showFragment(4);
			break;
		default:
			break;
		}
	}
	/**
	 * Page 1 opens notice creation, page 2 opens contact adding, and page 3 opens publishing and
	 * expects a result; pages 0 and 4 do nothing.
	 */
	private void clickImgRight(int pageIndex){
		switch (pageIndex) {
		case 1:
			Intent intent = new Intent();  
	        intent.setClass(this,InteractionNoticeAddActivity.class);  
	        startActivity(intent);  
			break;
		case 2:
			startActivity(new Intent(this, AddContactActivity.class));
			break;
		case 3:
			startActivityForResult(new Intent(this, PublishedActivity.class),
					REQUEST_CODE_NEW_PUBLISH);
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e(TAG, "resultCode--"+resultCode);
		    // Only RESULT_OK results are handled, and every case calls fragment_dynamic, so the
		    // dynamic page must already exist.
		    if (resultCode == RESULT_OK) {
		    	switch(requestCode){
		    	case REQUEST_CODE_NEW_PUBLISH:
		    		fragment_dynamic.refreshUI(false);
		    		break;
		    	case REQUEST_CODE_EDIT_NEW:
		    		fragment_dynamic.refreshUI(false);
		    		break;
		    	case REQUEST_CODE_TAKE_PICTURE:
		    		// The camera result's path is taken from the fragment's newPhotoPath field,
		    		// not from data.
		    		fragment_dynamic.uploadImage(fragment_dynamic.newPhotoPath);
		    		break;
		    	case REQUEST_CODE_SELPIC_LOCAL:
		    		if(data!=null){
		    			Uri uri = data.getData();
		    	        // getPath can return null, and that value is passed to uploadImage as it
		    	        // is.
		    	        String path = getPath(this, uri);
		    	        fragment_dynamic.uploadImage(path);
		    		}
		        break;
		    }
		    }
	}
	/**
	 * 根据Uri获取文件路径
	 * */
	public String getPath(Context context, Uri uri) {
	    // A content URI is resolved to the DATA column of the first row, and a file URI returns
	    // its own path. Any other scheme, an empty cursor or an exception in the query yields
	    // null.
	    if ("content".equalsIgnoreCase(uri.getScheme())) {
	        String[] projection = {MediaStore.Images.Media.DATA};
	        Cursor cursor = null;
	        try {
	            cursor = context.getContentResolver().query(uri, projection, null, null, null);
	            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	            if (cursor.moveToFirst()) {
	                return cursor.getString(column_index);
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	        } finally {
	            // The cursor is closed on every path, including the early return of the first row.
	            if (cursor != null) {
	                cursor.close();
	            }
	        }
	    } else if ("file".equalsIgnoreCase(uri.getScheme())) {
	        return uri.getPath();
	    }
	    return null;
	}
	@Override
	public void onBackPressed() {
		// Back first closes a dialog that is showing; only when none is showing does it leave the
		// screen.
		if(dialog.isShowing()){
			dialog.dismiss();
		}else{
			super.onBackPressed();
		}
	}
}
