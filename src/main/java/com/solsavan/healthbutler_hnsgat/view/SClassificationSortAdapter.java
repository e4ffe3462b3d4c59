/*
 * Builds the two-level data for an expandable list from a flat, already sorted list of SSortModel.
 * group splits the list into runs of equal sort letters, filling the groupData and childData lists
 * held by the base class, and both row kinds are drawn from the same one-TextView layout.
 */
package com.solsavan.healthbutler_hnsgat.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.base.BaseTwoLevelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Name：SClassificationSortAdapter
 * Desc：分类页的按首字母分组列表：每组是一个字母，组内是该字母下的名称。列表须已按 SPinyinComparator
 * 排好序。
 */
public class SClassificationSortAdapter extends BaseTwoLevelAdapter<String, SSortModel> {

    public SClassificationSortAdapter(Context mContext, List<SSortModel> list) {
        // Empty lists go to the base class, which group then fills in place.
        super(mContext, new ArrayList<String>(), new ArrayList<List<SSortModel>>());
        group(list);
    }

    /**
     * 数据变化时调用
     */
    public void updateListView(List<SSortModel> list) {
        group(list);
        notifyDataSetChanged();
    }

    private void group(List<SSortModel> list) {
        // Rebuilt from scratch on every call, so the groups always mirror the latest list only.
        groupData.clear();
        childData.clear();
        for (SSortModel model : list) {
            // A new group opens only when the letter differs from the previous one, so input must
            // be sorted: letters A, A, B give groups A with 2 and B with 1, while A, B, A would
            // give three groups.
            if (groupData.isEmpty() || !groupData.get(groupData.size() - 1).equals(model.getSortLetters())) {
                groupData.add(model.getSortLetters());
                childData.add(new ArrayList<SSortModel>());
            }
            childData.get(childData.size() - 1).add(model);
        }
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return itemView(convertView, parent, groupData.get(groupPosition));
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        return itemView(convertView, parent, childData.get(groupPosition).get(childPosition).getName());
    }

    private View itemView(View convertView, ViewGroup parent, String text) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_list_item, parent, false);
        }
        ((TextView) convertView).setText(text);
        return convertView;
    }
}
