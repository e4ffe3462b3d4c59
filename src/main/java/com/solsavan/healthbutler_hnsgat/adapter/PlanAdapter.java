package com.solsavan.healthbutler_hnsgat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.entity.InterventionPlan;

import java.util.Calendar;
import java.util.List;

/**
 * Lists intervention plans. A red dot marks unread plans; for read plans the dot depends on the
 * intervention date.
 */
public class PlanAdapter extends BaseAdapter{

    private List<InterventionPlan> planList;
    private Context context;

    public PlanAdapter(Context context,List<InterventionPlan> planList) {
        this.context = context;
        this.planList = planList;
    }

    @Override
    public int getCount() {
        // The list must not be null. It is used as given, so callers who change it must call
        // notifyDataSetChanged.
        return planList.size();
    }

    @Override
    public Object getItem(int position) {
        return planList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if(view == null){
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_plan, null);
            viewHolder.tvPlanPerson = (TextView) view.findViewById(R.id.tv_plan_person);
            viewHolder.tvPlanDate = (TextView) view.findViewById(R.id.tv_plan_date);
            viewHolder.tvPlanDeclare = (TextView) view.findViewById(R.id.tv_plan_declare);
            viewHolder.readed = (TextView) view.findViewById(R.id.tv_red_point);
            view.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) view.getTag();
        }

        InterventionPlan plan = planList.get(i);
        viewHolder.tvPlanPerson.setText(plan.getFplanusername());
        viewHolder.tvPlanDate.setText(plan.getFplandate());
        viewHolder.tvPlanDeclare.setText(plan.getFmaincontentname());
        // getReaded() must not be null. A trimmed "0" means unread, and an unread plan always
        // shows the dot.
        if(plan.getReaded().trim().equals("0")){
            viewHolder.readed.setVisibility(View.VISIBLE);
        }else{
            //当天时间
            Calendar cal = Calendar.getInstance();
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH);
            // Day of month from the device clock, 1 to 31.
            int date = cal.get(Calendar.DATE);

            //判断当前时间和 干预 结束时间的大小，决定是否显示红点
            String interdate = "";
            Integer finalDate = null;
            try {
                // Takes the third "-"-separated field of getFinterdate(). Fewer than three fields,
                // or a field shorter than two characters, throws; the catch then leaves the dot as
                // the reused view last had it.
                interdate = plan.getFinterdate().split("-")[2];
                finalDate = (int) interdate.toCharArray()[1];
                if(date - finalDate <= 3){
                    viewHolder.readed.setVisibility(View.VISIBLE);
                }else{
                    viewHolder.readed.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return view;
    }

    private class ViewHolder{
        private TextView tvPlanPerson;
        private TextView tvPlanDate;
        private TextView tvPlanDeclare;
        private TextView readed;//是否已读
    }
}
