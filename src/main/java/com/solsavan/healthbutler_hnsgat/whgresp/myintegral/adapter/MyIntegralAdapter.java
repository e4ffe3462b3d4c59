/*
 * Feeds an expandable list from a list of MyIntegralMenuModel groups, each holding a name, a score
 * and a list of ChildDataModel entries. Group rows show the name and score plus an arrow image
 * that Isextended switches on every bind according to the expanded state; child rows show a date
 * and an added score. Every count and lookup reads the list passed to the constructor directly, so
 * the caller and the adapter share that list. Row views are inflated once and then reused, with a
 * static holder stored in the view's tag carrying the looked-up child views.
 */
package com.solsavan.healthbutler_hnsgat.whgresp.myintegral.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.whgresp.myintegral.bean.ChildDataModel;
import com.solsavan.healthbutler_hnsgat.whgresp.myintegral.bean.MyIntegralMenuModel;

import java.util.List;

public class MyIntegralAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Kept by reference, not copied, so edits the caller makes to this list are what the adapter
     * reads on its next query.
     */
    private List<MyIntegralMenuModel> listdata;

    public MyIntegralAdapter(Context context, List<MyIntegralMenuModel> listdata) {
        this.mContext = context;
        this.listdata = listdata;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getGroupCount() {
        // A null list reports zero groups, so the framework asks for no group at all.
        return listdata == null ? 0 : listdata.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null child list counts as zero children, so getChild and getChildView are not asked
        // for that group's entries; the size is read fresh on each call.
        return listdata.get(groupPosition).getChildlist() == null ? 0 : listdata.get(groupPosition)
                .getChildlist().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return listdata.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Expects childPosition below the count getChildrenCount gave for this group; the index
        // goes to the list as is.
        return listdata.get(groupPosition).getChildlist().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions: group 3 has id 3.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child id is only its index inside its group, so the first child of every group has
        // id 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHlder;
        // A null convertView means there is no view to reuse: inflate the group layout once and
        // look up its four child views.
        if (convertView == null) {
            groupViewHlder = new GroupViewHolder();
            convertView = inflater
                    .inflate(R.layout.myintegralgroup_item, null);

            groupViewHlder.groupname_tv = (TextView) convertView
                    .findViewById(R.id.groupname_tv);
            groupViewHlder.groupvalues_tv = (TextView) convertView
                    .findViewById(R.id.groupvalues_tv);
            groupViewHlder.groupindictor_iv = (ImageView) convertView
                    .findViewById(R.id.groupindictor_iv);
            groupViewHlder.grouptype_iv = (ImageView) convertView
                    .findViewById(R.id.grouptype_iv);

            // Storing the holder in the tag lets the reuse branch below skip the findViewById
            // calls.
            convertView.setTag(groupViewHlder);
        } else {
            groupViewHlder = (GroupViewHolder) convertView.getTag();
        }

        // A missing name or score is shown as an empty string rather than passed to setText as
        // null.
        MyIntegralMenuModel tempmodel = listdata.get(groupPosition);
        if (tempmodel != null) {
            groupViewHlder.groupname_tv
                    .setText(tempmodel.getMenuname() != null ? tempmodel
                            .getMenuname() : "");
            groupViewHlder.groupvalues_tv.setText(tempmodel.getScore() != null ? tempmodel.getScore() : "" );
        }


        // Runs on every bind, reused view or not, so a recycled row never keeps the arrow of the
        // group it showed before.
        Isextended(isExpanded, groupViewHlder);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ChlidViewHolder chlidViewHolder;
        // Same inflate-once, tag-reuse pattern as getGroupView, with the child layout and its two
        // text views.
        if (convertView == null) {
            chlidViewHolder = new ChlidViewHolder();
            convertView = inflater.inflate(R.layout.myintegralchild_item, null);

            chlidViewHolder.date_tv = (TextView) convertView
                    .findViewById(R.id.date_tv);
            chlidViewHolder.addvalues_tv = (TextView) convertView
                    .findViewById(R.id.addvalues_tv);
            convertView.setTag(chlidViewHolder);
        } else {
            chlidViewHolder = (ChlidViewHolder) convertView.getTag();
        }

        // Reads the child straight from the group's list; getChildrenCount keeps childPosition in
        // range.
        ChildDataModel tempmodel = listdata.get(groupPosition).getChildlist()
                .get(childPosition);
        if (tempmodel != null) {
            chlidViewHolder.date_tv
                    .setText(tempmodel.getDate() != null ? tempmodel.getDate() : "");
            chlidViewHolder.addvalues_tv
                    .setText(tempmodel.getAddscore() != null ? tempmodel.getAddscore() : "");
        } 

        return convertView;
    }

    /**
     * Holds the views found in a group row so each reuse only casts the tag.
     */
    static class GroupViewHolder {
        TextView groupname_tv;
        ImageView grouptype_iv;
        TextView groupvalues_tv;
        ImageView groupindictor_iv;
    }

    static class ChlidViewHolder { 
        TextView date_tv; 
        TextView addvalues_tv; 
    }

    /**
     * Collapsed groups get icon_arrow_bottom and expanded ones icon_arrow_top, set as the image
     * view's background.
     */
    private void Isextended(boolean isExpanded, GroupViewHolder holder) {
        if (!isExpanded) {
            holder.groupindictor_iv
                    .setBackgroundResource(R.drawable.icon_arrow_bottom);
        } else {
            holder.groupindictor_iv
                    .setBackgroundResource(R.drawable.icon_arrow_top);
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child rows take clicks.
        return true;
    }

}
