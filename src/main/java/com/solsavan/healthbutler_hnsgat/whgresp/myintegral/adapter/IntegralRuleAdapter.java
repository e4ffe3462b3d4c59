/*
 * Lists the health-coin rules using the points-list row layout. Each IntegralRuleModel's
 * fvarchar1, fvarchar2 and fvarchar3 fill the name, value and content text views, and the row's
 * time view is hidden. Rows are recycled through a Viewholder kept in the view tag.
 */
package com.solsavan.healthbutler_hnsgat.whgresp.myintegral.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.base.BaseListAdapter;
import com.solsavan.healthbutler_hnsgat.whgresp.myintegral.bean.IntegralRuleModel;

import java.util.List;

/**
 * 健康币规则，用积分列表的行：FVARCHAR1 项目名称，FVARCHAR2 分值，FVARCHAR3 说明
 */
public class IntegralRuleAdapter extends BaseListAdapter<IntegralRuleModel> {

    public IntegralRuleAdapter(Context context, List<IntegralRuleModel> listdata) {
        super(context, listdata);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Viewholder viewholder;
        if (convertView == null) {
            viewholder = new Viewholder();
            convertView = LayoutInflater.from(context).inflate(R.layout.myintegralgroup_item, null);
            viewholder.groupname_tv = (TextView) convertView.findViewById(R.id.groupname_tv);
            viewholder.groupvalues_tv = (TextView) convertView.findViewById(R.id.groupvalues_tv);
            viewholder.content_tv = (TextView) convertView.findViewById(R.id.content_tv);
            // The time view is hidden only once, when the row is inflated, and is not kept in the
            // holder. Recycled rows always come from this adapter, so they keep it hidden.
            convertView.findViewById(R.id.time_tv).setVisibility(View.GONE);
            convertView.setTag(viewholder);
        } else {
            viewholder = (Viewholder) convertView.getTag();
        }
        IntegralRuleModel tempmodel = list.get(position);
        viewholder.groupname_tv.setText(tempmodel.getFvarchar1() != null ? tempmodel.getFvarchar1() : "");
        // The value always gets a leading "+": "5" shows as "+5", and a null value shows as just
        // "+".
        viewholder.groupvalues_tv.setText("+" + (tempmodel.getFvarchar2() != null ? tempmodel.getFvarchar2() : ""));
        viewholder.content_tv.setText(tempmodel.getFvarchar3() != null ? tempmodel.getFvarchar3() : "");
        return convertView;
    }

    /**
     * Keeps the three bound text views. The hidden time view is not needed after inflation.
     */
    static class Viewholder {
        TextView groupname_tv;
        TextView groupvalues_tv;
        TextView content_tv;
    }
}
