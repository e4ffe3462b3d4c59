/*
 * A bottom action sheet built entirely in the constructor. The layout is inflated, the three
 * action buttons are looked up once into fields, and the cancel button gets a listener that only
 * dismisses. The setters then forward text, visibility and click listeners to those buttons. There
 * is no visibility setter for btn2, so it stays as the layout declares it.
 */
package com.solsavan.healthbutler_hnsgat.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.solsavan.healthbutler_hnsgat.R;

/**
 * Name：BottomDialog
 * Desc：底部操作菜单：三个操作按钮（第一个默认隐藏）和取消。
 * The callers place the window at the bottom. The views exist from the constructor on, so texts
 * and listeners can be set before or after show(); an action listener dismisses the dialog itself.
 */
public class BottomDialog extends Dialog {

    private Button btn1, btn2, btn3;

    public BottomDialog(Context context) {
        super(context, R.style.mydialog);
        setContentView(R.layout.view_bottom_dialog);
        btn1 = (Button) findViewById(R.id.view_bottom_btn1);
        btn2 = (Button) findViewById(R.id.view_bottom_btn2);
        btn3 = (Button) findViewById(R.id.view_bottom_btn3);
        // Cancel is wired here and has no setter, so it only ever closes the dialog.
        findViewById(R.id.view_bottom_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setBtn1Text(String s) {
        btn1.setText(s);
    }

    public void setBtn2Text(String s) {
        btn2.setText(s);
    }

    public void setBtn3Text(String s) {
        btn3.setText(s);
    }

    /**
     * visibility is one of View.VISIBLE, INVISIBLE or GONE; GONE also frees the button's space in
     * the layout.
     */
    public void setBtn1Visibility(int visibility) {
        btn1.setVisibility(visibility);
    }

    public void setBtn3Visibility(int visibility) {
        btn3.setVisibility(visibility);
    }

    public void setBtn1Listener(View.OnClickListener listener) {
        btn1.setOnClickListener(listener);
    }

    public void setBtn2Listener(View.OnClickListener listener) {
        btn2.setOnClickListener(listener);
    }

    public void setBtn3Listener(View.OnClickListener listener) {
        btn3.setOnClickListener(listener);
    }
}
