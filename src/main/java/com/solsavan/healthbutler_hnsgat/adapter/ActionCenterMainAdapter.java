/*
 * Supplies a fixed menu of three groups, each with three children. The group rows get an icon and
 * a title, and the child rows get an icon background, icon text and title, all chosen by switches
 * on the group and child positions. No data list is held: getGroup and getChild return null. The
 * only outside input is the count string passed to the constructor, which is shown as a red dot on
 * the first child of the first group. Group rows swap their arrow image according to the expanded
 * state the list view passes in.
 */
package com.solsavan.healthbutler_hnsgat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.R;

/**
 * 
 * 活动中心一级页面adapter
 * 
 * 
 */
@SuppressLint("ResourceAsColor")
public class ActionCenterMainAdapter extends BaseExpandableListAdapter {
	// 上下文
	private Context context;
	// 待参加活动红点数值
	private String actionRedCount;

	/**
	 * The count is kept as a string and parsed each time that child is bound, so a bad value only
	 * hides the dot and does not fail here.
	 */
	public ActionCenterMainAdapter(Context context, String actionRedCount) {
		this.context = context;
		this.actionRedCount = actionRedCount;
	}

	@Override
	public int getGroupCount() {
		// The switches in getGroupView and getChildView cover positions 0 to 2 only, so raising
		// either count would leave extra rows showing whatever their recycled view held.
		return 3;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every group has exactly three children, whatever groupPosition is.
		return 3;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Item lookups return null, so rows can be told apart only by their group and child
		// positions.
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Every child reports id 0; only group ids follow position.
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ViewHolderGroup holderGroup = null;
		// Inflation and the findViewById lookups happen only when no recycled view is passed; the
		// holder is stored as the tag for reuse.
		if (convertView == null) {
			holderGroup = new ViewHolderGroup();
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.item_group_action_center_main, null);
			holderGroup.imgIcon = (ImageView) convertView.findViewById(R.id.img_icon);
			holderGroup.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holderGroup.imgArrow = (ImageView) convertView.findViewById(R.id.img_arrow);
			convertView.setTag(holderGroup);
		} else {
			holderGroup = (ViewHolderGroup) convertView.getTag();
		}
		// The arrow is set on every bind because a recycled group view keeps the previous group's
		// arrow image.
		if (isExpanded)
			holderGroup.imgArrow.setImageResource(R.drawable.icon_arrow_top);
		else
			holderGroup.imgArrow.setImageResource(R.drawable.icon_arrow_bottom);
		// Icon and title depend only on groupPosition: 0, 1 and 2 become all activities, points
		// management and personal step counting.
		switch (groupPosition) {
		case 0:
			holderGroup.imgIcon.setImageResource(R.drawable.icon_action_center_1);
			holderGroup.tvName.setText("全部活动");
			break;
		case 1:
			holderGroup.imgIcon.setImageResource(R.drawable.icon_action_center_2);
			holderGroup.tvName.setText("积分管理");
			break;
		case 2:
			holderGroup.imgIcon.setImageResource(R.drawable.icon_action_center_3);
			holderGroup.tvName.setText("个人计步");
			break;
		default:
			break;
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		// Child rows are recycled the same way as group rows, with their three views cached in a
		// ViewHolderChild tag.
		ViewHolderChild viewHolderChild = null;
		if (convertView == null) {
			viewHolderChild = new ViewHolderChild();
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.item_child_action_center_main, null);
			viewHolderChild.tvIcon = (TextView) convertView.findViewById(R.id.tv_type);
			viewHolderChild.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolderChild.redPoint = (TextView) convertView.findViewById(R.id.tv_child_center_red_point);
			convertView.setTag(viewHolderChild);
		} else {
			viewHolderChild = (ViewHolderChild) convertView.getTag();
		}
		// Each child case sets the red dot's visibility explicitly, because a recycled view may
		// still show the dot from the first child of group 0.
		switch (groupPosition) {
		case 0:
			switch (childPosition) {
			case 0:
				viewHolderChild.tvIcon.setBackgroundResource(R.drawable.icon_action_center_6);
				// Children with a drawable icon clear the text, so a recycled view does not keep a
				// character from a text-icon child.
				viewHolderChild.tvIcon.setText("");
				viewHolderChild.tvName.setText("待参加活动");
				// Integer.valueOf parses the count. "0" hides the dot and "5" shows it with the
				// text "5". A null or non-numeric string throws NumberFormatException, which is
				// caught below and also hides the dot.
				try {
					if (Integer.valueOf(actionRedCount) == 0) {
						viewHolderChild.redPoint.setVisibility(View.GONE);
					} else {
						viewHolderChild.redPoint.setVisibility(View.VISIBLE);
						viewHolderChild.redPoint.setText(actionRedCount);
					}
				} catch (NumberFormatException e) {
					viewHolderChild.redPoint.setVisibility(View.GONE);
					e.printStackTrace();
				}
				break;
			case 1:
				viewHolderChild.tvIcon.setBackgroundResource(R.drawable.icon_action_center_5);
				viewHolderChild.tvIcon.setText("");
				viewHolderChild.tvName.setText("已参加活动");
				viewHolderChild.redPoint.setVisibility(View.GONE);
				break;
			case 2:
				viewHolderChild.tvIcon.setBackgroundResource(R.drawable.icon_action_center_4);
				viewHolderChild.tvIcon.setText("");
				viewHolderChild.tvName.setText("所有的活动");
				viewHolderChild.redPoint.setVisibility(View.GONE);
				break;
			default:
				break;
			}
			break;
		// Groups 1 and 2 use the mainColor background with a single character of text as the icon,
		// instead of a drawable.
		case 1:
			switch (childPosition) {
			case 0:
				viewHolderChild.tvIcon.setBackgroundResource(R.color.mainColor);
				viewHolderChild.tvIcon.setText("分");
				viewHolderChild.tvName.setText("我的积分");
				viewHolderChild.redPoint.setVisibility(View.GONE);
				break;
			case 1:
				viewHolderChild.tvIcon.setBackgroundResource(R.color.mainColor);
				viewHolderChild.tvIcon.setText("个");
				viewHolderChild.tvName.setText("我的排行榜");
				viewHolderChild.redPoint.setVisibility(View.GONE);
				break;
			case 2:
				viewHolderChild.tvIcon.setBackgroundResource(R.color.mainColor);
				viewHolderChild.tvName.setText("团体排行榜");
				viewHolderChild.tvIcon.setText("团");
				viewHolderChild.redPoint.setVisibility(View.GONE);
				break;
			default:
				break;
			}
			break;
		case 2:
			switch (childPosition) {
			case 0:
				viewHolderChild.tvIcon.setBackgroundResource(R.color.mainColor);
				viewHolderChild.tvName.setText("我的步数");
				viewHolderChild.tvIcon.setText("步");
				viewHolderChild.redPoint.setVisibility(View.GONE);
				break;
			case 1:
				viewHolderChild.tvIcon.setBackgroundResource(R.color.mainColor);
				viewHolderChild.tvName.setText("我的排行榜");
				viewHolderChild.tvIcon.setText("个");
				viewHolderChild.redPoint.setVisibility(View.GONE);
				break;
			case 2:
				viewHolderChild.tvIcon.setBackgroundResource(R.color.mainColor);
				viewHolderChild.tvName.setText("团体排行榜");
				viewHolderChild.tvIcon.setText("团");
				viewHolderChild.redPoint.setVisibility(View.GONE);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child is selectable, so child clicks reach the list's listener.
		return true;
	}

	private class ViewHolderGroup {
		// 展开状态标记
		private ImageView imgArrow;
		// 图标
		private ImageView imgIcon;
		// 要执行的操作
		private TextView tvName;
	}

	private class ViewHolderChild {
		// 图标
		private TextView tvIcon;
		// 要执行的操作
		private TextView tvName;
		// 红点
		private TextView redPoint;
	}
}
