/*
 * Specializes ThinkHealthBaseFragment only by returning 2 from getID, which its own comment marks
 * as the learning circle; it adds no behavior of its own.
 */
package com.solsavan.healthbutler_hnsgat.fragment;

import android.os.Bundle;
import android.view.View;

import com.loopj.android.http.RequestParams;

public class LearnCircleFragment extends ThinkHealthBaseFragment {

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
        return 2;//2表示学习圈
    }

    @Override
    public RequestParams appVisitStatisticsParms(){ return null;}
}
