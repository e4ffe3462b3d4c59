/*
 * Lists medical exam schedules, each row with a checkbox, and keeps those boxes to a single
 * choice. The state map links each position to its checked flag: getView reads it to draw the box,
 * and a click sets every entry to false before storing the clicked row's new value. While isCheck
 * is true, each box drawn is disabled. The constructor seeds state from the list's size, so the
 * list must be non-null then, even though getCount treats null as empty.
 */
package com.solsavan.healthbutler_hnsgat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.entity.MedicalExam;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 体检附表adapter
 */
public class MedicalExamAdapter extends BaseAdapter {
	private Context context;//上下对象
	private List<MedicalExam> medicalExams;//实体类集合
	/**
	 * Keyed by row position; it holds entries only for positions seeded by initCheckBoxFalse, and
	 * getView treats a missing entry as unchecked.
	 */
	public HashMap<Integer, Boolean> state = new HashMap<Integer, Boolean>();//位置对应的选中状态

	public MedicalExamAdapter(List<MedicalExam> medicalExams, Context context) {
		this.medicalExams = medicalExams;
		this.context = context;
		// Seeding here calls size() on the list, so a null list throws during construction.
		initCheckBoxFalse();
	}

	@Override
	public int getCount() {
		return medicalExams == null ? 0 : medicalExams.size();
	}

	
	/**
	 * Empties the caller's list and redraws; the state map keeps its old position keys.
	 */
	public void removeAll() {
		if (medicalExams != null) {
			medicalExams.clear();
		}
		this.notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return medicalExams.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Puts false for every current position; calling it again after the list grows adds keys for
	 * the new rows and also clears any earlier choice.
	 */
	public void initCheckBoxFalse() {//所有位置初始为未选中
		for (int i = 0; i < medicalExams.size(); i++) {
			state.put(i, false);//false表示未选中，true表示选中
		}
	}

    /**
     * Set by the caller through setCheck; getView reads it each time a row is drawn.
     */
    private boolean isCheck=false;

	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean check) {
		isCheck = check;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;//自定义标签，优化listview或表格的性能
		if (convertView == null) {//如果表格对象不存在
			viewHolder = new ViewHolder();//
			convertView = LayoutInflater.from(context).inflate(R.layout.item_medical_exam, null);//将布局转换成view对象
			viewHolder.tv_meical_name = (TextView) convertView.findViewById(R.id.tv_meical_name);//体检名称
			viewHolder.tv_exam_time = (TextView) convertView.findViewById(R.id.tv_exam_time);//体检时间
			viewHolder.tv_subscribe_time = (TextView) convertView.findViewById(R.id.tv_subscribe_time);//预约时间
			viewHolder.tv_day_limiting_number = (TextView) convertView.findViewById(R.id.tv_day_limiting_number);//限制数量每天
			viewHolder.tv_exam_year = (TextView) convertView.findViewById(R.id.tv_exam_year);//体检年度
			viewHolder.tv_exam_remark = (TextView) convertView.findViewById(R.id.tv_exam_remark);//体检备注
			viewHolder.check_meical = (CheckBox) convertView.findViewById(R.id.check_meical);//复选框
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();//讲定义的标签取出来
		}

		MedicalExam medicalExam = medicalExams.get(position);//通过arraylist对象的get方法获取值
		viewHolder.tv_meical_name.setText(medicalExam.getFhospitalname());
		// The start and end dates are joined with "~"; string concatenation prints a null date as
		// "null".
		viewHolder.tv_exam_time.setText(medicalExam.getFtjstartdate() + "~" + medicalExam.getFtjenddate());
		viewHolder.tv_subscribe_time.setText(medicalExam.getFyystartdate() + "~" + medicalExam.getFyyenddate());
		viewHolder.tv_day_limiting_number.setText(medicalExam.getFlimitnums());
		viewHolder.tv_exam_year.setText(medicalExam.getFyear());
		viewHolder.tv_exam_remark.setText(medicalExam.getFdescription());
		// A position with no map entry is drawn unchecked instead of unboxing null.
		viewHolder.check_meical.setChecked((state.get(position) == null ? false : state.get(position)));//状态键对应true或false
        if (isCheck){
			viewHolder.check_meical.setEnabled(false);
		}
		// A new listener is attached on every bind so it holds this call's position. Trace: with
		// state {0:false, 1:true}, clicking row 0 gives sate = true, sets both keys to false, then
		// stores 0 -> true, leaving {0:true, 1:false}; clicking row 0 again leaves every entry
		// false.
		viewHolder.check_meical.setOnClickListener(new View.OnClickListener() {//复选框的点击事件
			@Override
			public void onClick(View v) {
				boolean sate;
				if(!state.get(position)){//如果当前未选中
					sate = true;//改为选中

				}else{
					sate = false;
				}
				Set set = state.keySet();//获取键值集合
				Iterator iterator = set.iterator();//获取迭代器
				while(iterator.hasNext()){//判断迭代器有没有下一个
					int key = (int)iterator.next();//赋值
					state.put(key, false);//全部改为未选中
				}
				state.put(position, sate);//设置当前项的状态
				// The redraw lets every visible row pick up its new value from the map, including
				// the one just unchecked.
				notifyDataSetChanged();//适配器更新

			}
		});
		return convertView;
	}

	private class ViewHolder {

		private TextView tv_meical_name;//体检名称
		private TextView tv_exam_time;//体检时间
		private TextView tv_subscribe_time;//预约时间
		private TextView tv_day_limiting_number;//每天限制数量
		private TextView tv_exam_year;//体检年度
		private TextView tv_exam_remark;//体检备注
		private CheckBox check_meical;//复选框


	}

}
