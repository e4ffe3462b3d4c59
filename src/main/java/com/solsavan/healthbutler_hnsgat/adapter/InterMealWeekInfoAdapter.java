/*
 * Shows one day's menu in an expandable list. Groups show an ingredient's type and value, and each
 * child shows its amount and health note. groupData and childData are aligned by group position.
 */
package com.solsavan.healthbutler_hnsgat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.base.BaseTwoLevelAdapter;
import com.solsavan.healthbutler_hnsgat.entity.Meal;

import java.util.List;

/**
 * 一天的食谱：组为成分名称和成分值，展开后为用量和健康推介
 */
public class InterMealWeekInfoAdapter extends BaseTwoLevelAdapter<Meal, Meal> {

    public InterMealWeekInfoAdapter(Context context, List<Meal> groupData, List<List<Meal>> childData) {
        super(context, groupData, childData);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gengduo_tjxmjd_group, null);
        }
        Meal meal = groupData.get(groupPosition);
        ((TextView) convertView.findViewById(R.id.groupName_tv)).setText(meal.getFtypename() + "：" + meal.getFmealvalue());
        ((ImageView) convertView.findViewById(R.id.groupIcon)).setImageResource(isExpanded ? R.drawable.arr_down : R.drawable.arr_right);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gengduo_tjxmjd_child, null);
        }
        Meal meal = childData.get(groupPosition).get(childPosition);
        // Both fields are trimmed and so must be non-null. The remark goes on its own line, for
        // example "100g" and "low salt" give "100g\nlow salt". A blank amount gives just "low
        // salt".
        String text = meal.getFycl().trim();
        if (!TextUtils.isEmpty(meal.getFremark().trim())) {
            text = TextUtils.isEmpty(text) ? meal.getFremark().trim() : text + "\n" + meal.getFremark().trim();
        }
        ((TextView) convertView.findViewById(R.id.childName_tv)).setText(text);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows only display text and never respond to taps.
        return false;
    }
}
