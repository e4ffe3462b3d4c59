/*
 * Lists fitness assessments, one row per result, showing its date and score, an icon and text
 * colour chosen by score band, and a red dot for results not yet read. Rows are recycled through a
 * ViewHolder stored in the view's tag, so each field is set again on every call.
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
import com.solsavan.healthbutler_hnsgat.entity.FitnessAssessment;

import java.util.List;

public class FitnessAssessmentAdapter extends BaseAdapter{
	private Context context;
	private List<FitnessAssessment> faList;
	
	public FitnessAssessmentAdapter(Context context, List<FitnessAssessment> faList){
		this.context = context;
		this.faList = faList;
	}

	@Override
	public int getCount() {
		return faList.size();
	}

	@Override
	public Object getItem(int position) {
		return faList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FitnessAssessment fa = faList.get(position);
		ViewHolder viewHolder;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_fitness_assessment, null);
			viewHolder.cssj = (TextView) convertView.findViewById(R.id.tv_cssj);
			viewHolder.jf = (TextView) convertView.findViewById(R.id.tv_score_value);
			viewHolder.scoreLogo = (ImageView) convertView.findViewById(R.id.iv_score_icon);
			viewHolder.redPoint = (TextView) convertView.findViewById(R.id.tv_fitness_assessment_red_point);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String cssj = fa.getLastdate();
		// The score is trimmed before display and parsing because the Integer constructor rejects
		// surrounding whitespace; it must be an integer string, otherwise parsing throws
		// NumberFormatException.
		String jf = fa.getJf().trim();
		viewHolder.cssj.setText(cssj);
		viewHolder.jf.setText(jf);
		//<=5分，身体素质优秀，绿色；5分-7分，身体素质一般，黄色；8分-10分，身体素质较差，红色
		if (new Integer(jf) <= 5) {
			viewHolder.scoreLogo.setBackgroundResource(R.drawable.fitness_assessment_3_icon_4);
			viewHolder.jf.setTextColor(context.getResources().getColor(R.color.ScoreColorGreen));
		}else if((new Integer(jf)>5)&&(new Integer(jf)<=7)){
			viewHolder.scoreLogo.setBackgroundResource(R.drawable.fitness_assessment_3_icon_3);
			viewHolder.jf.setTextColor(context.getResources().getColor(R.color.ScoreColorYellow));
		}else if((new Integer(jf)>7)&&(new Integer(jf)<=10)){
			viewHolder.scoreLogo.setBackgroundResource(R.drawable.fitness_assessment_3_icon_2);
			viewHolder.jf.setTextColor(context.getResources().getColor(R.color.ScoreColorRed));
		} 
		//红点提醒
		if (fa.getReaded().trim().equals("0")) {
			viewHolder.redPoint.setVisibility(View.VISIBLE);
		}else{
			viewHolder.redPoint.setVisibility(View.GONE);
		}
		return convertView;
	}

	
	private class ViewHolder{
		private TextView cssj,jf,redPoint;
		private ImageView scoreLogo;
		
	}
	
}
