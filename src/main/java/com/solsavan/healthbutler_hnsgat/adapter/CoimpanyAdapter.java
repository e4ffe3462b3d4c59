package com.solsavan.healthbutler_hnsgat.adapter;

import android.content.Context;

import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.entity.Coimpany;

import java.util.List;

/**
 * 所在机构选择适配器
 */
public class CoimpanyAdapter extends TextRowAdapter<Coimpany> {

    public CoimpanyAdapter(Context context, List<Coimpany> coimpanys) {
        super(context, coimpanys, R.layout.item_car_number_select, R.id.tv_car_number);
    }

    @Override
    protected String text(Coimpany item) {
        return item.getFullName();
    }
}
