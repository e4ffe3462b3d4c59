/*
 * Binds BloodPressure records to item_blood_pressure rows, each showing the fsbp, fdbp and pulse
 * readings and the exam time as text. Rows reuse cached views through a ViewHolder tag, and every
 * bind overwrites all four texts from the record at that position.
 */
package com.solsavan.healthbutler_hnsgat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.entity.BloodPressure;

import java.util.List;

/**
 * 血压Adapter
 * 
 */
public class BloodPressureAdapter extends BaseAdapter {

	private Context context;

	private List<BloodPressure> bloodPressures;

	/**
	 * The list is stored by reference and must be non-null for getCount and getView.
	 */
	public BloodPressureAdapter(Context context, List<BloodPressure> bloodPressures) {
		this.context = context;
		this.bloodPressures = bloodPressures;
	}

	@Override
	public int getCount() {
		return bloodPressures.size();
	}

	@Override
	public Object getItem(int position) {
		return bloodPressures.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are the positions themselves.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// The layout is inflated and its four TextViews are looked up only when no recycled row is
		// passed in.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.item_blood_pressure, null);
			viewHolder.tvFsbp = (TextView) convertView.findViewById(R.id.tv_fsbp);
			viewHolder.tvFdbp = (TextView) convertView.findViewById(R.id.tv_fdbp);
			viewHolder.tvFpulse = (TextView) convertView.findViewById(R.id.tv_pulse);
			viewHolder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		BloodPressure bloodPressure = bloodPressures.get(position);
		// Each value goes to setText as the record returns it; this adapter does no parsing or
		// formatting.
		viewHolder.tvFsbp.setText(bloodPressure.getFsbp());
		viewHolder.tvFdbp.setText(bloodPressure.getFdbp());
		viewHolder.tvFpulse.setText(bloodPressure.getFpulse());
		viewHolder.tvDate.setText(bloodPressure.getFexamtime());
		return convertView;
	}

	/**
	 * Caches the four TextViews of a row so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		private TextView tvFsbp;
		private TextView tvFdbp;
		private TextView tvFpulse;
		private TextView tvDate;
	}
}
