/*
 * Downloads a file inside a dialog and lets the user open it as a PDF once it is on disk. The
 * constructor only stores the URL, target path and activity. onCreate, which runs when the dialog
 * is first shown, inflates the layout, binds the views, sizes the window and starts the download
 * if both the URL and the path are non-empty. The download callbacks write status text, byte
 * counts and percent into the views. On success or an HTTP 416 they set isCanopenfile and enable
 * the confirm button, whose click dismisses the dialog and opens target_path.
 */
package com.solsavan.healthbutler_hnsgat.whgresp.reportdetial.popupwin;

import android.annotation.SuppressLint;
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

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.util.L;
import com.solsavan.healthbutler_hnsgat.util.UtilMethed;

import java.io.File;

import widget.numbicprogress.NumberProgressBar;
import widget.numbicprogress.OnProgressBarListener;

/**
 * 文件下载
 */
@SuppressLint("InflateParams")
public class LoadProgressDialog extends Dialog implements OnProgressBarListener {

    //变量


    private String target_path,download_url;//下载文件地址
    /**
     * Source of resources, of the window manager used for sizing, and of the context passed when
     * opening the file.
     */
    private Activity activity;
    private OnSureClickListener onSureClickListener; // 回调方法
    private boolean isShow;//是否显示中
    private String cacheid;//缓存ID
    private boolean isCanopenfile = false;//是否可以打开文件标志(主要用于区分如果下载失败，则不触发打开文件)


    //控件
    private LinearLayout cancel_ly;//取消按钮（也即关闭弹窗按钮）
    private NumberProgressBar download_nbpv;
    private TextView total_tv;//文件大小下载情况
    private TextView message_tv;//下载信息提示
    private LinearLayout sure_ly;//确定按钮区域
    private TextView sure_tv;


    //构造器
    public LoadProgressDialog(Activity context,String download_url,String target_path,String cacheid) {
        super(context, R.style.choice_patient_dialog);
        this.activity = context;
        this.cacheid = cacheid;
        this.download_url = download_url;
        this.target_path = target_path;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //加载弹窗布局文件
        View dailogview = getLayoutInflater().inflate(R.layout.loadprogress_diagl,
                null);
        //设置弹窗View
        setContentView(dailogview);
        // Views must be bound before downloadData, because its callbacks write into these fields.
        InitWidgetView(dailogview);
        // 设置弹窗大小
        SetdialogSize(activity);
        //下载文件
        if(!TextUtils.isEmpty(download_url)&&!TextUtils.isEmpty(target_path)){
            // With an empty URL or path no request is made, and the confirm button stays disabled.
            downloadData();
        }
    }

    /**
     * 初始化控件和点击事件
     */
    private void InitWidgetView(View view) {
        cancel_ly = (LinearLayout) findViewById(R.id.cancel_ly);
        total_tv = (TextView) findViewById(R.id.total_tv);
        download_nbpv = (NumberProgressBar) findViewById(R.id.download_nbpv);
        message_tv = (TextView) findViewById(R.id.message_tv);
        sure_ly = (LinearLayout) findViewById(R.id.sure_ly);
        sure_tv = (TextView) findViewById(R.id.sure_tv);

        //按钮灰色不可点击
        sure_ly.setClickable(false);
        sure_tv.setTextColor(activity.getResources().getColor(R.color.gray_D9D9D9));

        // Order matters: the caller's callback runs first, then dismiss fires the listener set in
        // ShowDialog, and the file opens last only if the download ended in success or 416.
        sure_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSureClickListener != null) {
                    onSureClickListener.SureClick(v);
                }
                LoadProgressDialog.this.dismiss();
                if(isCanopenfile){
                    //打开文件
                    UtilMethed.openFileDialogChoice(target_path, "application/pdf", activity);
                }
            }
        });
        cancel_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadProgressDialog.this.dismiss();
            }
        });
    }

    /**
     * 动态设置dailog大小
     *
     * @param activity
     */
    private void SetdialogSize(Activity activity) {
        Window dialogWindow = getWindow();
        WindowManager m = activity.getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        p.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度自适应
        // For a 1080-pixel-wide display this gives 918.
        p.width = (int) (d.getWidth() * 0.85); // 宽度设置为屏幕0.85
        onWindowAttributesChanged(p); // 参数重置
        dialogWindow.setAttributes(p); // 设置生效
    }

    /**
     * 下载文件数据
     */
    private void downloadData() {
        HttpUtils http = new HttpUtils();
        http.download(download_url,
                target_path,
                true, // 如果目标文件存在，接着未完成的部分继续下载。服务器不支持RANGE时将从新下载。
                true, // 如果从请求返回信息中获取到文件名，下载完成后自动重命名。
                new RequestCallBack<File>() {

                    @Override
                    public void onStart() {
                        message_tv.setText("正在连接...");
                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                        message_tv.setText("正在下载...");
                        //下载进度
                        int percentNumber=(int) (((float)current/total) * 100);
                        // Shows raw byte counts, e.g. "512/2048".
                        total_tv.setText(current+"/"+total);
                        download_nbpv.setProgress(percentNumber);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // 416 is HTTP Range Not Satisfiable, which a resumed request gets when the
                        // target file already holds the whole content. This branch enables opening
                        // without changing target_path, while every other failure leaves the
                        // button disabled.
                        if(error.getExceptionCode()==416){//已经存在不用下载
                            message_tv.setText("已经存在");
                            download_nbpv.setProgress(100);
                            isCanopenfile = true;
                            sure_ly.setClickable(true);
                            sure_tv.setTextColor(activity.getResources().getColor(R.color.blue_47A8FE));
                        }else{
                            message_tv.setText("下载失败");
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        message_tv.setText("下载成功");
                        download_nbpv.setProgress(100);
                        // The path is read from the result because automatic renaming may change
                        // the file name; target_path is updated to it for opening.
                        L.i("-------下载成功->>" + responseInfo.result.getPath());
                        target_path = responseInfo.result.getPath();
                        isCanopenfile = true;
                        sure_ly.setClickable(true);
                        sure_tv.setTextColor(activity.getResources().getColor(R.color.blue_47A8FE));
                    }
                });

    }


    /**
     * 弹出弹窗
     * @param dismissListener 消失监听器，传递是否显示变量
     */
    public void ShowDialog(final MyonDismissListener dismissListener) {
        // On first show Dialog runs onCreate, so calling this starts the download.
        show();
        isShow = true;
        // dismissListener must not be null, since onDismiss calls it without a check; it always
        // receives false and an empty id.
        setOnDismissListener(new OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                isShow = false;
                dismissListener.ondismiss(isShow, "");
            }
        });

    }


    /**
     * 如果父组件需要处理点击事件，则需要使用此方法设置回调
     *
     * @param onSureClickListener
     */
    public void setOnSureClickListener(OnSureClickListener onSureClickListener) {
        // Read at click time, so it may be set before or after the dialog is shown.
        this.onSureClickListener = onSureClickListener;

    }

    public interface MyonDismissListener {
        //消失监听器，传递是否显示变量
        void ondismiss(boolean isShow,String id);
    }
    /**
     * 回调接口
     */
    public interface OnSureClickListener {
        public void SureClick(View v);
    }

	public OnSureClickListener getOnSureClickListener() {
		return onSureClickListener;
	}

    /**
     * Required by OnProgressBarListener and left empty.
     */
    @Override
    public void onProgressChange(int current, int max) {

    }
}
