/*
 * Feeds a two-level ExpandableListView from two parallel lists of string maps. groupData.get(i)
 * describes group i and childData.get(i) holds that group's children, so both lists must line up
 * by index. Group rows show the "groupName" value in one of two styles. A map whose "type" is
 * "title" gets a centered grey header with no arrow; any other group is left-aligned on white with
 * an arrow that flips between down and right as it expands. Child rows show only their "childName"
 * value.
 */
package com.solsavan.healthbutler_hnsgat.adapter;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tjxmjd_adapter  extends BaseExpandableListAdapter{

    /**
     * Each group map is read for "groupName" (the label) and "type" (the value "title" marks
     * header rows).
     */
    private List<HashMap<String,String>> groupData;			//显示组数据源
    /**
     * The outer index matches the group index; each inner map is read for "childName".
     */
    private ArrayList<List<HashMap<String, String>>> childData;		//显示子数据源

    private LayoutInflater inflater;

    /*
     * 构造函数
     * @parm context 上下文
     * @param groupData 组数据
     * @parm childData 子数据
     */

    public Tjxmjd_adapter(Context context,List<HashMap<String, String>> groupData,ArrayList<List<HashMap<String,String>>> childData){
        // Created once from the context and reused for every group and child row.
        inflater = LayoutInflater.from(context);
        this.groupData = groupData;
        this.childData = childData;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childData.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The count comes from childData, so a group without a matching childData entry throws
        // IndexOutOfBoundsException.
        return childData.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return childData.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groupData.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        // A recycled group view is reused as is; only a missing one is inflated.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.gengduo_tjxmjd_group, null);
        }
        TextView groupName_tv = (TextView)convertView.findViewById(R.id.groupName_tv);
        ImageView iv = (ImageView)convertView.findViewById(R.id.groupIcon);

        //判断isExpanded就可以控制是按下还是关闭，同时更换图片
        if(isExpanded){
            iv.setImageResource(R.drawable.arr_down);
        }else{
            iv.setImageResource(R.drawable.arr_right);
        }

        Map<String, String> map = groupData.get(groupPosition);
        groupName_tv.setText(map.get("groupName"));

        // "title" is the receiver of equals, so a map with no "type" key (null) takes the
        // normal-row branch instead of throwing. Both branches set the background, arrow
        // visibility, padding and gravity, so a recycled view never keeps the other style.
        if ("title".equals(map.get("type")))
        {
            convertView.setBackgroundColor(0xffececec);
            iv.setVisibility(View.GONE);
            groupName_tv.setPadding(0, 0, 0, 0);
            groupName_tv.setGravity(Gravity.CENTER);
        }
        else
        {
            convertView.setBackgroundColor(0xffffffff);
            iv.setVisibility(View.VISIBLE);
            // setPadding takes raw pixels, so the 20 indent is not scaled by screen density.
            groupName_tv.setPadding(20, 0, 0, 0);
            groupName_tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        if(convertView == null)
        {
            convertView = inflater.inflate(R.layout.gengduo_tjxmjd_child, null);
        }
        TextView childName_tv = (TextView)convertView.findViewById(R.id.childName_tv);
        // Uses the same group-then-child indexing as getChild, e.g. (1, 0) is the first child of
        // the second group.
        Map<String, String> map = childData.get(groupPosition).get(childPosition);
        childName_tv.setText(map.get("childName"));

        return convertView;
    }

    //是否有稳定的ID
    @Override
    public boolean hasStableIds() {
        return false;
    }

    //子项是否可选
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Logs the group index on every call and reports every child as selectable.
        Log.i("print2", "groupPosition="+groupPosition);
        return true;
    }

}
