/*
 * Screen that creates a family timeline from a name and a cover photo taken by camera or picked
 * from the gallery through an animated bottom menu. A chosen image is uploaded at once by
 * updatePhoto, and parseUpdatePhoto keeps the first returned URL in urlPhoto and shows it in
 * addIcon. save refuses to submit until both the name and urlPhoto are set, so the upload must
 * succeed first. It then posts them with the user token. On success parseSave either starts
 * FamilyTimeActivity with the new FID or, when isData was passed in, updates the already running
 * FamilyTimeActivity through its static instance before closing this screen.
 */
package com.solsavan.healthbutler_hnsgat;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.RequestParams;
import com.orhanobut.logger.Logger;
import com.solsavan.healthbutler_hnsgat.base.IBaseActivity;
import com.solsavan.healthbutler_hnsgat.bean.BabyInfoBean;
import com.solsavan.healthbutler_hnsgat.ui.MyHttpResponseHandler;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加家庭时光轴
 */
public class AddFamilyTimeActivity extends IBaseActivity implements
        View.OnClickListener {

    @ViewInject(R.id.addIcon)
    private ImageView addIcon;

    @ViewInject(R.id.name)
    private EditText name;

    @ViewInject(R.id.item_popupwindows_camera)
    private Button pz_btn;

    @ViewInject(R.id.item_popupwindows_Photo)
    private Button xztp_btn;

    @ViewInject(R.id.item_popupwindows_cancel)
    private Button cancel_btn;

    @ViewInject(R.id.bottomMenu_layout)
    private LinearLayout bottomMenu_layout;

    private BabyInfoBean baby;

    private boolean isData;          // 是否从数据中过来入参
    private boolean isPhotoData;     // 是否从时光轴集合编辑按钮中过来
    private String urlPhoto;         // 用户上传图文URL
    /**
     * Written by photograph before the camera starts and read back when the camera result arrives.
     */
    private String newPhotoPath;     // 用户新拍摄图片路径

    @Override
    public int bindLayout() {
        return R.layout.activity_add_family_time;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initWidgetView(View view) {
        // addIcon toggles the bottom menu, and its three buttons (camera, album, cancel) are
        // handled by the same onClick.
        addIcon.setOnClickListener(this);
        pz_btn.setOnClickListener(this);
        xztp_btn.setOnClickListener(this);
        cancel_btn.setOnClickListener(this);
    }

    @Override
    public void initParms(Bundle mbundle) {
        // Both flags are false when the bundle lacks the key; parseSave uses isData to choose
        // between starting FamilyTimeActivity and refreshing the open one.
        isData = mbundle.getBoolean("isData", false);
        isPhotoData = mbundle.getBoolean("isPhotoData", false);
    }

    @Override
    public RequestParams appVisitStatisticsParms() {
        return null;
    }

    @Override
    public int getStatusBarTintResource() {
        return R.drawable.newhint;
    }

    @Override
    public void actResume() {

    }

    @Override
    public void actDestroy() {

    }

    public void back(View v) {
        finish();
    }

    /**
     * 保存
     *
     * @param v
     */
    public void save(View v) {

        // Checks run in order: an empty name is reported first; urlPhoto is trimmed, so a value of
        // spaces alone also counts as no photo.
        String cname = name.getText().toString();
        if (TextUtils.isEmpty(cname)) {
            Tool.DisplayToast_Short(mContext, "您尚未录入时光轴名称!");
        } else if (urlPhoto == null || urlPhoto.trim().equals("")) {
            Tool.DisplayToast_Short(mContext, "您尚未上传照片!");
        } else {
            // Resolves to the private save(String) overload by its parameter type, which does the
            // network post.
            save(cname);
        }
    }

    /**
     * 保存至服务器
     *
     * @param name
     */
    private void save(String name) {

        // fid is sent as an empty string, and authtoken comes from AppContext, which falls back to
        // the stored login token when none is held in memory.
        RequestParams params = new RequestParams();
        params.put("type", "FourHealthAPI");
        params.put("action", "SubmitSGW");
        params.put("ftitle", name);
        params.put("fimgurl", urlPhoto);
        params.put("fid", "");
        params.put("authtoken", AppContext.getInstance().getUserToken());
        HttpUtil.post1(params, new MyHttpResponseHandler(this) {

            @Override
            public void httpOnSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The body bytes are turned into text with the platform's default charset before
                // parsing.
                AddFamilyTimeActivity.this.parseSave(new String(responseBody));
            }

            @Override
            public void httpOnFailure(int statusCode, Header[] headers,
                                      byte[] responseBody, Throwable error) {

                Tool.DisplayToast_Short(AddFamilyTimeActivity.this, "保存数据失败");
            }
        });

    }

    /**
     * 解析保存至服务器后的数据
     *
     * @param result
     */
    private void parseSave(String result) {
        try {
            // success is read as text and passed to Boolean.parseBoolean, so only "true" in any
            // letter case counts; a missing key gives "" and is treated as failure, while a JSON
            // true is returned by optString as "true".
            JSONObject jsonObject = new JSONObject(result.trim());
            if (Boolean.parseBoolean(jsonObject.optString("success"))) {
                Tool.DisplayToast_Short(this, jsonObject.optString("msg"));

                // 集合无数据时
                if (!isData) {
                    Intent intent = new Intent();
                    intent.putExtra("fid", jsonObject.optString("FID"));
                    intent.setClass(this, FamilyTimeActivity.class);
                    startActivity(intent);
                } else {
                    // Relies on FamilyTimeActivity.instance being set whenever isData is true: it
                    // gets the new FID, a title of the entered name plus 时光轴, page 1, and a photo
                    // reload.
                    FamilyTimeActivity.instance.fid = jsonObject
                            .optString("FID");
                    FamilyTimeActivity.instance.tv_title.setText(name.getText()
                            + "时光轴");
                    FamilyTimeActivity.instance.currentPage = 1;
                    FamilyTimeActivity.instance.getPhotoData(false);
                }
                if (isPhotoData) {
                    ChangeFamilyTimeActivity.instance.getData();
                }
                // Any open ChangeFamilyTimeActivity is closed as well, and then this screen, so
                // the user returns past both.
                if (ChangeFamilyTimeActivity.instance != null) {
                    ChangeFamilyTimeActivity.instance.finish();
                }
                finish();
            } else {
                Tool.DisplayToast_Short(this, jsonObject.optString("msg"));
            }

        } catch (JSONException e) {
            // Unparseable JSON shows the same toast as a network failure in save.
            Tool.DisplayToast_Short(this, "保存数据失败");
            e.printStackTrace();
        }
    }

    /**
     * 上传图片
     *
     * @param filePath
     */
    private void updatePhoto(String filePath) {

        // Builds a multipart upload; small is sent as "1".
        RequestParams params = new RequestParams();
        params.put("type", "im");
        params.put("method", "webupload");
        params.put("tpath", "sgw");
        params.put("tpath", "sgw");
        params.put("small", "1");

        // If the file cannot be opened, the exception is printed and the request is still sent
        // without an image part.
        try {
            params.put("image", new File(filePath));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // The dialog shown here is closed in both callbacks, before the response is parsed on
        // success.
        showProgressDialog(false, false);
        HttpUtil.post(params, "im", "webupload", new MyHttpResponseHandler(this) {

            @Override
            public void httpOnSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                AddFamilyTimeActivity.this.closeProgressDialog();
                AddFamilyTimeActivity.this.parseUpdatePhoto(new String(responseBody));
            }

            @Override
            public void httpOnFailure(int statusCode, Header[] headers,
                                      byte[] responseBody, Throwable error) {
                // A failed upload only closes the dialog, so urlPhoto keeps whatever value it had
                // before.
                AddFamilyTimeActivity.this.closeProgressDialog();
            }
        });
    }

    /**
     * 解析上传图片
     *
     * @param result
     */
    private void parseUpdatePhoto(String result) {
        Logger.e("result=" + result);
        try {
            JSONObject jsonObject = new JSONObject(result.trim());
            if (Boolean.parseBoolean(jsonObject.optString("success"))) {
                JSONArray jsonData = jsonObject.optJSONArray("data");

                // Only index 0 of data is used; an empty array leaves urlPhoto and the shown image
                // unchanged.
                if (jsonData.length() > 0) {
                    urlPhoto = jsonData.optString(0);
                    Tool.displayImage(this, urlPhoto, addIcon);
                }

            } else {
                Tool.DisplayToast_Short(this, jsonObject.optString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 插入图片头像
     *
     * @param v
     */
    public void addIcon(View v) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addIcon:
                // GONE opens the menu and any other visibility closes it, so repeated taps on the
                // cover toggle it.
                if (bottomMenu_layout.getVisibility() == View.GONE) {
                    openBottomMenu(true);
                } else {
                    openBottomMenu(false);
                }
                break;
            case R.id.item_popupwindows_camera: // 拍照
                openBottomMenu(false);
                photograph();
                break;
            case R.id.item_popupwindows_Photo: // 相册
                openBottomMenu(false);
                openPhotos();
                break;
            case R.id.item_popupwindows_cancel: // 取消
                openBottomMenu(false);
                break;
            default:
                break;
        }
    }

    /**
     * 拍照录制
     */
    private void photograph() {
        // External storage must be mounted, because the photo file is written there; otherwise
        // only a long toast is shown.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, "SD卡不存在!", Toast.LENGTH_LONG).show();
        } else {
            String sd = Environment.getExternalStorageDirectory() + "/";
            File file = new File(sd + "jianKangGuanjia/Image/");
            // mkdirs also creates missing parent folders; the test folder is created the same way.
            if (!file.exists() && !file.isDirectory()) {
                file.mkdirs();
            }
            File testDir = new File(sd + "jianKangGuanjia/ImageTest/");
            if (!testDir.exists() && !testDir.isDirectory()) {
                testDir.mkdirs();
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Date date = new Date();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
            // The file name is the capture time, so a shot at 09:05:03 ends in _09-05-03.jpg; two
            // shots within the same second get the same path.
            newPhotoPath = file.getPath() + "/" + formatter.format(date) + ".jpg";
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(newPhotoPath)));
            // Request code 0 is matched by the camera branch of onActivityResult.
            startActivityForResult(intent, 0);
        }
    }

    /**
     * 打开相册
     */
    private void openPhotos() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        // Request code 1 is matched by the gallery branch of onActivityResult.
        startActivityForResult(intent, 1);
    }

    /**
     * true shows the menu with anim_up; false attaches anim_down and hides it in the same call.
     */
    private void openBottomMenu(boolean flag) {
        if (flag) {
            bottomMenu_layout.setVisibility(View.VISIBLE);
            Animation downToUp = AnimationUtils.loadAnimation(
                    getApplicationContext(), R.anim.anim_up);
            bottomMenu_layout.setAnimation(downToUp);
        } else {
            Animation downToUp = AnimationUtils.loadAnimation(
                    getApplicationContext(), R.anim.anim_down);
            bottomMenu_layout.setAnimation(downToUp);
            bottomMenu_layout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        // The camera result carries no data, so the remembered newPhotoPath is uploaded instead.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            updatePhoto(newPhotoPath);
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            // Gallery results give a URI that getPath turns into a file path; a null path skips
            // the upload without a message, and the menu is closed in either case.
            Uri uri = result.getData();
            String path = getPath(this, uri);
            if (path != null) {
                updatePhoto(path);
            }
            openBottomMenu(false);
        }
    }

    /**
     * Content URIs are looked up through their _data column, and file URIs return their path
     * directly; other schemes, an empty cursor or any exception during the query give null.
     */
    public String getPath(Context context, Uri uri) {
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {"_data"};
            try {
                Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
                int column_index = cursor.getColumnIndexOrThrow("_data");
                // Only the first row is read.
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }
}
