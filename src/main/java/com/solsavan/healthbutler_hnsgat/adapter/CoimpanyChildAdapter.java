package com.solsavan.healthbutler_hnsgat.adapter;

import android.content.Context;

import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.entity.CoimpanyChild;

import java.util.List;

/**
 * 所在二级单位选择适配器
 */
public class CoimpanyChildAdapter extends TextRowAdapter<CoimpanyChild> {

    public CoimpanyChildAdapter(Context context, List<CoimpanyChild> coimpanyChilds) {
        super(context, coimpanyChilds, R.layout.item_car_number_select, R.id.tv_car_number);
    }

    @Override
    protected String text(CoimpanyChild item) {
        return item.getFullName();
    }
}
