/*
 * Fills in the ThinkHealthBaseFragment hooks with empty results: no statistics parameters, no view
 * of its own, id 0, and widget setup that only calls the superclass.
 */
package com.solsavan.healthbutler_hnsgat.fragment;

import android.os.Bundle;
import android.view.View;

import com.loopj.android.http.RequestParams;

public class PowerListFragment extends ThinkHealthBaseFragment {

    @Override
    public RequestParams appVisitStatisticsParms() {
        return null;
    }

    @Override
    public void initParms(Bundle mbundle) {

    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initWidgetView(View view) {
        super.initWidgetView(view);
    }

    @Override
    public int getID() {
        return 0;
    }

}
