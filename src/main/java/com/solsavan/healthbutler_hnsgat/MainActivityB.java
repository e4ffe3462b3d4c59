/*
 * Runs the main tabbed screen of the app: it builds a bottom tab bar of fragments, a drawer layout
 * with a scaling side-menu animation, a waiting dialog and an exit dialog. It picks one
 * step-counting source at start-up: a bound step-sensor service, the Samsung Health SDK, or an
 * accelerometer service. Step counts reach the home fragment through a broadcast receiver and a
 * one-minute timer. Several loopj HTTP requests, all keyed by the token from the launch intent,
 * fetch today's steps, the user profile, tab badge counts and popup ads. The parsed results are
 * stored in shared preferences or shown on the tab widgets and in dialogs.
 */
package com.solsavan.healthbutler_hnsgat;

import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nineoldandroids.view.ViewHelper;
import com.samsung.android.sdk.healthdata.HealthConnectionErrorResult;
import com.samsung.android.sdk.healthdata.HealthDataService;
import com.samsung.android.sdk.healthdata.HealthDataStore;
import com.samsung.android.sdk.healthdata.HealthPermissionManager;
import com.samsung.android.sdk.healthdata.HealthResultHolder;
import com.solsavan.healthbutler_hnsgat.base.BaseActivity;
import com.solsavan.healthbutler_hnsgat.entity.ADInfo;
import com.solsavan.healthbutler_hnsgat.fragment.ActionCenterFragment;
import com.solsavan.healthbutler_hnsgat.fragment.HomeFragmentB;
import com.solsavan.healthbutler_hnsgat.fragment.InteractionFragment;
import com.solsavan.healthbutler_hnsgat.fragment.ShopMallFragment;
import com.solsavan.healthbutler_hnsgat.fragment.SportsFragment;
import com.solsavan.healthbutler_hnsgat.personalstep.bean.CurUserModel;
import com.solsavan.healthbutler_hnsgat.step.service.StepSensorService;
import com.solsavan.healthbutler_hnsgat.step.util.StepCountModeDispatcher;
import com.solsavan.healthbutler_hnsgat.todaysport.StepCountReporterB;
import com.solsavan.healthbutler_hnsgat.todaysport.counttodaysteps.StepService;
import com.solsavan.healthbutler_hnsgat.todaysport.counttodaysteps.StepStore;
import com.solsavan.healthbutler_hnsgat.util.ELog;
import com.solsavan.healthbutler_hnsgat.util.EaseUtil;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.JacksonJsonUtil;
import com.solsavan.healthbutler_hnsgat.util.SharepreferenceUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.util.UtilMethed;
import com.solsavan.healthbutler_hnsgat.view.ConfirmDialog;
import com.solsavan.healthbutler_hnsgat.view.HomePagePopupAdDialog;
import com.solsavan.healthbutler_hnsgat.view.ReLoginDialog;
import com.solsavan.healthbutler_hnsgat.view.WaitingDialog;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.sso.UMSsoHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"unused", "deprecation"})
public class MainActivityB extends BaseActivity implements View.OnClickListener, DrawerLayout.DrawerListener {
    private static final String TAG = "MainActivityB";
    // Message code that the timer posts to uiHandler to ask the home fragment to refresh its step
    // display.
    private static final int STET_WHAT = 9;
    public DrawerLayout drawerLayout;
    // Static pointer to the live activity, set in onCreate and cleared in onDestroy, so other
    // classes can reach it without a reference being passed.
    public static MainActivityB instance;
    public MainActivityB mainActivity;
    // Taken from the launch intent in onCreate; every HTTP request in this class sends it as
    // "authtoken", so it must be set before those requests run.
    public static String userToken;
    public static String fpersonid;
    TextView textView;
    ImageView imageView;
    // Fragment classes for the tabs in display order; init replaces this with a four-entry array
    // when no chat uid is stored. Position i lines up with mImageArray[i] and mTextArray[i].
    @SuppressWarnings("rawtypes")
    private Class[] mFragmentArray = {
            HomeFragmentB.class, InteractionFragment.class,
            SportsFragment.class, ActionCenterFragment.class,
            ShopMallFragment.class};
    // Tab icons, indexed in step with mFragmentArray; init swaps in a four-entry array together
    // with the fragment array.
    private int[] mImageArray = {
            R.drawable.main_tab_icon_home_1,
            R.drawable.main_tab_icon_interaction,
            R.drawable.main_tab_icon_sports,
            R.drawable.main_tab_icon_action_center_b,
            R.drawable.main_tab_icon_privilege_police};
    private String[] mTextArray;
    private Button btn_menu_right;
    private LayoutInflater mLayoutInflater;
    private FragmentTabHost mTabHost;
    private TabHost.TabSpec tabSpec;
    private View view;
    private WaitingDialog waitingDialog;
    private LocalActivityManager activityManager = null;
    // Badge background per tab position, filled by parseGetRedPointData (positions 1, 2 and 3) and
    // read by getRedPointData when it redraws the badges.
    private int[] redPointiconArray = {R.drawable.white_image,
            R.drawable.white_image, R.drawable.white_image,
            R.drawable.white_image, R.drawable.white_image,
            R.drawable.white_image};
    // Badge text per tab position: a decimal count or "99+" for anything above 99. It starts at
    // "0" so a badge stays hidden until the server reports a count.
    private String[] redPointTextArray = {"0", "0", "0", "0", "0", "0"};
    private TextView tvRedPoint;
    private TextView tvRedPointCount;
    private ReLoginDialog reLoginDialog;
    private ConfirmDialog exitDialog;
    private HomePagePopupAdDialog hppDialog;
    private List<ADInfo> adList;
    public String compname;

    /*
     * 加速度计步
     */
    private Intent stepServiceIntent;
    private Intent stepSensorServiceIntent;
    private StepStore store;
    private UIreciver uireciver;
    private Timer timer;
    public static HashMap<String, String> userData = new HashMap<String, String>();
    /*
     * 定时更新步数
     */
    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Runs on the main thread because the handler is built while the activity is
            // constructed; the timer thread only sends STET_WHAT here, so the fragment update
            // never runs off the UI thread.
            switch (msg.what) {
                case STET_WHAT:
                    HomeFragmentB.instance.updateStepService();
                    break;
            }

        }
    };

    /*
     * 计步传感器
     */
    private boolean isInstallShealth = false;
    // Result of bindService in setupService; false means the bind request itself was refused.
    private boolean isBind = false;
    // Reply channel handed to the step-sensor service; its plain Handler overrides nothing, so
    // replies are received but not acted on.
    private Messenger mGetReplyMessenger = new Messenger(new Handler());
    private Messenger messenger;
    // Connection for StepSensorService; as soon as the binder arrives it sends a what=0 message
    // carrying mGetReplyMessenger so the service has a way to answer.
    ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            try {
                // Wraps the service binder so messages can be sent across the process boundary;
                // send throws RemoteException if the service has died, which is only logged.
                messenger = new Messenger(service);
                Message msg = Message.obtain(null, 0);
                msg.replyTo = mGetReplyMessenger;
                messenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };
    /*
     * 三星计步
     */
    // for samsung pedometer
    private StepCountReporterB mReporter;
    // Samsung Health store created in samsungShealthInit; it stays null on the other two step
    // paths, and onDestroy disconnects it only when the dispatcher reports sensor type 3.
    private HealthDataStore mStore;
    // Permission keys asked of Samsung Health: a single READ key for step counts, built in
    // samsungShealthInit.
    private Set<HealthPermissionManager.PermissionKey> mKeySet;
    private HealthConnectionErrorResult mConnError;
    // Called by the Samsung SDK after connectService; onConnected creates mReporter and then
    // either starts it or asks for the missing permissions.
    private final HealthDataStore.ConnectionListener mConnectionListener = new HealthDataStore.ConnectionListener() {

        @Override
        public void onConnected() {
            Log.d(TAG, "Health data service is connected.");
            HealthPermissionManager pmsManager = new HealthPermissionManager(mStore);
            mReporter = new StepCountReporterB(mStore);

            try {
                //check permission
                Map<HealthPermissionManager.PermissionKey, Boolean> resultMap = pmsManager.isPermissionAcquired(mKeySet);

                // containsValue(FALSE) is true if any key is still denied, so a single missing
                // permission sends the user to the request screen instead of starting the
                // reporter.
                if (resultMap.containsValue(Boolean.FALSE)) {
                    //request permission
                    pmsManager.requestPermissions(mKeySet, MainActivityB.this).setResultListener(mPermissionListener);
                } else {
                    // permission already acquired: start reading today's step count
                    mReporter.start();
                }
            } catch (Exception e) {
                Log.e(TAG, e.getClass().getName() + " - " + e.getMessage());
                Log.e(TAG, "Permission setting fails.");
            }
        }

        @Override
        public void onConnectionFailed(HealthConnectionErrorResult error) {
            Log.d(TAG, "Health data service is not available.");
            showConnectionFailureDialog(error);
        }

        @Override
        public void onDisconnected() {
            Log.d(TAG, "Health data service is disconnected.");
        }
    };
    // Receives the outcome of either permission request, the one in onConnected or the one in
    // showDialogSHelthConnect. It calls mReporter.start, which relies on onConnected having
    // already assigned mReporter.
    private final HealthResultHolder.ResultListener<HealthPermissionManager.PermissionResult> mPermissionListener =
            new HealthResultHolder.ResultListener<HealthPermissionManager.PermissionResult>() {

                @Override
                public void onResult(HealthPermissionManager.PermissionResult result) {
                    Log.d(TAG, "Permission callback is received.");
                    Map<HealthPermissionManager.PermissionKey, Boolean> resultMap = result.getResultMap();

                    // Any denied key clears the home step display with an empty string and shows
                    // the notice dialog; only a fully granted map starts the reporter.
                    if (resultMap.containsValue(Boolean.FALSE)) {
                        //未授权
                        HomeFragmentB.instance.refreshTodayData("");
                        showPermissionAlarmDialog();
                    } else {
                        // 已授权，开始读取今日步数
                        mReporter.start();
                    }
                }
            };

    // Sets up the screen in a fixed order. Intent extras and stored chat data come first, then the
    // pedometer choice, then the tab UI, then the server requests and the refresh timer. setGui
    // must run before init because init uses btn_menu_right and drawerLayout.
    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_b);

        // Assigned this early because Tool.isInstallShealth below is passed instance; it is
        // assigned again after the pedometer setup.
        instance = this;
        store = StepStore.getInstance();
        // The three extras become static or instance fields; getTodaySteps is called a few lines
        // later and reads userToken, so these assignments must come first.
        userToken = this.getIntent().getStringExtra("userToken");
        fpersonid = this.getIntent().getStringExtra("fpersonid");
        compname = this.getIntent().getStringExtra("compname");
        isInstallShealth = Tool.isInstallShealth(instance);
        Log.e(TAG, "是否安装S健康：" + isInstallShealth);

        // Restores the user name and chat credentials saved in the "userData" preferences; a
        // missing chatuid leaves the chat uid null, and init then builds the tab bar without the
        // interaction tab.
        SharedPreferences userDataPrefs = this.getSharedPreferences("userData", Context.MODE_PRIVATE);
        userName = userDataPrefs.getString("userName", "");
        AppContext.getInstance().setChatUid(userDataPrefs.getString("chatuid", null));
        AppContext.getInstance().setChatToken(userDataPrefs.getString("chattoken", null));
        AppContext.currentUserNick = userDataPrefs.getString("usernick", null);

        // Asynchronous; its response is compared with StepStore's local count, so store must
        // already be assigned above.
        getTodaySteps();

        Log.i("print1", "userToken loaded");
        try {
            uireciver = new UIreciver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.solsavan.healthbutler_hnsgat.todaysport.counttodaysteps.StepService");
            // Listens on the same action string that stepsCountUpdate broadcasts, so every local
            // step update reaches UIreciver. onDestroy unregisters it.
            registerReceiver(uireciver, intentFilter);

            // Exactly one step source is started. The hardware sensor service is used on 4.4 and
            // later when a step sensor exists and the device is not excluded by
            // Tool.isStepException. Samsung Health comes next if installed, and the accelerometer
            // service is the fallback. Exceptions from this block are swallowed, so a failure here
            // leaves the screen running without a step source.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&       //当前系统版本大于4.4
                    StepCountModeDispatcher.isSupportStepCountSensor(this) && //当前系统包含计步传感器
                    !Tool.isStepException(this)) {                            //当前系统不在计步传感器异常黑名单中
                setupService();
                Log.e(TAG, "计步传感器");
            } else if (isInstallShealth) {
                samsungShealthInit();
                Log.e(TAG, "三星计步");
            } else {
                addBasePedoListener();
                Log.e(TAG, "加速度传感器计步");
            }
        } catch (Exception ex) {
        }

        // Builds a LocalActivityManager tied to this activity and forwards the saved state to it.
        activityManager = new LocalActivityManager(this, true);
        activityManager.dispatchCreate(savedInstanceState);

        // Repeats the instance assignment and sets mainActivity, which setGui uses as the
        // WaitingDialog context, so this must precede setGui.
        instance = MainActivityB.this;
        instance.mainActivity = MainActivityB.this;

        instance.setGui();
        instance.init();
        // Its success handler calls getRedPointData again, so the badge request runs once from
        // here, once from init and once more when the profile arrives.
        getUserInfoData();//获取用户信息并保存

        getRedPointData();

        initPoint();

        atuoLogin();

        // Starts the periodic step refresh; the timer runs until onDestroy cancels it.
        delayedStep();

    }

    // First run after 60000 ms, then every 60000 ms on the Timer's own thread. It only sends a
    // message, so the fragment update happens on the main thread via uiHandler.
    private void delayedStep() {
        timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                uiHandler.sendEmptyMessage(STET_WHAT);
            }
        }, 60000, 60000);
    }

    // Binds and also starts StepSensorService: the binding gives the Messenger link, and the
    // explicit start keeps the service alive on its own. stopStepService undoes both.
    private void setupService() {
        stepSensorServiceIntent = new Intent(this, StepSensorService.class);
        // BIND_AUTO_CREATE creates the service if it is not yet running; the result lands in
        // isBind and is only logged.
        isBind = this.bindService(stepSensorServiceIntent, conn, Context.BIND_AUTO_CREATE);
        Log.e(TAG, "isBind=" + isBind);
        this.startService(stepSensorServiceIntent);
    }

    // Starts the accelerometer-based StepService without binding; its step updates come back
    // through broadcasts, not a Messenger.
    private void addBasePedoListener() {
        stepServiceIntent = new Intent(this, StepService.class);
        stepServiceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.startService(stepServiceIntent);
    }

    // Sends an "autolog" login request with the app version prefixed by "V", the Wi-Fi MAC string
    // and phone info; both callbacks are empty, so the response is ignored.
    private void atuoLogin() {
        RequestParams params = new RequestParams();
        params.put("authtoken", userToken);
        params.put("method", "autolog");
        params.put("type", "login");
        params.put("version", "V" + UtilMethed.getVersionName(this));
        params.put("mark", getLocalMacAddress());
        params.put("phonemodel", UtilMethed.getCreatePhoneInfo());

        HttpUtil.get(params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {

            }
        });
    }

    // Sends a "point" request with ftype "101" and an empty fid; nothing is read from the reply.
    private void initPoint() {
        RequestParams params = new RequestParams();
        params.put("type", "abase");
        params.put("method", "point");
        params.put("authtoken", userToken);
        params.put("ftype", "101");
        params.put("fid", "");

        HttpUtil.get(params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {

            }
        });
    }

    /**
     * 用户获取当日步数
     */
    private void getTodaySteps() {

        // Asks the server for today's step count; the body is handed to parseGetTodaySteps, and a
        // failed request is silently ignored.
        RequestParams params = new RequestParams();
        params.put("method", "todaystep");
        params.put("authtoken", userToken);
        params.put("type", "inter");

        HttpUtil.get(params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                String result = new String(responseBody);
                Log.e(TAG, "当日步数：" + result);
                parseGetTodaySteps(result);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {

            }
        });

    }

    // Reads the MAC reported by the current Wi-Fi connection info; its result is part of the
    // device marker sent at login and stored with each step record.
    public String getLocalMacAddress() {
        WifiManager wifi = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info.getMacAddress();
    }

    /**
     * 解析获取当日步数数据
     *
     * @param result
     */
    private void parseGetTodaySteps(String result) {
        try {
            // Throws JSONException on a malformed body or when "success" or "Fsteps" is missing;
            // the exception is caught below and only printed.
            JSONObject jsonObject = new JSONObject(result.trim());
            String success = jsonObject.getString("success");
            if (success.trim().equals("true")) {
                String Fsteps = jsonObject.getString("Fsteps").trim();

                // Slot 0 of StepStore's temp array holds the locally counted steps for today, the
                // value the server figure is compared against.
                int todaySteps = store.getTemp()[0];
                // Only all-digit strings pass the pattern, so "", "-5" and "12.0" are skipped and
                // Integer.valueOf below cannot meet a sign or a decimal point.
                if (Fsteps != null && Fsteps != "" && Fsteps.matches("[0-9]+")) {
                    // The server count is broadcast only if it is larger than the local count.
                    // With server "5200" and local 4800, 5200 is sent on "…server.data"; with
                    // server "4000" nothing is sent.
                    if (Integer.valueOf(Fsteps) > todaySteps) {
                        Intent intent1 = new Intent();
                        intent1.setAction("com.solsavan.healthbutler_hnsgat.server.data");
                        intent1.putExtra("stepCount", Integer.valueOf(Fsteps));
                        sendBroadcast(intent1);
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取用户信息
     */
    private void getUserInfoData() {
        // Loads the "myhomepage" profile; on success it refreshes the badges, and when "success"
        // is true it converts "data" to a CurUserModel and saves it.
        RequestParams params = new RequestParams();
        params.put("authtoken", userToken);
        params.put("method", "myhomepage");
        params.put("type", "login");

        HttpUtil.get(params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                getRedPointData();//获取消息数量
                String content = new String(responseBody);
                JSONObject jsonObject;
                Map<String, Object> map = new HashMap<>();
                try {
                    // "success" and "msg" must both be present, or JSONException skips the save;
                    // map only collects them and is not used afterwards.
                    jsonObject = new JSONObject(content);
                    String success = jsonObject.getString("success");
                    String msg = jsonObject.getString("msg");
                    map.put("success", success);
                    map.put("msg", msg);
                    if (Boolean.parseBoolean(success)) {
                        // Jackson maps the "data" object onto CurUserModel; other screens can read
                        // it back from the preferences under the "curusermodel" key.
                        CurUserModel tempmodels = (CurUserModel) JacksonJsonUtil.jsonToBean(jsonObject.getJSONObject("data")
                                .toString(), CurUserModel.class);
                        SharepreferenceUtil.saveBean(MainActivityB.this, "curusermodel", tempmodels, "curusermodel");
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

            }
        });
    }

    @Override
    public void setGui() {
        btn_menu_right = (Button) findViewById(R.id.btn_menu_right);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);

        // The right drawer stays locked shut until openRightMenu unlocks it, so it cannot be
        // swiped open from the edge.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);

        waitingDialog = new WaitingDialog(mainActivity);
        waitingDialog.setCanceledOnTouchOutside(true);
        waitingDialog.setCancelable(true);
        waitingDialog.setMsg("请稍等...");
    }

    // Back closes an open left drawer first, then an open right drawer, then the waiting dialog;
    // only when none of these is open does the activity's default back handling run.
    @Override
    public void onBackPressed() {
        Log.e(TAG, "onBackPressed");
        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawer(Gravity.LEFT);
            Log.e(TAG, "closeDrawer LEFT");
        } else if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
            Log.e(TAG, "closeDrawer RIGHT");
        } else if (waitingDialog.isShowing()) {
            hideWaitDialog();
        } else {
            super.onBackPressed();
        }
    }

    // Does nothing while the dialog is already showing, so a second call cannot change the message
    // of a dialog that is on screen.
    public void showWaitDialog(String msg) {
        if (waitingDialog != null && !waitingDialog.isShowing()) {
            waitingDialog.setMsg(msg);
            waitingDialog.show();
        }
    }

    public void hideWaitDialog() {
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }
    }

    // Refreshes the chat unread badge on every return to the screen; mTabHost is set in init
    // during onCreate, which always runs before onResume.
    @Override
    protected void onResume() {
        super.onResume();
        upDateEaseUnread();
    }

    public void upDateEaseUnread() {
        EaseUtil easeUtil = EaseUtil.getInstance();
        // Hard-wired to tab position 1; EaseUtil writes the unread count into that tab's
        // tv_red_point, which getRedPointData deliberately skips.
        easeUtil.updateUnreadLabel((TextView) mTabHost.getTabWidget().getChildAt(1).findViewById(R.id.tv_red_point));
    }

    @Override
    public void init() {
        mTextArray = getResources().getStringArray(R.array.tabArrayb);
        // With no stored chat uid the interaction tab is dropped and the three arrays shrink to
        // four entries together, with hard-coded labels in place of the resource array. Every
        // array must stay the same length, because the loop indexes all three by i.
        if (TextUtils.isEmpty(AppContext.getInstance().getChatUid())) {
            mFragmentArray = new Class[]{
                    HomeFragmentB.class,
                    SportsFragment.class, ActionCenterFragment.class,
                    ShopMallFragment.class};
            mImageArray = new int[]{R.drawable.main_tab_icon_home_1,
                    R.drawable.main_tab_icon_sports,
                    R.drawable.main_tab_icon_action_center_b,
                    R.drawable.main_tab_icon_privilege_police};
            mTextArray = new String[]{"首页", "运动", "活动中心", "惠警"};
        }
        context = this;
        mLayoutInflater = LayoutInflater.from(context);

        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // setup must precede addTab; realtabcontent is the container the FragmentTabHost swaps
        // each tab's fragment into.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        int count = mFragmentArray.length;
        for (int i = 0; i < count; i++) {
            // The label doubles as the tab tag, so labels must be unique within the array.
            tabSpec = mTabHost.newTabSpec(mTextArray[i]).setIndicator(
                    getTabItemView(i));

            mTabHost.addTab(tabSpec, mFragmentArray[i], null);
            mTabHost.getTabWidget().setDividerDrawable(
                    android.R.color.transparent);


        }

        // The dialog's button finishes the activity; it is built here once and dismissed in
        // onDestroy if still visible.
        exitDialog = new ConfirmDialog(this);
        exitDialog.setMessage("你确定要退出健康管家吗?");
        View.OnClickListener lsn = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        };
        exitDialog.setButtonListener(lsn);
        exitDialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim); //设置窗口弹出动画

        // Any "notice.fragment" broadcast re-fetches the badge counts; the receiver is
        // unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter("notice.fragment");
        registerReceiver(mReceiver, intentFilter);

        adList = new ArrayList<>();
        //获取首页广告图数据
        getHomePageAdvertisementData();

        // Registers this activity with AppContext through a weak reference, so AppContext can
        // reach it without keeping it alive.
        AppContext.getInstance().pushTask(new WeakReference<>(this));

        getRedPointData();

        btn_menu_right.setOnClickListener(this);

        // This anonymous listener is the one the drawer uses, not the activity's own
        // DrawerListener methods. Sliding scales the content, and closing re-locks the right
        // drawer.
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerStateChanged(int newState) {

            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

                openLeftMenu(drawerView, slideOffset);

            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Re-locks the right drawer after any close, so that edge swipes cannot open it;
                // openRightMenu unlocks it again on the next button press.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);

            }
        });
    }

    // Builds the permission keys, initializes the SDK, then connects. A failed initialize is only
    // printed and the connection is still attempted, and the permission screen is requested right
    // away without waiting for onConnected.
    private void samsungShealthInit() {
        mKeySet = new HashSet<>();
        // Only step_count is requested, with READ access; mKeySet is the same set that onConnected
        // later checks.
        mKeySet.add(new HealthPermissionManager.PermissionKey("com.samsung.health.step_count",
                HealthPermissionManager.PermissionType.READ));
        HealthDataService healthDataService = new HealthDataService();
        try {
            healthDataService.initialize(this); //sdk初始化
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The store reports back through mConnectionListener; mStore must exist before
        // showDialogSHelthConnect builds its permission manager from it.
        mStore = new HealthDataStore(this, mConnectionListener);
        mStore.connectService();  //连接到s健康
        // Asks for permission straight after connectService, so the request can happen before
        // onConnected has run.
        showDialogSHelthConnect();    //显示授权获取数据dialog
    }

    //授权获取数据的dialog
    public void showDialogSHelthConnect() {
        // Opens the Samsung Health permission screen for mKeySet and routes its outcome to
        // mPermissionListener; any exception is logged rather than thrown.
        HealthPermissionManager pmsManager = new HealthPermissionManager(mStore);//调用启动获取数据界面

        try {
            pmsManager.requestPermissions(mKeySet, this).setResultListener(mPermissionListener);

        } catch (Exception e) {
            Log.e(TAG, e.getClass().getName() + " - " + e.getMessage());
            Log.e(TAG, "Permission setting fails.");
        }
    }

    // Inflates one tab indicator holding an icon, a label and two badge views; index must be
    // within both mImageArray and mTextArray.
    private View getTabItemView(int index) {
        view = mLayoutInflater.inflate(R.layout.tab_item_view, null);

        imageView = (ImageView) view.findViewById(R.id.imageview);
        textView = (TextView) view.findViewById(R.id.textview);

        imageView.setImageResource(mImageArray[index]);

        textView.setText(mTextArray[index]);

        // These fields are overwritten for every tab, so afterwards they refer to the last tab
        // built; badge code elsewhere looks views up through the tab widget instead.
        tvRedPoint = (TextView) view.findViewById(R.id.tv_red_point);
        tvRedPointCount = (TextView) view.findViewById(R.id.tv_red_point_count);

        return view;
    }

    // Back first closes an open drawer and consumes the key; otherwise the task is moved to the
    // background and the key still goes on to the default handling.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                drawerLayout.closeDrawer(Gravity.LEFT);
                Log.e(TAG, "closeDrawer LEFT");
                return true;
            } else if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                drawerLayout.closeDrawer(Gravity.RIGHT);
                Log.e(TAG, "closeDrawer RIGHT");
                return true;
            } else {
                // moveTaskToBack(true) sends the whole task behind other apps, whichever activity
                // is on top.
                moveTaskToBack(true);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    // Forwards the result to UMeng's social SDK; the SSO handler registered for the request code,
    // if there is one, completes the third-party login.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 处理SSO授权回调
        UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig()
                .getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

    }

    // Undoes what onCreate and init set up. Both receivers are unregistered, AppContext's task
    // lists and chat flag are reset, the Samsung store is disconnected in mode 3, and the refresh
    // timer is stopped.
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy");
        if (exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
        // uireciver was registered inside the try block in onCreate; unregistering throws
        // IllegalArgumentException if that registration never happened.
        unregisterReceiver(uireciver);
        AppContext.huanxinLogined = false;
        unregisterReceiver(mReceiver);
        // Clears both task collections AppContext keeps, including the weak reference pushed in
        // init.
        AppContext.getInstance().removeAll();
        AppContext.getInstance().removeAll1();
        // 3: 三星S健康计步
        if (StepCountModeDispatcher.getStepCountSensorType(this) == 3) {
            mStore.disconnectService();
        }

        // Clearing the static pointer lets other classes see that the screen is gone. Cancelling
        // the timer and removing queued messages stops updateStepService from being called after
        // destruction.
        instance = null;
        timer.cancel();
        timer = null;
        uiHandler.removeCallbacksAndMessages(null);

    }

    // Stops whichever step service was started and nulls its intent so a second call does nothing;
    // the sensor service is also unbound because setupService both started and bound it.
    private void stopStepService() {
        if (stepServiceIntent != null) {
            stopService(stepServiceIntent);
            stepServiceIntent = null;
        }
        if (stepSensorServiceIntent != null) {
            stopService(stepSensorServiceIntent);
            stepSensorServiceIntent = null;
            unbindService(conn);
        }
    }

    //如果提供服务的S Health app不可用或者需要授权
    private void showConnectionFailureDialog(HealthConnectionErrorResult error) {
        // The default message is kept when the error cannot be resolved; otherwise the SDK error
        // code picks one of the specific prompts.
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        // Stored in a field so the OK button's listener, which runs later, can call resolve on the
        // same error.
        mConnError = error;
        String message = "Connection with S Health is not available";

        if (mConnError.hasResolution()) {
            switch (error.getErrorCode()) {
                case 2: //需要安装s健康
                    message = "Please install S Health";
                    break;
                case 4: //需要升级
                    message = "Please upgrade S Health";
                    break;
                case 6: //需要启用s健康
                    message = "Please enable S Health";
                    break;
                case 9: //需要签署协议
                    message = "Please agree with S Health policy";
                    break;
                default:
                    message = "Please make S Health available";
                    break;
            }
        }

        alert.setMessage(message);

        // OK lets the SDK resolve the problem, for example by leading to install or update, but
        // only when the error is resolvable; otherwise it just closes the dialog.
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                if (mConnError.hasResolution()) {
                    mConnError.resolve(mainActivity);
                }
            }
        });

        // A Cancel button appears only beside a resolvable error, because for the rest OK already
        // only dismisses.
        if (error.hasResolution()) {
            alert.setNegativeButton("Cancel", null);
        }
        alert.show();
    }

    // Skipped while the activity is finishing, because showing a dialog on a finishing activity
    // can fail.
    private void showPermissionAlarmDialog() {
        if (isFinishing()) {
            return;
        }
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Notice");
        alert.setMessage("All permissions should be acquired");
        alert.setPositiveButton("OK", null);
        alert.show();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    // Re-fetches the badge counts whenever a "notice.fragment" broadcast arrives, as registered in
    // init.
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            getRedPointData();// 更新底部radio的红点
        }
    };

    // Only the right menu button is handled; setGui wires it and init sets this activity as its
    // click listener.
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_menu_right:
                openRightMenu();
                break;
        }
    }

    // Handles only a view with the drawerLayout id; the listener actually attached in init calls
    // openLeftMenu directly.
    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        switch (drawerView.getId()) {
            case R.id.drawerLayout:
                openLeftMenu(drawerView, slideOffset);
                break;

            default:
                break;
        }
    }

    /**
     * 缩放侧滑
     *
     * @param slideOffset
     */
    public void openLeftMenu(View drawerView, float slideOffset) {
        Log.e(TAG, "slideOffset=" + slideOffset);
        View mContent =  drawerLayout.getChildAt(0);
        View mMenu = drawerView;
        // scale runs from 1 when closed to 0 when fully open, and rightScale shrinks the content
        // from 1 to 0.8. At slideOffset 0.5, scale is 0.5, rightScale 0.9, leftScale 0.85 and menu
        // alpha 0.8.
        float scale = 1 - slideOffset;
        float rightScale = 0.8f + scale * 0.2f;

        // Drawer views are told apart by their tag; a drawer without a tag makes getTag() null and
        // equals throws here.
        if (drawerView.getTag().equals("LEFT")) {
            float leftScale = 1 - 0.3f * scale;

            ViewHelper.setScaleX(mMenu, leftScale);
            ViewHelper.setScaleY(mMenu, leftScale);
            ViewHelper.setAlpha(mMenu, 0.6f + 0.4f * (1 - scale));
            // A left menu pushes the content right by the menu width times the slide offset. The
            // pivot at the content's left edge, halfway down, keeps that edge beside the menu
            // while it shrinks.
            ViewHelper.setTranslationX(mContent,
                    mMenu.getMeasuredWidth() * (1 - scale));
            ViewHelper.setPivotX(mContent, 0);
            ViewHelper.setPivotY(mContent,
                    mContent.getMeasuredHeight() / 2);
            mContent.invalidate();
            ViewHelper.setScaleX(mContent, rightScale);
            ViewHelper.setScaleY(mContent, rightScale);
        } else {
            // A right menu pushes the content left by the same amount and pivots on its right
            // edge, so the content shrinks away from the opening menu.
            ViewHelper.setTranslationX(mContent, -mMenu.getMeasuredWidth() * slideOffset);
            ViewHelper.setPivotX(mContent, mContent.getMeasuredWidth());
            ViewHelper.setPivotY(mContent, mContent.getMeasuredHeight() / 2);
            mContent.invalidate();
            ViewHelper.setScaleX(mContent, rightScale);
            ViewHelper.setScaleY(mContent, rightScale);
        }

    }

    @Override
    public void onDrawerOpened(View drawerView) {
    }

    // Re-locks the right drawer only for a view whose id is drawerLayout; the anonymous listener
    // from init does the same for every close.
    @Override
    public void onDrawerClosed(View drawerView) {
        switch (drawerView.getId()) {
            case R.id.drawerLayout:
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    /**
     * 用于获取服务器上各个分类消息量：userToken和type
     */
    public void getRedPointData() {
        // Fetches the "redcount" badge data; the response is parsed into the two red point arrays
        // before any tab view is redrawn.
        RequestParams params = new RequestParams();
        params.put("method", "redcount");
        params.put("type", "abase");
        params.put("authtoken", userToken);

        HttpUtil.get(params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                //显示图标上的红点
                String result = new String(responseBody);
                parseGetRedPointData(result);
                // Redraws one badge per tab position, up to the current number of tabs.
                for (int i = 0; i < mFragmentArray.length; i++) {
                    // Position 1's badge belongs to the chat unread count that upDateEaseUnread
                    // sets, so this pass leaves it alone.
                    if (i == 1) {
                        continue;
                    }
                    // Positions 0, 2 and 4 are always hidden, so with this branch order position 3
                    // is the only badge that follows the parsed counts.
                    if (i == 0 || i == 4 || i == 2 || i == 1) {
                        ((TextView) (mTabHost.getTabWidget().getChildAt(i)
                                .findViewById(R.id.tv_red_point))).setVisibility(View.GONE);
                        ((TextView) (mTabHost.getTabWidget().getChildAt(i)
                                .findViewById(R.id.tv_red_point_count)))
                                .setVisibility(View.GONE);
                    } else if (!"99+".equals(redPointTextArray[i]) && Integer.valueOf(redPointTextArray[i]) == 0) {
                        ((TextView) (mTabHost.getTabWidget().getChildAt(i)
                                .findViewById(R.id.tv_red_point))).setVisibility(View.GONE);
                        ((TextView) (mTabHost.getTabWidget().getChildAt(i)
                                .findViewById(R.id.tv_red_point_count)))
                                .setVisibility(View.GONE);
                    } else {
                        ((TextView) (mTabHost.getTabWidget().getChildAt(i)
                                .findViewById(R.id.tv_red_point))).setVisibility(View.VISIBLE);
                        ((TextView) (mTabHost.getTabWidget().getChildAt(i)
                                .findViewById(R.id.tv_red_point_count)))
                                .setVisibility(View.VISIBLE);
                        ((TextView) (mTabHost.getTabWidget().getChildAt(i)
                                .findViewById(R.id.tv_red_point)))
                                .setBackgroundResource(redPointiconArray[i]);
                        ((TextView) (mTabHost.getTabWidget().getChildAt(i)
                                .findViewById(R.id.tv_red_point_count)))
                                .setText(redPointTextArray[i]);
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
            }
        });
    }

    /**
     * 解析获取红点数据
     *
     * @param result
     */
    public void parseGetRedPointData(String result) {
        // Reads the "sign" relogin flag first, then the per-category counts. Only the entries that
        // drive tab positions 1, 2 and 3 are kept.
        Log.e(TAG, "红点数据：" + result);
        try {
            JSONObject jsonObject = new JSONObject(result.trim());
            String signValue = jsonObject.getString("sign").trim();
            if (signValue != null) {
                // A sign of "1" shows the relogin dialog with the server message, but parsing goes
                // on, so counts in the same reply are still applied.
                if (signValue.equals("1")) {
                    reLoginDialog = new ReLoginDialog(context);
                    reLoginDialog.setMsg(jsonObject.getString("msg"));
                    reLoginDialog.show();
                }
            }
            String success = jsonObject.getString("success");
            if (success.equals("true")) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                if (jsonArray.length() > 0) {
                    String interRedCount = null;
                    String planRedCount = null;
                    // Each entry's code picks the badge it feeds. Codes 52 and 51 are summed for
                    // position 1, code 20 sets position 2 and code 30 sets position 3, and other
                    // codes are ignored. The "name" field is read but not used.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject redPointObject = jsonArray.getJSONObject(i);
                        String code = redPointObject.getString("code").trim();
                        String count = redPointObject.getString("count")
                                .trim();
                        redPointObject.getString("name")
                                .trim();
                        if (code.equals("52")) {
                            interRedCount = count;
                        }
                        // This if/else-if chain is separate from the code-52 check above, so a
                        // "52" entry falls through all of its branches.
                        if (code.equals("51")) {
                            planRedCount = count;
                        } else if (code.equals("20")) { //新建完成活动数量
                            if (count.equals("0")) {
                                redPointiconArray[2] = R.drawable.white_image;
                            } else {
                                redPointiconArray[2] = R.drawable.red_point;
                            }
                            // Counts must be decimal integer strings for Integer.valueOf. Above 99
                            // the text becomes "99+", so "150" shows as "99+" while "0" keeps the
                            // white background.
                            if (Integer.valueOf(count) > 99) {
                                redPointTextArray[2] = "99+";
                            } else {
                                redPointTextArray[2] = count;
                            }
                        } else if (code.equals("30")) {//待点评活动数量
                            if (count.equals("0")) {
                                redPointiconArray[3] = R.drawable.white_image;
                            } else {
                                redPointiconArray[3] = R.drawable.red_point;
                            }
                            if (Integer.valueOf(count) > 99) {
                                redPointTextArray[3] = "99+";
                            } else {
                                redPointTextArray[3] = count;
                            }
                        }
                    }
                    // 缺失或为空的数量按0处理
                    if (TextUtils.isEmpty(interRedCount)) {
                        interRedCount = "0";
                    }
                    if (TextUtils.isEmpty(planRedCount)) {
                        planRedCount = "0";
                    }
                    // Missing or empty counts were set to "0" just above, so the sum always
                    // parses. For example 52→"60" and 51→"50" give "110", which is stored as "99+"
                    // with the red background.
                    String counts = String.valueOf(Integer
                            .valueOf(interRedCount)
                            + Integer.valueOf(planRedCount));

                    if (counts.equals("0")) {
                        redPointiconArray[1] = R.drawable.white_image;
                    } else {
                        redPointiconArray[1] = R.drawable.red_point;
                    }
                    if (Integer.valueOf(counts) > 99) {
                        redPointTextArray[1] = "99+";
                    } else {
                        redPointTextArray[1] = counts;
                    }
                }
            } else {
                // When "success" is not "true", the server's msg is shown as a toast and the badge
                // arrays keep their previous values.
                Tool.DisplayToast_Long(context,
                        jsonObject.getString("msg"));
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
            Tool.DisplayToast_Long(context,
                    e1.toString());
            Log.e(TAG, e1.toString());
        }
    }

    /**
     * 获取首页弹屏广告数据
     */
    private void getHomePageAdvertisementData() {
        // Requests the popup ad list ("getpicturelist"); a successful reply goes to
        // parseHomePageAdvertisementData, and a network failure shows the error_service toast.
        RequestParams params = new RequestParams();
        params.put("authtoken", userToken);
        params.put("method", "getpicturelist");
        params.put("type", "login");

        HttpUtil.get(params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                String result = new String(responseBody);
                parseHomePageAdvertisementData(result);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                Tool.DisplayToast_Long(context, getString(R.string.error_service));
            }
        });
    }

    /**
     * 解析服务器返回的首页广告图数据
     *
     * @param result
     */
    private void parseHomePageAdvertisementData(String result) {
        // Follows the same relogin check as the badge parser, then turns each "data" entry into an
        // ADInfo and shows the popup when at least one ad arrived.
        try {
            JSONObject jsonObject = new JSONObject(result.trim());
            String signValue = jsonObject.getString("sign").trim();
            if (signValue != null) {
                if (signValue.equals("1")) {
                    reLoginDialog = new ReLoginDialog(context);
                    reLoginDialog.setMsg(jsonObject.getString("msg"));
                    reLoginDialog.show();
                }
            }
            String success = jsonObject.getString("success").trim();
            if (success.equals("true")) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                // "fshowtime" is read before the array length is checked, so a success reply
                // without it throws JSONException and no popup is shown.
                String fshowtime = jsonObject.getString("fshowtime");
                if (jsonArray.length() > 0) {
                    // Clears the previous list only when the new reply has entries, so an empty
                    // reply keeps the old ads and shows no dialog.
                    adList.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject homePagePopupAd = jsonArray.getJSONObject(i);
                        String adFid = homePagePopupAd.getString("fid");
                        String adFpicname = homePagePopupAd.getString("fpicname");
                        String adFpicpath = homePagePopupAd.getString("fpicpath");
                        //获取广告链接
                        String url = homePagePopupAd.optString("flink");
                        // flink and flag use optString, so a missing value becomes "" rather than
                        // failing the entry; fid, fpicname and fpicpath are required.
                        String flag=homePagePopupAd.optString("flag");
                        ADInfo adInfo = new ADInfo();
                        adInfo.setId(adFid);
                        adInfo.setContent(adFpicname);
                        adInfo.setUrl(adFpicpath);
                        adInfo.setPath(url);
                        adInfo.setFlag(flag);
                        adList.add(adInfo);
                    }
                    // fshowtime must parse as an int; the dialog gets the ad list and a reference
                    // back to this activity.
                    hppDialog = new HomePagePopupAdDialog(context, adList, this, Integer.valueOf(fshowtime));
                    hppDialog.show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // hppDialog exists only after a reply with at least one ad; before that the field is null.
    public void showHppDialog() {
        hppDialog.show();
    }



    // Registered in onCreate for the StepService action. Each local step broadcast refreshes the
    // home fragment and rewrites the current temp record in StepStore.
    private class UIreciver extends BroadcastReceiver {    //加速度传感器的广播接收器

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the stored totals before the write below, so the record is written again with
            // the same steps and distance, stamped with the current time.
            int[] data1 = store.getTemp();
            if (HomeFragmentB.instance != null) {
                // The step extra defaults to 0 when absent; the home fragment is skipped while its
                // static instance is null.
                int currentStep = intent.getIntExtra("step", 0);
                HomeFragmentB.instance.refreshTodayData(""+currentStep);
            }
            Date date = new Date();
            // data1[1] is divided by 100.0 on the way back in, so a stored 250 is written as 2.5;
            // the device marker joins the Wi-Fi MAC and the phone info with "_".
            store.writeTemp(String.valueOf(date), data1[0], data1[1] / 100.0, userName, getLocalMacAddress() + "_" + UtilMethed.getCreatePhoneInfo());

        }
    }

    /**
     * 用于更新首页界面上的步数和里程，并存入本地
     */
    public void stepsCountUpdate(int currentSteps, double distance) {
        try {
            Date date = new Date();
            // Stores the new count and distance under the current user and device marker before
            // broadcasting, so the receiver re-reads the values just written.
            store.writeTemp(String.valueOf(date), currentSteps, distance, userName, getLocalMacAddress() + "_" + UtilMethed.getCreatePhoneInfo());
            Intent intent1 = new Intent();
            // Uses the action that UIreciver listens on, which passes currentSteps to the home
            // fragment.
            intent1.setAction("com.solsavan.healthbutler_hnsgat.todaysport.counttodaysteps.StepService");
            intent1.putExtra("step", currentSteps);
            sendBroadcast(intent1);
            // Parses the stored "lastuploadsteps" value (default 0) and discards the result; a
            // non-numeric value throws, which the catch prints.
            Integer.parseInt(SharepreferenceUtil
                    .getData(getApplicationContext(), "lastuploadsteps", 0,
                            "lastuploadsteps").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 将本地存储的每日步数数据转化为一个JSON字符串
     *
     * @return
     */
    public String getSevenDayData() {

        // Assembles a JSON array by string concatenation from StepStore's daily maps. One map
        // {date: d, step: "120"} becomes [{"Fexamtime":"<Tool.date1(d)>","Fsteps":"120"}].
        String stepCount = "[";
        List<HashMap<String, Object>> hashMaps = store.getEveryDay();
        Log.e(TAG, "集合：" + hashMaps.size());
        int j = 0;
        // j counts maps so that a comma goes before every object after the first; an empty list
        // yields "[]".
        for (Map<String, Object> m : hashMaps) {
            j++;
            if (j > 1) {
                stepCount += ",{";
            } else {
                stepCount += "{";
            }
            int i = 0;
            // Key order follows the map's own iteration order, so field order in the output is not
            // fixed.
            for (String k : m.keySet()) {
                i++;
                // Every value must be a String or the cast throws ClassCastException; values are
                // inserted without escaping.
                String value = (String) m.get(k);
                // The keys date, account, fremark and step are renamed to quoted server field
                // names; any other key is written as it stands, with no quotes around it.
                if (k.trim().equals("date")) {
                    k = "\"Fexamtime\"";
                    value = Tool.date1(value);
                } else if (k.equals("account")) {
                    k = "\"Fpersonid\"";
                } else if (k.equals("fremark")) {
                    k = "\"Fremark\"";
                } else if (k.equals("step")) {
                    k = "\"Fsteps\"";
                }
                if (i > 1) {
                    stepCount += "," + k + ":\"" + value + "\"";
                } else {
                    stepCount += k + ":\"" + value + "\"";
                }

            }
            stepCount += "}";
        }
        stepCount += "]";
        Log.e(TAG, "stepSevenCount:" + stepCount);
        return stepCount;
    }


    // Filled from the "userData" preferences in onCreate and written with every step record; it
    // starts as "" until then.
    public String userName = "";

    /**
     * 显示右侧菜单
     */
    public void openRightMenu() {
        // Opening alone is not enough, because the right drawer is locked shut; unlocking also
        // lets the user drag it closed. The close listener locks it again.
        drawerLayout.openDrawer(Gravity.RIGHT);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);

    }

    /**
     * 显示左侧菜单
     */
    public void openLeftMenu() {
        // Opens the left drawer only; unlike the right one it is never locked here.
        drawerLayout.openDrawer(Gravity.LEFT);
    }

    /**
     * 环信登录
     */
    private void loginHuanXin() {
        // The waiting dialog is shown before the credentials are checked; if either the chat uid
        // or the token is empty, no login starts and nothing here hides the dialog.
        showWaitDialog("互动加载中..");
        final String chatUid = AppContext.getInstance().getChatUid();
        String chatToken = AppContext.getInstance().getChatToken();
        if (!TextUtils.isEmpty(chatUid) && !TextUtils.isEmpty(chatToken)) {
            ELog.e(TAG, chatUid);
            // The SDK calls back off the main thread, so every UI step below is posted through
            // uiHandler.
            EMClient.getInstance().login(chatUid, chatToken, new EMCallBack() {
                @Override
                public void onSuccess() {
                    AppContext.huanxinLogined = true;
                    boolean updatenick = true;
                    EaseUser user = EaseUserUtils.getUserInfo(chatUid);
                    ELog.e(TAG, "--nick in easeclient--" + user.getNick());
                    ELog.e(TAG, "--nick in APPContext--" + AppContext.currentUserNick);
                    // Updates the chat profile nickname only when it differs from the one saved in
                    // AppContext; if that update returns false, the failure toast is shown instead
                    // of finishing setup.
                    if (!user.getNick().equals(AppContext.currentUserNick)) {
                        updatenick = DemoHelper.getInstance().getUserProfileManager().updateCurrentUserNickName(AppContext.currentUserNick);
                    }

                    if (updatenick) {
                        // Hides the waiting dialog, shows the done toast and registers the message
                        // listener on the main thread once login and any nickname update have
                        // succeeded.
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                hideWaitDialog();
                                Tool.DisplayToast_Short(context, "互动组件加载完成");
                                DemoHelper.getInstance().registerMessageListener();
                            }
                        });
                    } else {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Tool.DisplayToast_Short(context, "初始化失败");
                                hideWaitDialog();
                            }
                        });
                    }
                }

                @Override
                public void onError(int i, final String s) {
                    // The SDK's error text is appended to the failure toast; the dialog is hidden
                    // either way.
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Tool.DisplayToast_Short(context, "登录失败" + s);
                            hideWaitDialog();
                        }
                    });
                }

                @Override
                public void onProgress(int i, String s) {

                }
            });
        }
    }

    // Calls the helper's group and contact-list loaders.
    private void initEaseUI() {

        // get contacts and groups
        DemoHelper.getInstance().getGroup();
        DemoHelper.getInstance().getContentList();


    }


}
