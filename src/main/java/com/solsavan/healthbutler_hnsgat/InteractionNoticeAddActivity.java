/*
 * Composes a notice. The user enters a title and content and may pick one gallery image, which is
 * uploaded at once and its returned URL remembered. "Next" checks that both texts are non-empty,
 * then passes them with state, pid and the image URL to the friend-circle picker, which does the
 * sending. The public static instance lets other code reach the latest screen, and the protected
 * fields and keepInstance let a subclass reuse the flow with another state.
 */
package com.solsavan.healthbutler_hnsgat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.base.IBaseActivity;
import com.solsavan.healthbutler_hnsgat.ui.MyHttpResponseHandler;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布公告：填写标题、内容和图片，下一步选择要发送的好友圈
 */
public class InteractionNoticeAddActivity extends IBaseActivity implements View.OnClickListener {

	/**
	 * Set through keepInstance in initWidgetView and never cleared here, so it points at the most
	 * recently created screen.
	 */
	public static InteractionNoticeAddActivity instance;

	/**
	 * Matched in onActivityResult to recognise the gallery result.
	 */
	private static final int REQUEST_CODE_PHOTO = 1;

	@ViewInject(R.id.back_ly)
	private LinearLayout back_ly;
	@ViewInject(R.id.title_tv)
	protected TextView title_tv;
	@ViewInject(R.id.menu1_tv)
	private TextView menu1_tv;
	@ViewInject(R.id.edit_title)
	protected EditText edit_title;
	@ViewInject(R.id.edit_content)
	protected EditText edit_content;
	@ViewInject(R.id.img_photo)
	protected ImageView img_photo;

	/**
	 * 1 发布，2 转发
	 */
	protected int state = 1;
	/**
	 * Empty by default and passed unchanged to the next screen.
	 */
	protected String pid = "";
	/**
	 * Stays empty until an upload succeeds, so the next screen gets "" when no image was uploaded.
	 */
	protected String urlPhoto = "";

	@Override
	public RequestParams appVisitStatisticsParms() {
		return null;
	}

	@Override
	public int getStatusBarTintResource() {
		return 0;
	}

	@Override
	public void initParms(Bundle parms) {

	}

	@Override
	public int bindLayout() {
		return R.layout.screen_interaction_notice_edit;
	}

	@Override
	public View bindView() {
		return null;
	}

	@Override
	public void initWidgetView(View view) {
		// Added to the app-wide task list here; actDestroy removes it.
		AppContext.getInstance().pushTask(new WeakReference<Activity>(this));
		keepInstance();
		title_tv.setText("发布公告");
		menu1_tv.setText("下一步");
		back_ly.setOnClickListener(this);
		menu1_tv.setOnClickListener(this);
		img_photo.setOnClickListener(this);
	}

	/**
	 * Overridable, so a subclass can choose what instance points to.
	 */
	protected void keepInstance() {
		instance = this;
	}

	@Override
	public void actResume() {

	}

	@Override
	public void actDestroy() {
		AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ly:
			finish();
			break;
		case R.id.menu1_tv:
			next();
			break;
		case R.id.img_photo:
			// ACTION_PICK on the external images URI opens a gallery chooser, and the chosen image
			// arrives in onActivityResult.
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent, REQUEST_CODE_PHOTO);
			break;
		default:
			break;
		}
	}

	/**
	 * 下一步：选择好友圈
	 */
	private void next() {
		// Both texts are trimmed, so whitespace-only input counts as empty; the title is checked
		// first, so only one toast shows.
		String title = edit_title.getText().toString().trim();
		String content = edit_content.getText().toString().trim();
		if (TextUtils.isEmpty(title)) {
			Tool.DisplayToast_Short(mContext, "请输入公告标题");
			return;
		}
		if (TextUtils.isEmpty(content)) {
			Tool.DisplayToast_Short(mContext, "请输入公告内容");
			return;
		}
		Intent intent = new Intent(mContext, FriendGroupSelectActivity.class);
		intent.putExtra("state", state);
		intent.putExtra("title", title);
		intent.putExtra("content", content);
		intent.putExtra("pid", pid);
		intent.putExtra("urlPhoto", urlPhoto);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks, other request codes and null data are ignored, and a URI that resolves
		// to no path is dropped without a message.
		if (requestCode == REQUEST_CODE_PHOTO && resultCode == RESULT_OK && data != null) {
			String path = getPath(this, data.getData());
			if (path != null) {
				uploadPhoto(path);
			}
		}
	}

	/**
	 * 上传公告图片
	 */
	private void uploadPhoto(String filePath) {
		// A multipart post to "im"/"webupload" with tpath "notice" and small "1"; a missing file
		// throws before the dialog is shown, so nothing is sent.
		RequestParams params = new RequestParams();
		params.put("type", "im");
		params.put("method", "webupload");
		params.put("tpath", "notice");
		params.put("small", "1");
		try {
			params.put("image", new File(filePath));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Tool.DisplayToast_Short(mContext, "图片不存在");
			return;
		}
		// Closed again in both the success and the failure callback.
		showProgressDialog(false, false);
		HttpUtil.post(params, "im", "webupload", new MyHttpResponseHandler(this) {

			@Override
			public void httpOnSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				closeProgressDialog();
				try {
					JSONObject jsonObject = new JSONObject(new String(responseBody).trim());
					// parseBoolean accepts "true" in any case; anything else, including a missing
					// field, shows the server's msg.
					if (Boolean.parseBoolean(jsonObject.optString("success"))) {
						JSONArray jsonData = jsonObject.optJSONArray("data");
						if (jsonData != null && jsonData.length() > 0) {
							// Only the first URL in data is kept, replacing any earlier upload and
							// shown as the preview; a success with empty data leaves urlPhoto
							// unchanged.
							urlPhoto = jsonData.optString(0);
							Tool.displayImage(mContext, urlPhoto, img_photo);
						}
					} else {
						Tool.DisplayToast_Short(mContext, jsonObject.optString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void httpOnFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				closeProgressDialog();
				Tool.DisplayToast_Short(mContext, "图片上传失败");
			}
		});
	}

	/**
	 * Turns a picked URI into a file path: content URIs are queried for the "_data" column of the
	 * first row, file URIs give their path directly, and other schemes return null.
	 */
	public String getPath(Context context, Uri uri) {
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			String[] projection = {"_data"};
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(uri, projection, null, null, null);
				// Any exception here, including a null cursor or a missing column, is caught and
				// yields null, and finally closes the cursor on every path.
				int column_index = cursor.getColumnIndexOrThrow("_data");
				if (cursor.moveToFirst()) {
					return cursor.getString(column_index);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		} else if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		return null;
	}
}
