/*
 * Shows a read-only list of chosen PackageData items, one item_package_data row per entry, with
 * the checkbox fixed as checked and disabled. Row views are recycled through a ViewHolder kept in
 * each view's tag. removeAll empties the backing list and refreshes the list.
 */
package com.solsavan.healthbutler_hnsgat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.entity.PackageData;

import java.util.List;

public class PackageDataResultAdapter extends BaseAdapter {

    private List<PackageData>packageDatas;
    private Context context;

    public PackageDataResultAdapter(Context context, List<PackageData>packageDatas){
        this.context = context;
        this.packageDatas = packageDatas;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return packageDatas!=null?packageDatas.size():0;
    }

    /**
     * Clears the same list object the constructor received, so the caller's list ends up empty as
     * well.
     */
    public void removeAll(){
        if(packageDatas!=null){
            packageDatas.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return packageDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates and looks up child views only when there is no recycled view; otherwise the
        // holder is taken from the tag. Every field is rewritten below, so a recycled row shows
        // none of its previous item.
        if(convertView==null){
            viewHolder=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.item_package_data,null);
            viewHolder.tv_Fitemname=(TextView)convertView.findViewById(R.id.tv_Fitemname);
            viewHolder.tv_Fsignificance=(TextView)convertView.findViewById(R.id.tv_Fsignificance);
            viewHolder.checkBox=(CheckBox)convertView.findViewById(R.id.checkBox);
            viewHolder.tv_Fprice=(TextView)convertView.findViewById(R.id.tv_Fprice);
            viewHolder.tv_Fdiscountprice=(TextView)convertView.findViewById(R.id.tv_Fdiscountprice);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)convertView.getTag();
        }
        PackageData data=packageDatas.get(position);
        viewHolder.tv_Fitemname.setText(data.getFitemname());
        viewHolder.tv_Fsignificance.setText(TextUtils.isEmpty(data.getFsignificance())?
                "":"("+data.getFsignificance()+")");
        // Every row here counts as selected: the box is always shown ticked and cannot be
        // unticked.
        viewHolder.checkBox.setChecked(true);
        viewHolder.checkBox.setEnabled(false);
        viewHolder.tv_Fprice.setText(data.getFprice());
        viewHolder.tv_Fdiscountprice.setText(data.getFdiscountprice());
        return convertView;
    }

    private class ViewHolder{
        private TextView tv_Fitemname;//项目名字
        private TextView tv_Fsignificance;//项目说明
        private TextView tv_Fprice;//项目价格
        private TextView tv_Fdiscountprice;//项目折扣价格
        private CheckBox checkBox;//选择框
    }
}
