/*
 * Shows a choice dialog for adding a picture: take a photo with the camera, pick one from the
 * gallery, or cancel. On creation it inflates its layout, wires the three clickable rows, prepares
 * a timestamp-named jpg file in a temp folder, and widens itself to 95% of the screen. The camera
 * and gallery choices start an activity for result on the host Activity with request codes 2001
 * and 2002, so that Activity's result handling receives the picture; the dialog then dismisses,
 * and the listener passed to ShowDialog gets the prepared path and the photo flag.
 */
package com.solsavan.healthbutler_hnsgat.whgresp.postmessage.picupload;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.solsavan.healthbutler_hnsgat.R;

import java.io.File;

@SuppressLint("InflateParams")
public class MakePicDialog extends Dialog implements View.OnClickListener {
    private Activity activity;
    private boolean isShow;
    private LinearLayout picupload_addffile_ly, picupload_cancel_ly, picupload_makepic_ly;
    private final String IMAGE_TYPE = "image/*";
    private File picfile;
    private static final String makesavePath = "/myTempPicture/";
    /**
     * Set to 1 only by photo() and never reset, so the listener sees 1 after a camera choice and 0
     * otherwise, unless the same instance is shown again after a camera choice.
     */
    private int isphoto = 0;// 默认为0，不是拍照
    /**
     * Stays empty until onCreate runs InitPhotoPath; after that it holds the camera target path
     * even when the gallery or cancel is chosen.
     */
    private String path = "";

    public MakePicDialog(Activity activity) {
        super(activity, R.style.choice_patient_dialog);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // dialog的布局
        View dailogview = getLayoutInflater().inflate(R.layout.makepic_diagl, null);
        setContentView(dailogview);
        // Widgets are looked up only after setContentView, since findViewById searches the
        // inflated layout; the photo file is prepared here so path is set before any dismiss.
        InitWidgetView();
        InitPhotoPath();
        SetdialogSize(activity);

    }

    /***
     * 初始化拍照的路径
     */
    private void InitPhotoPath() {
        StringBuffer sDir = new StringBuffer();
        if (hasSDcard()) {
            // External storage is used only when its state is exactly MEDIA_MOUNTED; otherwise the
            // folder goes under the system root directory, and the mkdirs result below is not
            // checked.
            sDir.append(Environment.getExternalStorageDirectory() + makesavePath);
        } else {
            String dataPath = Environment.getRootDirectory().getPath();
            sDir.append(dataPath + makesavePath);
        }
        File fileDir = new File(sDir.toString());
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }

        // 照片的命名，目标文件夹下，以当前时间数字串为名称，即可确保每张照片名称不相同。
        picfile = new File(fileDir, String.valueOf(System.currentTimeMillis()) + ".jpg");
        path = picfile.getPath();
    }

    // 初始化

    private void InitWidgetView() {

        picupload_cancel_ly = (LinearLayout) findViewById(R.id.picupload_cancel_ly);
        picupload_cancel_ly.setOnClickListener(this);

        picupload_addffile_ly = (LinearLayout) findViewById(R.id.picupload_addffile_ly);
        picupload_addffile_ly.setOnClickListener(this);

        picupload_makepic_ly = (LinearLayout) findViewById(R.id.picupload_makepic_ly);
        picupload_makepic_ly.setOnClickListener(this);
    }

    /**
     * 设置dialog的宽和高
     */
    private void SetdialogSize(Activity activity) {
        Window dialogWindow = getWindow();
        WindowManager m = activity.getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        p.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度自适应内容
        // For a 1080-pixel-wide display this gives (int)(1080 * 0.95) = 1026 pixels.
        p.width = (int) (d.getWidth() * 0.95); // 宽度设置为屏幕的0.95
        onWindowAttributesChanged(p);
        dialogWindow.setAttributes(p);
    }

    /**
     * show() runs before the dismiss listener is attached; onDismiss then reports isShow as false
     * together with path and isphoto.
     */
    public void ShowDialog(final OnFileChoiceDismissListener dismissListener) {
        this.show();
        isShow = true;
        this.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                isShow = false;
                dismissListener.ondismiss(isShow, path, isphoto);
            }
        });
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.picupload_makepic_ly:

                // photo() sets isphoto before dismiss(), so the dismiss callback already sees the
                // camera flag.
                photo();
                dismiss();
                break;

            case R.id.picupload_addffile_ly:
                ChoiceAlbum();
                dismiss();
                break;

            case R.id.picupload_cancel_ly:
                dismiss();
                break;

            default:
                break;
        }


    }

    /**
     * 相册选择结果监听
     */
    public interface OnFileChoiceDismissListener {
        void ondismiss(boolean isShow, String picpath, int isphoto);
    }

    /**
     * 得到要上传的图片
     */
    private void ChoiceAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_TYPE);
        activity.startActivityForResult(intent, 2002);
    }

    /**
     * 拍照
     */
    public void photo() {
        isphoto = 1;
        Intent openCameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        openCameraIntent.setAction("android.media.action.IMAGE_CAPTURE");
        // The camera is told to write its picture to picfile, the same file whose path the dismiss
        // listener receives.
        Uri imageUri = Uri.fromFile(picfile);
        System.out.println("------我照相要保存的文件->>" + picfile);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        activity.startActivityForResult(openCameraIntent, 2001);
    }

    public static boolean hasSDcard() {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }
}
