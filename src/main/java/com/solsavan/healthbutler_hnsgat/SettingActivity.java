/*
 * Settings screen that routes taps on its rows to other screens or actions and runs the app's
 * self-update flow. Every server call goes through HttpUtil with type "login" and a method name.
 * At creation it fetches the bound email, which gates the password-change row, and on each start
 * it fetches the latest version info. The update row sends the installed version name, parses the
 * reply, and on confirmation opens a progress dialog and starts a thread that downloads the
 * package to external storage while posting progress to mHandler, which installs it when done.
 * Logout clears image caches and two preference files, then finishes with result 200.
 */
package com.solsavan.healthbutler_hnsgat;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.base.BaseActivity;
import com.solsavan.healthbutler_hnsgat.bean.VersionModel;
import com.solsavan.healthbutler_hnsgat.todaysport.counttodaysteps.StepStore;
import com.solsavan.healthbutler_hnsgat.util.ApkDownLoad;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.JacksonJsonUtil;
import com.solsavan.healthbutler_hnsgat.util.L;
import com.solsavan.healthbutler_hnsgat.util.LoginService;
import com.solsavan.healthbutler_hnsgat.util.SharepreferenceUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.util.UtilMethed;
import com.solsavan.healthbutler_hnsgat.view.ConfirmDialog;
import com.solsavan.healthbutler_hnsgat.view.ReLoginDialog;
import com.solsavan.healthbutler_hnsgat.view.WaitingDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Static handle to the most recently created instance, assigned in onCreate.
	 */
	public static SettingActivity instance;
	
	private static final String TAG = "SettingActivity";

	/**
	 * Filled only during logout, from StepStore.getInstance().
	 */
	private StepStore store;
	

	private LayoutInflater layoutInflater;
	private WaitingDialog dialog;
	private ReLoginDialog reLoginDialog;

	private LinearLayout viewPasswordPrivte, viewPasswordUpdate,view_setting_updateapk;
	private LinearLayout view_setting_help;

	private LinearLayout viewMessageSetting, viewCacheClear, viewAbout,viewLogout,viewEmali;
	private Button btnBack;

	private TextView versionupdate_tv;


	private ConfirmDialog cdialog;
	/**
	 * Empty until getBindEmail succeeds or setBindEmail is called; an empty value blocks the
	 * password-update row, and the value is passed to EmailBindingActivity as the "email" extra.
	 */
	private String email = "";
	/**
	 * Set on the main thread by handler from isLastAppVersion's result; stays null if that request
	 * failed or its parsing threw, which oldUpdateVersion reports as having no update content.
	 */
	private VersionModel versionModel;
	private View qr_code;
	

	/**
	 * Created on the main thread, so the 100001 case writes versionModel there and not in the HTTP
	 * callback; the message object is the map built in isLastAppVersion, with keys success, msg
	 * and model.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 100001:
				Map<String, Object> map = (Map<String, Object>) msg.obj;
				versionModel = (VersionModel) map.get("model");

				break;

			default:
				break;
			}
		};
	};



	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before setGui looks up views, and setGui must run before init
		// because init attaches listeners to those views.
		setContentView(R.layout.activity_setting);

		instance=this;
		setGui();
		init();
	}

	@Override
	public void setGui() {
		versionupdate_tv = (TextView) findViewById(R.id.versionupdate_tv);
		viewPasswordPrivte = (LinearLayout) findViewById(R.id.view_setting_passwordPrivate);
		view_setting_updateapk = (LinearLayout) findViewById(R.id.view_setting_updateapk);
		viewPasswordUpdate = (LinearLayout) findViewById(R.id.view_setting_passwordUpdate);
		viewEmali = (LinearLayout) findViewById(R.id.view_setting_email);
		viewMessageSetting = (LinearLayout) findViewById(R.id.view_setting_messageSet);
		viewCacheClear = (LinearLayout) findViewById(R.id.view_setting_cacheClear);
		viewAbout = (LinearLayout) findViewById(R.id.view_setting_about);
		viewLogout = (LinearLayout) findViewById(R.id.view_setting_logout);
		btnBack = (Button) findViewById(R.id.btn_back);
		// 在线帮助
		view_setting_help = (LinearLayout) findViewById(R.id.view_setting_help);
		qr_code = findViewById(R.id.view_qrcode);

	}

	@Override
	public void init() {
		// Assigned here because onClick builds its intents from context.
		context = this;
		viewPasswordPrivte.setOnClickListener(this);
		viewPasswordUpdate.setOnClickListener(this);
		viewMessageSetting.setOnClickListener(this);
		view_setting_updateapk.setOnClickListener(this);
		view_setting_help.setOnClickListener(this);
		viewCacheClear.setOnClickListener(this);
		viewAbout.setOnClickListener(this);
		viewLogout.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		viewEmali.setOnClickListener(this);
		qr_code.setOnClickListener(this);

		String version = UtilMethed.getVersionName(this);
		versionupdate_tv
				.setText(getResources().getString(R.string.versionupdate)
						+ "V" + version);

		// Created before getBindEmail because that request shows it at once; checkUpdateVersion
		// and showDownloadDialog reuse the same instance.
		dialog = new WaitingDialog(this);
		dialog.setMsg("请稍等……");

		getBindEmail();

		// Paired with removeTask in onDestroy, which passes a new WeakReference wrapping the same
		// activity.
		AppContext.getInstance().pushTask(new WeakReference<Activity>(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
	}

	// 获取该用户是否已经绑定过邮箱
	private void getBindEmail() {
		RequestParams params = new RequestParams();
		params.put("method", "getuseremail");
		params.put("authtoken", AppContext.getInstance().getUserToken());
		params.put("type", "login");

		// Shown before the request and dismissed in both callbacks, so it closes on success and on
		// failure alike.
		dialog.show();
		HttpUtil.get(params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				SettingActivity.this.parseGetBindEmail(new String(new String(
						arg2)));
				dialog.dismiss();
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				dialog.dismiss();
			}
		});
	}

	private void parseGetBindEmail(String result) {
		try {

			// Expects a reply such as {"success":"true","email":"..."}; success is read as a
			// string and passed to Boolean.parseBoolean, so only "true" in any letter case counts,
			// and anything else shows the server's msg. A missing key throws JSONException, which
			// is logged and leaves email unchanged.
			JSONObject jsonObject = new JSONObject(result.trim());
			boolean success = Boolean.parseBoolean(jsonObject
					.getString("success").trim());
			if (success) {
				email = jsonObject.getString("email");
			} else {
				Tool.DisplayToast_Short(this, jsonObject.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on every start, so returning from another screen fetches the version info again.
	 */
	protected void onStart() {
		super.onStart();
		isLastAppVersion();
	};

	public void setBindEmail(String email) {
		this.email = email;
	}

	/**
	 * 获取最新的版本信息
	 */
	private void isLastAppVersion() {
		RequestParams params = new RequestParams();
		params.put("type", "login");
		params.put("method", "getlastandroidversion");
		
		
		// No waiting dialog is shown for this request; only a failure is reported, as a toast.
		HttpUtil.get(params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String content = new String(arg2);
				L.i("-----版本的内容->>"+content);

				VersionModel versionModel = new VersionModel();
				Map<String, Object> map = new HashMap<String, Object>();
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(content);
					String success = jsonObject.getString("success");
					String msg = jsonObject.getString("msg");
					map.put("success", success);
					map.put("msg", msg);
					// The "data" field is taken as a JSON string and mapped onto VersionModel; any
					// exception here is caught and logged, so no message is sent and versionModel
					// keeps its earlier value.
					versionModel = (VersionModel) JacksonJsonUtil.jsonToBean(
							jsonObject.getString("data").toString(),
							VersionModel.class);
					map.put("model", versionModel);
					// Hands the map to handler with code 100001 so the field is written on the
					// main thread.
					UtilMethed
							.SendHandlerMsg(handler,
									100001, map);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				UtilMethed.ShowToast(SettingActivity.this, "服务器断开");
			}
		});
	}

	private void isUpdateVeriosn(final VersionModel versionModel) {
		// Built once and reused; title, message, button names and listener are set again on every
		// call.
		if (cdialog == null) {
			cdialog = new ConfirmDialog(this);

		}
		cdialog.setTitle("更新提示");
		cdialog.setMessage("你有版本要更新,更新内容为:" + versionModel.getUpdatecontent());
		cdialog.show();
		cdialog.setBnt1Name("取消");
		cdialog.setBnt2Name("更新");
		cdialog.setButtonListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {

				UtilMethed.ShowToast(SettingActivity.this, "开始更新");
				L.i("-----下载的路径:" + versionModel.getDownloadurl());
				// Downloads through ApkDownLoad with a name and title, a separate path from the
				// thread that checkUpdateVersion uses.
				new ApkDownLoad(SettingActivity.this,
						versionModel.getDownloadurl(), "HealthButler", "版本升级")
						.execute();

				cdialog.dismiss();

			}
		});
	}


	

	@Override
	public void onClick(View v) {

		// Cases match the views given this listener in init.
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.view_setting_email:
			Intent emailIntent = new Intent(context, EmailBindingActivity.class);
			emailIntent.putExtra("email", email);
			startActivity(emailIntent);
			break;
		case R.id.view_setting_passwordUpdate:
			// The password screen opens only after an email is bound.
			if (TextUtils.isEmpty(email)) { // 如果还没有绑定邮箱则提示绑定邮箱
				Tool.DisplayToast_Short(this, "您还没有绑定邮箱，请先绑定邮箱再修改密码！");
				break;
			}
			Intent updatePassIntent = new Intent(context,
					UpdatePassWordActivity.class);
			startActivity(updatePassIntent);
			break;
		case R.id.view_setting_cacheClear:
			// Here the image cache is cleared only when Tool.imageLoader is set, while the logout
			// case calls clearImageCache without that check.
			if (Tool.imageLoader != null) {
				Tool.clearImageCache();

			}
			// Glide requires its disk cache to be cleared off the main thread and its memory cache
			// on the main thread, hence the split.
			new Thread(new Runnable() {
				@Override
				public void run() {
					Glide.get(getApplication()).clearDiskCache();
				}
			}).start();
			Glide.get(getApplication()).clearMemory();
			Tool.DisplayToast_Short(this, "清除完成");
			break;
		case R.id.view_setting_updateapk:
			checkUpdateVersion();
			break;

		case R.id.view_qrcode:
			Intent intent = new Intent(context, SharedThinkChangeActivity.class);
			startActivity(intent);
			break;
		case R.id.view_setting_logout:
			// 用户退出登录的时候
			LoginService.userLogOut(context);
			// Logs out before any local data is cleared.
			Tool.statisticsCollection("5.40", "");
			store = StepStore.getInstance();
			/*
			 * 退出登录的时候清除用户的数据
			 */
			// 清除缓存
			Tool.clearImageCache();
			new Thread(new Runnable() {
				@Override
				public void run() {
					Glide.get(getApplication()).clearDiskCache();
				}
			}).start();
			Glide.get(getApplication()).clearMemory();
			// Drops the stored user model and last uploaded steps so the next user starts empty.
			SharepreferenceUtil.clearspfile(this, "curusermodel");
			SharepreferenceUtil.clearspfile(this, "lastuploadsteps");
			// Result code 200 lets the calling screen tell a logout apart from a plain back press.
			setResult(200);
			finish();
			break;
		case R.id.view_setting_help:
			Intent helpIntent = new Intent(context, OnLineHelpActivity.class);
			startActivity(helpIntent);
			break;
		}

	}

	/*--------------------------------------------------------------
	 * 旧的版本的更新
	 * -----------------------------------------------------------------*/
	// 旧的更新版本,暂时没有使用
	private void oldUpdateVersion() {
		// Compares the server code, parsed as an int, with the installed version code: code "25"
		// against installed 24 shows the update dialog, while 24 or lower shows the already-latest
		// toast. An empty code does nothing, and a non-numeric one throws NumberFormatException.
		if (versionModel != null) {
			int curcode = UtilMethed.getVersionCode(this);
			if (!TextUtils.isEmpty(versionModel.getCode())) {
				if (Integer.parseInt(versionModel.getCode()) > curcode) {
					isUpdateVeriosn(versionModel);
				} else {
					UtilMethed.ShowToast(this, "已经是最新的版本");
				}
			}

		} else {
			UtilMethed.ShowToast(this, "没有更新内容");
		}
	}

	
	/**
	 * Set by parseUpdateVersion and read by the download thread.
	 */
	private String downloadLinkUrl;
	/**
	 * DOWNLOAD_FINISH and DOWNLOAD are the message codes that mHandler handles.
	 */
	private static final int DOWNLOAD_FINISH = 2;// 已下载完成
	/*-----------------------------------------------------------
	 * 新的版本更新的方式
	 * -------------------------------------------------------*/
	private void checkUpdateVersion() {
		RequestParams params = new RequestParams();
		params.put("type", "login");
		params.put("method", "checkversion");
		// The server is sent the version name, not the version code, to compare with its latest.
		params.put("fversion", UtilMethed.getVersionName(this));
		//手机类型
		params.put("ftype", "android");
		dialog.show();
		HttpUtil.get(params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				SettingActivity.this.parseUpdateVersion(new String(bytes));
				dialog.dismiss();
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				dialog.dismiss();
			}
		});
	
	}
	

	private void parseUpdateVersion(String result) {
		try {

			// Needs msg, flag, must, version and downurl; if any is missing a JSONException is
			// thrown before any dialog, and it is only logged. flag "1" means an update exists,
			// and must "1" makes it forced.
			JSONObject jsonObject = new JSONObject(result.trim());

			String msg = jsonObject.getString("msg").trim();
			String flag = jsonObject.getString("flag").trim();// 是否需要更新
			String must = jsonObject.getString("must").trim();// 是否为强制型更新
			String version = jsonObject.getString("version").trim();// 要更新的apk版本号
			String downurl = jsonObject.getString("downurl").trim();//下载的地址
			downloadLinkUrl = downurl;
			if (flag.equals("1")) { // 有新版本需要更新
				if (must.equals("1")) { // 强制型更新
					 // Forced update: the local dialog cannot be cancelled and its cancel button
					 // is hidden, so the only way out is the update button.
					 final ConfirmDialog cdialog = new ConfirmDialog(this);
					cdialog.setTitle("更新提示");
					cdialog.setCancelable(false);
					cdialog.setCanceledOnTouchOutside(false);
					cdialog.setMessage("版本号：" + version + "\n" + msg);
					cdialog.show();
					cdialog.setBnt1Visibility(View.GONE);
					cdialog.setBnt2Name("更新");
					cdialog.setButtonListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							UtilMethed.ShowToast(SettingActivity.this, "开始更新");
							cdialog.dismiss();
							showDownloadDialog();
						}
					});
					cdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {

						}
					});
				
				} else {	
					// Optional update: the cancel button stays and the back key can close the
					// dialog, but touches outside it cannot.
					final ConfirmDialog cdialog = new ConfirmDialog(this);
					cdialog.setTitle("更新提示");
					cdialog.setMessage("版本号：" + version + "\n" + msg);
					cdialog.show();
					cdialog.setBnt1Name("取消");
					cdialog.setBnt2Name("更新");
					cdialog.setCanceledOnTouchOutside(false);
					cdialog.setButtonListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							UtilMethed.ShowToast(SettingActivity.this, "开始更新");
							cdialog.dismiss();
							showDownloadDialog();
						}
					});
					cdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {

						}
					});
				}
			} else {
				UtilMethed.ShowToast(this, "已经是最新的版本");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A default name, replaced by the download thread with the last path segment of the connection
	 * URL.
	 */
	private String fileName="healthButler23.apk";

	/**
	 * 下载apk的dialog
	 */
	protected void showDownloadDialog() {
		// Not cancelable, so only the download thread closes it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.soft_updating);

		View v = LayoutInflater.from(this).inflate(R.layout.softupdate_progress,
				null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		tv_value = (TextView) v.findViewById(R.id.tv_value);

		builder.setView(v);

		mDownloadDialog = builder.create();
		mDownloadDialog.setCanceledOnTouchOutside(false);
		mDownloadDialog.setCancelable(false);
		mDownloadDialog.show();
		// Closes the waiting dialog before the download begins.
		dialog.dismiss();

		downloadApk();
	}

	private TextView tv_value;

	
	/*-------------------------------------------------------------------
	 * 下载apk文件
	 * 
	 * -----------------------------------------------------------------*/
	private Dialog mDownloadDialog;
	/**
	 * Written by the download thread and read on the main thread by mHandler.
	 */
	private int progress;// 进度条
	private String mSavePath;
	private ProgressBar mProgress;// 自定义的进度条
	private static final int DOWNLOAD = 1;
	/**
	 * The download loop continues only while this is false.
	 */
	private boolean cancelUpdate = false;

	/**
	 * 下载apk文件
	 */
	private void downloadApk() {
		new downloadApkThread().start();
	}

	/**
	 * 下载apk文件
	 */
	private class downloadApkThread extends Thread {
		public void run() {
			try {
				// Downloads only when external storage is mounted; otherwise nothing is written,
				// but the progress dialog is still dismissed below.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					String sdpath = Environment.getExternalStorageDirectory()
							+ "/";
					mSavePath = sdpath + "Download";
					URL url = new URL(downloadLinkUrl);

					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.connect();

					// Takes the URL after connect() and keeps what follows the last slash, so
					// "/dl/hb.apk" gives "hb.apk".
					fileName = conn.getURL().getFile();
					fileName = fileName.substring(fileName.lastIndexOf('/') + 1);
					Log.e(TAG, "文件名称=" + fileName);

					// getContentLength returns -1 when the server sends no length.
					int length = conn.getContentLength();
					Log.e(TAG, "文件大小" + Integer.toString(length));

					InputStream is = conn.getInputStream();

					File file = new File(mSavePath);
					if (!file.exists()) {
						file.mkdir();
					}
					File apkFile = new File(mSavePath, fileName);
					FileOutputStream fos = new FileOutputStream(apkFile);
					int count = 0;
					byte buf[] = new byte[1024];
					
					
					// Each pass reads up to 1024 bytes, updates the percentage and posts DOWNLOAD;
					// for example 512000 of 1024000 bytes gives 50. A read of zero or less marks
					// the end, so DOWNLOAD_FINISH is posted and the loop breaks before writing.
					do {
						int numread = is.read(buf);
						count += numread;
						// 计算进度条位置
						progress = (int) (((float) count / length) * 100);
						// 更新进度
						mHandler.sendEmptyMessage(DOWNLOAD);

						if (numread <= 0) {
							// 下载完成
							mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
							break;
						}
						// 写入文件
						fos.write(buf, 0, numread);
					} while (!cancelUpdate);// 点击取消就停止下载.
					// Streams are closed only when the loop ends normally.
					fos.close();
					is.close();
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// 取消下载对话框显示
			mDownloadDialog.dismiss();
		}
	}


	/**
	 * 安装APK文件
	 */
	private void installApk() {
		// Relies on mSavePath and fileName as set by the download thread; if the file is absent
		// nothing happens.
		File apkfile = new File(mSavePath, fileName);
		if (apkfile.exists()) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			// A file URI with the APK MIME type asks the system to open its package installer.
			i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
					"application/vnd.android.package-archive");
			startActivity(i);
		}
	}

	/**
	 * Runs on the main thread, so the download thread's messages can update the progress bar and
	 * label and start installApk.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD:
				// 设置进度条位置
				mProgress.setProgress(progress);
				tv_value.setText(progress + "%");
				break;
			case DOWNLOAD_FINISH:
				// 安装文件
				installApk();
				break;
			default:
				break;
			}
		};
	};
	
	
	

}
