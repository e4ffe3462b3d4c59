/*
 * Fills in the generic list picker for car-use categories. The list comes from the "carUsingTypes"
 * extra and is shown with CarUsingTypeSelectAdatper. The chosen CarUsingType goes to
 * setCarUsingTypeSelect on the new or the edit application form, whichever
 * CarSelectActivity.forEdit selects.
 */
package com.solsavan.healthbutler_hnsgat;

import android.widget.ListAdapter;

import com.solsavan.healthbutler_hnsgat.adapter.CarUsingTypeSelectAdatper;
import com.solsavan.healthbutler_hnsgat.entity.CarUsingType;

import java.util.List;

/**
 * 用车分类选择
 */
public class CarUsingTypeSelectActivity extends CarSelectActivity<CarUsingType> {

    @Override
    protected String extraKey() {
        return "carUsingTypes";
    }

    @Override
    protected String title() {
        return "选择用车分类";
    }

    @Override
    protected ListAdapter adapter(List<CarUsingType> items) {
        return new CarUsingTypeSelectAdatper(this, items);
    }

    @Override
    protected void handBack(CarApplyActivity form, CarUsingType item) {
        form.setCarUsingTypeSelect(item);
    }

    @Override
    protected void handBack(CarApplyEditActivity form, CarUsingType item) {
        form.setCarUsingTypeSelect(item);
    }
}
