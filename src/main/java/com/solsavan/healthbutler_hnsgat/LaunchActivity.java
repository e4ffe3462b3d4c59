/*
 * Runs the splash screen. On a fresh launch it copies a bundled database into app storage, adds a
 * home-screen shortcut once, checks connectivity, and asks the server whether a newer build exists
 * before sending the user on. checkNetwork drives the flow: when online it starts the loading
 * animation, sends the version check and calls checkUser. checkUser only schedules navigation once
 * isHaveLastversion is false, after a 500 ms timer, going to the guide pager on the first run and
 * to LoginActivity afterwards. The version reply may instead show an update dialog; accepting it
 * starts downloadApkThread, which writes the APK to external storage and reports to mHandler on
 * the main thread until DOWNLOAD_FINISH launches the installer. isHaveLastversion,
 * downloadLinkUrl, progress, mSavePath and fileName are shared between the network callbacks, the
 * download thread and the handler.
 */
package com.solsavan.healthbutler_hnsgat;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.base.BaseActivity;
import com.solsavan.healthbutler_hnsgat.bean.VersionModel;
import com.solsavan.healthbutler_hnsgat.constant.AppConstant;
import com.solsavan.healthbutler_hnsgat.util.ApkDownLoad;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.JacksonJsonUtil;
import com.solsavan.healthbutler_hnsgat.util.L;
import com.solsavan.healthbutler_hnsgat.util.LoginService;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.util.UtilMethed;
import com.solsavan.healthbutler_hnsgat.view.ConfirmDialog;
import com.solsavan.healthbutler_hnsgat.view.WaitingDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SdCardPath")
public class LaunchActivity extends BaseActivity {
	private static final String TAG = "LaunchActivity";
	/**
	 * Starts true, so checkUser schedules no navigation until a version reply or failure clears
	 * it; every path that lets the user move on sets it to false before calling checkUser.
	 */
	private boolean isHaveLastversion = true;
	/**
	 * Set once in onCreate from Tool.isInstallShealth.
	 */
	private boolean isInstallShealth = false;// true 为安装
	private ImageView mSplashItem_iv;
	private Animation lodingAnim;
	private AlertDialog.Builder builder;
	private WaitingDialog dialog;
	private String name;
	private String pass;
	private int r1;
	private int r2;
	private int r3;
	private String sr1;
	private String sr2;
	private String sr3;

	/* 下载保存路径 */
	private String mSavePath;
	/* 记录进度条数量 */
	private int progress;
	/* 是否取消更新 */
	private boolean cancelUpdate = false;
	/**
	 * Assigned only in showDownloadDialog, so DOWNLOAD messages are only meaningful after that
	 * dialog has been built.
	 */
	private ProgressBar mProgress;
	private Dialog mDownloadDialog;

	/**
	 * Message codes the download thread posts to mHandler: DOWNLOAD repaints the progress,
	 * DOWNLOAD_FINISH starts installation.
	 */
	private static final int DOWNLOAD = 1;
	private static final int DOWNLOAD_FINISH = 2;
	/**
	 * Default name, overwritten by the download thread with the last path segment of the download
	 * URL; installApk reads it back to locate the saved file.
	 */
	private String fileName = "healthButler23.apk";// app的名称
	/**
	 * Filled from the "downurl" field in parseUpdateVersion and read by the download thread.
	 */
	private String downloadLinkUrl;
	private TextView tv_value;
	private LayoutInflater layoutInflater;


	/**
	 * Created while the activity is constructed on the main thread, so its messages are handled
	 * there and can touch views that the download thread must not.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD:
				// Shows whatever value the thread last wrote to progress when the message is
				// handled, not the value at send time.
				mProgress.setProgress(progress);
				tv_value.setText(progress + "%");
				break;
			case DOWNLOAD_FINISH:
				installApk();
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			// Activity was brought to front and not created,
			// Thus finishing this will get us to the last viewed activity
			finish();
		} else {
			setContentView(R.layout.activity_launch);
			dialog = new WaitingDialog(LaunchActivity.this);
			dialog.setMsg("请稍等……");
			// Runs before the network work starts, so the database file exists before any later
			// screen opens.
			InitDatabase();
			// 判断健康app是否安装
			if (Tool.isInstallShealth(this))// true安装
				isInstallShealth = true;
			// Logs the server-selection value that setBetaHttpUrl branches on.
			Log.e(TAG, "BANBEN:" + LoginService.isBeta(this));
			// initView and creatDialog must run before checkNetwork, which starts the animation on
			// mSplashItem_iv and shows builder when offline.
			initView();
			checkShortcut();
			creatDialog();
			checkNetwork();// 判断网络，成功的话，检查用户登录状态
		}

	}

	/**
	 * 设置连接内测服地址
	 */

	private void setBetaVersion() {
		// Clearing the flag after switching URLs lets the next checkUser call schedule navigation.
		setBetaHttpUrl();
		isHaveLastversion = false;
	}

	/**
	 * Rewrites the shared static base URLs in AppConstant from LoginService.isBeta: 1 picks
	 * URL/URL1, 2 the BETA_INSIDE pair, 3 the BETA pair; any other value leaves both unchanged.
	 */
	private void setBetaHttpUrl() {
		if (LoginService.isBeta(this)==1) {
			AppConstant.BASE_URL = AppConstant.URL;
			AppConstant.BASE_URL1 = AppConstant.URL1;
		} else if (LoginService.isBeta(this)==2) {
			AppConstant.BASE_URL = AppConstant.BETA_INSIDE_URL;
			AppConstant.BASE_URL1 = AppConstant.BETA_INSIDE_URL1;
		} else if (LoginService.isBeta(this)==3) {
			AppConstant.BASE_URL = AppConstant.BETA_URL;
			AppConstant.BASE_URL1 = AppConstant.BETA_URL1;
		}
	}

	/**
	 * Alternative version check that reads a "data" object into VersionModel and compares its
	 * numeric code with the installed versionCode.
	 */
	private void isLastAppVersion() {
		RequestParams params = new RequestParams();
		params.put("type", "login");
		params.put("method", "getlastandroidversion");
		HttpUtil.get(params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String content = new String(responseBody);
				L.i("-----版本的内容->>" + content);
				VersionModel versionModel = new VersionModel();
				Map<String, Object> map = new HashMap<String, Object>();
				try {
					JSONObject jsonObject = new JSONObject(content);
					String success = jsonObject.getString("success");
					String msg = jsonObject.getString("msg");
					map.put("success", success);
					map.put("msg", msg);
					versionModel = (VersionModel) JacksonJsonUtil.jsonToBean(jsonObject
							.getString("data").toString(),
							VersionModel.class);
					map.put("model", versionModel);

					L.i("-----最新的版本号:"
							+ versionModel.getCode() + " version:"
							+ versionModel.getVersion());
					L.i("-----当前的版本号:" + UtilMethed.getVersionCode(LaunchActivity.this)
							+ " version:" + UtilMethed.getVersionName(LaunchActivity.this));

					int curcode = UtilMethed.getVersionCode(LaunchActivity.this);
					// An empty code runs neither branch, so checkUser is not called from this
					// reply.
					if (!TextUtils.isEmpty(versionModel.getCode())) {

						// Example: a server code of "24" against installed 23 shows the update
						// dialog; "23" proceeds to checkUser. A non-numeric code throws and lands
						// in the generic catch.
						if (Integer.parseInt(versionModel.getCode()) > curcode) {
							// 弹出更新对话框
							isUpdateVeriosn(versionModel);

						} else {// 版本一样不更新
							isHaveLastversion = false;
							checkUser();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				isHaveLastversion = false;
				checkUser();
			}
		});
	}

	/**
	 * The update button hands the download URL to ApkDownLoad and finishes; the dismiss listener
	 * routes through gotoMainAct, so closing the dialog in any way still moves on.
	 */
	private void isUpdateVeriosn(final VersionModel versionModel) {
		ConfirmDialog cdialog = new ConfirmDialog(LaunchActivity.this);
		cdialog.setTitle("更新提示");
		cdialog.setMessage("你有版本要更新,更新内容为:"+versionModel.getUpdatecontent());
		cdialog.show();
		cdialog.setBnt1Name("取消");
		cdialog.setBnt2Name("更新");
		cdialog.setButtonListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UtilMethed.ShowToast(LaunchActivity.this, "开始更新");
				new ApkDownLoad(LaunchActivity.this, versionModel.getDownloadurl(), "HealthButler", "版本升级").execute();
				finish();
			}
		});
		cdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				 gotoMainAct();
			}
		});
	}


	@Override
	protected void onResume() {
		super.onResume();
		isInstallShealth();
	}

	private void isInstallShealth() {
		if (isInstallShealth)
			isInstallShealth = true;
	}

	/**
	 * Only attaches the animation; checkNetwork starts it, and only when a network is available.
	 */
	private void initView() {
		mSplashItem_iv = (ImageView) this.findViewById(R.id.splash_loading_item);
		lodingAnim = AnimationUtils.loadAnimation(this, R.anim.splash_loading);
		mSplashItem_iv.setAnimation(lodingAnim);
	}

	/**
	 * Defaults of "no" and "" make missing keys count as no automatic login.
	 */
	private HashMap<String, String> getUserToken() {
		HashMap<String, String> map = new HashMap<String, String>();
		SharedPreferences store = getSharedPreferences("userData",
				Context.MODE_PRIVATE);
		map.put("zddl", store.getString("zddl", "no"));
		map.put("userToken", store.getString("userToken", ""));
		return map;
	}

	/*
	 * 判断用户是否自动登录和登录状态
	 */
	public void checkUser() {
		// Both branches open LoginActivity; a saved session only adds the "auto" extra set to
		// true, when zddl is not "no" and the token is non-empty.
		HashMap<String, String> map = getUserToken();
		final Intent intent = new Intent();
		String userToken = map.get("userToken");
		if ("no".equals(map.get("zddl")) || "".equals(userToken))
			intent.setClass(LaunchActivity.this, LoginActivity.class);
		else {
			intent.putExtra("auto", true);
			intent.setClass(LaunchActivity.this, LoginActivity.class);
		}
		// The first call, from checkNetwork, comes while the flag is still true, so it builds the
		// intent but schedules nothing; the later call from a version callback does the
		// navigating.
		if (!isHaveLastversion) {
			Timer timer = new Timer();
			// The TimerTask runs on the Timer's own thread after 500 ms, and the start and finish
			// calls are made from there.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					SharedPreferences preferences = getSharedPreferences(
							"count", MODE_WORLD_READABLE);
					int count = preferences.getInt("count", 0);
					// A count of 0 means no earlier launch reached this point: the guide pager
					// opens and count is stored as 1, so later launches take the login branch.
					if (count == 0) {
						Intent intent = new Intent();
						intent.setClass(getApplicationContext(),
								GuidePagerActivity.class);
						startActivity(intent);
						finish();
						SharedPreferences.Editor editor = preferences.edit();
						editor.putInt("count", ++count);
						editor.commit();
					} else {
						startActivity(intent);
						LaunchActivity.this.overridePendingTransition(
								R.anim.open_enter, R.anim.open_exit);
						LaunchActivity.this.finish();
					}
				}
			}, 500);
		}
	}
	/*
	 *
	* 跳到主界面
	*/

	private void gotoMainAct() {
		// Unlike checkUser, a saved session goes straight to MainActivity with the token as an
		// extra, with no guide pager and no delay.
		HashMap<String, String> map = getUserToken();
		Intent intent = new Intent();
		String userToken = map.get("userToken");
		if ("no".equals(map.get("zddl")) || "".equals(userToken)) {
			intent.setClass(LaunchActivity.this, LoginActivity.class);
		} else {
			intent.setClass(LaunchActivity.this, MainActivity.class);
			intent.putExtra("userToken", userToken);
		}
		startActivity(intent);
		LaunchActivity.this.overridePendingTransition(R.anim.open_enter,
				R.anim.open_exit);
		LaunchActivity.this.finish();
	}

	/**
	 * Left empty; setup happens in onCreate.
	 */
	@Override
	public void init() {
	}

	/*
	 * 检查快捷按钮
	 */
	private void checkShortcut() {
		// isFirst defaults to true, so the shortcut broadcast is sent only until the false value
		// has been committed once.
		SharedPreferences preferences = getSharedPreferences("First",
				Context.MODE_PRIVATE);
		boolean isFirst = preferences.getBoolean("isFirst", true);
		if (isFirst) {// 如果第一次登录则增加快捷键
			createDeskShortCut();
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("isFirst", false);
			editor.commit();
		}
	}

	private void creatDialog() {
		// Built but not shown here; checkNetwork shows it when offline. It cannot be cancelled, so
		// the user must choose settings or exit.
		builder = new AlertDialog.Builder(this)
				.setTitle("当前网络异常")
				.setMessage("没有可以连接的网络,是否现在进行设置？")
				.setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						LaunchActivity.this.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS)); // 进入无线网络配置界面
						dialog.dismiss();
					}
				}).setNegativeButton("退出", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						LaunchActivity.this.finish(); // 退出程序
					}
				});
	}

	private void checkNetwork() {
		// getActiveNetworkInfo returns null when no network is active, which the null check below
		// treats as offline.
		ConnectivityManager cManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE); // 获取系统的连接服务
		NetworkInfo info = cManager.getActiveNetworkInfo(); // 获取网络的连接情况
		if (info != null && info.isAvailable()) { // 判断是否联网
			mSplashItem_iv.startAnimation(lodingAnim);
			checkUpdateVersion();


			// The version request is asynchronous, so this call runs before any reply arrives and
			// at that point only prepares the login intent.
			checkUser();
		} else {
			builder.show();
		}
	}

	/**
	 * Sends the launcher's INSTALL_SHORTCUT broadcast. The "duplicate" extra asks the launcher not
	 * to add a second icon, and the target intent is MAIN/LAUNCHER on this activity, so the
	 * shortcut reopens the splash screen.
	 */
	public void createDeskShortCut() {
		// 创建快捷方式的Intent
		Intent shortcutIntent = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		// 不允许重复创建
		shortcutIntent.putExtra("duplicate", false);
		// 需要现实的名称
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				getString(R.string.app_name));
		// 快捷图片
		Parcelable icon = Intent.ShortcutIconResource.fromContext(
				getApplicationContext(), R.drawable.ic_launcher);
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		// 点击快捷图片，运行的程序主入口
		Intent intent = new Intent(getApplicationContext(), LaunchActivity.class);
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
		// 发送广播。OK
		sendBroadcast(shortcutIntent);
	}

	/**
	 * Left empty; the layout is set in onCreate.
	 */
	@Override
	public void setGui() {
	}

	/**
	 * 初始化数据库(使用asset数据库)
	 * 
	 * @return
	 */
	private boolean InitDatabase() {
		// b becomes true whenever the file was missing and a copy was attempted, whether or not
		// the copy succeeded; an existing file is never overwritten, so stored data survives
		// relaunches.
		boolean b = false;
		// Target path is dataDir + "/database/Step1.db"; mkdir below creates just that one folder
		// level under dataDir.
		String DB_Path = getApplicationInfo().dataDir + "/database/";
		String DB_Name = "Step1.db";
		// 如果数据库文件不存在的话
		if (((new File(DB_Path + DB_Name)).exists()) != true) {
			File f = new File(DB_Path);
			// 如果文件夹不存在的话
			if (!f.exists())
				// 创建文件夹
				f.mkdir();
			try {
				// 获得Assets一个Asset管理器
				InputStream is = getBaseContext().getAssets().open(DB_Name);
				// 建立一个数据流,负责写入本地空数据库
				OutputStream os = new FileOutputStream(DB_Path + DB_Name);
				// Copies in 1 KB chunks until read reports no more bytes.
				byte[] buffer = new byte[1024];
				int len;
				while ((len = is.read(buffer)) > 0)
					os.write(buffer, 0, len);
				// 冲洗缓冲区
				os.flush();
				// 关闭流
				os.close();
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			b = true;
		}
		return b;
	}

	/**
	 * Sends the installed version name and platform, and keeps the waiting dialog up until a
	 * reply. Success delegates to parseUpdateVersion; failure lets the user proceed.
	 */
	private void checkUpdateVersion() {
		RequestParams params = new RequestParams();
		params.put("type", "login");
		params.put("method", "checkversion");
		// 设置参数
		params.put("fversion", UtilMethed.getVersionName(this));
		params.put("ftype", "android");
		dialog.show();
		HttpUtil.get(params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody) {
				String result = new String(responseBody);
				parseUpdateVersion(result);
				dialog.dismiss();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
				isHaveLastversion = false;
				checkUser();
				dialog.dismiss();
			}
		});
	}

	/**
	 * Expects msg, flag, must, version and downurl as strings; a missing key throws JSONException,
	 * which also lets the user proceed. flag "1" means an update exists; must "1" makes it
	 * compulsory.
	 */
	private void parseUpdateVersion(String result) {
		String msg, version;
		String must, flag, downurl;
		try {
			JSONObject jsonObject = new JSONObject(result.trim());
			msg = jsonObject.getString("msg").trim();
			flag = jsonObject.getString("flag").trim();
			must = jsonObject.getString("must").trim();
			version = jsonObject.getString("version").trim();
			downurl = jsonObject.getString("downurl").trim();
			downloadLinkUrl = downurl;
			if (flag.equals("1")) {
				if (must.equals("1")) {

					// The compulsory dialog cannot be cancelled and hides the first button, so
					// "update" is the only way out.
					ConfirmDialog cdialog = new ConfirmDialog(LaunchActivity.this);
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
							UtilMethed.ShowToast(LaunchActivity.this, "开始更新");
							showDownloadDialog();
						}
					});

				} else {
					// 判断版本是否被忽略，如果被忽略则直接进入
					if (!TextUtils.isEmpty(version)  && (Tool.getIgnoreVersion(this).trim().equals(version))) {
						isHaveLastversion = false;
						checkUser();
					} else {
						final ConfirmDialog cdialog = new ConfirmDialog(LaunchActivity.this);
						cdialog.setTitle("更新提示");
						cdialog.setMessage("版本号：" + version + "\n" + msg);
						cdialog.show();
						cdialog.setBnt1Name("下次再说");
						cdialog.setBnt2Name("更新");
						cdialog.setBtnIgnoreVisiblity(View.VISIBLE);
						cdialog.setCanceledOnTouchOutside(false);
						cdialog.setButtonListener(new android.view.View.OnClickListener() {
							@Override
							public void onClick(View v) {
								UtilMethed.ShowToast(LaunchActivity.this, "开始更新");
								showDownloadDialog();
							}
						});
						// Every dismissal (later, ignore, or the update button closing it)
						// finishes this activity and calls checkUser.
						cdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface dialog) {
								finish();
								isHaveLastversion = false;
								checkUser();
							}
						});
						//设置忽略监听
						final String ignoredVersion = version;
						cdialog.setBtnIgnoreListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// Saves the version so the next launch matches it in the ignore
								// check above, then dismisses, which triggers the dismiss
								// listener.
								Tool.saveIgnoreVersion(ignoredVersion,LaunchActivity.this);
								cdialog.dismiss();
							}
						});

					}
				}
			} else {
				isHaveLastversion = false;
				checkUser();
			}

		} catch (JSONException e) {
			e.printStackTrace();
			isHaveLastversion = false;
			checkUser();
		}
	}

	/**
	 * Assigns mProgress and tv_value before the thread starts, so the handler has views to update.
	 * The dialog cannot be cancelled, and the waiting dialog is closed here.
	 */
	protected void showDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.soft_updating);
		// 给下载对话框增加进度条
		View  layout = LayoutInflater.from(this).inflate(R.layout.softupdate_progress, null);
		mProgress = (ProgressBar) layout.findViewById(R.id.update_progress);
		tv_value = (TextView)layout.findViewById(R.id.tv_value);
		builder.setView(layout);



		mDownloadDialog = builder.create();
		mDownloadDialog.setCanceledOnTouchOutside(false);
		mDownloadDialog.setCancelable(false);
		mDownloadDialog.show();
		dialog.dismiss();
		// 下载文件
		downloadApk();
	}

	/**
	 * 下载apk 文件
	 */
	private void downloadApk() {
		// 启动新线程下载软件
		new downloadApkThread().start();
	}


	/**
	 * Downloads only when external storage is mounted; otherwise nothing is written and only the
	 * progress dialog is dismissed at the end.
	 */
	private class downloadApkThread extends Thread {
		@Override
		public void run() {
			try {
				// 判断SD卡是否存在，并且是否具有读写权限
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					// 获得存储卡的路径
					String sdpath = Environment.getExternalStorageDirectory() + "/";
					mSavePath = sdpath + "Download";
					URL url = new URL(downloadLinkUrl);

					// 创建连接
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.connect();

					// Example: a URL path of "/apk/hb.apk" gives fileName "hb.apk", saved under
					// the external storage's Download folder.
					fileName = conn.getURL().getFile();
					fileName = fileName.substring(fileName.lastIndexOf('/') + 1);
					Log.e(TAG, "文件名称=" + fileName);
					// 获取文件大小
					int length = conn.getContentLength();
					Log.e(TAG, "文件大小" + Integer.toString(length));
					// 创建输入流
					InputStream is = conn.getInputStream();

					File file = new File(mSavePath);
					// 判断文件目录是否存在
					if (!file.exists()) {
						file.mkdir();
					}
					File apkFile = new File(mSavePath, fileName);
					FileOutputStream fos = new FileOutputStream(apkFile);
					int count = 0;
					// 缓存
					byte buf[] = new byte[1024];
					// 写入到文件中
					do {
						int numread = is.read(buf);
						count += numread;
						// 计算进度条位置
						progress = (int) (((float) count / length) * 100);
						// 更新进度
						mHandler.sendEmptyMessage(DOWNLOAD);
						// The end-of-stream check comes after the progress message, so the final
						// percentage is posted before DOWNLOAD_FINISH, and the handler processes
						// them in that order.
						if (numread <= 0) {
							// 下载完成
							mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
							break;
						}
						// 写入文件
						fos.write(buf, 0, numread);
					} while (!cancelUpdate);// 点击取消就停止下载.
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

	;

	/**
	 * 下载完成后自动安装apk
	 */
	private void installApk() {
		File apkfile = new File(mSavePath, fileName);
		if (apkfile.exists()) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
					"application/vnd.android.package-archive");
			startActivity(i);
		}
	}
}
