/*
 * Binds a list of Action records to rows of the item_action layout, and the constructor's type
 * code (1, 2 or 3) decides which status icons a row shows. getView reuses a recycled row through
 * its ViewHolder tag and loads the picture through Tool.displayImage. It then sets the icons
 * according to the type and fills the text fields and the rating bar from the record at that
 * position. The list is stored by reference, so getCount and getView read its current contents on
 * every call.
 */
package com.solsavan.healthbutler_hnsgat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.entity.Action;
import com.solsavan.healthbutler_hnsgat.util.Tool;

import java.util.List;

/**
 * 活动列表Adapter
 * 
 */

public class ActionAdapter extends BaseAdapter {
	// 要显示的数据集合
	private List<Action> actions;
	// 上下文
	private Context context;
	/**
	 * 1：待申请活动
	 * 2：待评分活动
	 * 3：历史活动
	 */
	private int type;

	/**
	 * Adapter的构造方法
	 * 
	 * @param actions
	 *            要显示的数据集合
	 * @param context
	 *            上下文
	 * @param type
	 *            　活动类型 1：待申请活动 2：待评分活动　3：历史活动
	 */
	public ActionAdapter(List<Action> actions, Context context, int type) {
		// The list is kept as given, not copied, and must be non-null because getCount calls size
		// on it.
		this.actions = actions;
		this.context = context;
		this.type = type;
	}

	@Override
	public int getCount() {
		// The row count follows the shared list directly, so an empty list produces no rows.
		return actions.size();
	}

	@Override
	public Object getItem(int position) {
		return actions.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so a row's id changes when items before it are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A null convertView means no recycled row is available. The layout is then inflated and
		// its child views are looked up once and cached in a ViewHolder stored as the tag; later
		// calls take the holder back instead of searching the views again.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.item_action, null);
			viewHolder.imgPicture = (ImageView) convertView.findViewById(R.id.img_bg);
			// 显示图标区域
			viewHolder.isApply = (ImageView) convertView.findViewById(R.id.img_apply);
			// 评分
			viewHolder.isGrade = (ImageView) convertView.findViewById(R.id.img_notApply);
			viewHolder.tvWalkType = (TextView) convertView.findViewById(R.id.tv_walk_type);
			viewHolder.tvWorkUnit = (TextView) convertView.findViewById(R.id.tv_address);
			viewHolder.tvJoinNo = (TextView) convertView.findViewById(R.id.tv_joinNo);
			viewHolder.tvAstrictNo = (TextView) convertView.findViewById(R.id.tv_astrict_no);
			viewHolder.tvIntegral = (TextView) convertView.findViewById(R.id.tv_integral);
			viewHolder.ratingBarSI = (RatingBar) convertView.findViewById(R.id.ratingbarId_SI);
			viewHolder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
			convertView.setTag(viewHolder);
		} else {
			// A recycled row still shows the previous item's values, which is why every view below
			// is set again on each call.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Action action = actions.get(position);

		// 图片
		if (!TextUtils.isEmpty(action.getfVARCHAR21())) {
			try {
				// A failure while loading the image is printed and swallowed, so one bad picture
				// does not stop the rest of the row from being bound.
				Tool.displayImage(context, action.getfVARCHAR21(), viewHolder.imgPicture);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Clearing the drawable keeps a recycled row from showing the previous item's picture
			// when this item has no image value.
			viewHolder.imgPicture.setImageDrawable(null);
		}

		/**
		 * 显示对应ICON
		 */
		switch (type) {
		// Type 1 hides the grade icon and shows the apply icon with item_action_icon_3 only when
		// the trimmed fVARCHAR3 is exactly "1"; any other value hides it.
		case 1:
			// 用来显示待评分活动
			viewHolder.isGrade.setVisibility(View.GONE);
			// 1表示已申请
			if (action.getfVARCHAR3().trim().equals("1")) {
				viewHolder.isApply.setImageResource(R.drawable.item_action_icon_3);
				viewHolder.isApply.setVisibility(View.VISIBLE);
			} else {
				viewHolder.isApply.setVisibility(View.GONE);
			}
			break;
		// 待评分活动
		case 2:
			// Type 2 shows the apply icon with item_action_icon_4 only when the trimmed fVARCHAR13
			// equals "13". The grade icon gets item_action_icon_5 as background only when the
			// trimmed fVARCHAR20 is "-1", and item_action_icon_6 for any other value.
			if (action.getfVARCHAR13().trim().equals("13")) {
				viewHolder.isApply.setImageResource(R.drawable.item_action_icon_4);
				viewHolder.isApply.setVisibility(View.VISIBLE);
			} else {
				viewHolder.isApply.setVisibility(View.GONE);
			}
			if (!action.getfVARCHAR20().trim().equals("-1")) {
				viewHolder.isGrade.setBackgroundResource(R.drawable.item_action_icon_6);
			} else {
				viewHolder.isGrade.setBackgroundResource(R.drawable.item_action_icon_5);
			}
			break;
		// Type 3 hides both icons; any other type value leaves the icons as the recycled row had
		// them.
		case 3:
			// 用来显示历史活动
			viewHolder.isApply.setVisibility(View.GONE);
			viewHolder.isGrade.setVisibility(View.GONE);
			break;
		default:
			break;
		}

		/**
		 * 设置内容
		 */
		// 名称
		viewHolder.tvWalkType.setText(action.getfVARCHAR7());
		// 工作单位
		viewHolder.tvWorkUnit.setText(action.getfVARCHAR10());
		// 人数
		viewHolder.tvJoinNo.setText(action.getfVARCHAR18());
		// 最大人数
		viewHolder.tvAstrictNo.setText(action.getfVARCHAR17());
		// 积分
		viewHolder.tvIntegral.setText(action.getfVARCHAR11());
		// 主题星级
		viewHolder.ratingBarSI.setRating(0);
		// The reset to 0 just above makes a failed parse land on zero rather than on a recycled
		// row's old rating; for example "3.5" parses to a rating of 3.5, while "abc" is caught and
		// leaves 0.
		try {
			// A null or non-numeric rating leaves the bar at zero.
			if (action.getfVARCHAR19() != null) {
				viewHolder.ratingBarSI.setRating(Float.parseFloat(action.getfVARCHAR19()));
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// 时间范围
		viewHolder.tvDate.setText(action.getfVARCHAR16());
		return convertView;
	}

	/**
	 * 实现对控件的缓存
	 */
	private class ViewHolder {
		// 中间图片
		private ImageView imgPicture;
		// 显示已报名图标区域
		private ImageView isApply;
		// 评分
		private ImageView isGrade;
		// 活动名称
		private TextView tvWalkType;
		// 地址
		private TextView tvWorkUnit;
		// 参与人数
		private TextView tvJoinNo;
		// 最大参与人数
		private TextView tvAstrictNo;
		// 积分
		private TextView tvIntegral;
		// 星级
		private RatingBar ratingBarSI;
		// 活动时间
		private TextView tvDate;
	}
}
