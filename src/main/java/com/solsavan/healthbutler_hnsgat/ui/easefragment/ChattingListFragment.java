/*
 * Shows the chat conversations that contain messages. Tapping one opens the chat screen, and a
 * long press asks to delete it. refreshUI rebuilds two parallel lists, user names and
 * conversations, from the chat client on every resume and after a delete. The adapter and both
 * listeners index into those lists by the same position. Group rows are labelled through
 * groupName, which looks the id up in DemoHelper's group list.
 */
package com.solsavan.healthbutler_hnsgat.ui.easefragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.solsavan.healthbutler_hnsgat.DemoHelper;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.bean.EaseGroup;
import com.solsavan.healthbutler_hnsgat.fragment.SimpleBaseFragment;
import com.solsavan.healthbutler_hnsgat.ui.ChatActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 会话列表：点击进入聊天，长按删除会话
 */
public class ChattingListFragment extends SimpleBaseFragment {

	private View rootView;
	private ListView listView;
	/**
	 * Kept index-aligned with `conversations`: entry i of each always describes the same
	 * conversation.
	 */
	private final List<String> usernames = new ArrayList<String>();
	private final List<EMConversation> conversations = new ArrayList<EMConversation>();
	private ConversationAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is built once and reused; later calls only detach it from its old parent below.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.screen_chatting_list, null);
			listView = (ListView) rootView.findViewById(R.id.listView);
			listView.setEmptyView(rootView.findViewById(R.id.tv_empty));
			adapter = new ConversationAdapter();
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(mContext, ChatActivity.class);
					// The list has no header, so the click position indexes the lists directly.
					intent.putExtra("userId", usernames.get(position));
					// Single chats pass only the user id. Group chats also pass chat type 2 and
					// the group name, because the id alone is not shown to the user.
					if (conversations.get(position).getType() == EMConversation.EMConversationType.GroupChat) {
						intent.putExtra("chatType", 2);
						intent.putExtra("nickname", groupName(usernames.get(position)));
					}
					startActivity(intent);
				}
			});
			listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
					new AlertDialog.Builder(mContext).setMessage("删除该会话？")
							.setNegativeButton("取消", null)
							.setPositiveButton("删除", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Position is captured when the long press happens; the delete
									// uses the name at that index when the button is pressed.
									delConversaation(usernames.get(position));
								}
							}).show();
					return true;
				}
			});
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on each resume picks up messages received while another screen was in front.
		refreshUI();
	}

	/**
	 * 重新读取会话列表
	 */
	public void refreshUI() {
		// Ignores calls before the view exists.
		if (adapter == null) {
			return;
		}
		usernames.clear();
		conversations.clear();
		for (Map.Entry<String, EMConversation> entry : EMClient.getInstance().chatManager().getAllConversations().entrySet()) {
			// Conversations with no messages are left out, which also keeps the last-message
			// lookup in getView from reading an empty list.
			if (entry.getValue().getAllMessages().size() > 0) {
				// Inserting at the front reverses the map's iteration order, and both lists are
				// inserted at the same index so they stay aligned.
				usernames.add(0, entry.getKey());
				conversations.add(0, entry.getValue());
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 群名称，不在我的群组中时为群id
	 */
	private String groupName(String groupId) {
		// A linear scan over the joined groups. Ids not found, for example a group the user has
		// left, fall back to the raw id.
		for (EaseGroup group : DemoHelper.getInstance().getGroups()) {
			if (groupId.equals(group.serverID)) {
				return group.groupName;
			}
		}
		return groupId;
	}

	public void delConversaation(String username) {
		// Passing true also removes the conversation's stored messages, not just the list entry.
		// The list is then rebuilt so the row disappears.
		EMClient.getInstance().chatManager().deleteConversation(username, true);
		refreshUI();
	}

	private class ConversationAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return usernames.size();
		}

		@Override
		public Object getItem(int position) {
			return conversations.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.screen_chatting_list_item, null);
			}
			TextView name = (TextView) convertView.findViewById(R.id.name);
			TextView message = (TextView) convertView.findViewById(R.id.message);
			TextView unread = (TextView) convertView.findViewById(R.id.unread_msg_number);
			EMConversation conversation = conversations.get(position);
			if (conversation.getType() == EMConversation.EMConversationType.GroupChat) {
				name.setText(groupName(usernames.get(position)));
			} else {
				EaseUserUtils.setUserNick(usernames.get(position), name);
			}
			List<EMMessage> list = conversation.getAllMessages();
			// Reads the newest message. refreshUI kept only conversations that had messages, so
			// the list had at least one element when the rows were built.
			EMMessage last = list.get(list.size() - 1);
			message.setText(last.getBody() instanceof EMTextMessageBody
					? ((EMTextMessageBody) last.getBody()).getMessage() : "");
			int count = conversation.getUnreadMsgCount();
			// The badge is hidden at zero, but its text is still set so a reused row never shows a
			// stale count.
			unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
			unread.setText(String.valueOf(count));
			return convertView;
		}
	}
}
