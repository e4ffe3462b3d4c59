package com.solsavan.healthbutler_hnsgat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.entity.CarInUser;

import java.util.List;

/**
 * 用车人选择适配器
 */
public class CarInUserAdapter extends BaseAdapter {

    private Context context;
    private List<CarInUser> carInUsers;

    public CarInUserAdapter(Context context, List<CarInUser> carInUsers) {
        this.context = context;
        this.carInUsers = carInUsers;
    }

    @Override
    public int getCount() {
        return carInUsers != null ? carInUsers.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return carInUsers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_car_number_select, null);
            viewHolder.tv_car_number = (TextView) convertView.findViewById(R.id.tv_car_number);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tv_car_number.setText(carInUsers.get(position).getRealname());

        return convertView;
    }

    private class ViewHolder {
        private TextView tv_car_number;
    }
}
