/*
 * Forces a return to login when the session token is no longer valid. Back and outside touches
 * cannot cancel it, so the confirm button is the only way out. Confirming clears the app's stored
 * state, logs the user out, starts LoginActivity, and finishes the main screen if one exists.
 */
package com.solsavan.healthbutler_hnsgat.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.AppContext;
import com.solsavan.healthbutler_hnsgat.LoginActivity;
import com.solsavan.healthbutler_hnsgat.MainActivity;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.util.LoginService;

/**
 * Name：ReLoginDialog
 * Desc：token过期fragment跳转到登陆
 */
public class ReLoginDialog extends Dialog implements View.OnClickListener{

    private Button btnConfirm;
    private TextView tvMsg;

    private Context context;

    public ReLoginDialog(Context context) {
        super(context, R.style.mydialog);
        setContentView(R.layout.dialog_relogin);
        this.context = context;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setGui();
        init();
    }

    private void setGui() {
        btnConfirm = (Button) findViewById(R.id.btn_relogin_confirm);
        tvMsg = (TextView) findViewById(R.id.tv_relogin_msg);
    }

    private void init() {
        btnConfirm.setOnClickListener(this);
    }

    /**
     * Sets the explanation text shown above the confirm button.
     */
    public void setMsg(String msg) {
        tvMsg.setText(msg);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_relogin_confirm:
                dismiss();
                // Local state is cleared and logout runs before LoginActivity starts, so both
                // finish before the login screen is shown.
                Intent intent = new Intent();
                AppContext.getInstance().removeAll();
                LoginService.userLogOut(context);
                intent.setClass(context, LoginActivity.class);
                intent
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
                // MainActivity.instance is a static reference that can be null when no main screen
                // exists; finishing it keeps the main screen from staying behind the login screen.
                if (MainActivity.instance != null) {
                    MainActivity.instance.finish();
                }
                break;
        }
    }
}
