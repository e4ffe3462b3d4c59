/*
 * Supplies the rows of a plate-number picker. Each CarNumber in the caller's list becomes one
 * item_car_number_select row that shows its plate text. Rows are recycled through a ViewHolder
 * kept in the view tag, so only the text is set again on each call.
 */
package com.solsavan.healthbutler_hnsgat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.entity.CarNumber;

import java.util.List;

/**
 * 车牌号选择适配器
 */
public class CarNumberSelectAdatper extends BaseAdapter {

    private Context context;
    private List<CarNumber> carNumbers;

    public CarNumberSelectAdatper(Context context, List<CarNumber> carNumbers) {
        this.context = context;
        this.carNumbers = carNumbers;
    }

    @Override
    public int getCount() {
        // A null list reads as zero rows.
        return carNumbers!=null?carNumbers.size():0;
    }

    @Override
    public Object getItem(int position) {
        return carNumbers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder=null;
        if (convertView==null)
        {
            viewHolder=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.item_car_number_select, null);
            viewHolder.tv_car_number = (TextView) convertView.findViewById(R.id.tv_car_number);
            convertView.setTag(viewHolder);
        }else
        {
            viewHolder=(ViewHolder) convertView.getTag();
        }
        // The text is set on every call because a recycled row still holds the plate of the
        // position it last showed.
        viewHolder.tv_car_number.setText(carNumbers.get(position).getCarNo());

        return convertView;
    }

    private  class ViewHolder
    {
        private TextView tv_car_number;
    }
}
