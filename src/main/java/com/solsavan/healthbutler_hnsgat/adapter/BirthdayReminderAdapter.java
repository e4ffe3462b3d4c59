/*
 * Binds BirthdayReminder records to item_birthday_reminder rows, filling texts for the date, name,
 * birthday, phone, department and days until the birthday, plus a head image. Rows are recycled
 * through a ViewHolder tag. The head image falls back to the cpolice drawable when the record has
 * no usable value; otherwise the string is passed to ImageUtil.parseBitmap and the result is
 * shown.
 */
package com.solsavan.healthbutler_hnsgat.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.entity.BirthdayReminder;
import com.solsavan.healthbutler_hnsgat.util.ImageUtil;

import java.util.List;

/**
 * 生日提醒列表适配器
 */
public class BirthdayReminderAdapter extends BaseAdapter {
	/**
	 * These fields have package access, unlike the private fields of the other adapters.
	 */
	Context context;
	List<BirthdayReminder> brList;

	/**
	 * The list is kept as given and must be non-null for getCount.
	 */
	public BirthdayReminderAdapter(Context context, List<BirthdayReminder> brList) {
		this.context = context;
		this.brList = brList;
	}

	@Override
	public int getCount() {
		return brList.size();
	}

	@Override
	public Object getItem(int position) {
		return brList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		BirthdayReminder birthdayReminder = brList.get(position);
		// A new row is inflated and its seven views are cached only when no recycled view is
		// supplied.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_birthday_reminder, null);
			viewHolder = new ViewHolder();
			// 生日日期
			viewHolder.ftwodaybirthday = (TextView) convertView.findViewById(R.id.tv_birthday_before_day);
			// 头像
			viewHolder.headimage = (ImageView) convertView.findViewById(R.id.iv_birthday_reminder_headimage);
			// 姓名
			viewHolder.fname = (TextView) convertView.findViewById(R.id.tv_birthday_name);
			// 生日
			viewHolder.fbirthday = (TextView) convertView.findViewById(R.id.tv_birthday_day);
			// 电话
			viewHolder.fphone = (TextView) convertView.findViewById(R.id.tv_birthday_phone);
			// 部门
			viewHolder.fcompname = (TextView) convertView.findViewById(R.id.tv_birthday_department);
			// 倒数距生日的天数
			viewHolder.fdaycount = (TextView) convertView.findViewById(R.id.tv_birthday_day_time);
			convertView.setTag(viewHolder);
		} else {
			// A reused row keeps the previous person's values until they are overwritten, and each
			// field below is set on every bind.
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 生日日期
		viewHolder.ftwodaybirthday.setText(birthdayReminder.getFtwodaybirthday());
		// 头像
		String headImageUrl = birthdayReminder.getHeadimage();
		// String.valueOf turns a null head image into the text "null", so the log call always
		// receives a message.
		Log.e("生日提醒头像url", String.valueOf(headImageUrl));
		// Null, the literal text "null" and the empty string all count as no image; a record whose
		// head image is "null" therefore shows the cpolice drawable and is never parsed.
		if (birthdayReminder.getHeadimage() == null || "null".equals(birthdayReminder.getHeadimage()) || "".equals(birthdayReminder.getHeadimage())) {
			viewHolder.headimage.setImageResource(R.drawable.cpolice);
		} else {
			// The bitmap is set on every bind, replacing whatever a recycled row displayed.
			viewHolder.headimage.setImageBitmap(ImageUtil.parseBitmap(headImageUrl));
		}

		// 姓名
		viewHolder.fname.setText(birthdayReminder.getFname());
		// 生日
		viewHolder.fbirthday.setText(birthdayReminder.getFbirthday());
		// 电话
		viewHolder.fphone.setText(birthdayReminder.getFphone());
		// 部门
		viewHolder.fcompname.setText(birthdayReminder.getFcompname());
		// 倒数距生日的天数
		viewHolder.fdaycount.setText(birthdayReminder.getFdaycount());
		return convertView;
	}

	/**
	 * 实现对控件的缓存
	 */
	private class ViewHolder {
		// 生日日期
		private TextView ftwodaybirthday;
		// 头像
		private ImageView headimage;
		// 姓名
		private TextView fname;
		// 生日
		private TextView fbirthday;
		// 电话
		private TextView fphone;
		// 部门
		private TextView fcompname;
		// 倒数距生日的天数
		private TextView fdaycount;
	}
}
