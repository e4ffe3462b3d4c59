/*
 * An approval dialog with a driver field, a remark field and three buttons, all looked up in the
 * constructor. Callers attach listeners for approve, reject and details. When a button is clicked,
 * they read the two fields through getDriver and getRemark.
 */
package com.solsavan.healthbutler_hnsgat.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.solsavan.healthbutler_hnsgat.R;

/**
 * Name：ConfirmDialogCar
 * Desc：用车审核框：通过、驳回、查看详情，填写审核意见，有权限时可改司机。
 * The buttons do nothing until their listeners are set; each listener dismisses the dialog itself.
 */
public class ConfirmDialogCar extends Dialog {

    private EditText edit_driver, edit_remark;
    private Button btn1, btn2, btn3;

    public ConfirmDialogCar(Context context) {
        super(context, R.style.mydialog);
        setContentView(R.layout.view_confirm_dialog_car);
        edit_driver = (EditText) findViewById(R.id.view_car_driver_et);
        edit_remark = (EditText) findViewById(R.id.view_car_remark_et);
        btn1 = (Button) findViewById(R.id.view_car_btn1);
        btn2 = (Button) findViewById(R.id.view_car_btn2);
        btn3 = (Button) findViewById(R.id.view_car_btn3);
    }

    /**
     * Hiding the driver field does not clear it; getDriver still returns whatever text the field
     * holds.
     */
    public void setEditCarDriverVisiblity(int visibility) {
        edit_driver.setVisibility(visibility);
    }

    public String getDriver() {
        // Trimmed, so a field holding only spaces yields an empty string.
        return edit_driver.getText().toString().trim();
    }

    public String getRemark() {
        return edit_remark.getText().toString().trim();
    }

    /**
     * 通过
     */
    public void setBtn1Listener(View.OnClickListener listener) {
        btn1.setOnClickListener(listener);
    }

    /**
     * 驳回
     */
    public void setBtn2Listener(View.OnClickListener listener) {
        btn2.setOnClickListener(listener);
    }

    /**
     * 查看详情
     */
    public void setBtn3Listener(View.OnClickListener listener) {
        btn3.setOnClickListener(listener);
    }
}
