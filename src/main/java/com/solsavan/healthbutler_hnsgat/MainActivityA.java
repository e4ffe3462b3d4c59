/*
 * Runs the app's main screen: six fragment tabs along the bottom, badge counts on the tabs fetched
 * from the server, a home-page popup ad, and the choice of which step counter feeds the home
 * screen. onCreate copies the token and person id from the launching intent into static fields,
 * loads cached chat values, chooses a step source, builds the tabs in init, and then fires several
 * HTTP requests through HttpUtil.get that all send the static userToken. Step counts travel as
 * broadcasts. A step-service broadcast reaches UIreciver, which refreshes HomeFragment and
 * rewrites the StepStore temp record. A larger server total is re-broadcast on a separate action.
 * Badge state lives in two per-tab arrays that parseGetRedPointData fills and getRedPointData
 * applies to the tab views.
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.samsung.android.sdk.healthdata.HealthConnectionErrorResult;
import com.samsung.android.sdk.healthdata.HealthDataService;
import com.samsung.android.sdk.healthdata.HealthDataStore;
import com.samsung.android.sdk.healthdata.HealthPermissionManager;
import com.samsung.android.sdk.healthdata.HealthResultHolder;
import com.solsavan.healthbutler_hnsgat.base.BaseActivity;
import com.solsavan.healthbutler_hnsgat.entity.ADInfo;
import com.solsavan.healthbutler_hnsgat.fragment.ActionCenterFragment;
import com.solsavan.healthbutler_hnsgat.fragment.HealthInterventionFragment;
import com.solsavan.healthbutler_hnsgat.fragment.HomeFragment;
import com.solsavan.healthbutler_hnsgat.fragment.InteractionFragment;
import com.solsavan.healthbutler_hnsgat.fragment.PersonFragment;
import com.solsavan.healthbutler_hnsgat.fragment.SportsFragment;
import com.solsavan.healthbutler_hnsgat.personalstep.bean.CurUserModel;
import com.solsavan.healthbutler_hnsgat.step.service.StepSensorService;
import com.solsavan.healthbutler_hnsgat.step.util.StepCountModeDispatcher;
import com.solsavan.healthbutler_hnsgat.todaysport.StepCountReporter;
import com.solsavan.healthbutler_hnsgat.todaysport.counttodaysteps.StepService;
import com.solsavan.healthbutler_hnsgat.todaysport.counttodaysteps.StepStore;
import com.solsavan.healthbutler_hnsgat.util.ELog;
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

/**
 * Publishes itself through the static instance field in onCreate and clears it in onDestroy. Code
 * that reaches MainActivityA.instance therefore sees null once this activity is destroyed.
 */
public class MainActivityA extends BaseActivity {

    private static final String TAG = "MainActivity";
    // 底部标签控件
    private LayoutInflater mLayoutInflater;
    /**
     * Set up in init with R.id.realtabcontent as the fragment container. getRedPointData finds
     * badge views through this host's tab widget children, in the same order as mFragmentArray.
     */
    private FragmentTabHost mTabHost;
    /**
     * Tab order is shared by index with mTextArray, mImageArray, redPointiconArray and
     * redPointTextArray. Adding or reordering a tab means changing all of them together. init
     * creates exactly one tab per entry here.
     */
    private Class mFragmentArray[] = {HomeFragment.class,
            HealthInterventionFragment.class, SportsFragment.class,
            ActionCenterFragment.class, PersonFragment.class,InteractionFragment.class};
    /**
     * Loaded from R.array.tabArray in init. It must hold at least as many entries as
     * mFragmentArray, because init indexes it by tab position and uses each entry both as the tab
     * tag and as the label.
     */
    private String mTextArray[];
    private int mImageArray[] = {R.drawable.main_tab_icon_home,
            R.drawable.main_tab_icon_health_intervention,
            R.drawable.main_tab_icon_sports,
            R.drawable.main_tab_icon_action_center,
            R.drawable.main_tab_icon_personage,
            R.drawable.main_tab_icon_interaction};
    /**
     * Created in onCreate with single-activity mode on, and given the saved state through
     * dispatchCreate.
     */
    private LocalActivityManager activityManager = null;
    private TabHost.TabSpec tabSpec;
    /**
     * Scratch views that getTabItemView overwrites for each tab. After init they refer only to the
     * last tab built.
     */
    private View view;
    ImageView imageView;
    TextView textView;
    /**
     * Reassigned for every tab in getTabItemView, so they end up holding the last tab's badge
     * views. getRedPointData does not use them and looks badges up per tab through the tab widget
     * instead.
     */
    private TextView tvRedPoint,tvRedPointCount;

    public static HashMap<String,String> userData = new HashMap<String, String>();
    /**
     * Set to this in onCreate before setGui runs, because the waiting dialog is built from it. It
     * is also the Activity handed to the S Health error resolver.
     */
    public MainActivityA mainActivity;
    /**
     * Assigned before Tool.isInstallShealth runs in onCreate, because that call is passed this
     * field rather than this.
     */
    public static MainActivityA instance;
    /**
     * Badge background per tab. parseGetRedPointData switches indices 1 to 3 between white_image
     * and red_point, and no code here changes indices 0, 4 and 5.
     */
    private int[] redPointiconArray = {
            R.drawable.white_image,
            R.drawable.white_image,
            R.drawable.white_image,
            R.drawable.white_image,
            R.drawable.white_image,
            R.drawable.white_image
            };
    /**
     * Badge text per tab, read by getRedPointData through Integer.valueOf. Every entry except
     * index 1-3's "99+" must stay a plain integer string. The "99+" label is non-zero and is
     * tested for before valueOf, so it is never parsed.
     */
    private String[] redPointTextArray = {
            "0",
            "0",
            "0",
            "0",
            "0",
            "0"
    };

    /**
     * Taken from the userToken extra in onCreate, and null if the extra is absent. Every request
     * built in this class sends it as authtoken, so it must be set before any of them start.
     */
    public static String userToken;
    /**
     * Taken from the fpersonid extra in onCreate. Being public static, it can be read without a
     * reference to the activity.
     */
    public static String fpersonid;
    /**
     * Read from the userData preferences, with an empty string when unset. It is stored with every
     * temp step record written by stepsCountUpdate and UIreciver.
     */
    public String userName ="";
    // 数据集
    // 广告轮播
    private List<ADInfo> adList;

    // 弹窗相关
    private ConfirmDialog exitDialog;

    /**
     * Rebuilt each time a server response carries sign equal to 1, whether that response is the
     * badge counts or the ad list.
     */
    private ReLoginDialog reLoginDialog;

    // 当日步数
    private StepStore store;
    /**
     * Built in setGui with a default message. showWaitDialog and hideWaitDialog only act when it
     * exists and is in the opposite visibility state.
     */
    private WaitingDialog waitingDialog;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private UIreciver uireciver;

    /**S Health**/
    private boolean isInstallShealth = false;// 是否安装S健康
    /**
     * Created only when the S Health store connects. start() runs once read permission for
     * step_count is confirmed, either at connect time or in the permission callback.
     */
    private StepCountReporter mReporter;

    /**
     * Created only by samsungShealthInit, so it stays null when the sensor-service or
     * accelerometer path was chosen.
     */
    private HealthDataStore mStore;
    /**
     * Holds a single key: read access to S Health step counts. The same set is used both to check
     * and to request permission.
     */
    private Set<HealthPermissionManager.PermissionKey> mKeySet;
    /**
     * Kept in a field so the dialog's OK click listener can call resolve on it after the dialog
     * method has returned.
     */
    private HealthConnectionErrorResult mConnError;

    // 首页弹窗
    private HomePagePopupAdDialog hppDialog;

    // 定时
    private Timer timer;
    // 计步服务
    private Intent stepServiceIntent;
    /**
     * Set only by setupService. stopStepService uses its non-null value to know that it must both
     * stop and unbind the sensor service.
     */
    private Intent stepSensorServiceIntent;
    /**
     * Wraps the binder from the step sensor service and is assigned in onServiceConnected.
     */
    private Messenger messenger;
    /**
     * The bindService result. It is false when the service could not be bound, and in that case
     * conn never receives onServiceConnected.
     */
    private boolean isBind=false;


    /**
     * Order matters here. instance is set before isInstallShealth uses it, userToken is set before
     * any request, and the step source is chosen before the tabs are built. The hardware step
     * sensor service is used when the SDK is 19 or higher, the device supports the sensor and
     * Tool.isStepException is false. Otherwise S Health is used if installed, and otherwise the
     * accelerometer StepService. Any exception in that block is swallowed, so a failed receiver
     * registration or service start does not stop onCreate.
     */
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_main_a);
        instance=this;
        store = StepStore.getInstance();
        // getStringExtra returns null for a missing extra, so both statics can be null after this.
        userToken = getIntent().getStringExtra("userToken");
        fpersonid = getIntent().getStringExtra("fpersonid");

        isInstallShealth = Tool.isInstallShealth(MainActivityA.instance);
        Log.e(TAG,"是否安装S健康：" + isInstallShealth);


        // The chat uid, chat token and nick default to null when never saved. userName defaults to
        // an empty string.
        SharedPreferences store1 = getSharedPreferences("userData", MODE_PRIVATE);
        userName = store1.getString("userName","");

        AppContext.getInstance().setChatUid(store1.getString("chatuid", null));
        AppContext.getInstance().setChatToken(store1.getString("chattoken", null));
        AppContext.currentUserNick = store1.getString("usernick", null);
        // The boolean result is only logged, so a failed nick update does not change the startup
        // flow.
        boolean b = EMClient.getInstance().updateCurrentUserNick(AppContext.currentUserNick);
        if (b) {
            ELog.e(TAG, "update push success");
        } else {
            ELog.e(TAG, "update push failed");
        }

        // ============当日步数============
        getTodaySteps();
        // ============当日步数============

        Log.i("print1", "userToken=" + userToken);

        // 计步
        try {
            // Listens on the same action string that stepsCountUpdate broadcasts, so every locally
            // reported step count comes back through UIreciver.onReceive.
            uireciver = new UIreciver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.solsavan.healthbutler_hnsgat.todaysport.counttodaysteps.StepService");
            registerReceiver(uireciver, intentFilter);

            // 有无计步传感器
            if (( android.os.Build.VERSION.SDK_INT >= 19 ) && (StepCountModeDispatcher.isSupportStepCountSensor(this)) && !Tool.isStepException(this))
            {
                // A bound and started sensor service is used only when all three checks pass.
                setupService();
                Log.e(TAG, "计步传感器");

            }else if(isInstallShealth){
                samsungShealthInit();
                Log.e(TAG, "三星计步");
            }else {
                addBasePedoListener();
                Log.e(TAG, "加速度传感器计步");
            }

        } catch(Exception e) {}

        // true selects single-activity mode. The saved state is handed over so that embedded
        // activities can restore.
        activityManager = new LocalActivityManager(this, true);
        activityManager.dispatchCreate(arg0);
        mainActivity = this;
        // setGui must run before anything shows the waiting dialog, and init must run before any
        // badge response arrives, because the badge callback reads mTabHost.
        setGui();
        init();
        getUserInfoData();
        // getRedPointData also runs at the end of init and after the user-info response, so
        // several redcount requests go out at startup. Each response reapplies the complete badge
        // state, so a repeat only repeats the same update.
        getRedPointData();
        initPoint();
        atuoLogin();
        delayedStep();
    }

    /********计步定时*********/
    private void delayedStep() {
        // The task runs on the Timer's own thread, first after 60 s (1000 * 60 ms) and then every
        // 60 s, until onDestroy cancels the timer.
        timer = new Timer();
         timer.schedule(new TimerTask() {
             @Override
             public void run() {
                 HomeFragment.instance.updateStepService();
             }
         },1000 * 60,1000 * 60);// 间隔1分钟更新一次界面
    }
    /***********计步**********/
    private void setupService() {
        // 计步传感器
        stepSensorServiceIntent = new Intent(this, StepSensorService.class);
        // BIND_AUTO_CREATE creates the service for the binding. The startService call that follows
        // also marks it as started, so it keeps running after the binding ends.
        isBind = bindService(stepSensorServiceIntent, conn, Context.BIND_AUTO_CREATE);
        Log.e(TAG,"isBind="+isBind);
        startService(stepSensorServiceIntent);
    }

    private void addBasePedoListener(){
        // Used when neither the hardware step sensor nor S Health is available. The service is
        // started but never bound, so no Messenger is set up on this path.
        stepServiceIntent = new Intent(this, StepService.class);
        stepServiceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startService(stepServiceIntent);
    }
    // Messenger that receives replies from the step service.
    private Messenger mGetReplyMessenger = new Messenger(new Handler());

    /**
     * On connect, wraps the binder in a Messenger and sends a single message with replyTo set, so
     * the service has a Messenger for mGetReplyMessenger to answer through. A RemoteException is
     * only printed.
     */
    ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                messenger = new Messenger(service);
                // The what code 0 is the only request this class sends to the service.
                Message msg = Message.obtain(null, 0);
                msg.replyTo = mGetReplyMessenger;
                messenger.send(msg);

            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    };


    /*********自动登陆********/
    private void atuoLogin(){
        // The version is sent with a "V" prefix, so a version name of 2.1 goes out as V2.1. The
        // mark is the Wi-Fi MAC from getLocalMacAddress. Both callbacks are empty, so the outcome
        // does not affect the screen.
        RequestParams params = new RequestParams();
        params.put("authtoken", userToken);
        params.put("method", "autolog");
        params.put("type", "login");
        params.put("version","V"+ UtilMethed.getVersionName(this));
        params.put("mark",getLocalMacAddress());
        params.put("phonemodel", UtilMethed.getCreatePhoneInfo());
        HttpUtil.get(params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {

            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                  Throwable arg3) {

            }
        });
    }

    /********** 话费积分 ************/
    private void initPoint() {
        // Both callbacks are empty, so neither the result nor a failure reaches the user.
        RequestParams params = new RequestParams();
        params.put("type", "abase");
        params.put("method","point");
        params.put("authtoken", userToken);
        params.put("ftype", "101");// 类型
        params.put("fid", "");
        HttpUtil.get(params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {

            }
        });

    }


    // ========获取当日步数数据========
    private void getTodaySteps(){

        // Asks the server for today's total. A success body goes to parseGetTodaySteps, and a
        // failure is dropped, so the locally counted value stays on screen.
        RequestParams params = new RequestParams();
        params.put("method", "todaystep");
        params.put("authtoken", userToken);
        params.put("type", "inter");
        HttpUtil.get(params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {

                // new String(byte[]) decodes with the platform default charset.
                Log.e(TAG, "当日步数："+new String(arg2));
                parseGetTodaySteps(new String(arg2));

            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {

            }

        });
    }

    /**
     * Reads the MAC from the current Wi-Fi connection info. It serves as the device mark in
     * auto-login and as the first part of the device id in every temp step record.
     */
    public String getLocalMacAddress() {
        WifiManager wifi = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info.getMacAddress();
    }

    /**
     * Rebroadcasts the server's step total on the server.data action only when it is all digits
     * and larger than the locally stored count in store.getTemp()[0], so the shown count does not
     * move backwards. For example, server 5200 against local 4800 is broadcast, and server 4000 is
     * ignored. Missing success or Fsteps keys raise a JSONException, which is only printed.
     */
    private void parseGetTodaySteps(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result.trim());
            String success = jsonObject.getString("success").trim();
            if (success.equals("true")) {
                String Fsteps = jsonObject.getString("Fsteps").trim();
                int todaySteps = store.getTemp()[0];
                // The digit-only match is tested before Integer.valueOf, so text such as 12a is
                // never parsed.
                if (Fsteps != null && Fsteps != "" && Fsteps.matches("[0-9]+") &&
                        Integer.valueOf(Fsteps) > todaySteps
                        ) {
                    //  更新view UI
                    Intent intent1 = new Intent();
                    intent1.setAction("com.solsavan.healthbutler_hnsgat.server.data");
                    intent1.putExtra("stepCount", Integer.valueOf(Fsteps));
                    sendBroadcast(intent1);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    // ========获取当日步数数据========


    private void getUserInfoData() {
        // Fetches the home-page profile. When success parses as true, the data object is mapped to
        // CurUserModel with Jackson and saved under the curusermodel preference key. JSON and
        // mapping errors are printed and otherwise ignored.
        RequestParams params = new RequestParams();
        params.put("authtoken", userToken);
        params.put("method", "myhomepage");
        params.put("type", "login");
        HttpUtil.get(params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                // Runs first on every successful response, whatever the body contains, so the
                // badges refresh even when the profile fails to parse.
                getRedPointData();
                String content = new String(arg2);

                JSONObject jsonObject;
                Map<String, Object> map = new HashMap<String, Object>();
                try {
                    jsonObject = new JSONObject(content);
                    String success = jsonObject.getString("success");
                    String msg =jsonObject.getString("msg");//返回信息
                    map.put("success", success);
                    map.put("msg", msg);
                    // parseBoolean accepts true in any letter case and treats every other value,
                    // null included, as false.
                    if (Boolean.parseBoolean(success)) {
                        JSONObject data_json  = jsonObject.getJSONObject("data");//data数据
                        CurUserModel tempmodels = (CurUserModel) JacksonJsonUtil.jsonToBean(data_json.toString(), CurUserModel.class);
                        SharepreferenceUtil.saveBean(MainActivityA.this,"curusermodel", tempmodels, "curusermodel");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                  Throwable arg3) {

            }
        });
    }


    @Override
    public void setGui() {
        // Needs mainActivity, which onCreate assigns just before this call.
        waitingDialog = new WaitingDialog(mainActivity);
        waitingDialog.setMsg("请稍等...");
    }

    /**
     * Does nothing while the dialog is already showing, so a second call with a new message does
     * not replace the visible text.
     */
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

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Builds one tab per fragment class, then prepares the exit dialog, registers the badge
     * refresh receiver and starts the ad request. mReceiver registered here is unregistered in
     * onDestroy, so a second init without an onDestroy in between would register it twice.
     */
    @Override
    public void init() {
        Tool.translucentStatusNavigationBar(this, R.color.mainColor);
        context = this;
        mLayoutInflater = LayoutInflater.from(context);
        mTextArray = getResources().getStringArray(R.array.tabArray);
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // The fragment manager and container id given here are where each tab's fragment is placed
        // when that tab is selected.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

        int count = mFragmentArray.length;

        for (int i = 0; i < count; i++) {

            // The localized label is used as the tab tag, so two identical labels in tabArray
            // would give two tabs the same tag.
            tabSpec = mTabHost.newTabSpec(mTextArray[i])
                    .setIndicator(getTabItemView(i));

            mTabHost.addTab(tabSpec, mFragmentArray[i], null);
            mTabHost.getTabWidget().setDividerDrawable(android.R.color.transparent);
        }

        // 初始化弹窗
        exitDialog = new ConfirmDialog(this);
        // The dialog's button listener finishes the activity.
        exitDialog.setMessage("你确定要退出健康管家吗?");
        View.OnClickListener lsn = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        };
        exitDialog.setButtonListener(lsn);
        exitDialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);

        // 消息提示
        IntentFilter intentFilter = new IntentFilter("notice.fragment");
        // Any notice.fragment broadcast triggers a fresh redcount request.
        registerReceiver(mReceiver,intentFilter);

        // 首页广告
        adList = new ArrayList<ADInfo>();
        getHomePageAdvertisementData();
        // Passing a WeakReference lets AppContext track this activity without keeping it from
        // being garbage collected.
        AppContext.getInstance().pushTask(new WeakReference<>(this));
        getRedPointData();
    }



    /**
     * 消息红点-广播
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
                getRedPointData();
        }
    };



    /**
     * 初始化S Health
     */
    private void samsungShealthInit(){
        // Requests read access for step_count only. A failed HealthDataService.initialize is
        // printed and the connection is still attempted. The permission request is issued at once,
        // and onConnected requests it again if it is still missing.
        mKeySet = new HashSet<HealthPermissionManager.PermissionKey>();
        mKeySet.add(new HealthPermissionManager.PermissionKey("com.samsung.health.step_count", HealthPermissionManager.PermissionType.READ));

        HealthDataService healthDataService = new HealthDataService();

        try {
            healthDataService.initialize(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mStore = new HealthDataStore(this, mConnectionListener);
        mStore.connectService();
        // 显示授权弹窗
        showDialogSHelthConnect();
    }

    /**************S Health相关************/
    public void showDialogSHelthConnect() {
        // Builds the permission manager from mStore, which samsungShealthInit sets just before
        // calling this. Any exception from the request is logged and otherwise ignored.
        HealthPermissionManager pmsManager = new HealthPermissionManager(mStore);

        try {
            pmsManager.requestPermissions(mKeySet, MainActivityA.this).setResultListener(mPermissionListener);
        } catch (Exception e) {
            Log.e(TAG, e.getClass().getName() + " - " + e.getMessage());
            Log.e(TAG, "Permission setting fails.");
        }

    }

    /**
     * onConnected creates mReporter first and then checks permissions. It starts the reporter
     * directly only when every key is already granted.
     */
    private final HealthDataStore.ConnectionListener mConnectionListener = new HealthDataStore.ConnectionListener() {
        @Override
        public void onConnected() {
            Log.d(TAG, "Health data service is connected.");
            HealthPermissionManager pmsManager = new HealthPermissionManager(mStore);

            mReporter = new StepCountReporter(mStore);
            try {
                // Check whether the permissions that this application needs are acquired
                Map<HealthPermissionManager.PermissionKey, Boolean> resultMap = pmsManager.isPermissionAcquired(mKeySet);

                // containsValue(FALSE) is true as soon as any requested key is denied. With the
                // single key here, that means step-count read access is missing.
                if (resultMap.containsValue(Boolean.FALSE)) {
                    // Request the permission for reading step counts if it is not acquired
                    pmsManager.requestPermissions(mKeySet, MainActivityA.this).setResultListener(mPermissionListener);
                } else {
                    // Get the current step count and display it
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

    /**
     * If any key is denied, HomeFragment is refreshed with an empty step value and a notice dialog
     * is shown. Otherwise the reporter starts.
     */
    private final HealthResultHolder.ResultListener<HealthPermissionManager.PermissionResult> mPermissionListener =
            new HealthResultHolder.ResultListener<HealthPermissionManager.PermissionResult>() {

                @Override
                public void onResult(HealthPermissionManager.PermissionResult result) {
                    Log.d(TAG, "Permission callback is received.");
                    Map<HealthPermissionManager.PermissionKey, Boolean> resultMap = result.getResultMap();

                    if (resultMap.containsValue(Boolean.FALSE)) {
                        HomeFragment.instance.refreshTodayData("");
                        showPermissionAlarmDialog();
                    } else {
                        mReporter.start();
                    }
                }
            };


    /**************S Health相关************/

    private View getTabItemView(int index) {
        // Inflates a new indicator for each call, sets the icon and label for the given index, and
        // returns it. The badge views keep the layout's initial state until getRedPointData runs.
        view = mLayoutInflater.inflate(R.layout.tab_item_view, null);

        imageView = (ImageView) view.findViewById(R.id.imageview);
        textView = (TextView) view.findViewById(R.id.textview);
        imageView.setImageResource(mImageArray[index]);
        textView.setText(mTextArray[index]);

        tvRedPoint = (TextView) view.findViewById(R.id.tv_red_point);
        tvRedPointCount = (TextView) view.findViewById(R.id.tv_red_point_count);

        return view;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves the whole task to the background rather than showing exitDialog. The event is
        // still passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**使用SSO授权必须添加如下代码 */
        UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {

        // Undoes the setup from onCreate and init: both receivers are unregistered, the S Health
        // store is disconnected when the dispatcher reports sensor type 3, the static instance is
        // cleared and the step timer is cancelled.
        super.onDestroy();
        Log.e(TAG,"onDestroy");
        if(exitDialog.isShowing()){
            exitDialog.dismiss();
        }

        //解除注册
        unregisterReceiver(uireciver);
        // Resets the AppContext.huanxinLogined flag to false.
        AppContext.huanxinLogined = false;
        // 解除消息提示注册
        unregisterReceiver(mReceiver);
        AppContext.getInstance().removeAll();
        AppContext.getInstance().removeAll1();

        // S Health
        if(StepCountModeDispatcher.getStepCountSensorType(this) == 3){
            // Only the S Health path creates mStore, so this disconnect depends on the
            // dispatcher's type matching that path.
            mStore.disconnectService();
        }

        MainActivityA.instance = null;
        // 计步
        timer.cancel();
        timer = null;

    }

    /***********关闭计步服务**********/
    private void stopStepService() {
        // Each intent is nulled after stopping, so a second call does nothing. Only the sensor
        // service path binds, so unbindService runs only in that branch.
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
    /***************S Health*************/
    private void showConnectionFailureDialog(HealthConnectionErrorResult error) {
        // Picks a message from the error code, but only when the error has a resolution. For
        // example, PLATFORM_NOT_INSTALLED with a resolution shows "Please install S Health", and
        // any error without one shows the generic text. Cancel is added only for resolvable
        // errors, and OK asks the SDK to resolve them.
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        mConnError = error;
        String message = "Connection with S Health is not available";

        if (mConnError.hasResolution()) {
            switch(error.getErrorCode()) {
                case HealthConnectionErrorResult.PLATFORM_NOT_INSTALLED:
                    message = "Please install S Health";
                    break;
                case HealthConnectionErrorResult.OLD_VERSION_PLATFORM:
                    message = "Please upgrade S Health";
                    break;
                case HealthConnectionErrorResult.PLATFORM_DISABLED:
                    message = "Please enable S Health";
                    break;
                case HealthConnectionErrorResult.USER_AGREEMENT_NEEDED:
                    message = "Please agree with S Health policy";
                    break;
                default:
                    message = "Please make S Health available";
                    break;
            }
        }

        alert.setMessage(message);
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                if (mConnError.hasResolution()) {
                    mConnError.resolve(mainActivity);
                }
            }
        });

        if(error.hasResolution()) {
            alert.setNegativeButton("Cancel", null);
        }

        alert.show();
    }

    private void showPermissionAlarmDialog() {
        // Skips the notice when the activity is finishing, since its window may already be going
        // away.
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

    /**
     * 获取红点数据
     */
    public void getRedPointData() {
        // Requests the per-tab counts, lets parseGetRedPointData update the badge arrays, and then
        // applies them to tabs 0 to 4. Tabs 0, 2 and 4 are hidden whatever their parsed counts
        // are, and tab 5 is outside the loop, so only tabs 1 and 3 can show a badge.
        RequestParams params = new RequestParams();
        params.put("method", "redcount");
        params.put("type", "abase");
        params.put("authtoken", userToken);
        HttpUtil.get(params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                parseGetRedPointData(new String(arg2));
                for (int i = 0; i < 5; i++){
                    if (i == 0 || i == 4 || i == 2  ){
                        ((TextView) mTabHost.getTabWidget().getChildAt(i).findViewById(R.id.tv_red_point)).setVisibility(View.GONE);
                        ((TextView) mTabHost.getTabWidget().getChildAt(i).findViewById(R.id.tv_red_point_count)).setVisibility(View.GONE);
                        }
                    else {
                        // A count of 0 hides both badge views. For example, "42" shows the
                        // red_point background with the text 42, and "99+" shows with that text.
                        if (!redPointTextArray[i].equals("99+") && Integer.valueOf(redPointTextArray[i]) == 0){
                            ((TextView) mTabHost.getTabWidget().getChildAt(i).findViewById(R.id.tv_red_point)).setVisibility(View.GONE);
                            ((TextView) mTabHost.getTabWidget().getChildAt(i).findViewById(R.id.tv_red_point_count)).setVisibility(View.GONE);
                        }else {
                            ((TextView) mTabHost.getTabWidget().getChildAt(i).findViewById(R.id.tv_red_point)).setVisibility(View.VISIBLE);
                            ((TextView) mTabHost.getTabWidget().getChildAt(i).findViewById(R.id.tv_red_point_count)).setVisibility(View.VISIBLE);
                            ((TextView) mTabHost.getTabWidget().getChildAt(i).findViewById(R.id.tv_red_point)).setBackgroundResource(redPointiconArray[i]);
                            ((TextView) mTabHost.getTabWidget().getChildAt(i).findViewById(R.id.tv_red_point_count)).setText(redPointTextArray[i]);
                        }

                    }
                }


            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {

            }

        });
    }

    /**
     * 解析红点数据
     * @param result
     */
    public void parseGetRedPointData(String result) {
        // A sign of 1 shows the re-login dialog, but parsing continues. On success, codes 52 and
        // 51 are summed into tab 1, code 20 fills tab 2 and code 30 fills tab 3, and other codes
        // are skipped. Tabs 2 and 3 keep their previous values when their code is absent, while
        // tab 1 drops to 0. An empty data array leaves every badge unchanged. Counts must be
        // integer strings.
        Log.e(TAG, "红点数据：" + result);
        try {
            JSONObject jsonObject = new JSONObject(result.trim());
            String sign = jsonObject.getString("sign").trim();
            if (sign != null && sign.equals("1")) {
                reLoginDialog = new ReLoginDialog(context);
                reLoginDialog.setMsg(jsonObject.getString("msg"));
                reLoginDialog.show();
            }
            String success = jsonObject.getString("success");
            if (success.equals("true")) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                String planRedCount = null;
                String interRedCount = null;
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject redPointObject = jsonArray.getJSONObject(i);
                        String code = redPointObject.getString("code").trim();
                        String count = redPointObject.getString("count").trim();
                        String name = redPointObject.getString("name").trim();
                        // This check sits outside the following if/else chain, so code 52 also
                        // runs through that chain, where no branch matches it.
                        if (code.equals("52")){//健康干预系列
                            interRedCount = count;
                        }
                        if (code.equals("51")){//健康计划系列
                            planRedCount = count;
                        }else if (code.equals("20")){//运动系列
                            if (count.equals("0")){
                                redPointiconArray[2] = R.drawable.white_image;
                            }else {
                                redPointiconArray[2] =  R.drawable.red_point;
                            }
                            // Counts over 99 become "99+", so 150 is shown as 99+ while 99 is
                            // shown as 99.
                            if (Integer.valueOf(count) > 99){
                                redPointTextArray[2] = "99+";
                            }else {
                                redPointTextArray[2] = count;
                            }
                        }else if (code.equals("30")){//活动中心系列
                            if (count.equals("0")){
                                redPointiconArray[3] = R.drawable.white_image;
                            }else {
                                redPointiconArray[3] =  R.drawable.red_point;
                            }
                            if (Integer.valueOf(count) > 99){
                                redPointTextArray[3] = "99+";
                            }else {
                                redPointTextArray[3] = count;
                            }
                        }
                    }
                    // 缺失或为空的计数按0处理
                    if (interRedCount == null || interRedCount.equals("")){
                        interRedCount = "0";
                    }
                    if (planRedCount == null || planRedCount.equals("")){
                        planRedCount = "0";
                    }
                    // The sum is made numerically before the cap. For example, 70 for code 52 plus
                    // 40 for code 51 gives 110, which shows red_point and 99+.
                    String counts = String.valueOf(Integer.valueOf(interRedCount) + Integer.valueOf(planRedCount));
                    if (counts.equals("0")){
                        redPointiconArray[1] = R.drawable.white_image;
                    }else {
                        redPointiconArray[1] = R.drawable.red_point;
                    }
                    if (Integer.valueOf(counts) > 99){
                        redPointTextArray[1] = "99+";
                    }else {
                        redPointTextArray[1] = counts;
                    }
                }
            } else {
                Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Tool.DisplayToast_Long(context, e.toString());
            Log.e(TAG,e.toString());
        }
    }

    /**
     * 首页获取广告轮播
     *
     */
    private void getHomePageAdvertisementData() {
        // On failure the user sees the generic service error toast. On success the body goes to
        // parseHomePageAdvertisementData.
        RequestParams params = new RequestParams();
        params.put("authtoken", userToken);
        params.put("method", "getpicturelist");
        params.put("type", "login");
        HttpUtil.get(params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                parseHomePageAdvertisementData(new String(arg2));
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                  Throwable arg3) {
                Tool.DisplayToast_Long(context, getString(R.string.error_service));
            }

        });
    }

    /**
     * 解析首页广告数据
     * @param result
     */
    private void parseHomePageAdvertisementData(String result) {
        // A sign of 1 shows the re-login dialog, and parsing continues. fshowtime is read before
        // the data length is checked, so it must be present even when the list is empty. The ad
        // list is replaced and the popup shown only when data has at least one entry.
        try {
            JSONObject jsonObject = new JSONObject(result.trim());

            // 重复登录
            String sign = jsonObject.getString("sign").trim();
            if (sign != null && sign.equals("1")) {
                reLoginDialog = new ReLoginDialog(context);
                reLoginDialog.setMsg(jsonObject.getString("msg"));
                reLoginDialog.show();
            }

            String success = jsonObject.getString("success").trim();
            if (success.equals("true")) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                String fshowtime = jsonObject.getString("fshowtime");
                if (jsonArray.length() > 0) {
                    // Cleared before refilling so the popup shows only the latest response's ads.
                    adList.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject homePagePopupAd = jsonArray.getJSONObject(i);
                        String adFid = homePagePopupAd.getString("fid");
                        String adFpicname = homePagePopupAd.getString("fpicname");
                        String adFpicpath = homePagePopupAd.getString("fpicpath");
                        ADInfo adInfo = new ADInfo();
                        adInfo.setId(adFid);
                        adInfo.setContent(adFpicname);
                        adInfo.setUrl(adFpicpath);
                        adList.add(adInfo);
                    }
                        // fshowtime must be an integer string, because it is parsed here. this is
                        // the activity itself, since this method belongs to MainActivityA.
                        hppDialog = new HomePagePopupAdDialog(context, adList,this, Integer.valueOf(fshowtime));
                        hppDialog.show();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**************Step*************/
    public void stepsCountUpdate(int currentSteps, double distance) {
        // Saves the count with a Date.toString timestamp and a device id of MAC, underscore, phone
        // info, then broadcasts the StepService action with the step extra. UIreciver receives
        // that broadcast and refreshes HomeFragment. Any exception is only printed.
        try {
            // 保存到本地
            Date date = new Date();
            store.writeTemp(String.valueOf(date),currentSteps,distance,
                    userName,getLocalMacAddress()+"_"+UtilMethed.getCreatePhoneInfo());

            //////广播刷新
            Intent intent1 = new Intent();
            intent1.setAction("com.solsavan.healthbutler_hnsgat.todaysport.counttodaysteps.StepService");
            intent1.putExtra("step", currentSteps);
            sendBroadcast(intent1);

            int  lastuploadsteps = Integer.parseInt(SharepreferenceUtil.getData(getApplicationContext(),
                    "lastuploadsteps", 0, "lastuploadsteps").toString());

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * 获取数据生成最近七天数据
     * @return
     */
    public String getSevenDayData() {

        // Builds a JSON array as text from store.getEveryDay(), one object per map, with every
        // value written as a quoted string. An empty list yields []. Fields follow the map's key
        // iteration order, and every value must be a String, because of the cast.
        String stepSevenCount;
        int i=0;
        List<HashMap<String, Object>> hashMaps = store.getEveryDay();

        Log.e(TAG,"集合："+hashMaps.size());
        stepSevenCount = "[";// 定义存储json格式的字符数组

        for(Map<String, Object> m:hashMaps){

            i++;
            // Every object after the first is prefixed with a comma, so two maps give
            // [{...},{...}].
            if (i > 1) {
                stepSevenCount += ",{";
            } else {
                stepSevenCount += "{";
            }

            int j = 0;
            for (String k : m.keySet()) {
                j++;
                String value = (String) m.get(k);
                // The date key becomes Fexamtime with its value run through Tool.date1, while
                // account, fremark and step become Fpersonid, Fremark and Fsteps. Any other key is
                // appended exactly as it is.
                if(k.trim().equals("date")){
                    k = "\"Fexamtime\"";
                    value = Tool.date1(value);
                }else if(k.equals("account")){
                    k= "\"Fpersonid\"";
                }else if(k.equals("fremark")){
                    k= "\"Fremark\"";
                }else if(k.equals("step")){
                    k= "\"Fsteps\"";
                }

                // ----
                if (j > 1) {
                    // Fields after the first in an object are comma-separated, so a step of 3000
                    // with an account of 12 could appear as {"Fsteps":"3000","Fpersonid":"12"}.
                    stepSevenCount += "," + k + ":\"" + value
                            + "\"";
                } else {
                    stepSevenCount += k + ":\"" + value + "\"";
                }
            }
            // ----

            stepSevenCount += "}";

        }

        stepSevenCount += "]";// 定义存储json格式的字符数组
        Log.e(TAG, "stepSevenCount:" + stepSevenCount);

        return stepSevenCount;
    }

    // ---broadcast receiver
    private class UIreciver extends BroadcastReceiver {

        /**
         * Shows the broadcast's step extra on HomeFragment when that fragment exists, with 0 used
         * when the extra is missing. It then rewrites the stored temp record with its existing
         * values, so only the timestamp and device id are renewed.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // Read before the refresh so the record written below keeps the stored step and
            // distance values, not the broadcast count.
            int[] data1 = store.getTemp();
            if (HomeFragment.instance != null){
                int currentStep = intent.getIntExtra("step",0);
                HomeFragment.instance.refreshTodayData(currentStep+"");
            }

            Date date = new Date();
            store.writeTemp(String.valueOf(date),data1[0],data1[1],
                    userName,getLocalMacAddress()+"_"+UtilMethed.getCreatePhoneInfo());

        }
    }
    // ---broadcast receiver


}
