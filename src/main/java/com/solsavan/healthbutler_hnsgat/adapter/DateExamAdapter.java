/*
 * Lists DateExam entries with date, limit number and current number, each with a checkbox, and
 * keeps at most one box checked. Check state lives in the static isSelected map keyed by row
 * position, so other code can read it to find the chosen row; the constructor resets it through
 * init.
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
import com.solsavan.healthbutler_hnsgat.entity.DateExam;

import java.util.HashMap;
import java.util.List;

public class DateExamAdapter extends BaseAdapter {
    private List<DateExam> dateExams;
    private Context context;
    private  String number;
    /**
     * Static, so all instances share it; each new adapter or init call replaces it with a map
     * holding false for every current position.
     */
    public   static HashMap<Integer,Boolean>  isSelected=new HashMap<>();
    public DateExamAdapter(List<DateExam> dateExams, Context context, String number) {

        this.dateExams = dateExams;
        this.context = context;
        this.number=number;
        init();
    }
    public void init() {
        isSelected = new HashMap<>();
        for (int i = 0; i <dateExams.size(); i++) {
            isSelected.put(i, false);
        }
    }
    /**
     * Clears the caller's list in place; isSelected keeps its entries until init runs again.
     */
    public void removeAll(){
        if (dateExams!=null)
            dateExams.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        return dateExams.size();
    }

    @Override
    public Object getItem(int position) {
        return dateExams.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder=null;
        if (convertView==null){
            viewHolder=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.item_date_exam,null);
            viewHolder.tv_date_exam= (TextView) convertView.findViewById(R.id.tv_date_exam);
            viewHolder.tv_already_number= (TextView) convertView.findViewById(R.id.tv_already_number);
            viewHolder.tv_limiting_number= (TextView) convertView.findViewById(R.id.tv_limiting_number);
            viewHolder.checkBox= (CheckBox) convertView.findViewById(R.id.checkBox);
            convertView.setTag(viewHolder);
        }else {
            viewHolder= (ViewHolder) convertView.getTag();
        }
        DateExam dateExam=dateExams.get(position);
        viewHolder.tv_date_exam.setText(dateExam.getFdate());
        viewHolder.tv_limiting_number.setText(dateExam.getFlimidatenums());
        viewHolder.tv_already_number.setText(dateExam.getFnums());

        // A position with no entry shows as unchecked.
        viewHolder.checkBox.setChecked(isSelected.get(position)==null?false:isSelected.get(position));
        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles this row and clears all others. With rows 0 to 2 and row 1 checked,
                // tapping row 2 leaves only row 2 checked; tapping row 2 again leaves none
                // checked. The lookup unboxes directly, so this position must have an entry from
                // init.
                boolean cu = (isSelected.get(position) == true)?false:true; // 反选 checkbox
                for(Integer p :isSelected.keySet()){ // 置所有checkbox 失效
                    isSelected.put(p,false);
                }
                isSelected.put(position, cu);//对当前的置为上面的反选
                // Redraws every row so the cleared boxes show unchecked.
                DateExamAdapter.this.notifyDataSetChanged();
            }
        });
        return convertView;
    }
    private class ViewHolder{
        private TextView tv_date_exam;
        private TextView tv_limiting_number;
        private TextView tv_already_number;
        private CheckBox checkBox;
    }
}
