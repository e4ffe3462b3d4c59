/*
 * Shows a list of BloodGlucose records as item_blood_glucose rows, each displaying only the
 * record's check date. getView inflates a row once, caches its date TextView in a ViewHolder tag
 * and rebinds that view from the list on every call.
 */
package com.solsavan.healthbutler_hnsgat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.entity.BloodGlucose;

import java.util.List;

/**
 * 血糖检测
 * 
 */
public class BloodGlucoseAdapter extends BaseAdapter {

	private Context context;

	private List<BloodGlucose> bloodGlucoses;

	/**
	 * The list is held by reference and must be non-null, because getCount calls size on it.
	 */
	public BloodGlucoseAdapter(Context context, List<BloodGlucose> bloodGlucoses) {
		this.context = context;
		this.bloodGlucoses = bloodGlucoses;
	}

	@Override
	public int getCount() {
		return bloodGlucoses.size();
	}

	@Override
	public Object getItem(int position) {
		return bloodGlucoses.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Only a null convertView causes inflation; otherwise the cached holder is taken from the
		// tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.item_blood_glucose, null);
			viewHolder.tvDate = (TextView) convertView.findViewById(R.id.tv_checkDate);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		BloodGlucose bloodGlucose = bloodGlucoses.get(position);
		// Only the check date is bound; any other views in the layout stay as inflated.
		viewHolder.tvDate.setText(bloodGlucose.getCheckDate());
		return convertView;
	}

	private class ViewHolder {
		private TextView tvDate;
	}
}
