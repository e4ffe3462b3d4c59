/*
 * Binds package rows to item views and tracks a single checked row by index in a shared map.
 * isSelected is static, so every adapter instance and PackagesExamActivity's onClick read and
 * write the same map. init resets it for the current rows and must run after each reload. A
 * checkbox tap clears every entry and then sets only the tapped row, giving single choice.
 */
package com.solsavan.healthbutler_hnsgat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.entity.PackagesExam;

import java.util.HashMap;
import java.util.List;

/**
 * 体检套餐列表数据绑定
 */
public class PackagesExamAdapter extends BaseAdapter{

    private Context context;
    private List<PackagesExam> packagesExams;

    /**
     * Keys are row positions. init only overwrites positions 0 to size-1, so entries beyond the
     * current size keep their old values.
     */
    public static HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

    public PackagesExamAdapter(Context context, List<PackagesExam> packagesExams){
        this.context=context;
        // Holds the caller's list by reference, so the caller's changes appear once
        // notifyDataSetChanged runs.
        this.packagesExams=packagesExams;
    }

    @Override
    public int getCount() {
        return packagesExams.size();
    }

    @Override
    public Object getItem(int position) {
        return packagesExams.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Precondition for the checkbox listener below, which unboxes the entry for its row without a
     * null check.
     */
    public void init() {
        for(int i = 0; i < packagesExams.size(); i++) {
            isSelected.put(i, false);
        }
    }

    public void removeAll() {
        if(packagesExams != null) {
            packagesExams.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder;
        // Views are inflated only when no recycled view is offered; otherwise the cached holder is
        // reused.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_packages_exam, null);
            viewHolder.tv_packages_exam_name = (TextView) convertView.findViewById(R.id.tv_packages_exam_name);
            viewHolder.tv_cost_price = (TextView) convertView.findViewById(R.id.tv_original_price);
            viewHolder.tv_discount_price = (TextView) convertView.findViewById(R.id.tv_discount_price);
            viewHolder.tv_remark = (TextView) convertView.findViewById(R.id.tv_packages_remark);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        PackagesExam packagesExam = packagesExams.get(position);
        viewHolder.tv_packages_exam_name.setText(packagesExam.getFsetname());
        viewHolder.tv_cost_price.setText(packagesExam.getFsetprice());
        viewHolder.tv_discount_price.setText(packagesExam.getFdiscountprice());
        viewHolder.tv_remark.setText(packagesExam.getFsetdes());
        // A position with no entry is shown unchecked.
        viewHolder.checkBox.setChecked(isSelected.get(position)==null?false:isSelected.get(position));
        // A new listener is set on every bind, because a recycled view may have shown another row.
        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean cu;
                // The tapped row's state is read before the reset below, then inverted into cu.
                if (!isSelected.get(position)){ //当前位置的状态是未选中状态，则将他选中
                    cu=true;
                }else {
                    cu=false;
                }
                // 先全部取消选中（单选）
                for (Integer p: isSelected.keySet()){
                    isSelected.put(p,false);
                }
                isSelected.put(position,cu);
                // Redraws every row so the previously checked box clears.
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    /**
     * Caches the row's child views in the view tag, so findViewById runs once per inflated view.
     */
    private class ViewHolder{
        private TextView tv_packages_exam_name;
        private TextView tv_cost_price;
        private TextView tv_discount_price;
        private TextView tv_remark;
        private CheckBox checkBox;
    }
}
