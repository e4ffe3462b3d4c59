/*
 * Builds the row view for a plain report entry in the report tree, showing the model's name and
 * its value with unit, each falling back to an empty string when null. The row cannot be expanded,
 * so toggle does nothing.
 */
package com.solsavan.healthbutler_hnsgat.whgresp.reportdetial.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.whgresp.reportdetial.bean.ReportDetialNodeModel;

import widget.treeview.model.TreeNode;

/**
 * General Report表格项
 */
public class CommonReportItemHolder extends TreeNode.BaseNodeViewHolder<ReportDetialNodeModel>{

    public CommonReportItemHolder(Context context) {
        super(context);
    }

    @Override
    public View createNodeView(TreeNode node, ReportDetialNodeModel value) {

        // With a null parent and attachToRoot false, the returned view is the row root itself, not
        // attached to anything, and the root element's layout_* attributes are not applied here.
        View view = LayoutInflater.from(context).inflate(R.layout.treevcomrepost_item,null,false);
        TextView comreportname_tv=(TextView)view.findViewById(R.id.comreportname_tv);
        TextView comreportvalues_tv=(TextView)view.findViewById(R.id.comreportvalues_tv);
        comreportname_tv.setText(value.getName()!=null?value.getName():"");
        comreportvalues_tv.setText(value.getValueunit()!=null?value.getValueunit():"");

        return view;
    }

    @Override
    public void toggle(boolean active) {

    }

    @Override
    public int getContainerStyle() {
        return  R.style.TreeNodeStyleCustom;
    }
}
