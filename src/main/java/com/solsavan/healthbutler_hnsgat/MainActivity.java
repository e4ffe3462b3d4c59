/*
 * Main tabbed screen, which also runs step counting and several server requests. onCreate reads
 * the token and ids from the launching intent and chat credentials from the "userData"
 * preferences, then starts one of three step-counting paths: a step-sensor service bound through a
 * Messenger, the Samsung Health data store with a permission request, or an accelerometer service.
 * After that it builds five fragment tabs and sends HTTP requests for today's steps, the user
 * profile, badge counts, points, auto login and popup ads. Step counts come back as broadcasts
 * whose action string is the StepService class name; UIreciver handles them by refreshing
 * HomeFragment and rewriting the StepStore temp record. A Timer pings uiHandler every minute, and
 * onDestroy unregisters both receivers, stops the timer and clears handler messages.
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

public class MainActivity extends BaseActivity implements View.OnClickListener,DrawerLayout.DrawerListener {
    private static final String TAG = "MainActivity";
    /**
     * Tab fragments in tab order; index i pairs with mImageArray[i] and with mTextArray[i] loaded
     * from R.array.tabArray, so those arrays need at least as many entries as this one has.
     */
    private Class mFragmentArray[] = {HomeFragment.class, HealthInterventionFragment.class,
            SportsFragment.class, ActionCenterFragment.class, PersonFragment.class};
    /**
     * Tab icons, one per fragment, looked up by the same index in getTabItemView.
     */
    private int mImageArray[] = {R.drawable.main_tab_icon_home, R.drawable.main_tab_icon_health_intervention, R.drawable.main_tab_icon_sports,
            R.drawable.main_tab_icon_action_center, R.drawable.main_tab_icon_personage};

    /**
     * Set in init and used by getTabItemView, so init must run before any tab view is inflated.
     */
    private LayoutInflater mLayoutInflater;
    /**
     * The tab host whose widget children are indexed by tab position when getRedPointData shows or
     * hides badges.
     */
    private FragmentTabHost mTabHost;
    /**
     * Tab labels from resources; each one is both the tab tag and the indicator text.
     */
    private String mTextArray[];

    /**
     * Reassigned on every getTabItemView call, so after init it holds the last tab's view only.
     */
    private View view;
    ImageView imageView;
    TextView textView;
    private TabHost.TabSpec tabSpec;
    /**
     * Created in onCreate in single-activity mode and given the saved state bundle.
     */
    private LocalActivityManager activityManager = null;

    /**
     * Like tvRedPointCount, overwritten per inflated tab; badge updates instead look up views on
     * each tab widget child.
     */
    private TextView tvRedPoint;
    private TextView tvRedPointCount;

    /**
     * Badge background per tab position; parseGetRedPointData writes indexes 1, 2 and 3, picking
     * red_point for a non-zero count and white_image for zero.
     */
    private int redPointiconArray[] = {R.drawable.white_image, R.drawable.white_image,
            R.drawable.white_image, R.drawable.white_image, R.drawable.white_image,
            R.drawable.white_image};
    /**
     * Badge text per tab position, either a decimal count or "99+"; starting at "0" keeps badges
     * hidden until the first server reply.
     */
    private String redPointTextArray[] = {"0", "0", "0", "0", "0", "0"};
    /**
     * Set in onCreate and cleared in onDestroy, so it is non-null only while this activity is
     * alive.
     */
    public static MainActivity instance = null;
    /**
     * Read from the "userToken" intent extra; requests in this class take their authtoken from
     * AppContext instead.
     */
    public static String userToken;
    public static HashMap<String, String> userData = new HashMap<>();
    /**
     * Popup ad dialog created only when the ad list from the server is non-empty.
     */
    private HomePagePopupAdDialog hppDialog;
    public String compname;
    /**
     * Reused ad list; it is cleared and refilled each time a non-empty ad response arrives.
     */
    private List<ADInfo> adList;
    /**
     * Read from the "fpersonid" intent extra in onCreate; null if the launching intent did not
     * carry it.
     */
    public  static  String fpersonid;
    /**
     * 退出确认对话框
     */
    private ConfirmDialog exitDialog;
    /**
     * Loaded from "userData" preferences (empty string if absent) and stored as the uid in each
     * StepStore temp record.
     */
    public String userName = "";

    /**
     * 重新登录对话框
     */
    private ReLoginDialog reLoginDialog;
    /**
     * StepStore singleton; its getTemp()[0] is today's local step count that server values are
     * compared against.
     */
    private StepStore store;

    /**
     * 圆形等待对话框
     */
    private WaitingDialog waitingDialog;

    /**
     * Self reference that setGui and the Samsung resolve button use; it must be assigned before
     * setGui runs.
     */
    public MainActivity mainActivity;
    private Button btn_menu_right;


    /*
    * 是否安装S健康
    * */
    private boolean isInstallShealth = false;
    /*
     * 判斷是否連上
     * */
    private boolean isBind = false;
    /*
    * 用於綁定服務获取反馈的Messenger，然后定义一个消息处理器
    * */
    private Messenger mGetReplyMessenger = new Messenger(new Handler());
    /*
    * 与计步服务通信的Messenger
    * */
    private Messenger messenger;
    /*
    * 步驟的intent
    * */
    private Intent stepSensorServiceIntent;
    /**
     * Non-null only while the accelerometer StepService was started here, for the same null check
     * in stopStepService.
     */
    private Intent stepServiceIntent;

    /*
    * 當服務运行时更新数据需要用到Handler.
    * */
    private static final int STET_WHAT = 9;
	/**
	 * Created in delayedStep and cancelled and cleared in onDestroy.
	 */
	private Timer timer;
    /**
     * Created on the main thread during activity construction, so its messages and posted
     * runnables run there; the Timer thread and the chat login callbacks both go through it to
     * touch UI.
     */
    private Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case STET_WHAT:
                    // Fired once a minute by delayedStep so the home tab re-reads step data from
                    // its service source.
                    HomeFragment.instance.updateStepService();
                    break;

                default:
                    break;
            }
        }

        ;
    };

    /**
     * Connection used by setupService; on connect it sends a what=0 message carrying
     * mGetReplyMessenger so the service has a channel to answer on.
     */
    ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // A RemoteException from send means the service side is gone; it is only printed.
                messenger = new Messenger(service);
                Message msg = Message.obtain(null, 0);
                msg.replyTo = mGetReplyMessenger;
                messenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            } // 传给服务端
        }
    };


    /*
    * 健康數據变量
    * */
    private final static String TAG1 = "MainActivity";
    /**
     * Created only in samsungShealthInit; onDestroy disconnects it only when the dispatcher
     * reports sensor type 3.
     */
    private HealthDataStore mStore;
    /**
     * Created in onConnected and started only once every permission in mKeySet is granted.
     */
    private StepCountReporter mReporter;
    /**
     * Holds a single READ permission for the Samsung step_count data type; it is checked in
     * onConnected and requested from two places.
     */
    private Set<HealthPermissionManager.PermissionKey> mKeySet;
    /**
     * Kept in a field so the OK button listener in showConnectionFailureDialog can call resolve
     * later.
     */
    private HealthConnectionErrorResult mConnError;

    /**
     * The order matters: the store is fetched before the asynchronous steps request replies,
     * mainActivity is set before setGui builds the wait dialog, and init creates mTabHost before
     * any badge request reply is handled.
     */
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_main);
        instance = this;
        store = StepStore.getInstance();
        // These extras are null when the launching intent lacks them.
        userToken = getIntent().getStringExtra("userToken");
        fpersonid = getIntent().getStringExtra("fpersonid");
        compname=getIntent().getStringExtra("compname");
        /*
         * 判斷是否安裝S 健康
         * */
        isInstallShealth = Tool.isInstallShealth(MainActivity.this);
        Log.e("MainActivity", "是否安装S健康：" + isInstallShealth);
        // Private preferences file holding the login name, chat uid, chat token and nickname;
        // missing chat values become null in AppContext.
        SharedPreferences readSP = this.getSharedPreferences("userData", MODE_PRIVATE);
        userName = readSP.getString("userName", "");

        AppContext.getInstance().setChatUid(readSP.getString("chatuid", null));
        AppContext.getInstance().setChatToken(readSP.getString("chattoken", null));
        AppContext.currentUserNick = readSP.getString("usernick", null);
        // Asynchronous; the reply is compared against the local count in parseGetTodaySteps.
        getTodaySteps();
        Log.i("print1", "userToken loaded: " + (userToken != null));
        /***********************
         * 实例化
         ************************/
        try {
            // Receives the broadcast whose action is the StepService class name, which
            // stepsCountUpdate also sends. Any exception in this block, including one from service
            // start, is swallowed so that onCreate continues with the UI setup.
            uireciver = new UIreciver();
            IntentFilter filter1 = new IntentFilter();
            filter1.addAction("com.solsavan.healthbutler_hnsgat.todaysport.counttodaysteps.StepService");
            this.registerReceiver(uireciver, filter1);

            /*
             * 选择计步方式
             * */
            if (Build.VERSION.SDK_INT >= 19
                    && StepCountModeDispatcher
                    .isSupportStepCountSensor(this)
                    && !Tool.isStepException(this)) {
                // The sensor service needs API 19 or higher, a hardware step counter and no
                // recorded step exception. Otherwise Samsung Health is used if installed and the
                // accelerometer service if not, so exactly one path starts.
                setupService();
                Log.e("MainActivity", "计步传感器");
            } else {
                if (isInstallShealth) {
                    samsungShealthInit();// 三星计步
                    Log.e("MainActivity", "三星计步");
                } else {
                    addBasePedoListener();
                    Log.e("MainActivity", "加速度传感器计步");
                }
            }



        } catch (Exception e) {
        }
        // The true flag puts LocalActivityManager in single-activity mode; dispatchCreate passes
        // it the saved state.
        activityManager = new LocalActivityManager(this, true);
        activityManager.dispatchCreate(arg0);
        mainActivity = this;
        setGui();
        init();
        getUserInfoData();
        // Badge refresh; getUserInfoData's reply triggers another one, and init has already
        // requested one as well.
        getRedPointData();
        initPoint();
        atuoLogin();
        // Starts the minute-by-minute home step refresh.
        delayedStep();
    }

    /**
     * The first run comes after 60000 ms and repeats every 60000 ms on the Timer thread, which is
     * why it only sends a message rather than touching the fragment itself.
     */
    private void delayedStep() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                uiHandler.sendEmptyMessage(STET_WHAT);
            }
        }, 60000, 1000 * 60);
    }

    /*
     * 计步传感器设置
     * */
    private void setupService() {
        // The service is both bound with BIND_AUTO_CREATE and started, so it stays alive as a
        // started service even after unbinding until stopService is called.
        stepSensorServiceIntent = new Intent(this, StepSensorService.class);
        isBind = bindService(stepSensorServiceIntent, conn,
                Context.BIND_AUTO_CREATE);// 绑定service，传入intent对象
        Log.e("MainActivity", "isBind=" + isBind);
        startService(stepSensorServiceIntent);

    }

    /*
     * 加速度传感器计步
     * */
    private void addBasePedoListener() {
        // Started without binding, so no Messenger link exists on this path.
        stepServiceIntent = new Intent(this, StepService.class);
        stepServiceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startService(stepServiceIntent);
    }

    /**
     * Reports a login to the server with the app version prefixed by "V", the device MAC as the
     * mark, and the phone model; both reply callbacks ignore the result.
     */
    private void atuoLogin() {
        RequestParams params = new RequestParams();
        params.put("authtoken", AppContext.getInstance().getUserToken());
        params.put("method", "autolog");
        params.put("type", "login");
        /******** 应用版本号 ********/
        params.put("version", "V" + UtilMethed.getVersionName(MainActivity.this));
        params.put("mark", getLocalMacAddress());
        params.put("phonemodel", UtilMethed.getCreatePhoneInfo());
        HttpUtil.get(params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] headers, byte[] arg2) {
            }

            @Override
            public void onFailure(int arg0, Header[] headers, byte[] arg2, Throwable arg3) {
            }
        });
    }

    /**
     * Sends a point request with ftype 101 and an empty fid; the reply is not used.
     */
    private void initPoint() {
        RequestParams params = new RequestParams();
        params.put("type", "abase");
        params.put("method", "point");
        params.put("authtoken", AppContext.getInstance().getUserToken());
        params.put("ftype", "101");
        params.put("fid", "");
        HttpUtil.get(params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] headers, byte[] arg2) {

            }

            @Override
            public void onFailure(int arg0, Header[] headers, byte[] arg2, Throwable arg3) {
            }
        });

    }



    /**
     * Requests the server's step total for today; only a successful reply is parsed, and failures
     * are dropped.
     */
    private void getTodaySteps() {
        RequestParams params = new RequestParams();
        params.put("method", "todaystep");
        params.put("authtoken", AppContext.getInstance().getUserToken());
        params.put("type", "inter");
        HttpUtil.get(params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] headers, byte[] arg2) {
                Log.e("MainActivity", "当日步数：" + new String(arg2));
                parseGetTodaySteps(new String(arg2));
            }

            @Override
            public void onFailure(int arg0, Header[] headers, byte[] arg2, Throwable arg3) {
            }
        });
    }

    //获取本机mac地址
    public String getLocalMacAddress() {
        // Reads the MAC of the current Wi-Fi connection; it is used as the device mark and as the
        // first part of the StepStore account key.
        WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info.getMacAddress();
    }

    /**
     * Lets the server total win when it is ahead. For example, with Fsteps "5200" and a local
     * temp[0] of 4800, a "server.data" broadcast carries 5200; with "3000" against 4800 nothing is
     * sent.
     */
    private void parseGetTodaySteps(String result) {

        try {
            JSONObject jsonObject = new JSONObject(result.trim());
            if (jsonObject.getString("success").trim().equals("true")) {
                String Fsteps = jsonObject.getString("Fsteps").trim();
                int todaySteps = store.getTemp()[0];
                // The digits-only pattern rejects signs, decimals and blank values, so only plain
                // non-negative integers reach Integer.valueOf.
                if (Fsteps != null && Fsteps != ""
                        && Fsteps.matches("[0-9]+")) {
                    if (Integer.valueOf(Fsteps) > todaySteps) {
                        Intent intent1 = new Intent();
                        intent1.setAction("com.solsavan.healthbutler_hnsgat.server.data");
                        intent1.putExtra("stepCount", Integer.valueOf(Fsteps));
                        this.sendBroadcast(intent1);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the user's home page profile; a successful reply also refreshes badges before
     * parsing.
     */
    private void getUserInfoData() {
        RequestParams params = new RequestParams();
        params.put("authtoken", AppContext.getInstance().getUserToken());
        params.put("method", "myhomepage");
        params.put("type", "login");
        HttpUtil.get(params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] headers, byte[] arg2) {
                getRedPointData();

                String content = new String(arg2);
                Map map = new HashMap();
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    String success = jsonObject.getString("success");
                    String msg = jsonObject.getString("msg");
                    map.put("success", success);
                    map.put("msg", msg);
                    // Boolean.parseBoolean accepts "true" in any letter case; anything else skips
                    // saving.
                    if (Boolean.parseBoolean(success)) {
                        // The "data" object is mapped onto CurUserModel and saved in preferences
                        // under "curusermodel"; any mapping failure is caught and printed.
                        CurUserModel tempmodels = (CurUserModel) JacksonJsonUtil.jsonToBean(
                                jsonObject.getJSONObject("data").toString(), CurUserModel.class);
                        SharepreferenceUtil.saveBean(MainActivity.this, "curusermodel", tempmodels, "curusermodel");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] headers, byte[] arg2, Throwable arg3) {
            }
        });
    }


    /**
     * 初始化view视图
     */
    @Override
    public void setGui() {
        // Builds the shared wait dialog from mainActivity; it can be cancelled by back or by
        // tapping outside it.
        waitingDialog = new WaitingDialog(mainActivity);
        waitingDialog.setCanceledOnTouchOutside(true);
        waitingDialog.setCancelable(true);
        waitingDialog.setMsg("请稍等...");
    }

    @Override
    public void onBackPressed() {
        // A visible wait dialog uses up the back press, so the first back only hides it.
        if (this.waitingDialog.isShowing()) {
            hideWaitDialog();
            return;
        }
        super.onBackPressed();
    }

    /**
     * 显示等待对话框，提示用户操作中
     *
     * @param msg 提示消息
     */
    public void showWaitDialog(String msg) {
        // Does nothing while the dialog is already showing, so the message of a visible dialog is
        // not replaced.
        if (this.waitingDialog != null && !this.waitingDialog.isShowing()) {
            this.waitingDialog.setMsg(msg);
            this.waitingDialog.show();
        }
    }

    /**
     * 隐藏等待对话框
     */
    public void hideWaitDialog() {
        // Safe to call repeatedly; it only dismisses a dialog that is showing.
        if (this.waitingDialog != null && this.waitingDialog.isShowing()) {
            this.waitingDialog.dismiss();
        }
    }

    protected void onResume() {
        super.onResume();
    }

    @Override
    public void init() {

        // The context field assigned here is what the parse methods and dialogs use later, so
        // server replies must not be handled before init runs.
        context = this;
        mLayoutInflater = LayoutInflater.from(context);

        mTextArray = getResources().getStringArray(R.array.tabArray);
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // FragmentTabHost must use android.R.id.tabhost and be set up with the fragment manager
        // and content container before tabs are added.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

        int count = mFragmentArray.length;
        for (int i = 0; i < count; i++) {
            // Each tab is tagged with its label text, and its indicator is the inflated icon and
            // label view.
            tabSpec = mTabHost.newTabSpec(mTextArray[i]).setIndicator(getTabItemView(i));
            mTabHost.addTab(tabSpec, mFragmentArray[i], null);
            mTabHost.getTabWidget().setDividerDrawable(android.R.color.transparent);
        }
        // 定义一个退出对话框实例
        exitDialog = new ConfirmDialog(this);
        // Confirm dialog whose button listener finishes the activity.
        exitDialog.setMessage("你确定要退出健康管家吗?");
        View.OnClickListener os = new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        };
        exitDialog.setButtonListener(os);
        exitDialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);

        // Any "notice.fragment" broadcast makes mReceiver reload the badge counts.
        IntentFilter filter = new IntentFilter(
                "notice.fragment");
        this.registerReceiver(mReceiver, filter);
        adList = new ArrayList<>();
        // Asynchronous; a non-empty reply opens the popup ad dialog.
        getHomePageAdvertisementData();
        /**
         * 将当前Activity压入栈
         */
        AppContext.getInstance().pushTask(new WeakReference<>(this));
        /**刷新消息数目**/
        getRedPointData();

    }

    /**
     * Builds the permission key set, initializes the Samsung SDK (printing any error), creates the
     * store with mConnectionListener and asks it to connect. The permission prompt is requested
     * right away, before onConnected; onConnected checks the permissions again and requests them
     * if any are missing.
     */
    private void samsungShealthInit() {
        /*
        * Samsung 健康數據---※-------------------------START
        * */

        // Create a request for acquiring permissions
        mKeySet = new HashSet<HealthPermissionManager.PermissionKey>();
        mKeySet.add(new HealthPermissionManager.PermissionKey(
                "com.samsung.health.step_count",
                HealthPermissionManager.PermissionType.READ));

        HealthDataService healthDataService = new HealthDataService();
        try {
            healthDataService.initialize(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Create a HealthDataStore instance and set its listener
        mStore = new HealthDataStore(this, mConnectionListener);
        // Request the connection to the health data store

        mStore.connectService();
        // Any exception from this early request is only logged.
        showDialogSHelthConnect();
        /*
        * Samsung 健康數據---※-------------------------END
        * */
    }

    /**
     * Shows Samsung's permission UI for mKeySet; the user's choice goes to mPermissionListener.
     */
    public void showDialogSHelthConnect() {
        HealthPermissionManager pmsManager = new HealthPermissionManager(mStore);
        try {
            // Show user permission UI for allowing user to change options
            pmsManager.requestPermissions(mKeySet, this).setResultListener(mPermissionListener);
        } catch (Exception e) {
            Log.e("MainActivity", e.getClass().getName() + " - " + e.getMessage());
            Log.e("MainActivity", "Permission setting fails.");
        }
    }


    /**
     * Inflates one tab indicator with icon, label and two badge views; the badges stay hidden
     * until getRedPointData decides to show them.
     */
    private View getTabItemView(int index) {
        view = mLayoutInflater.inflate(R.layout.tab_item_view, null);

        imageView = (ImageView) view.findViewById(R.id.imageview);
        textView = (TextView) view.findViewById(R.id.textview);

        imageView.setImageResource(mImageArray[index]);
        textView.setText(mTextArray[index]);

        tvRedPoint = (TextView) view.findViewById(R.id.tv_red_point);
        tvRedPointCount = (TextView) view.findViewById(R.id.tv_red_point_count);

        return view;
    }

    /**
     * Back moves the whole task to the background instead of finishing; the key event still goes
     * to the superclass afterward.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the result to the Umeng SSO handler registered for this request code, if there
        // is one.
        super.onActivityResult(requestCode, resultCode, data);
        /**使用SSO授权必须添加*/
        UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

    }

    @Override
    public void onDestroy() {
        // Undoes what onCreate and init set up: both receivers are unregistered, the chat login
        // flag is reset and AppContext stacks are cleared.
        super.onDestroy();
        Log.e("MainActivity", "onDestroy");
        if (exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
        unregisterReceiver(uireciver);
        AppContext.huanxinLogined = false;
        unregisterReceiver(mReceiver);
        AppContext.getInstance().removeAll();
        AppContext.getInstance().removeAll1();



        /*
        * samsung健康
        * */
        if (StepCountModeDispatcher
                .getStepCountSensorType(this) == 3) {
            // Disconnects the Samsung store only when the dispatcher reports type 3.
            mStore.disconnectService();
        }
        instance = null;
        // Cancelling the timer and then clearing the handler queue keeps a pending step refresh
        // from reaching HomeFragment after destruction.
        timer.cancel();
        timer = null;
        uiHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 关闭服务
     */
    private void stopStepService() {
        // Stops whichever step service this activity started and nulls its intent, so a second
        // call does nothing; the sensor path also unbinds conn.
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

    /**
     * The message depends on the error code only when the error has a resolution; otherwise the
     * generic message stays. The Cancel button is also added only for resolvable errors.
     */
    private void showConnectionFailureDialog(HealthConnectionErrorResult error) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        mConnError = error;
        String message = "Connection with S Health is not available";

        if (mConnError.hasResolution()) {
            switch (error.getErrorCode()) {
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
            public void onClick(DialogInterface dialog, int id) {
                // resolve is called on the stored error so it starts whatever recovery the SDK
                // offers for that error.
                if (mConnError.hasResolution()) {
                    mConnError.resolve(mainActivity);
                }
            }
        });

        if (error.hasResolution()) {
            alert.setNegativeButton("Cancel", null);
        }


        alert.show();
    }

    /**
     * Receives Samsung store connection events; only onConnected moves the step flow forward.
     */
    private final HealthDataStore.ConnectionListener mConnectionListener = new HealthDataStore.ConnectionListener() {

        @Override
        public void onConnected() {
            Log.d(TAG1, "Health data service is connected.");
            HealthPermissionManager pmsManager = new HealthPermissionManager(mStore);

            // Create a reporter
            mReporter = new StepCountReporter(mStore);

            try {
                // Check whether the permissions that this application needs are acquired
                Map<HealthPermissionManager.PermissionKey, Boolean> resultMap = pmsManager.isPermissionAcquired(mKeySet);

                // A single FALSE in the map means at least one permission is missing; the request
                // then goes through mPermissionListener.
                if (resultMap.containsValue(Boolean.FALSE)) {
                    // Request the permission for reading step counts if it is not acquired
                    pmsManager.requestPermissions(mKeySet, MainActivity.this)
                            .setResultListener(mPermissionListener);
                } else {
                    // Get the current step count and display it
                    mReporter.start();
                }
            } catch (Exception e) {
                Log.e(TAG1, e.getClass().getName() + " - " + e.getMessage());
                Log.e(TAG1, "Permission setting fails.");
            }
        }

        @Override
        public void onConnectionFailed(HealthConnectionErrorResult error) {
            Log.d(TAG1, "Health data service is not available.");
            showConnectionFailureDialog(error);
        }

        @Override
        public void onDisconnected() {
            Log.d(TAG1, "Health data service is disconnected.");
        }
    };
    /**
     * Handles the result of either permission request. A refusal blanks today's step display and
     * shows a notice; full consent starts the reporter.
     */
    private final HealthResultHolder.ResultListener<HealthPermissionManager.PermissionResult> mPermissionListener =

            new HealthResultHolder.ResultListener<HealthPermissionManager.PermissionResult>() {

                @Override
                public void onResult(HealthPermissionManager.PermissionResult result) {
                    Log.d(TAG1, "Permission callback is received.");
                    Map<HealthPermissionManager.PermissionKey, Boolean> resultMap = result.getResultMap();

                    if (resultMap.containsValue(Boolean.FALSE)) {
                        HomeFragment.instance.refreshTodayData("");
                        showPermissionAlarmDialog();
                    } else {
                        // Get the current step count and display it
                        mReporter.start();
                    }
                }
            };

    /**
     * The isFinishing guard avoids showing a dialog on an activity that is already closing.
     */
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

    /**
     * Only the right menu button is handled; other views fall through to default.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_menu_right:
                openRightMenu();
                break;

            default:
                break;
        }
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        switch (drawerView.getId()) {

        }
    }

    @Override
    public void onDrawerOpened(View drawerView) {
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        switch (drawerView.getId()) {

        }
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }

    /**
     * Asks the server for unread counts, fills the badge arrays through parseGetRedPointData, then
     * updates each tab. The loopj handler delivers onSuccess on the thread that made it, here the
     * main thread, so views can be changed directly.
     */
    public void getRedPointData() {
        RequestParams params = new RequestParams();
        params.put("method", "redcount");
        params.put("type", "abase");
        params.put("authtoken", AppContext.getInstance().getUserToken());
        HttpUtil.get(params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] headers, byte[] arg2) {
                parseGetRedPointData(new String(arg2));
                // Tabs 0, 2 and 4 always have their badges hidden by this loop; tabs 1 and 3 show
                // one when their text is "99+" or a non-zero number. For example, "7" on tab 3
                // shows a red badge reading 7.
                for (int i = 0; i < 5; i++) {
                    if (i == 0 || i == 4 || i == 2) {
                        ((TextView) mTabHost.getTabWidget().getChildAt(i).findViewById(R.id.tv_red_point)).setVisibility(View.GONE);
                        ((TextView) mTabHost.getTabWidget().getChildAt(i).findViewById(R.id.tv_red_point_count)).setVisibility(View.GONE);
                    } else {
                        // "99+" 不是数字，不能直接转换
                        if (!"99+".equals(redPointTextArray[i]) && Integer.valueOf(redPointTextArray[i]) == 0) {
                            ((TextView) mTabHost.getTabWidget().getChildAt(i).findViewById(R.id.tv_red_point)).setVisibility(View.GONE);
                            ((TextView) mTabHost.getTabWidget().getChildAt(i).findViewById(R.id.tv_red_point_count)).setVisibility(View.GONE);
                        } else {
                            ((TextView) mTabHost.getTabWidget().getChildAt(i).findViewById(R.id.tv_red_point)).setVisibility(View.VISIBLE);
                            ((TextView) mTabHost.getTabWidget().getChildAt(i).findViewById(R.id.tv_red_point_count)).setVisibility(View.VISIBLE);
                            ((TextView) mTabHost.getTabWidget().getChildAt(i).findViewById(R.id.tv_red_point)).setBackgroundResource(redPointiconArray[i]);
                            ((TextView) mTabHost.getTabWidget().getChildAt(i).findViewById(R.id.tv_red_point_count)).setText(redPointTextArray[i]);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int arg0, Header[] headers, byte[] arg2, Throwable arg3) {
            }
        });

    }


    /**
     * Turns the server's code and count pairs into badge icons and texts for tabs 1 to 3. A sign
     * of "1" shows a re-login dialog but parsing goes on. A non-success reply toasts the server
     * message, and a JSON error, such as a missing "sign" key, toasts the exception text.
     */
    public void parseGetRedPointData(String result) {
        String signValue = null;
        Log.e("MainActivity", "红点数据：" + result);
        try {
            JSONObject jsonObject = new JSONObject(result.trim());

            signValue = jsonObject.getString("sign").trim();
            if (signValue != null) {
                if (signValue.equals("1")) {
                    reLoginDialog = new ReLoginDialog(context);
                    reLoginDialog.setMsg(jsonObject.getString("msg"));
                    reLoginDialog.show();
                }
            }
            if (jsonObject.getString("success").equals("true")) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                if (jsonArray.length() > 0) {
                    String interRedCount = null;
                    String planRedCount = null;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject redPointObject = jsonArray.getJSONObject(i);
                        String code = redPointObject.getString("code").trim();
                        String count = redPointObject.getString("count").trim();
                        redPointObject.getString("name").trim();
                        // Code 52 is not matched by the following else-if chain, so it only sets
                        // interRedCount, while 51, 20 and 30 each hit one branch.
                        if (code.equals("52")) {
                            interRedCount = count;
                        }
                        if (code.equals("51")) {
                            planRedCount = count;
                        } else if (code.equals("20")) {
                            if (count.equals("0")) {
                                redPointiconArray[2] = R.drawable.white_image;
                            } else {
                                redPointiconArray[2] = R.drawable.red_point;
                            }
                            // Counts above 99 are capped to "99+"; for example, "150" for code 30
                            // gives redPointTextArray[3] = "99+" with a red icon.
                            if (Integer.valueOf(count) > 99) {
                                redPointTextArray[2] = "99+";
                            } else {
                                redPointTextArray[2] = count;
                            }
                        } else if (code.equals("30")) {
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
                    // Replaces a missing half with "0" so the sum below always has two parseable
                    // numbers; when both are present they stay unchanged.
                    if (TextUtils.isEmpty(interRedCount) && !TextUtils.isEmpty(planRedCount)) {
                        interRedCount = "0";
                    } else if (TextUtils.isEmpty(interRedCount) && TextUtils.isEmpty(planRedCount)) {
                        interRedCount = "0";
                        planRedCount = "0";
                    } else if (!TextUtils.isEmpty(interRedCount) && TextUtils.isEmpty(planRedCount)) {
                        planRedCount = "0";
                    }
                    // Tab 1 shows intervention plus plan counts. For example, 60 and 45 give 105,
                    // which shows as "99+", while a missing 52 and a 51 of "3" give "3".
                    String counts = String.valueOf(Integer.valueOf(interRedCount) + Integer.valueOf(planRedCount));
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
                Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Tool.DisplayToast_Long(context, e.toString());
            Log.e("MainActivity", e.toString());
        }

    }

    /**
     * Requests the home page popup ads; a failed request toasts the generic service error.
     */
    private void getHomePageAdvertisementData() {
        RequestParams params = new RequestParams();
        params.put("authtoken", AppContext.getInstance().getUserToken());
        params.put("method", "getpicturelist");
        params.put("type", "login");

        HttpUtil.get(params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] headers, byte[] arg2) {
                parseHomePageAdvertisementData(new String(arg2));
            }

            @Override
            public void onFailure(int arg0, Header[] headers, byte[] arg2, Throwable arg3) {
                Tool.DisplayToast_Long(context, context.getString(R.string.error_service));
            }
        });
    }

    /**
     * Uses the same re-login check as the badge parser, then fills adList from a "true" reply and
     * opens the popup.
     */
    private void parseHomePageAdvertisementData(String result) {
        String signValue = null;
        try {
            JSONObject jsonObject = new JSONObject(result.trim());

            signValue = jsonObject.getString("sign").trim();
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
                // fshowtime is read before the length check, so a reply without it throws a
                // JSONException even when the list is empty.
                String fshowtime = jsonObject.getString("fshowtime");
                if (jsonArray.length() > 0) {
                    // Clearing first keeps the list from growing across repeated calls.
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
                    // this is the activity itself here; fshowtime is parsed to an int and passed
                    // to the dialog.
                    hppDialog = new HomePagePopupAdDialog(context, adList, this, Integer.valueOf(fshowtime));
                    hppDialog.show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    //计步传感器计步的方式
    public void stepsCountUpdate(int currentSteps, double distance) {
        // Called with the sensor's current daily total: it writes the StepStore temp record, then
        // broadcasts the count so UIreciver refreshes the home tab. Any exception is printed and
        // ignored.
        try {
            Date date = new Date();
            int todaySteps = currentSteps;//今天只存当天的步数就可以
            double mDistance = distance;
            String uid = userName;
            // The account key is the Wi-Fi MAC, an underscore and the phone info string, the same
            // format UIreciver uses.
            String account = getLocalMacAddress() + "_" + UtilMethed.getCreatePhoneInfo();
            store.writeTemp(String.valueOf(date), todaySteps, mDistance, uid, account);
            Intent intent1 = new Intent();
            intent1.setAction("com.solsavan.healthbutler_hnsgat.todaysport.counttodaysteps.StepService");
            intent1.putExtra("step", todaySteps);
            sendBroadcast(intent1);
            Integer.parseInt(SharepreferenceUtil.getData(getApplicationContext(), "lastuploadsteps", Integer.valueOf(0), "lastuploadsteps").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // 将每日步数拼接成JSON字符串
    public String getSevenDayData() {
        // Builds a JSON array from StepStore's daily records by string concatenation, renaming
        // known keys: date becomes "Fexamtime" with its value passed through Tool.date1, account
        // becomes "Fpersonid", fremark becomes "Fremark" and step becomes "Fsteps". Other keys are
        // emitted as they are. An empty store gives "[]".
        List<HashMap<String, Object>> hashMaps = store.getEveryDay();
        Log.e("MainActivity", "集合：" + hashMaps.size());
        String stepCount = "[";
        int j = 0;
        /*
         * 拼接存入时间
         * */
        for (Map<String, Object> m : hashMaps) {
            // j and i count objects and fields so a comma goes before every entry but the first;
            // for example, two records give [{...},{...}].
            j++;
            if (j > 1) {
                stepCount += ",{";
            } else {
                stepCount += "{";
            }
            int i = 0;
            for (String k : m.keySet()) {
                i++;
                // Every stored value must be a String, or this cast throws.
                String v = (String) m.get(k);
                if (k.trim().equals("date")) {
                    k = "\"Fexamtime\"";
                    v = Tool.date1(v);
                } else if (k.equals("account")) {
                    k = "\"Fpersonid\"";
                } else if (k.equals("fremark")) {
                    k = "\"Fremark\"";
                } else if (k.equals("step")) {
                    k = "\"Fsteps\"";
                }
                if (i > 1) {
                    stepCount += "," + k + ":\"" + v + "\"";
                } else {
                    stepCount += k + ":\"" + v + "\"";
                }
            }
            stepCount += "}";
        }
        stepCount += "]";
        Log.e("MainActivity", "stepSevenCount:" + stepCount);
        return stepCount;
    }

    public void openRightMenu() {
    }

    public void openLeftMenu() {
    }

    /**
     * Logs in to the chat service with the uid and token from AppContext, returning early when
     * either is empty. The callbacks post their UI work to uiHandler so dialog and toast calls run
     * on the main thread.
     */
    private void loginHuanXin() {
        showWaitDialog("互动加载中..");
        final String chatUid = AppContext.getInstance().getChatUid();
        String chatToken = AppContext.getInstance().getChatToken();
        if (TextUtils.isEmpty(chatUid) || TextUtils.isEmpty(chatToken))
            // 当前用户非登陆状态，不调用登陆IM
            return;
        // 登录环信
        ELog.e("MainActivity", chatUid);
        EMClient.getInstance().login(chatUid, chatToken, new EMCallBack() {

            @Override
            public void onSuccess() {

                /********
                 * 用于设置是否登录的标志
                 *******/
                AppContext.huanxinLogined = true;
                boolean updatenick = true;
                EaseUser user = EaseUserUtils.getUserInfo(chatUid);

                ELog.e("MainActivity", "--nick in easeclient--" + user.getNick());
                ELog.e("MainActivity", "--nick in APPContext--" + AppContext.currentUserNick);
                // The nickname is pushed to the chat profile only when it differs from the one in
                // AppContext; if it already matches, updatenick stays true.
                if (!user.getNick().equals(AppContext.currentUserNick)) {
                    updatenick = DemoHelper.getInstance().getUserProfileManager().updateCurrentUserNickName(AppContext.currentUserNick);
                }
                // A successful or unneeded nick update hides the dialog and registers the message
                // listener; a failed update only shows a failure toast.
                if (updatenick) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            hideWaitDialog();
                            Tool.DisplayToast_Short(context, "互动组件加载完成");
                            // 注册消息监听
                            DemoHelper.getInstance()
                                    .registerMessageListener();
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
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(final int code, final String message) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Tool.DisplayToast_Short(context, "登录失败" + message);
                        hideWaitDialog();
                    }
                });
            }
        });
    }

    /**
     * 初始化UI
     */
    private void initEaseUI() {
        // Loads chat groups and the contact list through DemoHelper.
        DemoHelper.getInstance().getGroup();
        DemoHelper.getInstance().getContentList();
    }

    /******
     * 对计步返回数据进行处理
     ********/
    private class UIreciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The temp record is read before the refresh and written back with a new date string
            // and the current user and account, so its timestamp moves forward while its two
            // stored values stay as they were. The home tab is refreshed from the broadcast's
            // "step" extra, which defaults to 0.
            int[] data = store.getTemp();
            if (HomeFragment.instance != null) {
                int step = intent.getIntExtra("step", 0);
                HomeFragment.instance.refreshTodayData(step + "");
            }

            Date date = new Date();
            store.writeTemp(String.valueOf(date), data[0], data[1],
                    userName, getLocalMacAddress() + "_" + UtilMethed.getCreatePhoneInfo());
        }

    }

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private UIreciver uireciver;
    /**
     * Registered in init for "notice.fragment"; each broadcast triggers a fresh badge request.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getRedPointData();
        }
    };
}
