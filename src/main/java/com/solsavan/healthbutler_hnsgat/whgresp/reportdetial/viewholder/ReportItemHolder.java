/*
 * Builds a leaf row for one measured report item: name, value with unit, normal range, and an icon
 * marking the value as abnormal or healthy. Each text falls back to an empty string when its model
 * field is null. The row does not expand, so toggle is empty, and unlike the other holders it
 * leaves getContainerStyle to the base class.
 */
package com.solsavan.healthbutler_hnsgat.whgresp.reportdetial.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.whgresp.reportdetial.bean.ReportDetialNodeModel;

import widget.treeview.model.TreeNode;

/**
 * 表格项
 */
public class ReportItemHolder extends TreeNode.BaseNodeViewHolder<ReportDetialNodeModel>{


    public ReportItemHolder(Context context) {
        super(context);
    }


    @Override
    public View createNodeView(TreeNode node, ReportDetialNodeModel value) {
        View view = LayoutInflater.from(context).inflate(R.layout.treevvalue_item,null,false);
        ImageView isecception_iv=(ImageView)view.findViewById(R.id.isecception_iv);
        TextView exceptionname_tv=(TextView)view.findViewById(R.id.exceptionname_tv);
        TextView curvalue_tv=(TextView)view.findViewById(R.id.curvalue_tv);
        TextView normalrangevalue_tv=(TextView)view.findViewById(R.id.normalrangevalue_tv);
        exceptionname_tv.setText(value.getName()!=null?value.getName():"");
        curvalue_tv.setText(value.getValueunit()!=null?value.getValueunit():"");
        // isIsexception alone chooses the icon: true gives the abnormal image, false the
        // good-health image, both as background resources.
        if (value.isIsexception())
            // 异常
            isecception_iv.setBackgroundResource(R.drawable.syi);
        else
            isecception_iv.setBackgroundResource(R.drawable.goodhealth);
        // getRang supplies the normal-range text shown next to the current value.
        normalrangevalue_tv.setText(value.getRang()!=null?value.getRang():"");
        return view;
    }

    @Override
    public void toggle(boolean active) {

    }
}
