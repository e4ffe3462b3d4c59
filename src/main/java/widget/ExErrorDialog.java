/*
 * Modal error dialog with a message and two buttons, configured through chained setters. The
 * constructor loads the layout and finds the views, so the setters work before show. A click on
 * either button dismisses the dialog, then reports BUTTON_POSITIVE or BUTTON_NEGATIVE to the
 * listener. Because onClick calls that listener without a null check, setListener must be called
 * before any click.
 */
package widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.R;

/**
 * 异常类型的提示dialog.
 */

public class ExErrorDialog extends Dialog implements View.OnClickListener{
	private TextView errorMsg;
	private Button ok,cancel;
	private android.content.DialogInterface.OnClickListener listener;

	public ExErrorDialog setListener(android.content.DialogInterface.OnClickListener listener) {
		this.listener = listener;
		return this;
	}

	public ExErrorDialog(Context context) {
		super(context, R.style.mydialog);
		// The content view must be set before init, because init looks up the message and buttons
		// inside this layout.
		this.setContentView(R.layout.ex_error_dialog);
		init();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With both flags off, neither the back key nor a touch outside closes the dialog, so the
		// two buttons are the only way to leave it.
		this.setCancelable(false);//点击周围不消失
        this.setCanceledOnTouchOutside(false);
	}
	
	private void init() {
		errorMsg = (TextView) this.findViewById(R.id.ex_errdialog_msg);
		ok = (Button) this.findViewById(R.id.ex_errdialog_ok);
		cancel = (Button) this.findViewById(R.id.ex_errdialog_cancel);
		ok.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}
	
	/**
	 * Unlike the simple dialog's setters, null or empty text is applied as given.
	 */
	public ExErrorDialog setMsgText(String msg) {
		errorMsg.setText(msg);
		return this;
	}
	public ExErrorDialog setPositiveButton(String text) {
		ok.setText(text);
		return this;
	}
	public ExErrorDialog setNegetiveButton(String text) {
		cancel.setText(text);
		return this;
	}
	@Override
	public void onClick(View v) {
		this.dismiss();
		switch (v.getId()) {
		case R.id.ex_errdialog_ok:
			listener.onClick(this, DialogInterface.BUTTON_POSITIVE);
			break;
			
		case R.id.ex_errdialog_cancel:
			listener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
			break;

		default:
			break;
		}
	}

}
