package com.solsavan.healthbutler_hnsgat.adapter;

import android.content.Context;

import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.entity.CarInUser;

import java.util.List;

/**
 * 用车人选择适配器
 */
public class CarInUserAdapter extends TextRowAdapter<CarInUser> {

    public CarInUserAdapter(Context context, List<CarInUser> carInUsers) {
        super(context, carInUsers, R.layout.item_car_number_select, R.id.tv_car_number);
    }

    @Override
    protected String text(CarInUser item) {
        return item.getRealname();
    }
}
