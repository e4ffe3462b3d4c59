/*
 * Standard two-button confirm dialog. The constructor loads the layout and wires both buttons,
 * chained setters fill in the texts and the listener, and a click dismisses the dialog before
 * passing BUTTON_POSITIVE or BUTTON_NEGATIVE to the listener. It keeps the default cancel
 * behavior. Its text setters ignore null or empty strings, so the layout's defaults or earlier
 * texts remain.
 */
package widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.R;

/**
 * 项目中使用的标准的dialog.
 */
public class ExSimpleDialog extends Dialog implements android.view.View.OnClickListener{

	private TextView msg;
	private Button ok;
	private Button cancel;
	private DialogInterface.OnClickListener listener;
	
	public ExSimpleDialog(Context context) {
		super(context,R.style.mydialog);
		this.setContentView(R.layout.ex_dialog);
		initDialog();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	private void initDialog() {
		msg = (TextView) this.findViewById(R.id.ex_dialog_msg);
		ok = (Button) this.findViewById(R.id.ex_dialog_ok);
		cancel = (Button) this.findViewById(R.id.ex_dialog_cancel);
		
		ok.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	public ExSimpleDialog setMsgText(String msg) {
		// Null or "" is skipped, leaving the earlier text in place; both button setters below
		// follow the same rule.
		if(!TextUtils.isEmpty(msg)) {
			this.msg.setText(msg);
		}
		return this;
	}
	public ExSimpleDialog setPositiveButton(String text) {
		if (!TextUtils.isEmpty(text)) {
			ok.setText(text);
		}
		return this;
	}
	public ExSimpleDialog setNegetiveButton(String text){
		if (!TextUtils.isEmpty(text)) {
			cancel.setText(text);
		}
		return this;
	}
	public ExSimpleDialog setListener(DialogInterface.OnClickListener listener) {
		this.listener = listener;
		return this;
	}
	@Override
	public void onClick(View v) {
		// Only the two button clicks reach this method, so closing the dialog with back or an
		// outside touch never calls the listener.
		this.dismiss();
		switch (v.getId()) {
		case R.id.ex_dialog_ok:
			listener.onClick(this, DialogInterface.BUTTON_POSITIVE);
			break;
		case R.id.ex_dialog_cancel:
			listener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
			break;
		default:
			break;
		}
	}


}
