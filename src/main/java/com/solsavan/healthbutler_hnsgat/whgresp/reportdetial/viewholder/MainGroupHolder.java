/*
 * Renders an expandable top-level group row in the report tree and flips an arrow icon as the
 * group opens or closes. createNodeView shows the node name (empty when null) and keeps the
 * indicator ImageView in a field. toggle reads that field, so createNodeView must run before
 * toggle.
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
 * Main Group 主组触发项
 */
public class MainGroupHolder extends TreeNode.BaseNodeViewHolder<ReportDetialNodeModel>{


    /**
     * Null until createNodeView has inflated the row; it belongs to the most recently created
     * view.
     */
    private ImageView groupindictor_iv;
    public MainGroupHolder(Context context) {
        super(context);
    }

    @Override
    public View createNodeView(TreeNode node, ReportDetialNodeModel value) {
        View view=LayoutInflater.from(context).inflate(R.layout.treevmaingroup_item,null,false);

        TextView maingroupname_tv=(TextView)view.findViewById(R.id.maingroupname_tv);
         groupindictor_iv=(ImageView)view.findViewById(R.id.groupindictor_iv);
        maingroupname_tv.setText(value.getNodename()!=null?value.getNodename():"");
        return view;
    }

    @Override
    public void toggle(boolean active) {
        // active true sets the up arrow and false sets the down arrow; both are set as the
        // background, not the image source.
        if(active)
            groupindictor_iv.setBackgroundResource(R.drawable.icon_arrow_top);
        else
            groupindictor_iv.setBackgroundResource(R.drawable.icon_arrow_bottom);
    }

    @Override
    public int getContainerStyle() {
        return  R.style.TreeNodeStyleCustom;
    }
}
