/*
 * Lists PhysicalTestReport records, recycling row views through a ViewHolder kept in each view's
 * tag. Each bind writes the record's texts, colours the score badge from the trimmed standard
 * value, and shows a red dot for records whose readed value marks them unread.
 */
package com.solsavan.healthbutler_hnsgat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.entity.PhysicalTestReport;

import java.util.List;

public class PhysicalTestReportAdapter extends BaseAdapter{

    private List<PhysicalTestReport> ptrList;
    private Context context;

    public PhysicalTestReportAdapter(List<PhysicalTestReport> ptrList, Context context) {
        this.ptrList = ptrList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return ptrList.size();
    }

    @Override
    public Object getItem(int position) {
        return ptrList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
       if (convertView == null) {
          viewHolder= new ViewHolder();
           convertView = LayoutInflater.from(context).inflate(R.layout.item_physical_test_report,null);
           viewHolder.cssj = (TextView) convertView.findViewById(R.id.tv_cssj);
           viewHolder.llIntegral = (LinearLayout) convertView.findViewById(R.id.ll_score_loge);
           viewHolder.redPoint = (TextView) convertView.findViewById(R.id.tv_physic_test_report_red_point);
           viewHolder.jddbms = (TextView) convertView.findViewById(R.id.tv_jddbms);
           viewHolder.dbms = (TextView) convertView.findViewById(R.id.tv_isStandards);
           convertView.setTag(viewHolder);
       }else{
           viewHolder = (ViewHolder)convertView.getTag();
       }
        // All holder fields are rewritten on each bind, so a recycled row keeps nothing from its
        // previous record.
        PhysicalTestReport ptr = ptrList.get(position);
        viewHolder.cssj.setText(ptr.getCssj());
        viewHolder.jddbms.setText(ptr.getJddbms());
        /** 更改体检记录项积分等级 */
        String standardLoge = ptr.getStandard().trim();
       // Trimmed standard "0" picks the red badge and "1" the yellow one. Anything else, including
       // an empty string, falls through to green.
       if(standardLoge.equals("0")){
           viewHolder.llIntegral.setBackgroundResource(R.drawable.physical_test_report_score_loge_red);
       }else if(standardLoge.equals("1")){
           viewHolder.llIntegral.setBackgroundResource(R.drawable.physical_test_report_score_loge_yellow);
       }else{
           viewHolder.llIntegral.setBackgroundResource(R.drawable.physical_test_report_score_loge_green);
       }
        viewHolder.dbms.setText(ptr.getDbms());
        // The dot shows when readed is "0" or the literal text "null". Any exception, such as
        // getReaded returning null so trim throws, hides the dot instead of stopping getView.
        try {
            String redPointValue = ptr.getReaded().trim();
            if(redPointValue.equals("0")||redPointValue.equals("null")){
                viewHolder.redPoint.setVisibility(View.VISIBLE);
            }else{
                viewHolder.redPoint.setVisibility(View.GONE);
            }
        }catch (Exception e){
            viewHolder.redPoint.setVisibility(View.GONE);
            e.printStackTrace();
        }
        return convertView;
    }

    private class ViewHolder{
        private TextView cssj ;
        private LinearLayout llIntegral;//体检积分
        private TextView redPoint;//红点
        private TextView jddbms;//项目名字
        private TextView dbms;
    }
}
