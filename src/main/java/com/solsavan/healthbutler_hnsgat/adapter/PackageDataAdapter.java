/*
 * Backs a package-selection list of PackageData rows, choosing one of three layouts by identify
 * and storing each position's check state in a static map shared by all instances. setSelect
 * rebuilds that map from each row's group, childId, identify and Fcanselect fields. It also writes
 * the optionalPackage flag on PackageFragment.instance, so that instance must exist before
 * setSelect is called. getView reads the map into the group-row checkboxes. Checkbox and
 * expand-button clicks only forward the map, row and position to the listeners registered by
 * setClickListeren and setOnClickExpandListen, which own any change of state.
 */
package com.solsavan.healthbutler_hnsgat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.entity.PackageData;
import com.solsavan.healthbutler_hnsgat.fragment.PackageFragment;

import java.util.HashMap;
import java.util.List;

public class PackageDataAdapter extends BaseAdapter {

    private List<PackageData> packageDatas;
    private onClickListeren clickListeren;
    private Context context;
    private PackageDataAdapter.onClickExpandListen onClickExpandListen;//展开按钮监听
    /**
     * Static and keyed by list position, so every instance sees the same entries; getView reads a
     * missing key as unchecked.
     */
    public static HashMap<Integer, Boolean> isSelected = new HashMap<>();

    public PackageDataAdapter(List<PackageData> packageDatas,Context context){
        this.packageDatas = packageDatas;
        this.context = context;
    }

    /***
     * 全选勾选
     * @param isCheck true为全选 false为不全选
     */
    public void setSelect(boolean isCheck){
        // Unchecking clears the map and rebuilds it so each position is false, except rows whose
        // trimmed Fcanselect is "3", which stay checked. Since trim and equals are called on them,
        // getFcanselect and getFitemname must return non-null for every row.
        if(isCheck == false){
            isSelected.clear();
            int temp = 0;
            for(int i = 0 ; i < packageDatas.size() ; i++){
                isSelected.put(i, isCheck);
                if(packageDatas.get(i).getFcanselect().trim().equals("3")){
                    isSelected.put(i, true);
                }
                // temp counts identify-2 rows that directly follow a row carrying the fixed
                // item-name literal. Starting at i > 0 keeps i-1 in range. Example: a row named by
                // the literal followed by an identify-2 row gives temp 1, so optionalPackage
                // becomes false; with no such pair it becomes true.
                if(i>0 && packageDatas.get(i-1).getFitemname().equals("公务员自选套餐") && packageDatas.get(i).getIdentify() == 2){
                    temp += 1;
                }
            }
            if(temp == 0){
                PackageFragment.instance.optionalPackage = true;
            }else{
                PackageFragment.instance.optionalPackage = false;
            }
        }else{
            // Selecting all always sets optionalPackage true before the map is rebuilt from empty.
            PackageFragment.instance.optionalPackage = true;
            isSelected.clear();
            for(int i = 0 ; i < packageDatas.size() ; i++){
                int tempGroupId = packageDatas.get(i).getGroup();
                // Non-negative group: only the head row (childId 0 and not identify 3) takes
                // isCheck. The rest are written false explicitly, so after the clear every
                // position gets a key.
                if(tempGroupId > -1){
                    if(packageDatas.get(i).getChildId() == 0 && packageDatas.get(i).getIdentify() != 3){
                        isSelected.put(i, isCheck);
                    }else{
                        isSelected.put(i, false);
                    }
                }
                else if(tempGroupId == -2){
                    isSelected.put(i, false);
                }else if(tempGroupId == -3) {
                    isSelected.put(i, false);
                }else{
                    isSelected.put(i, isCheck);
                }

                // These Fcanselect checks run after the group rule, so they win: "3" and "2" force
                // checked, "0" forces unchecked. Example: a group-4 row with childId 1 is false by
                // the group rule, then becomes true because its Fcanselect is "2".
                if(packageDatas.get(i).getFcanselect().trim().equals("3")){
                    isSelected.put(i, true);
                }
                if(packageDatas.get(i).getFcanselect().trim().equals("2")){
                    isSelected.put(i, true);
                }
                if(packageDatas.get(i).getFcanselect().trim().equals("0")){
                    isSelected.put(i, false);
                }
                // Only logs the position of the row with the fixed item-name literal; the map is
                // not affected.
                if(packageDatas.get(i).getFitemname().equals("公务员自选套餐")){
                    Log.e("公务员自选套餐",""+i);
                }
                if(packageDatas.get(i).getFcanselect().trim().equals("0")){
                    isSelected.put(i, false);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return packageDatas.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final PackageData data = packageDatas.get(position);
        // Identify 0, 2 and 4 use the group layout. A new view is inflated on every call, so
        // convertView is never reused. For an unmatched identify value, the incoming convertView
        // is returned unchanged.
        if(data.getIdentify() == 0||data.getIdentify() == 2 ||data.getIdentify() == 4){

            ViewHolder viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_package_data_group, null);
            viewHolder.view = convertView.findViewById(R.id.view_price);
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
            // A position with no entry shows as unchecked, which avoids unboxing a null Boolean.
            viewHolder.checkBox.setChecked(isSelected.get(position) == null?false:isSelected.get(position));
            viewHolder.tv_Fprice.setText(data.getFprice());
            viewHolder.tv_Fdiscountprice.setText(data.getFdiscountprice());
            // The click does not write the map here. It hands the shared map, the row and its
            // position to clickListeren, so the map changes only if that listener writes it.
            viewHolder.checkBox.setOnClickListener(getClickListeren(isSelected,data,position));

            viewHolder.btn_expanded.setOnClickListener(getOnClickExpandListen(isSelected,data,position,data.isExpand()));
            // Rows with Fcanselect "0", which setSelect always leaves unchecked, get a disabled
            // checkbox so they cannot be ticked.
            if(data.getFcanselect().equals("0")){
                viewHolder.checkBox.setEnabled(false);
            }

            if(data.isExpand()){
                viewHolder.btn_expanded.setBackgroundResource(R.drawable.btn_expanded);
            }else{
                viewHolder.btn_expanded.setBackgroundResource(R.drawable.btn_shrink);
            }
            // Only identify 2 shows the expand button; 0 and 4 hide it.
            viewHolder.btn_expanded.setVisibility(data.getIdentify() == 4||data.getIdentify() == 0?View.GONE:View.VISIBLE);
            /** 当套餐分组项价格为空不显示*/
            if(TextUtils.isEmpty(data.getFprice())||TextUtils.isEmpty(data.getFdiscountprice())){
                // The price area is hidden when either the price or the discount price is empty.
                viewHolder.view.setVisibility(View.GONE);
            }

        }else if( data.getIdentify() == 1){

            ViewHolder viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_package_data1, null);
            viewHolder.tv_Fitemname = (TextView) convertView.findViewById(R.id.tv_Fitemname);
            viewHolder.tv_Fitemname.setText(data.getFitemname());

        }else if(data.getIdentify() == 3){//具体的体检项目

            ViewHolder viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_package_data, null);
            // Identify 3 rows are concrete items. Their checkbox is hidden, and their body shows
            // only while isExpand is true on that row's data.
            convertView.setBackgroundColor(context.getResources().getColor(R.color.gray_44F5FAF8));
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
            /** 设置体检项主要展示背景 */
            viewHolder.view_package.setBackgroundColor(context.getResources().getColor(R.color.gray_44F5FAF8));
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
        private View view;//调整价格View的可视
    }

    /** 复选框监听 */
    public View.OnClickListener getClickListeren(final HashMap<Integer, Boolean> isSelect, final PackageData data,final int postion){
        // clickListeren is read at click time, so registering it after binding still works; if it
        // is null the click is ignored.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(PackageDataAdapter.this.clickListeren!=null){
                    PackageDataAdapter.this.clickListeren.onClick(isSelect,data,postion);
                }
            }
        };
    }

    public void setClickListeren(PackageDataAdapter.onClickListeren clickListeren){
        this.clickListeren = clickListeren;
    }

    public interface  onClickListeren{
        void onClick(HashMap<Integer, Boolean> isSelect,PackageData data,int postion);
    }

    /***
     * 展开或收回
     */
    public View.OnClickListener getOnClickExpandListen(final HashMap<Integer, Boolean> isSelect, final PackageData data, final int postion, final boolean isExpand){
        // isExpand is the value captured when the row was last bound; the registered listener is
        // read at click time and may be null.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(PackageDataAdapter.this.onClickExpandListen!=null){
                    PackageDataAdapter.this.onClickExpandListen.onClick(isSelect,data,postion,isExpand);
                }
            }
        };
    }

    public void setOnClickExpandListen(PackageDataAdapter.onClickExpandListen onClickExpandListen){
        this.onClickExpandListen = onClickExpandListen;
    }

    public interface onClickExpandListen{

        void onClick(HashMap<Integer, Boolean> isSelect, PackageData data,int postion,boolean isExpand);
    }

}
