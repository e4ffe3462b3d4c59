/*
 * Shows a two-level list whose groups and children are maps that hold a PhysicalExceptionReadCode
 * under "code", and displays its name in each row. A group whose "type" is "title" is drawn as a
 * centred header on a grey background with no arrow. Other groups get a white background, a
 * left-aligned name and an arrow pointing down when expanded and right when collapsed.
 */
package com.solsavan.healthbutler_hnsgat.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.base.BaseTwoLevelAdapter;
import com.solsavan.healthbutler_hnsgat.entity.PhysicalExceptionReadCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 两级分类列表（体检异常解读、疾病/药品/基因/运动百科）：每行的 PhysicalExceptionReadCode 在 "code" 下；
 * "type" 为 "title" 的组是不展开的分组标题
 */
public class PhysicalExceptionReadAdapter extends BaseTwoLevelAdapter<HashMap<String, Object>, HashMap<String, Object>> {

    public PhysicalExceptionReadAdapter(Context context, ArrayList<HashMap<String, Object>> groupData,
                                        ArrayList<List<HashMap<String, Object>>> childData) {
        super(context, groupData, childData);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // convertView is reused when given, so both branches below must reset background, icon
        // visibility and gravity; otherwise a title's style would carry into a recycled normal
        // group.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gengduo_tjxmjd_group, null);
        }
        TextView name = (TextView) convertView.findViewById(R.id.groupName_tv);
        ImageView icon = (ImageView) convertView.findViewById(R.id.groupIcon);
        HashMap<String, Object> map = groupData.get(groupPosition);
        name.setText(((PhysicalExceptionReadCode) map.get("code")).getName());
        icon.setImageResource(isExpanded ? R.drawable.arr_down : R.drawable.arr_right);
        // Comparing from the literal side means a map without "type" counts as a normal group
        // instead of throwing.
        if ("title".equals(map.get("type"))) {
            convertView.setBackgroundColor(0xffececec);
            icon.setVisibility(View.GONE);
            name.setGravity(Gravity.CENTER);
        } else {
            convertView.setBackgroundColor(0xffffffff);
            icon.setVisibility(View.VISIBLE);
            name.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gengduo_tjxmjd_child, null);
        }
        // The cast relies on every child map holding a PhysicalExceptionReadCode under "code".
        PhysicalExceptionReadCode code = (PhysicalExceptionReadCode) childData.get(groupPosition).get(childPosition).get("code");
        ((TextView) convertView.findViewById(R.id.childName_tv)).setText(code.getName());
        return convertView;
    }
}
