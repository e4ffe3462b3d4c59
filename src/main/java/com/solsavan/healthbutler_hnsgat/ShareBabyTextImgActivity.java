/*
 * Lets the user write a text post, optionally attach one picture from the gallery or camera, pick
 * a date, and submit it all to the server. Tapping send checks the text and opens a progress
 * dialog. With no picture, upLoadNews posts only the text. With a picture, createThunbNail resizes
 * it on a worker thread and saves a JPEG under thumbPath. The handler then passes that path to
 * upLoadImg on the main thread. Its reply supplies the image reference that upLoadNews posts with
 * the text. The fields imgPath, newPhotoPath and fid, and the text of showDate, carry state
 * between these steps, and every failure branch closes the dialog.
 */
package com.solsavan.healthbutler_hnsgat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.base.IBaseActivity;
import com.solsavan.healthbutler_hnsgat.util.Bimp;
import com.solsavan.healthbutler_hnsgat.util.ELog;
import com.solsavan.healthbutler_hnsgat.util.FileUtils;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.util.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import widget.PopupWindows;

/**
 * 文件名：ShareBabyTextImgActivity<BR>
 * 描述：图文晒宝贝<BR>
 */
public class ShareBabyTextImgActivity extends IBaseActivity implements View.OnClickListener {
    //从本地相册选取图片
    public static final int REQUEST_CODE_SELPIC_LOCAL = 17;
    //拍照
    public static final int REQUEST_CODE_TAKE_PICTURE = 16;

    @ViewInject(R.id.show_image)
    private ImageView image;
    @ViewInject(R.id.words)
    private EditText words;
    @ViewInject(R.id.datePicker)
    private TextView showDate;

    @ViewInject(R.id.content)
    private LinearLayout content;
    /**
     * imgPath is the picture to upload. onActivityResult sets it and send reads it. When null or
     * empty, a text-only post is sent.
     */
    private String imgPath;
    private String newPhotoPath;

    private PopupWindows windows;

    private DatePickerDialog dateDialog;

    /**
     * Directory for resized copies made before upload. createThunbNail creates it on demand, and
     * upLoadImg deletes each copy once the server accepts it.
     */
    private final String thumbPath = Environment.getExternalStorageDirectory() + "/smallicom/";
    @ViewInject(R.id.activity_selectimg_send)
    private TextView send;
    /** 输入模式管理器 */
    protected InputMethodManager inputMethodManager;
    /**
     * Stays null when initParms gets no bundle. When the bundle lacks the key, it defaults to "1".
     * upLoadNews sends it unchanged as "fid".
     */
    private String fid;
    @Override
    public RequestParams appVisitStatisticsParms() {
        return null;
    }

    @Override
    public int getStatusBarTintResource() {
        return R.drawable.newhint;
    }

    @Override
    public void initParms(Bundle mbundle) {
        if (mbundle!=null){
            fid = mbundle.getString("fid","1");
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_share_baby_text_img;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initWidgetView(View view) {
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        image.setOnClickListener(this);
        send.setOnClickListener(this);
        showDate.setOnClickListener(this);
        // The date starts as today in yyyy-MM-dd form. The date picker or the picture's EXIF date
        // may replace it before send.
        showDate.setText(Utils.getCurrentTime("yyyy-MM-dd"));
        // Joins the AppContext task list held through a weak reference. actDestroy removes it
        // again.
        AppContext.getInstance().pushTask(new WeakReference<Activity>(this));
    }

    @Override
    public void actResume() {

    }

    @Override
    public void actDestroy() {
        FileUtils.deleteDir();
        AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
    }


    /**
     * Posts the thumbnail as a multipart "image" field with small=1 to the im/webupload endpoint.
     * If the file cannot be opened, put throws FileNotFoundException and no request is made.
     */
    public void upLoadImg(String path) {
        final File file = new File(path);
        RequestParams params = null;
        try {
            params = new RequestParams();
            params.put("type", "im");
            params.put("method", "webupload");
            params.put("tpath", "sgw");
            params.put("small","1");
            params.put("image", file);
            HttpUtil.post(params, "im", "webupload", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                    String result = new String(bytes);
                    try {
                        JSONObject json = new JSONObject(result);
                        // Only the first entry of the "data" array is used as the image reference.
                        // A missing key or empty array throws JSONException, which is caught
                        // below.
                        String data = json.getJSONArray("data").getString(0);
                        if (file.exists()) {
                            // Only the thumbnail copy is deleted. The original picture at imgPath
                            // stays on disk.
                            file.delete();
                        }
                        // Type 2 marks a post with an image. The date is read from showDate when
                        // the reply arrives, not when send was tapped.
                        upLoadNews(data, 2,showDate.getText().toString());
                        ELog.e(TAG, data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // The progress dialog is closed here because upLoadNews will not run to
                        // close it.
                        closeProgressDialog();
                    }
                }

                // Upload failure closes the progress dialog opened in onClick.
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                    closeProgressDialog();
                }
            });
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Submits the post through the FourHealthAPI SubmitSGWInfo action. A text-only post sends type
     * 1 with empty links, and an image post sends type 2 with the uploaded reference. ftitle is
     * the text as typed, untrimmed.
     */
    private void upLoadNews(String links, int type,String fdate) {
        RequestParams params = new RequestParams();
        params.put("action", "SubmitSGWInfo");
        params.put("type", "FourHealthAPI");
        params.put("ftitle", words.getText().toString());
        params.put("fimgurls", links);
        params.put("authtoken", AppContext.getInstance().getUserToken());
        params.put("ftype", type);
        params.put("fdate", fdate);
        params.put("fid", fid);
        HttpUtil.post1(params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                closeProgressDialog();
                String result = new String(bytes);
                Log.e(TAG, result);
                Tool.DisplayToast_Short(mContext,"上传成功");
                // Reloads the list through the static FamilyTimeActivity.instance, so that screen
                // must already exist when a submit succeeds.
                FamilyTimeActivity.instance.getData(false);
                finish();
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                closeProgressDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_selectimg_send:
                // Text made only of whitespace counts as empty, so nothing is sent and the dialog
                // is never opened.
                if (TextUtils.isEmpty(words.getText().toString().trim())) {
                    Tool.DisplayToast_Short(ShareBabyTextImgActivity.this, "您还没有输入文字内容，请输入");
                } else {
                    // This opens the progress dialog. It stays open until a success or failure
                    // callback, or the handler's null-path branch, closes it.
                    showProgressDialog(true);
                    if (TextUtils.isEmpty(imgPath)) {
                        upLoadNews("", 1,showDate.getText().toString());
                    } else {
                        // The image path goes through the worker thread and handler before
                        // upLoadImg runs.
                        createThunbNail(imgPath);
                    }
                }
                break;
            case R.id.show_image:
                // The popup is built once, on the first tap, and reused. Its two listeners route
                // to openPhotos and photograph.
                if (windows == null) {
                    windows = new PopupWindows(mContext, content);
                    windows.setPhotoClickListener(new PopupWindows.OnPhotoClickListener() {
                        @Override
                        public void onPhotoClick() {
                            openPhotos();
                        }
                    });
                    windows.setPhotographClickListener(new PopupWindows.OnPhotographClickListener() {
                        @Override
                        public void onPhotographClick() {
                            photograph();
                        }
                    });
                }
                if (!windows.isShowing()) {
                    windows.showAtLocation(content, Gravity.BOTTOM, 0, 0);
                }
                hideSoftKeyboard();
                break;
            case R.id.datePicker:
                // The dialog is built once, starting on today's date, and then reused.
                if (dateDialog == null) {
                    final Calendar c = Calendar
                            .getInstance();

                    dateDialog = new DatePickerDialog(this,
                            new DatePickerDialog.OnDateSetListener() {

                                @Override
                                public void onDateSet(DatePicker view,
                                                      int year, int monthOfYear, int dayOfMonth) {
                                    // monthOfYear is zero-based, hence the +1. Parts are not
                                    // zero-padded: monthOfYear 2 and dayOfMonth 5 give "...-3-5",
                                    // unlike the padded yyyy-MM-dd default.
                                    showDate.setText(year + "-"
                                            + (monthOfYear + 1) + "-"
                                            + dayOfMonth);
                                }
                            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                            c.get(Calendar.DAY_OF_MONTH));
                    // Caps the picker at the current moment, so future days cannot be chosen.
                    dateDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                } else {
                    if (!dateDialog.isShowing()) {
                        dateDialog.show();
                    }
                }
                break;
        }
    }


    /**
     * The directory is made on the calling thread. Decoding, resizing and writing happen on a new
     * thread, and the result returns through handler with what = 1.
     */
    private void createThunbNail(final String path) {
        File dir = new File(thumbPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        ELog.e(TAG, thumbPath);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bm = Bimp.revitionImageSize(path);
                    // Keeps the file name between the last "/" and the last ".". For
                    // ".../Image/2024-01-02_10-11-12.jpg" this gives "2024-01-02_10-11-12". A file
                    // name with no dot is kept whole.
                    int dot = path.lastIndexOf(".");
                    String newStr = path.substring(
                            path.lastIndexOf("/") + 1, dot > path.lastIndexOf("/") ? dot : path.length());
                    // Names the thumbnail after the source file, so a source "IMG_1.jpg" becomes
                    // thumbPath + "IMG_1.JPEG".
                    String path1 = saveBitmap(bm, "" + newStr, thumbPath);
                    ELog.e(TAG, "--->" + path1);
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.obj = path1;
                    // saveBitmap returns null on failure; the handler then closes the progress
                    // dialog instead of uploading.
                    handler.sendMessage(msg);
                } catch (IOException e) {
                    e.printStackTrace();
                    // The empty message has a null obj, so the handler takes its null branch and
                    // closes the dialog.
                    handler.sendEmptyMessage(1);
                }
            }
        }).start();

    }

    /**
     * Built with the no-argument constructor while the activity is constructed on the main thread.
     * handleMessage, and so upLoadImg, therefore run on the main thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String path = (String) msg.obj;
                    Log.e(TAG, "path--->" + path);
                    if (path == null) {
                        closeProgressDialog();
                        break;
                    }
                    upLoadImg(path);
                    break;
            }
        }
    };

    /**
     * Writes bm as JPEG to path/picName.JPEG. It returns the absolute path on success, or null
     * after a FileNotFoundException or IOException.
     */
    public static String saveBitmap(Bitmap bm, String picName, String
            path) {
        Log.e("", "保存图片");
        try {

            File f = new File(path, picName + ".JPEG");
            ELog.e("123",f.getAbsolutePath());

            // An existing file of the same name is deleted first, so sending the same picture
            // again overwrites the old thumbnail.
            if (f.exists()) {

                f.delete();

            }

            FileOutputStream out = new FileOutputStream(f);

            // Quality 90 out of 100 trades a little image quality for a smaller upload.
            bm.compress(Bitmap.CompressFormat.JPEG, 90, out);

            out.flush();

            out.close();
            ELog.e("", "已经保存");
            ELog.e("456", f.getAbsolutePath());
            return f.getAbsolutePath();



        } catch (FileNotFoundException e1) {

            ELog.e("456", "FileNotFoundException");
            e1.printStackTrace();

        } catch (IOException e1) {

            ELog.e("456","IOException");
            e1.printStackTrace();

        }
        return null;
    }
    /**
     * 从相册获取图片
     */
    private void openPhotos() {
        // Picks from the external image collection. onActivityResult handles the result under
        // REQUEST_CODE_SELPIC_LOCAL.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        startActivityForResult(intent, REQUEST_CODE_SELPIC_LOCAL);
    }

    /**
     * The camera writes to newPhotoPath, which is set before the camera starts so
     * onActivityResult can take the same file as imgPath once a photo is taken.
     */
    private void photograph() {
        // Without mounted external storage, the camera is not started and imgPath is left
        // unchanged.
        if (!Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            Toast.makeText(mContext, "SD卡不存在!",
                    Toast.LENGTH_LONG).show();
            return;
        }
        // 创建文件，存储拍下的图片
        String sd = Environment.getExternalStorageDirectory() + "/";
        File file = new File(sd + "jianKangGuanjia/Image/");

        if (!file.exists() && !file.isDirectory()) {
            file.mkdirs();
        }

        File testImg = new File(sd + "jianKangGuanjia/ImageTest/");
        if (!testImg.exists() && !testImg.isDirectory()) {
            testImg.mkdirs();
        }

        Intent openCameraIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd_HH-mm-ss");
        // The name comes from the current time to the second, so two photos taken in the same
        // second get the same path.
        newPhotoPath = file.getPath() + "/" + formatter.format(date)
                + ".jpg";

        Uri uri = Uri.fromFile(new File(newPhotoPath));
        // With EXTRA_OUTPUT set, the camera writes the full image to this file instead of
        // returning it in the result intent.
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(openCameraIntent,
                REQUEST_CODE_TAKE_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "resultCode--" + resultCode);

        // Cancelled or failed picks are ignored, leaving any earlier imgPath and date in place.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_TAKE_PICTURE:
                    // The camera result carries no path, so the path chosen in photograph is used.
                    imgPath = newPhotoPath;
                    Glide.with(mContext).load(new File(imgPath)).into(image);
                    break;
                case REQUEST_CODE_SELPIC_LOCAL:
                    // Get Uri.
                    if (data != null) {
                        Uri uri = data.getData();
                        // getPath turns the gallery Uri into a filesystem path for Glide, EXIF
                        // reading and resizing.
                        imgPath = getPath(this, uri);
                        Glide.with(mContext).load(new File(imgPath)).into(image);;
                    }
                    break;
            }
            // After either source, the date shown becomes the picture's EXIF date, or today if it
            // has none.
            showDate.setText(getDateTimeOfImg(imgPath));
        }
    }

    /**
     * EXIF DateTime has the form "YYYY:MM:DD hh:mm:ss". The part before the space has its colons
     * replaced, giving "YYYY-MM-DD". Today's date is used when the tag is absent or the file
     * cannot be read.
     */
    private String getDateTimeOfImg(String url){
        String s;
        try {
            ExifInterface exifi =new ExifInterface(url);
            String TAG_DATETIME = exifi.getAttribute(ExifInterface.TAG_DATETIME);
            Log.e(TAG,"TAG_DATETIME---->"+TAG_DATETIME);
            if (!TextUtils.isEmpty(TAG_DATETIME)){
                String strs[] = TAG_DATETIME.split(" ");
                String fDate = strs[0].replace(":","-");
                s = fDate;
                Log.e(TAG,"fDate---->"+fDate);
            }else{
                s = Utils.getCurrentTime("yyyy-MM-dd");
            }

        } catch (IOException e) {
            e.printStackTrace();
            s = Utils.getCurrentTime("yyyy-MM-dd");
        }
        return s;
    }

    /**
     * Get a file path from a Uri: the _data field for content Uris
     * (MediaStore and other file-based ContentProviders), or the path
     * of a file Uri.
     *
     * @param context The context.
     * @param uri The Uri to query.
     */
    @SuppressLint("NewApi")
    public String getPath(final Context context, final Uri uri) {

        // MediaStore (and general)
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            // MediaStore's DATA column holds the file's path on disk.
            String[] projection = { MediaStore.Images.Media.DATA };
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, projection,
                        null, null, null);
                int column_index = cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                // An empty cursor skips the return, so the method falls through to null.
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index);
                }
            } catch (Exception e) {
                // Any error, such as a provider without a DATA column, also ends in a null result.
                e.printStackTrace();
            }

        }
        // File
        else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }

        // Reached for schemes other than content and file, and for failed content lookups.
        return null;
    }


    /**
     * 描述：返回.
     *
     * @param view
     *             the view
     */
    public void back(View view) {
        finish();
    }

    /**
     * 描述：隐藏软键盘
     */
    protected void hideSoftKeyboard() {
        // Does nothing when the window's soft input mode is STATE_HIDDEN, or when no view has
        // focus to supply a window token.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

}
