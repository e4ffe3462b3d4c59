package com.solsavan.healthbutler_hnsgat.adapter;

import android.content.Context;

import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.entity.Department;

import java.util.List;

/**
 * 所在部门选择适配器
 */
public class DepartmentAdapter extends TextRowAdapter<Department> {

    public DepartmentAdapter(Context context, List<Department> departments) {
        super(context, departments, R.layout.item_car_number_select, R.id.tv_car_number);
    }

    @Override
    protected String text(Department item) {
        return item.getFullName();
    }
}
