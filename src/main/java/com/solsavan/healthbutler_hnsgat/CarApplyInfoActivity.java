/*
 * Shows one car-use application as a read-only form. initParms stores the CarApply passed in the
 * launch bundle. initWidgetView then copies it field by field into the injected views, so
 * initParms must run first. The back area is the only clickable view, and it closes the screen.
 */
package com.solsavan.healthbutler_hnsgat;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.base.IBaseActivity;
import com.solsavan.healthbutler_hnsgat.entity.CarApply;

public class CarApplyInfoActivity extends IBaseActivity implements View.OnClickListener{

    @Override
    public void initParms(Bundle mbundle) {
        // The bundle must hold a CarApply under the key "carApply". initWidgetView reads every
        // field from this object, so it has to be set before the views are filled.
        carApply = (CarApply)mbundle.getSerializable("carApply");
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
        return R.layout.activity_car_apply_info;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initWidgetView(View view) {
        back_ly.setOnClickListener(this);
        title_tv.setText("用车申请单详情");
        // Blanks the right-hand menu text of the shared title bar, because this detail screen has
        // no action there.
        menu1_tv.setText("");

        tv_car_number.setText(carApply.getCarNo());
        tv_user_department.setText(carApply.getDepartment());
        // The self-drive flag is stored as a string and used directly as the spinner index, so it
        // must parse to a number within the spinner's entries. For example, "1" selects the second
        // entry. The spinner is then disabled so the value cannot be changed on this detail
        // screen.
        spinner_whether_to_drive.setSelection(Integer.valueOf(carApply.getIsSelfDrive()));
        spinner_whether_to_drive.setEnabled(false);
        tv_car_in_person.setText(carApply.getUsedByName());
        tv_car_in_person_phone.setText(carApply.getUserPhone());
        tv_car_in_apply_person.setText(carApply.getApplyName());
        tv_car_in_apply_person_phone.setText(carApply.getApplyPhone());
        tv_car_in_type.setText(carApply.getCarUsingType());
        // Concatenating with "" turns the count into a String, so it is shown as text; a plain int
        // passed to setText would pick the resource-id overload instead.
        tv_car_in_person_number.setText(""+carApply.getUserCount());
        tv_jhccsj.setText(carApply.getStartTime());
        tv_jhhcsj.setText(carApply.getEndTime());
        tv_ycsy.setText(carApply.getMemo());
    }

    @Override
    public void actResume() {

    }

    @Override
    public void actDestroy() {

    }

    @ViewInject(R.id.title_tv)
    private TextView title_tv;
    @ViewInject(R.id.menu1_tv)
    private TextView menu1_tv;
    @ViewInject(R.id.back_ly)
    private LinearLayout back_ly;

    @ViewInject(R.id.tv_car_number)
    private TextView tv_car_number;
    @ViewInject(R.id.tv_user_department)
    private TextView tv_user_department;
    @ViewInject(R.id.spinner_whether_to_drive)
    private Spinner spinner_whether_to_drive;
    @ViewInject(R.id.tv_car_in_person)
    private TextView tv_car_in_person;
    @ViewInject(R.id.tv_car_in_person_phone)
    private TextView tv_car_in_person_phone;
    @ViewInject(R.id.tv_car_in_apply_person)
    private TextView tv_car_in_apply_person;
    @ViewInject(R.id.tv_car_in_apply_person_phone)
    private TextView tv_car_in_apply_person_phone;
    @ViewInject(R.id.tv_car_in_type)
    private TextView tv_car_in_type;
    @ViewInject(R.id.tv_car_in_person_number)
    private TextView tv_car_in_person_number;
    @ViewInject(R.id.tv_jhccsj)
    private TextView tv_jhccsj;
    @ViewInject(R.id.tv_jhhcsj)
    private TextView tv_jhhcsj;
    @ViewInject(R.id.tv_ycsy)
    private TextView tv_ycsy;
    /**
     * The application being displayed, set once from the launch bundle and only read afterwards.
     */
    private CarApply carApply;

    @Override
    public void onClick(View view) {
        // Only back_ly registers this listener, so the switch has a single case.
        switch (view.getId()){
            case R.id.back_ly:
                finish();
                break;
        }
    }
}
