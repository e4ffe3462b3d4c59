/*
 * Hub screen for official car use. It hides both menu items in the title bar and makes five panels
 * clickable, with this activity as the single listener. onClick tells the panels apart by view id.
 * The new-application panel starts CarApplyActivity with no extras. The other four panels open
 * either CarVerifiedActivity or CarApplyHistoryActivity with an int extra "position" of 0 or 1.
 * Each of those two screens is therefore reached from two panels that differ only in that value.
 * The screen keeps no state beyond its injected views.
 */
package com.solsavan.healthbutler_hnsgat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.base.IBaseActivity;

public class CarInOfficalActivity extends IBaseActivity implements View.OnClickListener {

    @Override
    public void initParms(Bundle mbundle) {

    }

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
        return R.layout.activity_car_in_offical;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initWidgetView(View view) {
        // Both menu texts are emptied and hidden, so the title bar shows only the back area and
        // the title.
        menu1_tv.setText("");
        menu2_tv.setText("");
        menu1_tv.setVisibility(View.GONE);
        menu2_tv.setVisibility(View.GONE);
        title_tv.setText("公务用车");

        // All six clickable views share this activity as listener; any new panel needs both a
        // registration here and a case in onClick.
        back_ly.setOnClickListener(this);
        view_car_apply_new.setOnClickListener(this);
        view_car_verified.setOnClickListener(this);
        view_car_verified_my.setOnClickListener(this);
        view_car_apply_history.setOnClickListener(this);
        view_car_verified_history.setOnClickListener(this);
    }

    @Override
    public void actResume() {

    }

    @Override
    public void actDestroy() {

    }

    @Override
    public void onClick(View view) {
        // Each branch builds its own Intent; the variable is declared once because the switch
        // cases share one scope.
        Intent intent;
        switch (view.getId()){
            case R.id.back_ly:
                finish();
                break;
            // A new application is opened without extras, unlike the four panels below.
            case R.id.view_car_apply_new:
                intent = new Intent();
                intent.setClass(CarInOfficalActivity.this, CarApplyActivity.class);
                startActivity(intent);
                break;
            // The two verification panels open the same screen and differ only in the "position"
            // extra: 0 here, 1 for view_car_verified_my.
            case R.id.view_car_verified:
                intent = new Intent();
                intent.putExtra("position",0);
                intent.setClass(CarInOfficalActivity.this, CarVerifiedActivity.class);
                startActivity(intent);
                break;
            case R.id.view_car_verified_my:
                intent = new Intent();
                intent.putExtra("position",1);
                intent.setClass(CarInOfficalActivity.this, CarVerifiedActivity.class);
                startActivity(intent);
                break;
            // The history panels follow the same pattern: "position" 0 for the application
            // history, 1 for the verification history.
            case R.id.view_car_apply_history:
                intent = new Intent();
                intent.putExtra("position",0);
                intent.setClass(CarInOfficalActivity.this, CarApplyHistoryActivity.class);
                startActivity(intent);
                break;
            case R.id.view_car_verified_history:
                intent = new Intent();
                intent.putExtra("position",1);
                intent.setClass(CarInOfficalActivity.this, CarApplyHistoryActivity.class);
                startActivity(intent);
                break;

        }
    }

    /**
     * xUtils fills these fields from the layout given by bindLayout; each id must exist in
     * activity_car_in_offical, or the field stays unset.
     */
    @ViewInject(R.id.title_tv)
    private TextView title_tv;
    @ViewInject(R.id.menu1_tv)
    private TextView menu1_tv;
    @ViewInject(R.id.menu2_tv)
    private TextView menu2_tv;
    @ViewInject(R.id.back_ly)
    private LinearLayout back_ly;
    @ViewInject(R.id.view_car_apply_new)
    private LinearLayout view_car_apply_new;
    @ViewInject(R.id.view_car_verified)
    private LinearLayout view_car_verified;
    @ViewInject(R.id.view_car_verified_my)
    private LinearLayout view_car_verified_my;
    @ViewInject(R.id.view_car_apply_history)
    private LinearLayout view_car_apply_history;
    @ViewInject(R.id.view_car_verified_history)
    private LinearLayout view_car_verified_history;

}
