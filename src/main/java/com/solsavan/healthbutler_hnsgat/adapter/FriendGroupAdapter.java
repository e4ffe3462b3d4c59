/*
 * Lists friend groups with one checkbox each and keeps the check state in a static SparseArray
 * keyed by row position, so other code can read the selection without holding the adapter. A tap
 * toggles the stored flag and redraws the list, so each checkbox is always bound from the array.
 */
package com.solsavan.healthbutler_hnsgat.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.entity.FriendGroup;

import java.util.List;

public class FriendGroupAdapter extends BaseAdapter {

	private List<FriendGroup> friendGroupList;
	private Context context;
	/**
	 * Being static, the array is shared by every instance of this adapter; its keys are row
	 * positions, not group IDs.
	 */
	public static SparseArray isSelected = new SparseArray();

	public FriendGroupAdapter(List<FriendGroup> friendGroupList, Context context) {
		this.friendGroupList = friendGroupList;
		this.context = context;
		init();
	}

	/**
	 * Sets positions 0 to size - 1 to false; keys beyond the current list size keep earlier
	 * values. It runs in the constructor, so a new adapter clears the selection for its own rows.
	 */
	public void init() {
		for (int i = 0; i < friendGroupList.size(); i++) {
			isSelected.put(i, false);
		}
	}

	@Override
	public int getCount() {
		return friendGroupList == null ? 0 : friendGroupList.size();
	}

	@Override
	public Object getItem(int position) {
		return friendGroupList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_friend_group_name, null);
			viewHolder.tv_friend_group_name = (TextView) convertView
					.findViewById(R.id.tv_friend_group_name);
			viewHolder.checkBox = (CheckBox) convertView
					.findViewById(R.id.checkBox);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A position with no stored entry is shown unchecked.
		viewHolder.checkBox
				.setChecked((Boolean) (isSelected.get(position) == null ? false
						: isSelected.get(position)));

		FriendGroup friendGroup = friendGroupList.get(position);
		viewHolder.tv_friend_group_name.setText(friendGroup.getFGROUPNAME());
		viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Logger.e("isSelected.get(position)="
						+ isSelected.get(position));
				// The cast relies on init having stored a Boolean for this position; after the
				// flip, notifyDataSetChanged rebinds every visible row from the array.
				isSelected.put(position, !((Boolean) isSelected.get(position)));
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	private class ViewHolder {
		private TextView tv_friend_group_name;
		private CheckBox checkBox;

	}

}
