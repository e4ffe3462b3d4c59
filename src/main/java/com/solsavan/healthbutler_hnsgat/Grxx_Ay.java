/*
 * Shows and edits the signed-in user's profile screen. onCreate binds the views, then loads the
 * profile from the server and fills them in. Each editable row opens the one shared InputDialog,
 * or the photo popup for the avatar, and sends a single-field update. On success the matching view
 * changes and an isUpdate* flag is set. Whether back comes from the back row or the hardware key,
 * the flags are ORed into an "isUpdate" extra returned to the caller. Camera and gallery picks
 * come back through onActivityResult with request codes 0 and 1, and both upload the chosen file
 * through modifyTx.
 */
package com.solsavan.healthbutler_hnsgat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.base.BaseActivity;
import com.solsavan.healthbutler_hnsgat.constant.ResultCodeConstant;
import com.solsavan.healthbutler_hnsgat.fragment.HomeFragmentB;
import com.solsavan.healthbutler_hnsgat.util.ELog;
import com.solsavan.healthbutler_hnsgat.util.HttpPostServer;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.util.UtilMethed;
import com.solsavan.healthbutler_hnsgat.view.InputDialog;
import com.solsavan.healthbutler_hnsgat.view.WaitingDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import widget.PopupWindows;

/**
 * The activity listens for clicks on its own rows and buttons. All network work runs off the main
 * thread: AsyncTask for the profile, nickname, signature and avatar, and loopj callbacks for the
 * car number and the two phone numbers. Views are touched only in the completion callbacks.
 */
public class Grxx_Ay extends BaseActivity implements OnClickListener {
	private final static String TAG = "Grxx_Ay";
	private LinearLayout back_layout;
	private LinearLayout qrCode;
	private ImageView tx_iv;//头像
	private  RelativeLayout tx_layout;//头像所在rl
	private TextView nc_tv;//昵称
	private TextView gxqm_tv;//个性签名
	private TextView tv_phoneNo2;
	private LinearLayout bottomMenu_layout;
	private Button pz_btn;
	private Button xztp_btn;
	private Button cancel_btn;
	private WaitingDialog waitingDialog;
	private LinearLayout nc_layout;
	private LinearLayout gxqm_layout;
	private EditText editUserName;
	private View viewCarNumber;
	private TextView editCarNumber;//车牌号
	/**
	 * Set by photograph() before the camera starts and read back in onActivityResult for request
	 * code 0, because the camera intent returns no data when EXTRA_OUTPUT is given.
	 */
	private String newPhotoPath;
	/**
	 * Written on the background thread in ask_ReportList and read in its onPostExecute on the UI
	 * thread; it stays null if the request never succeeded.
	 */
	private JSONObject jsonData;
	/**
	 * Created lazily on the first avatar click and reused afterwards; onTouchEvent dismisses it
	 * when the user touches outside.
	 */
	private PopupWindows windows;

	/**
	 * The five flags only ever go from false to true. Nickname, signature and avatar are set on
	 * AsyncTask background threads, the others in loopj callbacks, and all are read only when
	 * leaving the screen.
	 */
	private boolean isUpdateTitleIcon = false;// 头像修改标识
	private boolean isUpdateSignature = false;// 签名修改标识
	private boolean isUpdateNick = false;// 昵称修改标识
	private boolean isUpdateCarNumber = false;// 车牌修改标识
	private boolean isUpdatePhoneNumber = false;// 电话号码修改标识

	private EditText unit_tv_value;
	private InputDialog inputDialog;//输入弹出框
	private LinearLayout content;
	/**
	 * Filled by setUserInfo and only forwarded as the "addr" extra to QRCodeActivity; null until
	 * the profile has loaded.
	 */
	private String dwdz;
	private String ewm;
	private EditText xb_et;
	private TextView lxfs_et;
	private EditText jybh_et;
	/**
	 * The raw "headimage" string from the profile. It is used both to draw the avatar and as the
	 * "avatar" extra for QRCodeActivity.
	 */
	private String avatarString;
	private LinearLayout view_phoneNumber1;
	private LinearLayout view_phoneNumber2;
	private TextView tv_phone2Number_arr;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grzx_grxx_ay);
		// Keeps the keyboard closed on entry, so the EditTexts on this screen don't grab focus
		// with the keyboard up.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);// 隐藏软键盘
		initView();
		// Must follow initView, because it shows waitingDialog, which initView creates.
		ask_ReportList();
		
		// Registers the activity in the app-wide task list; onDestroy calls removeTask as its
		// counterpart.
		AppContext.getInstance().pushTask(new WeakReference<>(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void  initView() {
		Tool.statisticsCollection("5.20", "");
		
		back_layout = (LinearLayout)findViewById(R.id.back_layout);
		back_layout.setOnClickListener(this);
		tx_layout = (RelativeLayout) findViewById(R.id.tx_layout);
		tx_layout.setOnClickListener(this);
		
		tx_iv = (ImageView) findViewById(R.id.tx_iv);
		qrCode = (LinearLayout) findViewById(R.id.qrCode);
		qrCode.setOnClickListener(this);
		// TextUtils.isEmpty treats both null and "" as empty, so the QR row is hidden whenever
		// there is no chat uid.
		if (TextUtils.isEmpty(AppContext.getInstance().getChatUid())) {
			qrCode.setVisibility(View.GONE);
		}
		gxqm_layout = (LinearLayout) findViewById(R.id.gxqm_layout);
		gxqm_layout.setOnClickListener(this);
		gxqm_tv = (TextView) findViewById(R.id.gxqm_tv);

		nc_layout = (LinearLayout) findViewById(R.id.nc_layout);
		nc_layout.setOnClickListener(this);
		nc_tv = (TextView) findViewById(R.id.nc_tv);

		view_phoneNumber2 = (LinearLayout) findViewById(R.id.view_phoneNumber2);
		tv_phoneNo2 = (TextView) findViewById(R.id.tv_phoneNo2);
		tv_phone2Number_arr = (TextView) findViewById(R.id.tv_phone2Number_arr);

		view_phoneNumber1 = (LinearLayout) findViewById(R.id.view_phoneNumber1);
		view_phoneNumber1.setOnClickListener(this);
		view_phoneNumber2.setOnClickListener(this);

		xb_et = (EditText) findViewById(R.id.xb_et);
		lxfs_et = (TextView) findViewById(R.id.lxfs_et);
		jybh_et = (EditText) findViewById(R.id.jybh_et);
		
		bottomMenu_layout = (LinearLayout)findViewById(R.id.bottomMenu_layout);
		pz_btn = (Button)findViewById(R.id.pz_btn);
		pz_btn.setOnClickListener(this);
		xztp_btn = (Button)findViewById(R.id.xztp_btn);
		xztp_btn.setOnClickListener(this);
		cancel_btn = (Button)findViewById(R.id.cancel_btn);
		cancel_btn.setOnClickListener(this);
		
		waitingDialog = new WaitingDialog(this);
		waitingDialog.setCanceledOnTouchOutside(false);
		waitingDialog.setCancelable(false);
		waitingDialog.setMsg("请稍等...");
		
		editUserName = (EditText) findViewById(R.id.edit_userName);
		
		editCarNumber = (TextView)findViewById(R.id.tv_carNo);
		viewCarNumber = findViewById(R.id.view_carNumber);
		viewCarNumber.setOnClickListener(this);
		unit_tv_value = (EditText)findViewById(R.id.unit_tv_value);
		// Both main activities are checked in turn; if both instances exist, MainActivityB's
		// company name wins because it is set last.
		if (MainActivity.instance != null) {
			unit_tv_value.setText(MainActivity.instance.compname);//公司名称单位
		}
		if (MainActivityB.instance != null) {
			unit_tv_value.setText(MainActivityB.instance.compname);//公司名称单位
		}
		// One InputDialog serves every editable row; each click replaces its message, line limits
		// and button listener before showing it.
		inputDialog = new InputDialog(this);
		content = (LinearLayout)findViewById(R.id.content);
	}

	/**
	 * 获取用户信息成功后，设置信息
	 * 
	 * @param json 用户信息
	 */
	private void setUserInfo(JSONObject json) {
		// getString throws JSONException on any missing key. The rest of the fields are then
		// skipped, while those already set keep their values.
		try {
			gxqm_tv.setText(json.getString("gxqm"));

			nc_tv.setText(json.getString("nc"));

			xb_et.setText(json.getString("sex"));

			lxfs_et.setText(json.getString("lxfs"));

			jybh_et.setText(json.getString("jybh"));
			editUserName.setText(json.getString("xm"));
			editCarNumber.setText(json.getString("cph"));
			tv_phoneNo2.setText(json.getString("lxfs2"));
			dwdz = json.getString("dwdz");
			ewm = json.getString("ewm");

			avatarString = json.getString("headimage");
			// A missing avatar arrives as the literal string "null". Anything else is decoded as
			// Base64 image bytes, and if BitmapFactory cannot decode them it returns null and the
			// view shows no image.
			if (!"null".equals(avatarString)) {
				byte[] gzipBuff = Base64.decode(avatarString, Base64.DEFAULT);
				ByteArrayInputStream bais = new ByteArrayInputStream(gzipBuff, 0, gzipBuff.length);
				Bitmap bmp = BitmapFactory.decodeStream(bais);	
				tx_iv.setImageBitmap(bmp);
			}else {
				// With no avatar, the placeholder is chosen by the sex value: 男 gives man and 女
				// gives woman. Any other value leaves tx_iv untouched.
				if ("男".equals(json.getString("sex"))) {
					tx_iv.setBackgroundResource(R.drawable.man);
				}else if ("女".equals(json.getString("sex"))) {
					tx_iv.setBackgroundResource(R.drawable.woman);
				}
			}
			 
			if (json.getString("lxfs2").trim().equals("") || json.getString("lxfs2").trim().equals("null")) {
			}else {
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 请求个人主页信息
	 */
	private void ask_ReportList() {
		// The dialog is shown only if it is not already up, so a request started while another is
		// pending does not show it twice.
		if (!waitingDialog.isShowing()) {
			waitingDialog.show();
		}
		new AsyncTask<Void, Void, Boolean>() {
			// Holds the server's "msg" or the parsed exception text; here it is shown only when
			// loading fails.
			String info = "";

			@Override
			protected Boolean doInBackground(Void... params) {
				boolean isSuccess = false;
				try {
					List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();

					param.add(new BasicNameValuePair("authtoken", AppContext.getInstance().getUserToken()));
					
					String data = HttpPostServer.send("login", "myhomepage", 15, param);
					
					Log.e(TAG, "data=" + data);

					if (data != null) {// 服务器连接是否超时
						JSONObject tempJson = new JSONObject(data);
						// "success" is compared as a string. "msg" is read afterwards on both
						// outcomes, so a reply with success "true" but no "msg" throws, and the
						// catch turns it into a failure.
						if ("true".equals(tempJson.getString("success"))) {// 服务器返回状态success是否为true
							isSuccess = true;
							jsonData = tempJson.getJSONObject("data");
						}
						info = tempJson.getString("msg");
					} else {
						isSuccess = false;
					}
				} catch (Exception e) {
					isSuccess = false;
					info = Tool.exceptionParse(e.toString());
					e.printStackTrace();
				}
				return isSuccess;
			}

			@Override
			protected void onPostExecute(Boolean isSuccess) {
				// onPostExecute runs on the UI thread, which is why setUserInfo, which writes
				// views, is called here and not in doInBackground.
				if (isSuccess) {
					waitingDialog.dismiss();
					setUserInfo(jsonData);

				} else {
					waitingDialog.dismiss();
					Toast.makeText(Grxx_Ay.this, info, Toast.LENGTH_LONG).show();
				}
			}

		}.execute();
	}

	/**
	 * 
	 * 修改昵称
	 */
	private void modifyName(final String newName) {
		if (!waitingDialog.isShowing()) {
			waitingDialog.show();
		}
		new AsyncTask<Void, Void, Boolean>() {
			String info = "";

			@Override
			protected Boolean doInBackground(Void... params) {
				boolean isSuccess = false;
				try {
					List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();

					param.add(new BasicNameValuePair("nc", newName));
					param.add(new BasicNameValuePair("authtoken", AppContext.getInstance().getUserToken()));

					String data = HttpPostServer.send("login", "updatemynickname", 15, param);

					if (data != null) {// 服务器连接是否超时
						JSONObject tempJson = new JSONObject(data);
						if ("true".equals(tempJson.getString("success"))) {// 服务器返回状态success是否为true
							isSuccess = true;
							// Only a server-confirmed change sets the nickname flag; a failed or
							// unparseable reply leaves it false.
							isUpdateNick = true;
						}
						info = tempJson.getString("msg");
					} else {
						isSuccess = false;
					}
				} catch (Exception e) {
					isSuccess = false;
					info = Tool.exceptionParse(e.toString());
					e.printStackTrace();
				}
				return isSuccess;
			}

			@Override
			protected void onPostExecute(Boolean isSuccess) {
				if (isSuccess) {
					waitingDialog.dismiss();
					nc_tv.setText(newName);
				} else {
					waitingDialog.dismiss();
				}
				// Unlike the profile load, the server's message is toasted on success and on
				// failure alike.
				Toast.makeText(Grxx_Ay.this, info, Toast.LENGTH_LONG).show();
			}

		}.execute();
	}

	/**
	 * 
	 * 修改个性签名
	 */
	private void modifyGxqm(final String gxqm) {
		if (!waitingDialog.isShowing()) {
			waitingDialog.show();
		}
		new AsyncTask<Void, Void, Boolean>() {
			String info = "";

			@Override
			protected Boolean doInBackground(Void... params) {
				boolean isSuccess = false;
				try {
					List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();

					param.add(new BasicNameValuePair("gxqm", gxqm));
					param.add(new BasicNameValuePair("authtoken", AppContext.getInstance().getUserToken()));

					// Same request shape as the nickname update: the value plus authtoken, with
					// the "login" type and a method name naming the field.
					String data = HttpPostServer.send("login", "updatemypersonsign", 15, param);

					if (data != null) {// 服务器连接是否超时
						JSONObject tempJson = new JSONObject(data);
						if ("true".equals(tempJson.getString("success"))) {// 服务器返回状态success是否为true
							isSuccess = true;
							isUpdateSignature = true;
						}
						info = tempJson.getString("msg");
					} else {
						isSuccess = false;
					}
				} catch (Exception e) {
					isSuccess = false;
					info = Tool.exceptionParse(e.toString());
					e.printStackTrace();
				}
				return isSuccess;
			}

			@Override
			protected void onPostExecute(Boolean isSuccess) {
				if (isSuccess) {
					waitingDialog.dismiss();
					gxqm_tv.setText(gxqm);
				} else {
					waitingDialog.dismiss();
				}
				Toast.makeText(Grxx_Ay.this, info, Toast.LENGTH_LONG).show();
			}

		}.execute();
	}

	/**
	 * 拍照或从图库修改头像
	 */
	private void modifyTx(final String filePath) {
		if (!waitingDialog.isShowing()) {
			waitingDialog.show();
		}
		new AsyncTask<Void, Void, Boolean>() {
			String info = "";
			String fileData, avatar;

			@Override
			protected Boolean doInBackground(Void... params) {
				boolean isSuccess = false;
				try {
					// Glide requires clearDiskCache to run off the main thread, so it runs here in
					// doInBackground before the upload.
					Glide.get(getApplicationContext()).clearDiskCache();
					
					fileData = Tool.encodeBase64File(filePath);

					List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();

					// The whole image file is sent Base64-encoded as the "grtx" parameter, next to
					// the auth token.
					param.add(new BasicNameValuePair("grtx", fileData));
					param.add(new BasicNameValuePair("authtoken", AppContext.getInstance().getUserToken()));
					
					String data = HttpPostServer.send("login", "updatemyheadimage", 15, param);

					Log.e(TAG, "icon-->" + data);
					if (data != null) {// 服务器连接是否超时
						JSONObject tempJson = new JSONObject(data);
						if ("true".equals(tempJson.getString("success"))) {// 服务器返回状态success是否为true
							isSuccess = true;
							isUpdateTitleIcon = true;
							// optString yields "" when FVARCHAR27 is absent, so avatar is "" after
							// a success without that key and stays null after a failure.
							avatar = tempJson.optString("FVARCHAR27");
						}
						info = tempJson.getString("msg");
					} else {
						isSuccess = false;
					}
				} catch (Exception e) {
					isSuccess = false;
					info = Tool.exceptionParse(e.toString());
					e.printStackTrace();
				}
				return isSuccess;
			}

			@Override
			protected void onPostExecute(Boolean isSuccess) {
				waitingDialog.dismiss();
				if (isSuccess) {
					// On success the home fragment gets the local file path, while AppContext and
					// tx_iv get the server's avatar value. Both caches are cleared before
					// displayImage, so the old picture is not served again.
					if (HomeFragmentB.instance != null) {
						HomeFragmentB.instance.updateIcon(filePath);
					}
					AppContext.getInstance().setAvatar(avatar);
					AppContext.avatarChanged = true;
					Tool.clearImageCache();
					Glide.get(getApplicationContext()).clearMemory();
					Tool.displayImage(Grxx_Ay.this, avatar, tx_iv);
				} else {
					waitingDialog.dismiss();
				}
				Toast.makeText(Grxx_Ay.this, info, Toast.LENGTH_LONG).show();
			}

		}.execute();
	}

	/**
	 * 设置用户头像
	 */
	private void updateAvatar(final byte[] data) {
		// Uploads raw image bytes on a plain thread and, when the returned URL is non-null,
		// decodes the same bytes to show in tx_iv on the UI thread.
		new Thread(new Runnable() {
			public void run() {
				String avatarUrl = DemoHelper.getInstance().getUserProfileManager().uploadUserAvatar(data);
				ELog.e(TAG, "upload finish" + avatarUrl);
				if (avatarUrl != null) {
					runOnUiThread(new Runnable() {
						public void run() {
							ByteArrayInputStream bais = new ByteArrayInputStream(data, 0, data.length);
							Bitmap bmp = BitmapFactory.decodeStream(bais);

							tx_iv.setImageBitmap(bmp);
							waitingDialog.dismiss();
							Toast.makeText(Grxx_Ay.this, "上传成功", Toast.LENGTH_LONG).show();
						}
					});
				}else {
					waitingDialog.dismiss();
				}

			}
		}).start();
	}

	/**
	 * 修改车牌号
	 */
	private void updateCarNumber(final String carNumber) {

		// Unlike the AsyncTask requests, type and method go in as ordinary parameters of a loopj
		// request sent through HttpUtil.get; its handler delivers callbacks back on the thread
		// that started it.
		RequestParams params = new RequestParams();
		params.put("authtoken", AppContext.getInstance().getUserToken());
		params.put("method", "updatemyplatenum");
		params.put("type", "login");
		params.put("platenum", carNumber);

		HttpUtil.get(params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				waitingDialog.dismiss();
				// Decodes the body with the platform default charset before handing it to the
				// parser.
				parseUpdateCarNumber(carNumber, new String(responseBody));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				waitingDialog.dismiss();
			}

		});

	}

	/**
	 * Trims the body before parsing and accepts success only as "true" after trimming. "msg" is
	 * toasted on both outcomes, while a JSONException leaves the screen unchanged and shows no
	 * toast.
	 */
	private void parseUpdateCarNumber(String carNumber, String result) {
		try {
			JSONObject jsonObject = new JSONObject(result.trim());
			if (jsonObject.getString("success").trim().equals("true")) {
				isUpdateCarNumber = true;
				editCarNumber.setText(carNumber);
			}
			Tool.DisplayToast_Long(Grxx_Ay.this, jsonObject.getString("msg"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * When showing, the layout is made visible before the slide-up starts. When hiding, the
	 * slide-down is attached first and the view is then set to GONE.
	 */
	private void openBottomMenu(boolean show){
		if (show) {
			bottomMenu_layout.setVisibility(View.VISIBLE);
			Animation slide = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.anim_up);
			bottomMenu_layout.setAnimation(slide);
		}else {
			Animation slide = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.anim_down);
			bottomMenu_layout.setAnimation(slide);
			bottomMenu_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * 
	 * 拍照
	 */
	private void photograph(){
		// The camera output path lives on external storage, so nothing is started unless it is
		// mounted.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			Toast.makeText(this, "SD卡不存在!", Toast.LENGTH_LONG).show();
		} else{
			String sd = Environment.getExternalStorageDirectory() + "/";
			File file = new File(sd + "jianKangGuanjia/Image/");
			if (!file.exists() && !file.isDirectory()) {
				file.mkdirs();
			}
			File file1 = new File(sd + "jianKangGuanjia/ImageTest/");
			if (!file1.exists() && !file1.isDirectory()) {
				file1.mkdirs();
			}

			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			// File names go down to the second, so two photos taken within the same second get the
			// same path and the second overwrites the first.
			Date date = new Date();
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
			newPhotoPath = file.getPath() + "/" + formatter.format(date) + ".jpg";

			// 把文件地址转换成Uri格式
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(newPhotoPath)));
			// Request code 0 marks a camera result in onActivityResult.
			startActivityForResult(intent, 0);
		}
	}
	
	private void openPhotos(){
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		// Request code 1 marks a gallery pick, whose Intent data carries the chosen image URI.
		startActivityForResult(intent, 1);
	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.pz_btn:
			photograph();
			break;
		case R.id.xztp_btn:
			openPhotos();
			break;
		case R.id.cancel_btn:
			//取消
			openBottomMenu(false);
			break;
		case R.id.back_layout:
			// Same result as the hardware back key in onKeyDown: isUpdate is true if any one of
			// the five fields was changed on the server.
			boolean isUpdate = isUpdateCarNumber || isUpdateNick || isUpdateSignature || isUpdateTitleIcon || isUpdatePhoneNumber;
			setResult(ResultCodeConstant.GRZX_UPDATE_BACK_PERSON_CENTER, new Intent().putExtra("isUpdate", isUpdate));
			finish();
			break;
		case R.id.tx_layout:
			Tool.statisticsCollection("5.21", "");
			// The popup and its two listeners are built once; later clicks only show it again if
			// it is not already showing.
			if(null == windows){
				windows = new PopupWindows(getApplicationContext(), content);
				windows.setPhotographClickListener(new PopupWindows.OnPhotographClickListener() {
					@Override
					public void onPhotographClick() {
						photograph();
					}
				});
				windows.setPhotoClickListener(new PopupWindows.OnPhotoClickListener() {
					@Override
					public void onPhotoClick() {
						openPhotos();
					}
				});
			}
			if (!windows.isShowing()) {
				windows.showAtLocation(content, Gravity.BOTTOM, 0, 0);
			}
			break;
		case R.id.qrCode:// 二维码
			// dwdz, ewm and avatarString are null here if the profile never loaded; name and sex
			// are read from the views as they stand.
			startActivity(new Intent(this, QRCodeActivity.class)
			.putExtra("name", editUserName.getText().toString().trim())
			.putExtra("sex", xb_et.getText().toString().trim())
			.putExtra("addr", dwdz)
			.putExtra("avatar", avatarString)
			.putExtra("ewm", ewm));
			break;
		case R.id.nc_layout:
			Tool.statisticsCollection("5.22", "");
			inputDialog.setMessage("请输入新的昵称!", "");
			inputDialog.setLines(1, 10);
			inputDialog.setButtonListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String newName = inputDialog.getValue();
					// The blank check uses the trimmed text, but the untrimmed newName is what
					// gets sent and displayed.
					if ("".equals(newName.trim())) {
						Toast.makeText(Grxx_Ay.this, "昵称不能为空!", Toast.LENGTH_SHORT).show();
					} else {
						waitingDialog.setMsg("正在修改昵称...");
						modifyName(newName);

						inputDialog.dismiss();
					}
				}
			});
			inputDialog.show();
			break;
		case R.id.view_phoneNumber1:
			inputDialog.setMessage("请输入电话号码1!", lxfs_et.getText().toString().trim());
			inputDialog.setLines(1, 11);
			inputDialog.setButtonListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The first number is trimmed before the mobile-number check and before
					// sending.
					String phoneNumber1 = inputDialog.getValue().trim();
					if (!UtilMethed.isMobileNO(phoneNumber1) ) {
						Toast.makeText(Grxx_Ay.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
					} else {
						waitingDialog.setMsg("正在添加电话号码1...");
						updatePhoneNumber(phoneNumber1);

						inputDialog.dismiss();
					}
				}
			});
			inputDialog.show();
			break;
		case R.id.view_phoneNumber2:
			inputDialog.setMessage("请输入电话号码2!", tv_phoneNo2.getText().toString().trim());
			inputDialog.setLines(1, 11);
			inputDialog.setButtonListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The second number is passed to the check and sent as returned by the dialog.
					String phoneNumber2 = inputDialog.getValue();
					if (!UtilMethed.isMobileNO(phoneNumber2) ) {
						Toast.makeText(Grxx_Ay.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
					} else {
						waitingDialog.setMsg("正在添加电话号码2...");
						updatePhoneNumber2(phoneNumber2);

						inputDialog.dismiss();
					}
				}
			});
			inputDialog.show();
			break;
		case R.id.view_carNumber:
			Tool.statisticsCollection("5.23", "");
			inputDialog.setMessage("请输入新的车牌号!", "");
			inputDialog.setLines(1, 10);
			inputDialog.setButtonListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String carNumber = inputDialog.getValue();
					if ("".equals(carNumber.trim())) {
						Toast.makeText(Grxx_Ay.this, "车牌号不能为空!", Toast.LENGTH_SHORT).show();
					} else {
						waitingDialog.setMsg("正在修改车牌号...");
						// waitingDialog is given a message but not shown here; the loopj callbacks
						// in updateCarNumber dismiss it.
						updateCarNumber(carNumber);

						inputDialog.dismiss();

					}
				}
			});
			inputDialog.show();
			break;
		case R.id.gxqm_layout:// 个性签名
			Tool.statisticsCollection("5.23", "");
			inputDialog.setMessage("请输入新的个性签名!", "");
			// The signature allows more lines than the single-line nickname, car number and phone
			// dialogs.
			inputDialog.setLines(3, 30);
			inputDialog.setButtonListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String gxqm = inputDialog.getValue();
					if ("".equals(gxqm.trim())) {
						Toast.makeText(Grxx_Ay.this, "个性签名不能为空!", Toast.LENGTH_SHORT).show();
					} else {
						waitingDialog.setMsg("正在修改个性签名...");
						modifyGxqm(gxqm);

						inputDialog.dismiss();

					}
				}
			});
			inputDialog.show();
			break;

		default:
			break;
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that reaches the activity itself closes the avatar popup before normal
		// handling continues.
		if (null != windows && windows.isShowing()) {
			windows.dismiss();
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 新增电话号码
	 */
	private void updatePhoneNumber(final String phoneNumber) {

		// Adds the first phone number via the "setinsertphone" method with the "phone" key; the
		// reply goes to parseUpdatePhoneNumber1.
		RequestParams params = new RequestParams();
		params.put("authtoken", AppContext.getInstance().getUserToken());
		params.put("method", "setinsertphone");
		params.put("type", "login");
		params.put("phone", phoneNumber);

		HttpUtil.get(params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				waitingDialog.dismiss();
				parseUpdatePhoneNumber1(phoneNumber, new String(responseBody));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				waitingDialog.dismiss();
			}

		});

	}

	/**
	 * Same rules as parseUpdateCarNumber, but on success it writes lxfs_et.
	 */
	private void parseUpdatePhoneNumber1(String phoneNumber, String result) {
		try {
			JSONObject jsonObject = new JSONObject(result.trim());
			if (jsonObject.getString("success").trim().equals("true")) {
				isUpdatePhoneNumber = true;
				lxfs_et.setText(phoneNumber);
			}
			Tool.DisplayToast_Long(Grxx_Ay.this, jsonObject.getString("msg"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 新增电话号码2
	 */
	private void updatePhoneNumber2(final String phoneNumber2) {

		RequestParams params = new RequestParams();
		params.put("authtoken", AppContext.getInstance().getUserToken());
		// The second number uses its own method and the "phone2" key, and its reply is parsed by
		// parseUpdatePhoneNumber, which has no suffix.
		params.put("method", "setinsertphone2");
		params.put("type", "login");
		params.put("phone2", phoneNumber2);

		HttpUtil.get(params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				waitingDialog.dismiss();
				parseUpdatePhoneNumber(phoneNumber2, new String(responseBody));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				waitingDialog.dismiss();
			}

		});

	}

	private void parseUpdatePhoneNumber(String phoneNumber2, String result) {
		try {
			JSONObject jsonObject = new JSONObject(result.trim());
			if (jsonObject.getString("success").trim().equals("true")) {
				// Both phone numbers share the one isUpdatePhoneNumber flag, so the caller cannot
				// tell which number changed.
				isUpdatePhoneNumber = true;
				tv_phoneNo2.setText(phoneNumber2);
			}
			Tool.DisplayToast_Long(Grxx_Ay.this, jsonObject.getString("msg"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// The back key is consumed here by returning true, so the default back handling never runs
		// and the result Intent is always set first.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			boolean isUpdate = isUpdateCarNumber || isUpdateNick || isUpdateSignature || isUpdateTitleIcon || isUpdatePhoneNumber;
			setResult(ResultCodeConstant.GRZX_UPDATE_BACK_PERSON_CENTER, new Intent().putExtra("isUpdate", isUpdate));
			finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	/**
	 * 获得图片的路径
	 */
	public String getPath(Context context, Uri uri) {
		// Content URIs are queried for the MediaStore DATA column and file URIs return their path.
		// Other schemes, an empty cursor or any exception (such as a null cursor) give null.
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(uri, projection, null, null, null);
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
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
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 is the camera from photograph(). The photo was written to newPhotoPath,
		// so the Intent carries no data.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			new HashMap<String, String>();
			// The path was fixed before the camera started, so the upload simply reuses
			// newPhotoPath.
			modifyTx(newPhotoPath);

		}
		
		if (requestCode == 1 && resultCode == RESULT_OK) {
			// The path from getPath may be null and is passed to modifyTx as is.
			Uri uri = data.getData();
			String path = getPath(this, uri);
			modifyTx(path);
			
			// Hides the bottom menu after a gallery pick; the camera branch does not.
			openBottomMenu(false);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Counterpart of pushTask in onCreate.
		AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
	}
	
	/**
	 * Left empty; this activity does its setup in onCreate through initView.
	 */
	@Override
	public void setGui() {
		
	}

	@Override
	public void init() {
		
	}
}
