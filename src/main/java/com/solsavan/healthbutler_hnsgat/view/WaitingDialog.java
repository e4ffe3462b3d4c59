/*
 * A modal waiting indicator built from the waiting_dialog layout. The caller sets its message
 * through setMsg, and it adds no buttons or key handling.
 */
package com.solsavan.healthbutler_hnsgat.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.R;

public class WaitingDialog extends Dialog {
	 private TextView msg_tv;
	  public WaitingDialog(Context context) {
		    super(context, R.style.mydialog);
		    setContentView(R.layout.waiting_dialog);
		    msg_tv = (TextView) findViewById(R.id.msg_tv);
	  }
	  
	  public void setMsg(String s){
		  msg_tv.setText(s);
	  }

}
