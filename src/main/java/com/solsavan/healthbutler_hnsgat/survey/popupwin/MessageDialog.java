/*
 * Shows a modal message with confirm and cancel areas. The caller builds it with an Activity (and,
 * optionally, a message), registers an OnSureClickListener, then calls ShowDialog. The first
 * show() runs onCreate, which inflates the layout, wires the two click areas and sizes the window
 * to 65% of the display width. The message is copied into the text view only during onCreate, so
 * setMessage called after the first show does not change the visible text. Dismissing, by either
 * button or otherwise, calls the MyonDismissListener passed to ShowDialog.
 */
package com.solsavan.healthbutler_hnsgat.survey.popupwin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.R;

@SuppressLint("InflateParams")
public class MessageDialog extends Dialog {
	private Activity activity;
	private String message;
	/**
	 * Bound in InitWidgetView; null before the dialog has been shown once.
	 */
	private TextView message_tv;
	private LinearLayout cancel_ly;
	private LinearLayout sure_ly;
	/**
	 * True only between a ShowDialog call and the next dismissal; a bare show() leaves it false.
	 */
	private boolean isShow;
	private OnSureClickListener onSureClickListener;
	public MessageDialog(Activity activity)
	{
		super(activity, R.style.choice_patient_dialog);
		this.activity=activity;
	}
	public MessageDialog(Activity activity,String message)
	{
		super(activity,R.style.choice_patient_dialog);
		this.activity=activity;
		this.message=message;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Passing null as the parent means the layout's root parameters are not applied here; the
		// width is set later through the window instead.
		View dailogview=getLayoutInflater().inflate(R.layout.message_diagl, null);
		setContentView(dailogview);
		// 布局控件初始化
		InitWidgetView(dailogview);
		//设置Dialog宽度
		SetdialogSize(activity);
	}
	
	/**
	 * 布局控件初始化
	 * */
	private void InitWidgetView(View view)
	{
		// Found through the dialog's content view, which setContentView just above installed;
		// calling this before that would return null.
		message_tv=(TextView)findViewById(R.id.message_tv);
		cancel_ly=(LinearLayout)findViewById(R.id.cancel_ly);
		sure_ly=(LinearLayout)findViewById(R.id.sure_ly);
		sure_ly.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Without a registered listener a confirm tap does nothing and the dialog stays
				// open, because dismiss sits inside this check.
				if(onSureClickListener!=null)
				{
					onSureClickListener.SureClick(v);
					dismiss();
				}
			}
		});
		cancel_ly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
		// An empty or null message leaves whatever text the layout already holds.
		if(!TextUtils.isEmpty(message))
		{
			message_tv.setText(""+message);
		}
	}
	/**
	 * 设置Dialog大小
	 * @param activity
	 */
	private void SetdialogSize(Activity activity)
	{
		Window dialogWindow = getWindow();
		WindowManager m = activity.getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		p.height = ViewGroup.LayoutParams.WRAP_CONTENT; // 高度自适应内容
		// Example: on a display 1080 pixels wide, the width becomes (int)(1080 * 0.65) = 702.
		p.width = (int) (d.getWidth() * 0.65); // 宽度设置为屏幕的0.65
		MessageDialog.this.onWindowAttributesChanged(p);
		dialogWindow.setAttributes(p);
	}
	

	/**
	 * 显示出来
	 * @param dismissListener
	 */
	public void ShowDialog(final MyonDismissListener dismissListener)
	{
		// show() comes first so that onCreate has run and the views exist before the dismiss
		// callback can fire.
		show();
		isShow=true;
		// The listener is called without a null check, so ShowDialog needs a non-null argument;
		// the callback always gets false and an empty string.
		this.setOnDismissListener(new Dialog.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				isShow=false;
				dismissListener.ondismiss(isShow, "");
			}
		});
	}
	public void setOnSureClickListener(OnSureClickListener onSureClickListener) {
		this.onSureClickListener = onSureClickListener;
	}
	public OnSureClickListener getOnSureClickListener() {
		return onSureClickListener;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public interface MyonDismissListener
	{
		void ondismiss(boolean isShow,String message);
	}
	public interface OnSureClickListener
	{
		void SureClick(View v);
	}

	
	
	
}
