/*
 * Renders a second-level group heading in the report tree showing only the node name. toggle is
 * empty, so opening or closing it changes nothing in the row.
 */
package com.solsavan.healthbutler_hnsgat.whgresp.reportdetial.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.whgresp.reportdetial.bean.ReportDetialNodeModel;

import widget.treeview.model.TreeNode;

/**
 * 次触发项，点击不触发
 */
public class SecendGroupHolder extends TreeNode.BaseNodeViewHolder<ReportDetialNodeModel>{


    public SecendGroupHolder(Context context) {
        super(context);
    }

    @Override
    public View createNodeView(TreeNode node, ReportDetialNodeModel value ) {

        View view=LayoutInflater.from(context).inflate(R.layout.treevsecendgroup_item,null,false);
        TextView secendgroupname_tv=(TextView)view.findViewById(R.id.secendgroupname_tv);
        // TextUtils.isEmpty is true for both null and "", and in either case the label keeps
        // whatever text the layout defines instead of being cleared.
        if(!TextUtils.isEmpty(value.getNodename()))
            secendgroupname_tv.setText(value.getNodename());

        return view;
    }

    @Override
    public void toggle(boolean active) {

    }
}
