/*
 * Lists health risk assessments, one row per check, with its date, score, pc value, checking
 * organisation, a grade image and label, and a red dot for unread results. Rows are recycled
 * through a ViewHolder kept in the view's tag.
 */
package com.solsavan.healthbutler_hnsgat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.entity.HealthRiskAssessment;

import java.util.List;

public class HealthRiskAssessmentAdapter extends BaseAdapter{
	private Context context;
	private List<HealthRiskAssessment> hraList;
	
	public HealthRiskAssessmentAdapter(Context context, List<HealthRiskAssessment> hraList){
		this.context = context;
		this.hraList = hraList;
	}

	@Override
	public int getCount() {
		return hraList.size();
	}

	@Override
	public Object getItem(int position) {
		return hraList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HealthRiskAssessment hra = hraList.get(position);
		ViewHolder viewHolder;
		// A null convertView means a fresh row is inflated and its seven views are cached in the
		// holder; otherwise the recycled row's holder is reused, so every field below must be set
		// on each call.
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_health_risk_assessment, null);
			viewHolder.cssj = (TextView) convertView.findViewById(R.id.tv_cssj);
			viewHolder.jf = (TextView) convertView.findViewById(R.id.tv_score_value);
			viewHolder.backgrandGrade = (ImageView) convertView.findViewById(R.id.iv_backgrand_grade);
			viewHolder.dj= (TextView) convertView.findViewById(R.id.tv_risk_grade);
			viewHolder.redPoint = (TextView) convertView.findViewById(R.id.tv_healthRiskAssessment_red_point);
			viewHolder.tv_pc = (TextView) convertView.findViewById(R.id.tv_pc);
			viewHolder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.cssj.setText(hra.getCssj());
		viewHolder.jf.setText(hra.getJf());
		
		// The grade code is trimmed so padded values still match; codes "0" to "4" each pick their
		// own image and label, for example "3" selects health_risk_assessment_general with the
		// label 一般.
		String dj= hra.getDj().trim();
		/*
		dj:
		0-很差,1-差,2-较差,3-一般,4-较好
		*/
		viewHolder.tv_pc.setText(hra.getPc());
		viewHolder.tv_address.setText(hra.getCheckorgname());
		
		if (dj.equals("0")) {
			viewHolder.backgrandGrade.setImageResource(R.drawable.health_risk_assessment_very_bad);
			viewHolder.dj.setText("很差");
		}else if (dj.equals("1")) {
			viewHolder.backgrandGrade.setImageResource(R.drawable.health_risk_assessment_bad);
			viewHolder.dj.setText("差");
		}else if (dj.equals("2")) {
			viewHolder.backgrandGrade.setImageResource(R.drawable.health_risk_assessment_bader);
			viewHolder.dj.setText("较差");
		}else if (dj.equals("3")){
			viewHolder.backgrandGrade.setImageResource(R.drawable.health_risk_assessment_general);
			viewHolder.dj.setText("一般");
		}else if(dj.equals("4")){
			viewHolder.backgrandGrade.setImageResource(R.drawable.health_risk_assessment_gooder);
			viewHolder.dj.setText("较好");
		}
		//红点提醒
		if (hra.getReaded().trim().equals("0")) {
			viewHolder.redPoint.setVisibility(View.VISIBLE);
		}else{
			viewHolder.redPoint.setVisibility(View.GONE);
		}

		return convertView;
	}

	
	private class ViewHolder{
		private TextView cssj,jf,dj,redPoint, tv_address, tv_pc;
		private ImageView backgrandGrade;
		
	}
	
}
