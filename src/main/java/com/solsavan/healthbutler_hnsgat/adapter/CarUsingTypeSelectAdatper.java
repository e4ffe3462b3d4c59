/*
 * Supplies the rows of a vehicle-use-type picker, turning each CarUsingType in the caller's list
 * into a row that shows its full name. It reuses the plate picker's row layout, so the name is
 * written into the view whose id is tv_car_number. Recycled rows keep their holder in the view
 * tag.
 */
package com.solsavan.healthbutler_hnsgat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.entity.CarUsingType;

import java.util.List;

/**
 * 用车类型选择适配器
 */
public class CarUsingTypeSelectAdatper extends BaseAdapter {

    private Context context;
    private List<CarUsingType> carUsingTypes;

    public CarUsingTypeSelectAdatper(Context context, List<CarUsingType> carUsingTypes) {
        this.context = context;
        this.carUsingTypes = carUsingTypes;
    }

    @Override
    public int getCount() {
        // A null list reads as zero rows.
        return carUsingTypes!=null?carUsingTypes.size():0;
    }

    @Override
    public Object getItem(int position) {
        return carUsingTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder=null;
        if (convertView==null)
        {
            viewHolder=new ViewHolder();
            // This is the same layout and text id as the plate picker, so editing
            // item_car_number_select changes both pickers.
            convertView= LayoutInflater.from(context).inflate(R.layout.item_car_number_select, null);
            viewHolder.tv_car_number = (TextView) convertView.findViewById(R.id.tv_car_number);
            convertView.setTag(viewHolder);
        }else
        {
            viewHolder=(ViewHolder) convertView.getTag();
        }
        // The name is set on every call so a recycled row drops the name of its previous position.
        viewHolder.tv_car_number.setText(carUsingTypes.get(position).getFullName());

        return convertView;
    }

    private  class ViewHolder
    {
        private TextView tv_car_number;
    }
}
