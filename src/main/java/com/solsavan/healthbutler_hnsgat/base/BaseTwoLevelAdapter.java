/*
 * Base for two-level list adapters. It keeps the group list and a parallel list of child lists,
 * where childData.get(i) holds the children of group i, and answers counts, items and ids from
 * them. Subclasses supply the group and child views through the shared inflater.
 */
package com.solsavan.healthbutler_hnsgat.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseExpandableListAdapter;

import java.util.List;

/**
 * 两级列表适配器的共同部分：组表和按组位置对齐的子项表
 */
public abstract class BaseTwoLevelAdapter<G, C> extends BaseExpandableListAdapter {

    protected LayoutInflater inflater;
    protected List<G> groupData;
    protected List<List<C>> childData;

    public BaseTwoLevelAdapter(Context context, List<G> groupData, List<List<C>> childData) {
        inflater = LayoutInflater.from(context);
        this.groupData = groupData;
        this.childData = childData;
    }

    @Override
    public int getGroupCount() {
        return groupData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // childData needs an entry for every group position, even an empty list, or this lookup
        // fails.
        return childData.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childData.get(groupPosition).get(childPosition);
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
        // Ids are plain positions, so they are declared unstable and the list does not rely on
        // them staying with an item.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
