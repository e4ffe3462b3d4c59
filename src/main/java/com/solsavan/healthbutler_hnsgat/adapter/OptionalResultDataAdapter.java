/*
 * Lists OptionalData rows in a ListView and picks one of three layouts from each row's identify
 * value. Per-position check state lives in a static map that every instance shares. setSelect
 * fills that map and calls notifyDataSetChanged, so getView rebuilds the rows and reads the map
 * into the group-row checkboxes. The expand button on group rows changes nothing by itself. Its
 * click passes the map, the row data, its position and the expand flag captured at bind time to
 * the listener set through setOnClickExpandListen, so any change of expand state has to come from
 * that listener.
 */
package com.solsavan.healthbutler_hnsgat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.entity.OptionalData;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class OptionalResultDataAdapter extends BaseAdapter implements Serializable {

    private List<OptionalData> datas;
    private Context context;
    /**
     * Because the map is static, every adapter instance and any outside code share it. It is keyed
     * by list position, not by item, and getView treats a missing key as unchecked.
     */
    public static HashMap<Integer, Boolean> isSelected = new HashMap<>();
    private OptionalResultDataAdapter.onClickExpandListen onClickExpandListen;//展开按钮监听

    public OptionalResultDataAdapter(Context context, List<OptionalData> datas) {
        this.context = context;
        this.datas = datas;
    }

    /***
     * 全选勾选
     * @param isCheck true为全选 false为不全选
     */
    public void setSelect(boolean isCheck){
        // Unchecking writes false at every current position but does not clear the map, so keys at
        // or beyond the current size keep their old values.
        if(isCheck == false){
            for(int i = 0 ; i < datas.size() ; i++){
                isSelected.put(i, isCheck);
            }
        }else{
            for(int i = 0 ; i < datas.size() ; i++){
                int tempGroupId = datas.get(i).getGroup();

                // In a non-negative group only the head row is set: childId 0 and not a concrete
                // item (identify 3). Other rows in the group keep their previous value. Example:
                // group 2, childId 0, identify 2 becomes true, while group 2, childId 1 stays
                // unchanged.
                if(tempGroupId > -1){
                    if(datas.get(i).getChildId() == 0 && datas.get(i).getIdentify() != 3){
                        isSelected.put(i, isCheck);
                    }
                }else if(tempGroupId == -2){
                    isSelected.put(i, false);
                }else if(tempGroupId == -3) {
                    isSelected.put(i, false);
                }else{
                    isSelected.put(i, isCheck);
                }
            }
        }

        // Makes the list call getView again for the visible rows, so checkboxes reflect the
        // rewritten map.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call and convertView is not reused. For an identify
        // value not matched by any branch below, the convertView passed in is returned as it came.
        OptionalData data = datas.get(position);
        // Identify 0, 2 and 4 use the group layout. Here the checkbox gets its checked value from
        // the map but is disabled and then hidden, so the user cannot change it from this row.
        if(data.getIdentify() == 0 || data.getIdentify() == 2 || data.getIdentify() ==4){
            ViewHolder viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_package_data_group, null);

            viewHolder.tv_Fitemname = (TextView) convertView.findViewById(R.id.tv_Fitemname);
            viewHolder.tv_Fsignificance = (TextView) convertView.findViewById(R.id.tv_Fsignificance);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
            viewHolder.tv_Fprice = (TextView) convertView.findViewById(R.id.tv_Fprice);
            viewHolder.tv_Fdiscountprice = (TextView) convertView.findViewById(R.id.tv_Fdiscountprice);
            viewHolder.btn_expanded = (Button) convertView.findViewById(R.id.btn_expanded);
            viewHolder.view_package = (LinearLayout) convertView.findViewById(R.id.view_package);
            viewHolder.view_package.setBackgroundColor(context.getResources().getColor(R.color.transparent_gray));
            viewHolder.tv_Fitemname.setText(data.getFitemname());
            viewHolder.tv_Fsignificance.setText(TextUtils.isEmpty(data.getFsignificance())?
                    "":"("+data.getFsignificance()+")");
            // A position with no entry reads as false, which also avoids unboxing a null Boolean.
            viewHolder.checkBox.setChecked(isSelected.get(position) == null?false:isSelected.get(position));
            viewHolder.tv_Fprice.setText(data.getFprice());
            viewHolder.tv_Fdiscountprice.setText(data.getFdiscountprice());
            viewHolder.checkBox.setEnabled(false);

            // The flag passed here is data.isExpand() at this bind. A later rebuild after
            // notifyDataSetChanged captures the updated value.
            viewHolder.btn_expanded.setOnClickListener(getOnClickExpandListen(isSelected,data,position,data.isExpand()));
            if(data.isExpand()){
                viewHolder.btn_expanded.setBackgroundResource(R.drawable.btn_expanded);
            }else{
                viewHolder.btn_expanded.setBackgroundResource(R.drawable.btn_shrink);
            }
            // Only identify 2 shows the expand button; identify 0 and 4 hide it.
            viewHolder.btn_expanded.setVisibility(data.getIdentify() == 4||data.getIdentify() == 0?View.GONE:View.VISIBLE);
            viewHolder.checkBox.setVisibility(View.GONE);
        }else if( data.getIdentify() == 1){
            ViewHolder viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_package_data1, null);

            viewHolder.tv_Fitemname = (TextView) convertView.findViewById(R.id.tv_Fitemname);
            viewHolder.tv_Fitemname.setText(data.getFitemname());
        }else if(data.getIdentify() == 3){//具体的体检项目
            ViewHolder viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_package_data, null);
            viewHolder.view_package = (LinearLayout) convertView.findViewById(R.id.view_package);
            viewHolder.tv_Fitemname = (TextView) convertView.findViewById(R.id.tv_Fitemname);
            viewHolder.tv_Fsignificance = (TextView) convertView.findViewById(R.id.tv_Fsignificance);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
            viewHolder.tv_Fprice = (TextView) convertView.findViewById(R.id.tv_Fprice);
            viewHolder.tv_Fdiscountprice = (TextView) convertView.findViewById(R.id.tv_Fdiscountprice);

            viewHolder.tv_Fitemname.setText(data.getFitemname());
            viewHolder.tv_Fsignificance.setText(TextUtils.isEmpty(data.getFsignificance())?
                    "":"("+data.getFsignificance()+")");
            viewHolder.tv_Fprice.setText(data.getFprice());
            viewHolder.tv_Fdiscountprice.setText(data.getFdiscountprice());
            viewHolder.checkBox.setVisibility(View.GONE);
            // The concrete item stays collapsed until isExpand is true on its own data and the
            // list is refreshed.
            viewHolder.view_package.setVisibility(data.isExpand()?View.VISIBLE:View.GONE);
        }
        return convertView;
    }

    private class ViewHolder{
        private LinearLayout view_package;//需要动态展现或隐藏的view
        private TextView tv_Fitemname;//项目名字
        private TextView tv_Fsignificance;//项目说明
        private TextView tv_Fprice;//项目价格
        private TextView tv_Fdiscountprice;//项目折扣价格
        private Button btn_expanded;//展开
        private CheckBox checkBox;//选择框
    }

    /***
     * 展开或收回
     */
    public View.OnClickListener getOnClickExpandListen(final HashMap<Integer, Boolean> isSelect,
                                                       final OptionalData data, final int postion,
                                                       final boolean isExpand){
        // The listener field is read at click time, so a listener set after the rows were bound
        // still receives clicks. With none set, the click does nothing.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(OptionalResultDataAdapter.this.onClickExpandListen!=null){
                    OptionalResultDataAdapter.this.onClickExpandListen.onClick(isSelect,data,postion,isExpand);
                }
            }
        };
    }

    public void setOnClickExpandListen(OptionalResultDataAdapter.onClickExpandListen onClickExpandListen){
        this.onClickExpandListen = onClickExpandListen;
    }

    public interface onClickExpandListen{

        void onClick(HashMap<Integer, Boolean> isSelect,OptionalData data,int postion,boolean isExpand);
    }


}
