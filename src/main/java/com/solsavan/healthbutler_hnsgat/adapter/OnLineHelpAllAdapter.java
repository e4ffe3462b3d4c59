/*
 * Expandable list for the complete online help. Each group map holds an OnLineHelp under "group",
 * and each child map holds one under "child", with childData indexed by the same group position.
 * Only the item names are shown, using the same group and child layouts as the menu list.
 */
package com.solsavan.healthbutler_hnsgat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.base.BaseTwoLevelAdapter;
import com.solsavan.healthbutler_hnsgat.entity.OnLineHelp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 在线帮助-全部：组的 OnLineHelp 在 "group" 下，子项的在 "child" 下，两表按组位置对齐
 */
public class OnLineHelpAllAdapter extends BaseTwoLevelAdapter<HashMap<String, Object>, HashMap<String, Object>> {

    public OnLineHelpAllAdapter(Context context, ArrayList<HashMap<String, Object>> groupData,
                                ArrayList<List<HashMap<String, Object>>> childData) {
        super(context, groupData, childData);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gengduo_tjxmjd_group, null);
        }
        // The value under "group" is cast to OnLineHelp, so a map without that key leaves help
        // null, and any other type throws ClassCastException.
        OnLineHelp help = (OnLineHelp) groupData.get(groupPosition).get("group");
        ((TextView) convertView.findViewById(R.id.groupName_tv)).setText(help.getName());
        ((ImageView) convertView.findViewById(R.id.groupIcon)).setImageResource(isExpanded ? R.drawable.arr_down : R.drawable.arr_right);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gengduo_tjxmjd_child, null);
        }
        // The child list for this group is taken at groupPosition, so childData must have one list
        // for every group, even if that list is empty.
        OnLineHelp help = (OnLineHelp) childData.get(groupPosition).get(childPosition).get("child");
        ((TextView) convertView.findViewById(R.id.childName_tv)).setText(help.getName());
        return convertView;
    }
}
