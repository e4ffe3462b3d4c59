/*
 * Edits one existing timeline entry. It shows the entry's title and image, lets the user replace
 * the image by camera or gallery, and sends the new title and image URL to the server. A captured
 * or picked file is first uploaded by updatePhoto, and parseUpdatePhoto turns the reply into
 * urlPhoto. save then sends urlPhoto with the entry's id, and parseSave writes the accepted values
 * back into the entry and hands it to ChangeFamilyTimeActivity.instance at the same position.
 * urlPhoto starts as the entry's current image URL, so saving without a new photo resends the old
 * one, while newPhotoPath carries the camera's target file from photograph to onActivityResult.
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
import com.solsavan.healthbutler_hnsgat.bean.FamilyTimePhoto;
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

public class EditFamilyTimeActivity extends IBaseActivity implements View.OnClickListener {
    @ViewInject(R.id.addIcon)
    private ImageView addIcon;
    @ViewInject(R.id.name)
    private EditText name;
    @ViewInject(R.id.bottomMenu_layout)
    private LinearLayout bottomMenu_layout;
    @ViewInject(R.id.item_popupwindows_camera)
    private Button pz_btn;
    @ViewInject(R.id.item_popupwindows_Photo)
    private Button xztp_btn;
    @ViewInject(R.id.item_popupwindows_cancel)
    private Button cancel_btn;

    /**
     * Path the camera is told to write to. It is set in photograph before the camera starts and
     * read back when request code 0 returns in onActivityResult.
     */
    private String newPhotoPath;

    private BabyInfoBean baby;

    /**
     * Image URL that save submits. It starts as the entry's existing URL and is replaced only when
     * an upload reply holds at least one URL.
     */
    private String urlPhoto;
    /**
     * Entry being edited, received through the launch bundle. parseSave updates its title and URL
     * in place after the server accepts them.
     */
    private FamilyTimePhoto familyTimePhoto;
    /**
     * Index of the entry in the caller's list, passed on to setData. It is 1 when the bundle has
     * no "position" key.
     */
    private int position;

    @Override
    public RequestParams appVisitStatisticsParms() {
        return null;
    }

    @Override
    public int getStatusBarTintResource() {
        return R.drawable.newhint;
    }

    @Override
    public void initParms(Bundle parms) {
        // The bundle must hold a FamilyTimePhoto under this key with a non-null FIMGURL, because
        // the next lines dereference both.
        familyTimePhoto = (FamilyTimePhoto) parms.getSerializable("FamilyTimePhoto");
        position = parms.getInt("position", 1);
        urlPhoto = familyTimePhoto.getFIMGURL().toString();
    }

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
        addIcon.setOnClickListener(this);
        pz_btn.setOnClickListener(this);
        xztp_btn.setOnClickListener(this);
        cancel_btn.setOnClickListener(this);
        // Pre-fills the title so the user edits the existing text rather than retyping it.
        name.setText(familyTimePhoto.getFTITLE());
        if(familyTimePhoto.getFIMGURL()!=null){
            Tool.displayImage(this,familyTimePhoto.getFIMGURL().toString(),addIcon);
        }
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

    public void save(View v) {
        // Checks run in order: an empty title or a blank urlPhoto shows a toast and returns, and
        // only then is the request sent.
        String name_baby = name.getText().toString();
        if(TextUtils.isEmpty(name_baby)){
            Tool.DisplayToast_Short(mContext, "您尚未录入时光轴名称!");
            return;
        }

        // Whitespace alone counts as blank: " " trims to "" and is rejected.
        if(urlPhoto==null || urlPhoto.trim().equals("")){
            Tool.DisplayToast_Short(mContext, "您尚未上传照片!");
            return;
        }
        save( name_baby);
    }

    /**
     * 保存最新数据
     *
     * @param name
     */
    private void save( String name) {
        RequestParams params = new RequestParams();
        // The SubmitSGW request carries fid to say which entry the server updates, and the user's
        // auth token goes with it.
        params.put("type", "FourHealthAPI");
        params.put("action", "SubmitSGW");
        params.put("ftitle", name);
        params.put("fimgurl", urlPhoto);
        params.put("fid",familyTimePhoto.getFSGWID());
        params.put("authtoken", AppContext.getInstance().getUserToken());
        HttpUtil.post1(params, new MyHttpResponseHandler(this) {
            @Override
            public void httpOnSuccess(int statusCode, Header[] headers, byte[] response) {
                parseSave(new String(response));
            }

            @Override
            public void httpOnFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Tool.DisplayToast_Short(EditFamilyTimeActivity.this, "保存数据失败");
            }
        });
    }

    /**
     * 解析保存最新数据结果
     *
     * @param result
     */
    private void parseSave(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result.trim());
            // success is read as text and parsed, so only a value equal to "true" in any case
            // counts. A missing key gives "" and is treated as failure.
            if (Boolean.parseBoolean(jsonObject.optString("success"))) {
                Tool.DisplayToast_Short(this, jsonObject.optString("msg"));
                // The local entry changes only after the server accepts it. The field's current
                // trimmed text becomes the title, the caller's item at position is replaced, and
                // this screen closes.
                familyTimePhoto.setFTITLE(name.getText().toString().trim());
                familyTimePhoto.setFIMGURL(new String(urlPhoto));
                ChangeFamilyTimeActivity.instance.setData(position,familyTimePhoto);
                finish();
            } else {
                Tool.DisplayToast_Short(this, jsonObject.optString("msg"));
            }
        } catch (JSONException e) {
            // A reply that is not valid JSON is reported the same way as a network failure.
            Tool.DisplayToast_Short(this, "保存数据失败");
            e.printStackTrace();
        }
    }

    /**
     * 上传照片
     *
     * @param filePath
     */
    private void updatePhoto(String filePath) {
        RequestParams params = new RequestParams();
        // Upload request for the image store. tpath chooses the target folder and the file goes as
        // the "image" part.
        params.put("type", "im");
        params.put("method", "webupload");
        params.put("tpath", "sgw");
        try {
            // If the file does not exist, the exception is only logged and the request is still
            // posted without an image part.
            params.put("image", new File(filePath));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // The dialog is closed in both callbacks, so every finished upload dismisses it.
        showProgressDialog(false, false);
        HttpUtil.post(params, "im", "webupload",
                new MyHttpResponseHandler(this) {
            @Override
            public void httpOnSuccess(int statusCode, Header[] headers, byte[] response) {
                EditFamilyTimeActivity.this.closeProgressDialog();
                parseUpdatePhoto(new String(response));
            }

            @Override
            public void httpOnFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                EditFamilyTimeActivity.this.closeProgressDialog();
            }
        });
    }

    /**
     * 解析上传照片结果
     *
     * @param result
     */
    private void parseUpdatePhoto(String result) {
        Logger.e("result=" + result);
        try {
            JSONObject jsonObject = new JSONObject(result.trim());
            if (Boolean.parseBoolean(jsonObject.optString("success"))) {
                // Only the first element of data becomes the new URL. The preview is refreshed
                // from it so the user sees the image that will be saved.
                JSONArray jsonData = jsonObject.optJSONArray("data");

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
     * Has no body; taps on the icon are handled in onClick through the listener set in
     * initWidgetView.
     */
    public void addIcon(View v) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addIcon:
                // The icon toggles the menu: a GONE menu opens, and any other state closes it.
                // Each menu button hides the menu before it acts.
                if (bottomMenu_layout.getVisibility() == View.GONE) {
                    openBottomMenu(true);
                } else {
                    openBottomMenu(false);
                }
                break;
            case R.id.item_popupwindows_camera:// 拍照
                openBottomMenu(false);
                photograph();
                break;
            case R.id.item_popupwindows_Photo:// 相册
                openBottomMenu(false);
                openPhotos();
                break;
            case R.id.item_popupwindows_cancel:
                openBottomMenu(false);
                break;
            default:
                break;
        }
    }

    /**
     * 拍照
     */
    private void photograph() {
        // 检查设备是否有SD卡
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, "SD卡不存在!", Toast.LENGTH_LONG).show();
        } else {
            // The folders under external storage are created when missing, and the capture file
            // goes into the Image folder.
            String sdPathroot = Environment.getExternalStorageDirectory() + "/";
            File imagedir = new File(sdPathroot + "jianKangGuanjia/Image/");
            if (!imagedir.exists() && !imagedir.isDirectory()) {
                imagedir.mkdirs();
            }

            File imagedirTest = new File(sdPathroot + "jianKangGuanjia/ImageTest/");
            if (!imagedirTest.exists() && !imagedirTest.isDirectory()) {
                imagedirTest.mkdirs();
            }

            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            Date date = new Date();
            // The file name is the current time to the second, so a capture at 14:05:09 gets a
            // name ending in _14-05-09.jpg.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
            String filename = dateFormat.format(date);
            newPhotoPath = imagedir.getPath() + "/" + filename + ".jpg";
            File file = new File(newPhotoPath);
            // A file URI is passed as EXTRA_OUTPUT so the camera writes to newPhotoPath. Request
            // code 0 marks the camera result.
            Uri imageUri = Uri.fromFile(file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intent, 0);// 采用ForResult打开
        }
    }

    /**
     * 打开相册
     */
    private void openPhotos() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Request code 1 marks the gallery result in onActivityResult.
        startActivityForResult(intent, 1);
    }

    /**
     * true shows the menu with the slide-up animation. false attaches the slide-down animation and
     * then sets the menu to GONE.
     */
    private void openBottomMenu(boolean bool) {
        if (bool) {
            bottomMenu_layout.setVisibility(View.VISIBLE);
            Animation bottom_anim = AnimationUtils.loadAnimation(
                    getApplicationContext(), R.anim.anim_up);
            bottomMenu_layout.setAnimation(bottom_anim);
        } else {
            Animation bottom_anim = android.view.animation.AnimationUtils
                    .loadAnimation(getApplicationContext(), R.anim.anim_down);
            bottomMenu_layout.setAnimation(bottom_anim);
            bottomMenu_layout.setVisibility(View.GONE);
        }
    }

    @Override
    // 拍照或从相册选图返回后上传照片
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0 && resultCode == RESULT_OK) {// 整个拍照过程到此结束了,并且结果是成功的
            // The captured image is already at newPhotoPath, which was set before the camera was
            // launched, so it is uploaded directly.
            updatePhoto(newPhotoPath);
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            // The gallery returns a URI, which getPath resolves to a file path.
            Uri uri = data.getData();
            // getPath can return null, for example for an unknown scheme or an empty cursor, and
            // then no upload is started.
            String path = getPath(this, uri);
            if (path != null) {
                updatePhoto(path);
            }
            openBottomMenu(false);
        }
    }

    /**
     * A content URI is resolved by querying the _data column and reading the first row, and a file
     * URI returns its path directly. Any other scheme, an empty cursor or an exception during the
     * query gives null.
     */
    public String getPath(Context context, Uri uri) {
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {"_data"};
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, projection, null, null, null);
                // getColumnIndexOrThrow throws if the provider has no _data column. The catch
                // turns that, or a null cursor, into a null result.
                int column_index = cursor.getColumnIndexOrThrow("_data");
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
