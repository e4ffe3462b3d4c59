/*
 * Shows one conversation with a contact or group and sends text messages. The list mirrors the
 * chat SDK's conversation: refreshMessages reloads all its messages into the shared list, marks
 * them read and scrolls to the end. It runs on resume, after each send, and through
 * refreshOnUiThread when the listener sees a message for this chat. The listener is added in
 * onResume and removed in onStop, so messages that arrive while the screen is stopped appear on
 * the next resume. The location and group detail screens report back through onActivityResult.
 */
package com.solsavan.healthbutler_hnsgat.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.solsavan.healthbutler_hnsgat.DemoHelper;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.bean.EaseGroup;
import com.solsavan.healthbutler_hnsgat.util.Tool;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天界面："userId"为对方账号（群聊时为群的环信id），"chatType"为2时是群聊，"nickname"为标题
 */
public class ChatActivity extends EaseBaseActivity implements View.OnClickListener {

	private static final int REQUEST_CODE_LOCATION = 1;
	private static final int REQUEST_CODE_GROUP_DETAIL = 2;

	/**
	 * Set in onCreate and cleared in onDestroy only if it still points at this instance, so an
	 * older screen never clears a newer one's reference.
	 */
	public static ChatActivity activityInstance;
	/**
	 * 聊天界面是否在前台
	 */
	public static boolean resume = false;

	public String toChatUsername;
	private int chatType;
	private EaseGroup group;

	private TextView title;
	private ListView listView;
	private EditText editMessage;
	private MessageAdapter adapter;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_chat);
		activityInstance = this;
		Bundle bundle = getIntent().getExtras();
		toChatUsername = bundle.getString("userId");
		// Defaults to 1 when the extra is absent. Only 2 switches the conversation and message
		// type to group chat.
		chatType = bundle.getInt("chatType", 1);
		// Non-null only when a group was passed. It decides whether the group detail button shows,
		// and it is the object onActivityResult renames.
		group = (EaseGroup) bundle.getSerializable("group");
		String nickname = bundle.getString("nickname");

		title = (TextView) findViewById(R.id.title);
		listView = (ListView) findViewById(R.id.listView);
		editMessage = (EditText) findViewById(R.id.edit_message);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_send).setOnClickListener(this);
		findViewById(R.id.btn_location).setOnClickListener(this);
		View groupDetail = findViewById(R.id.btn_group_detail);
		groupDetail.setOnClickListener(this);
		groupDetail.setVisibility(group != null ? View.VISIBLE : View.GONE);
		// The title comes from the nickname extra if present, otherwise the raw id for groups,
		// otherwise the contact's nickname looked up by EaseUserUtils.
		if (!TextUtils.isEmpty(nickname)) {
			title.setText(nickname);
		} else if (chatType == 2) {
			title.setText(toChatUsername);
		} else {
			EaseUserUtils.setUserNick(toChatUsername, title);
		}
		adapter = new MessageAdapter(this);
		listView.setAdapter(adapter);
	}

	public String getToChatUsername() {
		return toChatUsername;
	}

	@Override
	protected void onResume() {
		super.onResume();
		resume = true;
		// Pushed on resume and popped in onStop, in step with the listener registration.
		DemoHelper.getInstance().pushActivity(this);
		EMClient.getInstance().chatManager().addMessageListener(messageListener);
		refreshMessages();
	}

	@Override
	protected void onPause() {
		super.onPause();
		resume = false;
	}

	@Override
	protected void onStop() {
		EMClient.getInstance().chatManager().removeMessageListener(messageListener);
		DemoHelper.getInstance().popActivity(this);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (activityInstance == this) {
			activityInstance = null;
		}
	}

	/**
	 * 读取会话中的消息并标记为已读
	 */
	private void refreshMessages() {
		// The conversation type follows chatType, so a group id is looked up as a group chat.
		EMConversation conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername,
				chatType == 2 ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat);
		messages.clear();
		// A null conversation leaves the list empty.
		if (conversation != null) {
			conversation.markAllMessagesAsRead();
			messages.addAll(conversation.getAllMessages());
		}
		adapter.notifyDataSetChanged();
		// Scrolls to the newest message, and is skipped when the list is empty.
		if (messages.size() > 0) {
			listView.setSelection(messages.size() - 1);
		}
	}

	private void sendMessage() {
		String content = editMessage.getText().toString();
		// Input that is empty or only whitespace is refused, but accepted text is sent untrimmed.
		if (TextUtils.isEmpty(content.trim())) {
			Tool.DisplayToast_Short(mContext, "请输入消息内容");
			return;
		}
		send(content);
		editMessage.setText("");
	}

	private void send(String content) {
		EMMessage message = EMMessage.createTxtSendMessage(content, toChatUsername);
		// Messages default to one-to-one, so group chats set the chat type before sending.
		if (chatType == 2) {
			message.setChatType(EMMessage.ChatType.GroupChat);
		}
		EMClient.getInstance().chatManager().sendMessage(message);
		// Reloads so the list reflects the conversation after the send.
		refreshMessages();
	}

	/**
	 * 选好的位置以文字消息发出；群详情返回时群已解散或已退出（无数据）则关闭聊天，否则显示新的群名称
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_LOCATION && resultCode == RESULT_OK && data != null) {
			String city = data.getStringExtra("city");
			// Example: city "A" and addr "B" send "[位置] AB". A missing city contributes nothing.
			send("[位置] " + (city == null ? "" : city) + data.getStringExtra("addr"));
		} else if (requestCode == REQUEST_CODE_GROUP_DETAIL && resultCode == RESULT_OK) {
			if (data == null) {
				finish();
			} else {
				// Updates the group object held here, which the next group detail launch receives.
				group.groupName = data.getStringExtra("name");
				title.setText(group.groupName);
			}
		}
	}

	private EMMessageListener messageListener = new EMMessageListener() {

		@Override
		public void onMessageReceived(List<EMMessage> list) {
			for (EMMessage message : list) {
				// In group messages the group id is the recipient, so it is compared instead of
				// the sender.
				String from = message.getChatType() == EMMessage.ChatType.GroupChat ? message.getTo() : message.getFrom();
				if (toChatUsername.equals(from)) {
					// One refresh reloads the whole conversation, so the loop stops at the first
					// match.
					refreshOnUiThread();
					return;
				}
			}
		}

		@Override
		public void onCmdMessageReceived(List<EMMessage> list) {
		}

		@Override
		public void onMessageReadAckReceived(List<EMMessage> list) {
		}

		@Override
		public void onMessageDeliveryAckReceived(List<EMMessage> list) {
		}

		@Override
		public void onMessageChanged(EMMessage message, Object change) {
			// Any changed message triggers a reload, whichever conversation it belongs to.
			refreshOnUiThread();
		}
	};

	private void refreshOnUiThread() {
		// Listener callbacks may arrive off the UI thread, so the list is only touched through
		// runOnUiThread.
		runOnUiThread(new Runnable() {
			public void run() {
				refreshMessages();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_send:
			sendMessage();
			break;
		case R.id.btn_location:
			startActivityForResult(new Intent(mContext, EaseLocationActivit.class), REQUEST_CODE_LOCATION);
			break;
		case R.id.btn_group_detail:
			startActivityForResult(new Intent(mContext, EaseGroupDetailActivity.class).putExtra("group", group),
					REQUEST_CODE_GROUP_DETAIL);
			break;
		default:
			break;
		}
	}

	/**
	 * Reads the activity's messages list directly, so the list changes only through
	 * refreshMessages.
	 */
	private class MessageAdapter extends BaseAdapter {

		private Context context;

		MessageAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.screen_chat_item, null);
			}
			EMMessage message = messages.get(position);
			// A message is the user's own when its sender equals the logged-in user. Own messages
			// align right, show "我" and get a different background color.
			boolean self = message.getFrom() != null && message.getFrom().equals(EMClient.getInstance().getCurrentUser());
			((LinearLayout) convertView).setGravity(self ? Gravity.RIGHT : Gravity.LEFT);
			TextView from = (TextView) convertView.findViewById(R.id.tv_from);
			TextView content = (TextView) convertView.findViewById(R.id.tv_content);
			if (self) {
				from.setText("我");
			} else {
				EaseUserUtils.setUserNick(message.getFrom(), from);
			}
			// The time is appended after the name, for example "  03-05 14:20".
			from.append("  " + DateFormat.format("MM-dd HH:mm", message.getMsgTime()));
			// Only text bodies are shown. Any other body type shows a placeholder.
			content.setText(message.getBody() instanceof EMTextMessageBody ? ((EMTextMessageBody) message.getBody()).getMessage() : "[暂不支持的消息类型]");
			content.setBackgroundColor(self ? 0xFFB9E8C8 : 0xFFFFFFFF);
			return convertView;
		}
	}
}
