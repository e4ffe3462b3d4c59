/*
 * Confirmation screen launched for a result. OK sets RESULT_OK and cancel leaves the default
 * result, and both close the screen. A "deleteToast" extra replaces the prompt, otherwise the
 * layout's text stays.
 */
package com.solsavan.healthbutler_hnsgat.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.R;

/**
 * 退出或解散群组的确认框，确定时返回RESULT_OK；"deleteToast"为解散群组的提示
 */
public class ExitGroupDialog extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_exit_group_dialog);
		TextView text = (TextView) findViewById(R.id.tv_text);
		String toast = getIntent().getStringExtra("deleteToast");
		if (toast != null) {
			text.setText(toast);
		}
		findViewById(R.id.btn_ok).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_ok) {
			setResult(RESULT_OK);
		}
		// Cancel finishes without setting a result, which the caller receives as RESULT_CANCELED.
		finish();
	}
}
