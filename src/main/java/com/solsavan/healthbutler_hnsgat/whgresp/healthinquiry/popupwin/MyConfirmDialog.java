/*
 * Shows a two-button confirm dialog from the myconfirm_diagl layout, with an optional message.
 * onCreate, run on the first show(), inflates the layout, wires the sure and cancel areas to their
 * listeners, writes the message and sizes the window. Each button calls its listener and then
 * dismisses the dialog. ShowDialog shows the dialog and registers a callback that receives (false,
 * "") on any dismissal.
 */
package com.solsavan.healthbutler_hnsgat.whgresp.healthinquiry.popupwin;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.R;

public class MyConfirmDialog extends Dialog {

	private Activity activity;
	private boolean isShow;
    private TextView message_tv;
    /**
     * The sure and cancel controls are LinearLayouts acting as buttons through click listeners.
     */
    private LinearLayout cancel_ly ,sure_ly;
    private OnMyCancelClickListener onMyCancelClickListener;
    private OnSureClickListener onSureClickListener;
    private String message;
	public MyConfirmDialog(Activity activity) {
		super(activity, R.style.choice_patient_dialog);
		this.activity = activity;
	}
	public MyConfirmDialog(Activity activity,String message) {
		super(activity, R.style.choice_patient_dialog);
		this.activity = activity;
		this.message=message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View dailogview = this.getLayoutInflater().inflate(
				R.layout.myconfirm_diagl, null);
		this.setContentView(dailogview);
		InitWidgetView(dailogview);
		SetdialogSize(activity);
	}

	// 初始控件
	private void InitWidgetView(View view) {
	    // These lookups search the dialog's content view, so they depend on setContentView having
	    // run first in onCreate.
	    message_tv=(TextView)findViewById(R.id.message_tv);
	    cancel_ly=(LinearLayout)findViewById(R.id.cancel_ly);
	    sure_ly=(LinearLayout)findViewById(R.id.sure_ly);
	    sure_ly.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The dismiss sits inside the null check, so with no OnSureClickListener set a tap
                // on the sure area does nothing and the dialog stays open.
                if(onSureClickListener!=null)
                {
                    onSureClickListener.SureClick(v);
                    dismiss();
                }
                   
            }
        });
	    cancel_ly.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The cancel area follows the same rule: without an OnMyCancelClickListener, a tap
				// neither calls anything nor closes the dialog.
				if(onMyCancelClickListener!=null)
				{
					onMyCancelClickListener.OnMyCancelClick(v);
					dismiss();
				}
					
			}
		});
	    // The message is written only here, during onCreate, so setMessage has to be called before
	    // the first show to appear. A null or empty message leaves the layout's own text in place.
	    if(!TextUtils.isEmpty(message)){
	    	message_tv.setText(""+message);
	    }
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
		// For a screen 1080 pixels wide, the dialog is (int)(1080 * 0.65) = 702 pixels wide, with
		// height following its content.
		p.width = (int) (d.getWidth() * 0.65); // 宽度设置为屏幕的0.65
		onWindowAttributesChanged(p);
		dialogWindow.setAttributes(p);
	}

	/**
	 * dismissListener must be non-null; it is called on every dismissal, from either button or any
	 * other close, always with false and "".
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
	
	
	public OnMyCancelClickListener getOnMyCancelClickListener() {
        return onMyCancelClickListener;
    }
    /**
     * The cancel click handler reads this field at tap time, so the listener can be set before or
     * after the dialog is shown.
     */
    public void setOnMyCancelClickListener(OnMyCancelClickListener onMyCancelClickListener) {
        this.onMyCancelClickListener = onMyCancelClickListener;
    }
	public OnSureClickListener getOnSureClickListener() {
        return onSureClickListener;
    }
    /**
     * Setting this listener is what makes the sure area close the dialog, because the handler
     * dismisses only when a listener exists.
     */
    public void setOnSureClickListener(OnSureClickListener onSureClickListener) {
        this.onSureClickListener = onSureClickListener;
    }
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	
	
	/**
	 * 对话框消失的监听
	 * <br>
	 */
	public interface MyonDismissListener {
		public void ondismiss(boolean showing, String item);
	}
	
	/**
	 * 取消点击事件的监听
	 * <br>
	 */
	public interface OnMyCancelClickListener{
		public void OnMyCancelClick(View view);
	}

    /**
     * 确定点击事件的监听
     * <br>
     */
    public interface OnSureClickListener{
        public void SureClick(View view);
    }
}
