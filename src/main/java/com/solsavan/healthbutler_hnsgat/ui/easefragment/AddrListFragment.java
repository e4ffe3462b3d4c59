/*
 * Shows the contact screen: a fixed groups entry above the friend list. Tapping a friend opens
 * their details. Friend data comes from DemoHelper. addrListChanged asks it to refetch from the
 * server, and its callback calls refresh, which copies the result into the adapter's list and into
 * the static `content`. upLoadNewFriend saves a new friendship on the server and then runs the
 * same refetch chain. The progress dialog stays up until that chain ends or the request fails.
 */
package com.solsavan.healthbutler_hnsgat.ui.easefragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.easeui.domain.EaseUser;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.AppContext;
import com.solsavan.healthbutler_hnsgat.DemoHelper;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.fragment.SimpleBaseFragment;
import com.solsavan.healthbutler_hnsgat.ui.FriendDetailsActivity;
import com.solsavan.healthbutler_hnsgat.ui.GroupsActivity;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 通讯录：群组入口和好友列表，点击好友查看详情
 */
public class AddrListFragment extends SimpleBaseFragment {

	/**
	 * 最近一次显示的好友，建群时选择成员使用
	 */
	public static List<EaseUser> content;

	/**
	 * Built once and reused across onCreateView calls, so the list, header and first fetch are set
	 * up a single time per fragment instance.
	 */
	private View rootView;
	private ListView listView;
	/**
	 * The adapter reads only this list. It is replaced wholesale on each refresh and never edited
	 * in place elsewhere.
	 */
	private final List<EaseUser> friends = new ArrayList<EaseUser>();
	private FriendAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.screen_addr_list, null);
			listView = (ListView) rootView.findViewById(R.id.listView);
			View head = inflater.inflate(R.layout.screen_addr_list_head, null);
			head.findViewById(R.id.tv_groups).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(mContext, GroupsActivity.class));
				}
			});
			// The header is added as non-selectable, so it is not clickable. Item positions passed
			// to the click listener include it as position 0.
			listView.addHeaderView(head, null, false);
			adapter = new FriendAdapter();
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// getItemAtPosition goes through the header-aware adapter wrapper, so it
					// already discounts the header row and returns the right friend.
					EaseUser user = (EaseUser) parent.getItemAtPosition(position);
					Intent intent = new Intent(mContext, FriendDetailsActivity.class);
					intent.putExtra("userId", user.getUsername());
					intent.putExtra("isfriend", true);
					startActivity(intent);
				}
			});
			// The first fetch happens only when the view is first built.
			addrListChanged();
		}
		// A cached view may still be attached to the container from an earlier creation. A view
		// can have only one parent, so it is detached before being returned.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	/**
	 * 好友有变化时从服务器重新获取
	 */
	public void addrListChanged() {
		// The Runnable is called once DemoHelper has the list. It also ends any progress dialog
		// started by upLoadNewFriend.
		DemoHelper.getInstance().getContentList(new Runnable() {
			@Override
			public void run() {
				hideWateDialog();
				refresh();
			}
		});
	}

	/**
	 * 按DemoHelper中的好友刷新列表
	 */
	public void refresh() {
		// Guards calls that arrive before onCreateView has built the adapter.
		if (adapter == null) {
			return;
		}
		// Published for group creation to pick members from, and replaced by whatever DemoHelper
		// currently holds.
		content = DemoHelper.getInstance().getContent();
		friends.clear();
		friends.addAll(content);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 同意加好友后把好友关系保存到服务器（im/updatefriend）
	 */
	public void upLoadNewFriend(String friendId) {
		if (TextUtils.isEmpty(friendId)) {
			return;
		}
		// The dialog is dismissed only by hideWateDialog, reached through the refetch callback on
		// success or directly on failure.
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("method", "updatefriend");
		params.put("type", "im");
		params.put("uid", AppContext.getInstance().getChatUid());
		params.put("friendid", friendId);
		HttpUtil.get(params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] data) {
				// A successful save triggers a full refetch rather than inserting the friend
				// locally.
				addrListChanged();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] data, Throwable throwable) {
				hideWateDialog();
				Tool.DisplayToast_Short(mContext, "好友保存失败,请检查网络设置");
			}
		});
	}

	public void hideWateDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	private class FriendAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return friends.size();
		}

		@Override
		public Object getItem(int position) {
			return friends.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.ease_row_contact, null);
			}
			EaseUser user = friends.get(position);
			// Contact rows reused from the library layout hide its section header and add-state
			// controls, since this list shows neither.
			convertView.findViewById(R.id.header).setVisibility(View.GONE);
			convertView.findViewById(R.id.add_state).setVisibility(View.GONE);
			((TextView) convertView.findViewById(R.id.name)).setText(TextUtils.isEmpty(user.getNick()) ? user.getUsername() : user.getNick());
			ImageView avatar = (ImageView) convertView.findViewById(R.id.avatar);
			// The default avatar is set explicitly so a recycled row does not keep the previous
			// friend's picture.
			if (!TextUtils.isEmpty(user.getAvatar())) {
				Tool.displayImage(mContext, user.getAvatar(), avatar);
			} else {
				avatar.setImageResource(R.drawable.ease_default_avatar);
			}
			return convertView;
		}
	}
}
