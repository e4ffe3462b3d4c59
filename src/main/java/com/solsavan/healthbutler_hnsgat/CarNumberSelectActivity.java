/*
 * Fills in the generic list picker for licence plates. The list is read from the "carNumbers"
 * extra and shown with CarNumberSelectAdatper. The chosen CarNumber goes to setCarNumberSelect on
 * whichever application form CarSelectActivity selects.
 */
package com.solsavan.healthbutler_hnsgat;

import android.widget.ListAdapter;

import com.solsavan.healthbutler_hnsgat.adapter.CarNumberSelectAdatper;
import com.solsavan.healthbutler_hnsgat.entity.CarNumber;

import java.util.List;

/**
 * 车牌号选择
 */
public class CarNumberSelectActivity extends CarSelectActivity<CarNumber> {

    @Override
    protected String extraKey() {
        return "carNumbers";
    }

    @Override
    protected String title() {
        return "选择车牌号";
    }

    @Override
    protected ListAdapter adapter(List<CarNumber> items) {
        return new CarNumberSelectAdatper(this, items);
    }

    /**
     * The two overloads do the same thing, one for each form type the base class can hand back to.
     */
    @Override
    protected void handBack(CarApplyActivity form, CarNumber item) {
        form.setCarNumberSelect(item);
    }

    @Override
    protected void handBack(CarApplyEditActivity form, CarNumber item) {
        form.setCarNumberSelect(item);
    }
}
