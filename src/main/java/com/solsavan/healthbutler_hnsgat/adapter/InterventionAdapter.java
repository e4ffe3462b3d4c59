package com.solsavan.healthbutler_hnsgat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.entity.InterventionPlan;

import java.util.Calendar;
import java.util.List;

/**
 * Description 医护指导列表
 */
public class InterventionAdapter extends BaseAdapter {

	private Context context;
	private List<InterventionPlan> interventionList;

	public InterventionAdapter(Context context,
			List<InterventionPlan> interventionList) {
		this.context = context;
		this.interventionList = interventionList;
	}

	@Override
	public int getCount() {
		// A null list fails here, so callers must pass an empty list instead.
		return interventionList.size();
	}

	@Override
	public Object getItem(int position) {
		return interventionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		InterventionPlan interventions = interventionList.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_intervention, null);

			viewHolder.finterprompt = (TextView) convertView
					.findViewById(R.id.tv_intervention_prompt);
			// Marking the prompt view selected lets a marquee-style TextView scroll without focus.
			convertView.findViewById(R.id.tv_intervention_prompt).setSelected(true);
			viewHolder.fintertypename = (TextView) convertView
					.findViewById(R.id.tv_intervention_type);
			viewHolder.fcreateusername = (TextView) convertView
					.findViewById(R.id.tv_intervention_person);
			viewHolder.finterdate = (TextView) convertView
					.findViewById(R.id.tv_intervention_date);
			viewHolder.fintercontent = (TextView) convertView
					.findViewById(R.id.tv_intervention_illustrate);
			viewHolder.interIcon = (ImageView) convertView
					.findViewById(R.id.iv_interventionType_icon);
			viewHolder.markArrow = (ImageView) convertView
					.findViewById(R.id.iv_intervention_details_2);
			viewHolder.readed = (TextView)convertView.findViewById(R.id.tv_red_point);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The type name must not be null. The exact Chinese strings pick the icon, and diet and
		// exercise also show the details arrow.
		String fintertype = interventions.getFintertypename().trim();
		if (fintertype.equals("膳食")) {
			viewHolder.markArrow.setVisibility(View.VISIBLE);
			viewHolder.interIcon
					.setImageResource(R.drawable.intervention_item_2);
		} else if (fintertype.equals("运动")) {
			viewHolder.markArrow.setVisibility(View.VISIBLE);
			viewHolder.interIcon
					.setImageResource(R.drawable.intervention_item_1);
		} else if (fintertype.equals("心理")) {
			viewHolder.markArrow.setVisibility(View.INVISIBLE);
			viewHolder.interIcon
					.setImageResource(R.drawable.intervention_item_3);
		} else{
			viewHolder.markArrow.setVisibility(View.INVISIBLE);
			viewHolder.interIcon
					.setImageResource(R.drawable.intervention_item_4);
		}
		viewHolder.finterprompt.setText(interventions.getFinterprompt());
		viewHolder.fintertypename.setText(interventions.getFintertypename());
		viewHolder.fcreateusername.setText(interventions.getFcreateusername());
		viewHolder.finterdate.setText(interventions.getFinterdate());
		viewHolder.fintercontent.setText(interventions.getFintercontent());
		
		// A readed value of "0" always shows the red point.
		if(interventions.getReaded().trim().equals("0")){
			viewHolder.readed.setVisibility(View.VISIBLE);
		}else{
			//需要判断指导时间是大于当前日期3天以内的数据小红点保留 大于3天后 隐藏
			Calendar cal = Calendar.getInstance();
			int nYear = cal.get(Calendar.YEAR);
			int nMonth = cal.get(Calendar.MONTH);
			int nDay = cal.get(Calendar.DAY_OF_MONTH);
			
			try {
				// The date is expected as yyyy-MM-dd..., and only the first two characters of the
				// day part are used. For example, "2020-05-07 10:00" gives 7.
				String stringDate=interventions.getFinterdate();
				String[] strDate=stringDate.split("-");
				String fromDate_d = strDate[2];
				Integer finalDate = Integer.valueOf(fromDate_d.substring(0, 2));
				// Only days of the month are compared, not months or years. For example, today
				// being the 9th and a date on the 7th gives 2, so the point is shown.
				if(nDay - finalDate <=3){
					viewHolder.readed.setVisibility(View.VISIBLE);
				}else{
					viewHolder.readed.setVisibility(View.GONE);
				}
			} catch (Exception e) { 
				e.printStackTrace();
			}
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView finterprompt, fintertypename, fcreateusername,
				finterdate, fintercontent, readed;
		private ImageView interIcon, markArrow;
	}
}
