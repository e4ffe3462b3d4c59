/*
 * Shows a list in a dialog through ItemCDialogAdapter and reports the picked element to a
 * callback. ShowDialog calls show(), which triggers onCreate to inflate the layout, build the
 * adapter and size the window, and then registers a dismiss listener. Tapping a row dismisses the
 * dialog and stores its position in choice_pos; the dismiss listener then hands
 * listdata.get(choice_pos) to the caller.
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
import android.widget.AdapterView;
import android.widget.ListView;

import com.solsavan.healthbutler_hnsgat.R;

import java.util.List;

/**
 * 
 * <br>
 * 类描述:带ListView 供互动交流选择提醒对象 提醒
 * 
 * <br>
 */
@SuppressLint("InflateParams")
public class ListChoiceDialog extends Dialog implements AdapterView.OnItemClickListener {
	private Activity activity;
	private boolean isShow;
    private ListView dialogchoice_listv;
    private List<?> listdata; // 数据;
    private ItemCDialogAdapter itemadapter;
    /**
     * -1 means nothing was tapped; while it stays -1, closing the dialog by any other means does
     * not call the caller's listener.
     */
    private int choice_pos=-1;
	public ListChoiceDialog(Activity activity,List<?> listdata) {
		super(activity, R.style.choice_patient_dialog);
		this.activity = activity;
		this.listdata=listdata;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View dailogview = this.getLayoutInflater().inflate(R.layout.listchoice_diagl, null);
		this.setContentView(dailogview);

		// The adapter is built in onCreate, so it uses the list given to the constructor.
		itemadapter=new ItemCDialogAdapter(activity, listdata);;
		InitWidgetView(dailogview);
		SetdialogSize(activity);
	}
	// 初始控件
	private void InitWidgetView(View view) {
        dialogchoice_listv=(ListView) view.findViewById(R.id.dialogchoice_listv);
        dialogchoice_listv.setOnItemClickListener(this);
        dialogchoice_listv.setAdapter(itemadapter);
        if (listdata != null && itemadapter != null) {
            itemadapter.notifyDataSetChanged();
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
		 // For a screen 1080 pixels wide, the dialog is (int)(1080 * 0.80) = 864 pixels wide, with
		 // height following its content.
		 p.width = (int) (d.getWidth() * 0.80); // 宽度设置为屏幕的0.80
		onWindowAttributesChanged(p);
		dialogWindow.setAttributes(p);
	}

	/**
	 * dismissListener must be non-null whenever an item can be picked, because onDismiss calls it
	 * without a null check.
	 */
	public void ShowDialog( final MyonDismissListener dismissListener) {
		show();
		isShow = true;
		this.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				isShow = false;
				if(choice_pos!=-1)
				dismissListener.ondismiss(isShow,listdata.get(choice_pos));
			}
		});
	}

	public interface MyonDismissListener {
		public void ondismiss(boolean showing, Object item);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		dismiss();
        // This stored position is read by the dismiss listener registered in ShowDialog to pick
        // the element to report.
        choice_pos=position;
		
	}

	public interface ItemClickListener{
		public void ItemClick(AdapterView<?> parent, View view, int position,
				long id);
	}
}
