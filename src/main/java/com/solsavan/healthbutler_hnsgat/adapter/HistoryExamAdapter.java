/*
 * Feeds a list view with one row per HistoryExam, showing the hospital, year, daily limit and two
 * date ranges. Each row is inflated once, and its TextViews are cached in a ViewHolder stored as
 * the row's tag, so recycled rows skip the lookups. removeAll empties the backing list and asks
 * attached views to redraw.
 */
package com.solsavan.healthbutler_hnsgat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.entity.HistoryExam;

import java.util.List;

/**
 * Description 我的订阅体检记录
 */
public class HistoryExamAdapter extends BaseAdapter {
	private Context context;
	/**
	 * This is the caller's own list reference, so changes made by the caller or by removeAll show
	 * up on the next redraw.
	 */
	private List<HistoryExam> historyExams;

	public HistoryExamAdapter(Context context, List<HistoryExam> historyExams) {
		this.context = context;
		this.historyExams = historyExams;
	}

	@Override
	public int getCount() {
		return historyExams.size();
	}

	@Override
	public Object getItem(int position) {
		return historyExams.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Clears the shared list in place, which also empties the caller's reference, then notifies
	 * attached views so they redraw with the new count.
	 */
	public void removeAll(){
		if (historyExams != null) {
			historyExams.clear();
		}
		notifyDataSetChanged();
	}
	 

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A null convertView means there is no recycled row, so one is inflated and its lookups
		// are cached. Otherwise the holder saved in the tag is reused.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_medical_exam_history, null);
			viewHolder.tv_meical_name = (TextView) convertView.findViewById(R.id.tv_meical_name);
			viewHolder.tv_exam_year = (TextView) convertView.findViewById(R.id.tv_exam_year);
			viewHolder.tv_day_limiting_number = (TextView) convertView.findViewById(R.id.tv_day_limiting_number);
			viewHolder.tv_exam_time = (TextView) convertView.findViewById(R.id.tv_exam_time);
			viewHolder.tv_subscribe_time = (TextView) convertView.findViewById(R.id.tv_subscribe_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		HistoryExam historyExam = historyExams.get(position);
		viewHolder.tv_meical_name.setText(historyExam.getFhospitalname());
		viewHolder.tv_exam_year.setText(historyExam.getFyear());
		viewHolder.tv_day_limiting_number.setText(historyExam.getFlimitnums());
		// Each range is shown as start + "~" + end. Both are read from the item on every bind, so
		// a recycled row never keeps the old text.
		viewHolder.tv_exam_time.setText(historyExam.getFtjstartdate() + "~" + historyExam.getFtjenddate());
		viewHolder.tv_subscribe_time.setText(historyExam.getFyystartdate() + "~" + historyExam.getFyyenddate());
		
		return convertView;
	}

	private class ViewHolder {
		private TextView tv_meical_name, tv_exam_year, tv_day_limiting_number, tv_exam_time, tv_subscribe_time;
	}
}
