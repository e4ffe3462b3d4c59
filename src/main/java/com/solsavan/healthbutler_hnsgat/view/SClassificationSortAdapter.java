package com.solsavan.healthbutler_hnsgat.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Name：SClassificationSortAdapter
 * Desc：分类页的按首字母分组列表：每组是一个字母，组内是该字母下的名称。列表须已按 SPinyinComparator
 * 排好序。
 */
public class SClassificationSortAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private List<String> letters = new ArrayList<String>();
    private List<List<SSortModel>> groups = new ArrayList<List<SSortModel>>();

    public SClassificationSortAdapter(Context mContext, List<SSortModel> list) {
        this.mContext = mContext;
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
        letters.clear();
        groups.clear();
        for (SSortModel model : list) {
            if (letters.isEmpty() || !letters.get(letters.size() - 1).equals(model.getSortLetters())) {
                letters.add(model.getSortLetters());
                groups.add(new ArrayList<SSortModel>());
            }
            groups.get(groups.size() - 1).add(model);
        }
    }

    @Override
    public int getGroupCount() {
        return letters.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return letters.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return itemView(convertView, parent, letters.get(groupPosition));
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        return itemView(convertView, parent, groups.get(groupPosition).get(childPosition).getName());
    }

    private View itemView(View convertView, ViewGroup parent, String text) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_list_item, parent, false);
        }
        ((TextView) convertView).setText(text);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
