/*
 * Shows one row per medical record, with its visit type, department, medical institution, start
 * date and end date. Rows are inflated once and reused through a ViewHolder in the view's tag, and
 * every bind sets all five fields from the record at that position.
 */
package com.solsavan.healthbutler_hnsgat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.entity.MedicalRecords;

import java.util.List;

/**
 * 用于的电子病历的适配器
 */
public class MedicalRecordsAdapter extends BaseAdapter {

	private Context context;//上下文对象
	private List<MedicalRecords> medicalRecords;//实体类集合

	/**
	 * The list is used as passed, and getCount calls size() on it, so it has to be non-null by the
	 * time the view asks for the count.
	 */
	public MedicalRecordsAdapter(Context context, List<MedicalRecords> medicalRecords) {
		super();
		this.context = context;
		this.medicalRecords = medicalRecords;
	}

	@Override
	public int getCount() {
		return medicalRecords.size();
	}

	@Override
	public Object getItem(int position) {
		return medicalRecords.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null){
			viewHolder = new ViewHolder();
			// The layout is inflated and its five text views are looked up only when there is no
			// reused row to fill.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_medical_records,null);//将布局转换成view对象
			viewHolder.tvType = (TextView) convertView.findViewById(R.id.tv_type);//类型
			viewHolder.tvDesk = (TextView) convertView.findViewById(R.id.tv_desk);//科室
			viewHolder.tvOrganization = (TextView) convertView.findViewById(R.id.tv_organization);//医疗机构
			viewHolder.tvDate = (TextView) convertView.findViewById(R.id.tv_startDate);//开始日期
			viewHolder.tvEndDate = (TextView) convertView.findViewById(R.id.tv_endDate);//结束日期
			convertView.setTag(viewHolder);//设置标签
		}else {
			viewHolder = (ViewHolder) convertView.getTag();//获取标签
		}
		// All five fields are rewritten on each call, so a reused row never keeps an earlier
		// record's text.
		MedicalRecords med = medicalRecords.get(position);//med为实体类的对象
		viewHolder.tvType.setText(med.getFseetypename());//显示类别
		viewHolder.tvDesk.setText(med.getFseesections());//显示科室
		viewHolder.tvOrganization.setText(med.getFmedicalorganization());//显示机构
		viewHolder.tvDate.setText(med.getFseedate());//显示开始时间
		viewHolder.tvEndDate.setText(med.getFleavehospitaldate());//显示结束时间

		return convertView;
	}

	/**
	 * Holds the five text views of one row so that reuse skips findViewById.
	 */
	private class ViewHolder{
		private TextView tvType;//类型
		private TextView tvDesk;//科室
		private TextView tvOrganization;//机构
		private TextView tvDate;//日期
		private TextView tvEndDate;//结束日期
	}
}
