package com.solsavan.healthbutler_hnsgat;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.adapter.CarUsingTypeSelectAdatper;
import com.solsavan.healthbutler_hnsgat.base.IBaseActivity;
import com.solsavan.healthbutler_hnsgat.entity.CarUsingType;

import java.util.List;

/**
 * 用车分类选择：选中的分类交回打开本界面的申请单
 */
public class CarUsingTypeSelectActivity extends IBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    @ViewInject(R.id.back_ly)
    private LinearLayout back_ly;
    @ViewInject(R.id.title_tv)
    private TextView title_tv;
    @ViewInject(R.id.menu1_tv)
    private TextView menu1_tv;
    @ViewInject(R.id.listView)
    private ListView listView;

    private List<CarUsingType> carUsingTypes;

    @Override
    public RequestParams appVisitStatisticsParms() {
        return null;
    }

    @Override
    public int getStatusBarTintResource() {
        return 0;
    }

    @Override
    public void initParms(Bundle mbundle) {
        carUsingTypes = (List<CarUsingType>) mbundle.getSerializable("carUsingTypes");
    }

    @Override
    public int bindLayout() {
        return R.layout.screen_car_select;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initWidgetView(View view) {
        title_tv.setText("选择用车分类");
        menu1_tv.setText("");
        back_ly.setOnClickListener(this);
        listView.setAdapter(new CarUsingTypeSelectAdatper(this, carUsingTypes));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void actResume() {

    }

    @Override
    public void actDestroy() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_ly:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CarUsingType carUsingType = carUsingTypes.get(position);
        // 两个申请单都可能打开本界面，交给仍在前台栈中的那一个
        if (CarApplyEditActivity.instance != null && !CarApplyEditActivity.instance.isFinishing()) {
            CarApplyEditActivity.instance.setCarUsingTypeSelect(carUsingType);
        } else if (CarApplyActivity.instance != null) {
            CarApplyActivity.instance.setCarUsingTypeSelect(carUsingType);
        }
        finish();
    }
}
