/*
 * Shows a waiting dialog from the spinnerprogress_diagl layout with a cancel button. A tap on the
 * button first runs the optional OnSureClickListener and then dismisses the dialog. ShowDialog
 * shows the dialog, which triggers onCreate to build the views and set the window width, then
 * registers a listener that receives (false, "") on every dismissal.
 */
package com.solsavan.healthbutler_hnsgat.whgresp.healthinquiry.popupwin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.R;

@SuppressLint("InflateParams")
public class Loading2Dialog extends Dialog {

	private Activity activity;
	private boolean isShow;
	private OnSureClickListener onSureClickListener;
    private TextView message_tv;
    private Button cancelwait_bv;
    private String message;
	public Loading2Dialog(Activity activity) {
		super(activity, R.style.choice_patient_dialog);
		this.activity = activity;
	}
	/**
	 * The message passed here is only stored in the field and is readable through getMessage.
	 */
	public Loading2Dialog(Activity activity,String message) {
		super(activity, R.style.choice_patient_dialog);
		this.activity = activity;
		this.message=message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View dailogview = this.getLayoutInflater().inflate(
				R.layout.spinnerprogress_diagl, null);
		this.setContentView(dailogview);
		// InitWidgetView must run after setContentView, because its findViewById calls search the
		// dialog's content view rather than the passed view.
		InitWidgetView(dailogview);
		SetdialogSize(activity);
	}

	// 初始控件
	private void InitWidgetView(View view) {
	    message_tv=(TextView)findViewById(R.id.message_tv);
	    cancelwait_bv=(Button)findViewById(R.id.cancelwait_bv);
	   
		// dismiss() runs whether or not a listener is set, so the cancel button always closes the
		// dialog.
		cancelwait_bv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(onSureClickListener!=null)
					onSureClickListener.SureClick(v);
				dismiss();
			}
		});
	}

	/**
	 * 根据手机屏幕大小适配大小
	 * 
	 * @param activity
	 */
	private void SetdialogSize(Activity activity) {
		Window dialogWindow = this.getWindow();
		WindowManager m = activity.getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
		android.view.WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		
		 p.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度自适应内容
		// For a screen 1080 pixels wide, the dialog is (int)(1080 * 0.85) = 918 pixels wide, with
		// height following its content.
		p.width = (int) (d.getWidth() * 0.85); // 宽度设置为屏幕的0.85
		onWindowAttributesChanged(p);
		dialogWindow.setAttributes(p);
	}

	/**
	 * The listener is called on every dismissal, whether from the cancel button or any other
	 * close, always with false and ""; it must be non-null because it is called without a check.
	 */
	public void ShowDialog(final MyonDismissListener dismissListener) {
		show();
		isShow = true;
		this.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				isShow = false;
				dismissListener.ondismiss(isShow,"");
			}
		});
	}
	public interface MyonDismissListener {
		public void ondismiss(boolean showing, String item);
	}
	public OnSureClickListener getOnSureClickListener() {
        return onSureClickListener;
    }
    /**
     * The click handler reads this field at tap time, so the listener can be set before or after
     * the dialog is shown.
     */
    public void setOnSureClickListener(OnSureClickListener onSureClickListener) {
        this.onSureClickListener = onSureClickListener;
    }
    public interface OnSureClickListener{
    public void SureClick(View view);
}
	
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}

}
