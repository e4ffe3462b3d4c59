/*
 * Shows a fixed detail layout for a past car application in which only the back control works; no
 * bundle data is read and no request is made.
 */
package com.solsavan.healthbutler_hnsgat;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.base.IBaseActivity;

/**
 * 公务用车历史详情
 *
 */
public class CarApplyHistoryInfoActivity extends IBaseActivity implements View.OnClickListener{

    @ViewInject(R.id.back_ly)
    private LinearLayout back_ly;// 退出
    @ViewInject(R.id.menu1_tv)
    private TextView menu1_tv;

    @ViewInject(R.id.title_tv)
    private TextView title_tv;

    @Override
    public RequestParams appVisitStatisticsParms() {
        return null;
    }

    @Override
    public int getStatusBarTintResource() {
        return 0;
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_car_apply_history_info;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle mbundle) {

    }

    @Override
    public void initWidgetView(View view) {

        // The back area is the only click listener, and it just finishes the screen.
        back_ly.setOnClickListener(this);
    }

    @Override
    public void actResume() {

    }

    @Override
    public void actDestroy() {

    }




    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_ly:
                finish();
                break;
            default:
                break;
        }
    }
}
