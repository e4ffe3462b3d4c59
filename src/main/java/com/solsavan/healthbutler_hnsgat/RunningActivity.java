/*
 * Records a walk, run or ride. After a spoken 3-2-1 countdown it starts two chronometers and takes
 * periodic fixes from the map library's location client. Each fix is filtered by accuracy, minimum
 * step, maximum jump and maximum speed, and accepted steps are drawn as a polyline while distance,
 * pace and calories are summed. Accepted points go into infos, the live segment, and each pause
 * moves that segment into datas; per-kilometre colouring, voice reports and the saved snapshot all
 * read these two lists. A challenge (extra fire=0) adds a distance or time target that sets
 * success and finish, and ending always goes through goDetails, which checks duration, distance,
 * pace and over-speed share before opening ExDetailsActivity. A 40-second wake-up alarm snapshots
 * the workout into preferences, and GPS status and provider changes drive the signal icons and a
 * settings prompt.
 */
package com.solsavan.healthbutler_hnsgat;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolylineOptions;
import com.solsavan.healthbutler_hnsgat.bean.RunInfo;
import com.solsavan.healthbutler_hnsgat.bean.RunningData;
import com.solsavan.healthbutler_hnsgat.util.Conf;
import com.solsavan.healthbutler_hnsgat.util.ELog;
import com.solsavan.healthbutler_hnsgat.util.SharepreferenceUtil;
import com.solsavan.healthbutler_hnsgat.util.SoundPoolUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.util.UtilMethed;
import com.solsavan.healthbutler_hnsgat.util.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import widget.ExSimpleDialog;
import widget.MyChronometer;

/**
 * 开始记录运动界面
 */
public class RunningActivity extends Activity implements View.OnClickListener,
        LocationSource, AMapLocationListener {
    private static final String TAG = "RunningActivity";

    /**
     * Values of the "method" extra; each selects its own thresholds, sounds and title in initDatas
     * and its marker icon in setUpMap.
     */
    private static final int METHOD_FOOT = 1;// 徒步模式
    private static final int METHOD_RUN = 2;// 跑步模式
    private static final int METHOD_BICK = 3;// 骑行模式

    /**
     * MODE_FIRE matches the "fire" extra value 0, which turns on challenge handling; FIIE_MODE is
     * compared with MODE_FREE and with the literals 0 and 1.
     */
    private static final int MODE_FIRE = 0;// 抓火模式
    private static final int MODE_FREE = 1;// 自由模式

    /**
     * These four are static, so they keep their values across instances of the activity until
     * initDatas reads them again from the next intent.
     */
    private static int FIIE_MODE = 1;// 规则,自由区分
    private static int EX_METHOD = 0;// 运动方式
    private static int EX_PLAN = -1;// 运动规则
    private static int EX_PLAN_POSITION = -1;// 运动规则值

    /**
     * Values of the "type" extra: with 1 the "data" extra is a target in kilometres, with 2 a
     * target in minutes.
     */
    private static int PLAN_DIS = 1;// 距离计划
    private static int PLAN_TIME = 2;// 时间计划

    /**
     * Set in onCreate and cleared in onDestroy; the GPS observer's posted runnables use it as the
     * Context for toasts and dialogs.
     */
    public static RunningActivity instance;
    private AMap aMap;
    private MapView view;
    private TextView title;
    private TextView speed;
    private ProgressBar progress;
    private TextView distence;
    /**
     * Two chronometers show the same run time, one on the main panel and one on the map overlay,
     * and every start, stop and setBase is applied to both. goDetails, getCal, changeColors and
     * the voice report all parse the text of time.
     */
    private MyChronometer time;
    private TextView power;
    private ImageView gpsImg;

    private ImageView map_gpsImg;
    private TextView map_speed;
    private MyChronometer map_time;
    private TextView map_power;

    private Button btn_state;
    private Button btn_ok;
    /**
     * Overlay holding the map copies of the stats; showMap shows it, and back and onBackPressed
     * hide it.
     */
    private LinearLayout map_layout;
    /**
     * Shows the 3-2-1-GO countdown and is hidden once the run starts.
     */
    private TextView showTimer;
    private View clip;
    /**
     * success means the challenge target was reached, or a free run ended. finish lets goDetails
     * skip the unfinished-challenge prompt. running means fixes count toward distance; it is false
     * during the countdown and while paused. isFirst means no successful fix yet.
     */
    private boolean success = false;
    private boolean running = false;
    private boolean finish = false;
    private boolean isFirst = false;
    // 总距离
    private double sum_distence = 0;
    // 总超速距离
    private double fast_distence = 0;
    // 每次暂停所用时间
    private long rangeTime = 0;
    // 当前坐标点数据
    private ArrayList<RunInfo> infos = new ArrayList<RunInfo>();
    // 所有点的集合
    private ArrayList<ArrayList<RunInfo>> datas = new ArrayList<ArrayList<RunInfo>>();

    /********************************************** 地图标示配置 *********************************************/
    private Marker startMarker;
    private Marker endMarker;
    /**
     * Icon resource for the current-position marker, chosen by mode in setUpMap.
     */
    private int drawable;

    /********************************************* 精度范围，时间间隔，计算最大速度标准速度 ******************************************/
    /**
     * 精度
     */
    private static int DIAMETER;
    /**
     * 最小有效距离
     */
    private static int DISTANCES;
    /**
     * 间隔时间
     */
    private static int SECCONDS;
    /**
     * 超速里程系数
     */
    private static double FTKPER = 0;
    /**
     * 最大配速
     */
    private double MAX_SPEED;
    /**
     * 最大倍数
     */
    private static double MAX_FBS = 0;
    /**
     * 最大有效跨度
     */
    private double FEXDIS;
    /**
     * 标准配速
     */
    private double MAIN_SPEED;

    /**
     * 喇叭语音播报
     */
    private SoundPoolUtil util;
    /**
     * 1 when voice reports are on, read from the "open" setting; raw_mode is the start sound
     * played at GO, and raw is the mode word spoken in each report.
     */
    private int openVoice = 1;
    private int raw_mode;
    private int raw;
    /**
     * Conf.TIME reports on a time interval from the chronometer tick; Conf.KM reports on a
     * distance interval from onLocationChanged.
     */
    private int voice_mode = Conf.TIME;
    /**
     * 语音播报时间间隔
     */
    private static int VOICE_TIME = 5;
    /**
     * 语音播报里程间隔
     */
    private static int VOICE_DIS = 500;
    /**
     * TEMP_DIS keeps the configured distance step, while VOICE_DIS grows by that step after each
     * report; both are static and keep their values across instances.
     */
    private static int TEMP_DIS = 0;
    /**
     * Makes the challenge-success clip play at most once in notifyUser().
     */
    private boolean notifySuccessed = false;

    /******************************************** 开始倒计时,语音播报里程 *********************************************/

    private Timer timer;
    /**
     * djsTimer drives the countdown and voiceTimer an optional fixed-rate report; timer, above,
     * fires the end of a time challenge.
     */
    private Timer djsTimer;
    private Timer voiceTimer;
    /**
     * Countdown step on the main thread, fed once a second by djsTimer. With stime starting at 3,
     * the first three ticks show 3, 2 and 1 with their clips, and the fourth shows GO and plays
     * the start sound. The fifth sees GO, hides the view, sets running and starts both
     * chronometers from now, so timing begins about four seconds after the timer starts.
     */
    private Handler djsHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (showTimer.getText().toString().equals("GO")) {
                        showTimer.setVisibility(View.GONE);
                        running = true;
                        map_time.setBase(SystemClock.elapsedRealtime());
                        time.setBase(SystemClock.elapsedRealtime());
                        map_time.start();
                        time.start();
                        // Stops the ticks here; nulling the field lets startTimer and onDestroy
                        // treat the timer as gone.
                        djsTimer.cancel();
                        djsTimer = null;
                        ELog.e(TAG, "start");
                    } else {
                        if (stime == 0) {
                            showTimer.setText("GO");
                            // 开始运动
                            util.play(raw_mode);
                        } else {
                            ELog.e(TAG, "stime--" + stime);
                            if (stime == 3) {
                                util.play(R.raw.n3);
                            } else if (stime == 2) {
                                util.play(R.raw.n2);
                            } else if (stime == 1) {
                                util.play(R.raw.n1);
                            }
                            showTimer.setText(stime + "");
                            stime--;
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Receives message 0 from the time-challenge timer and marks the target as met. ex_ok then
     * goes straight to goDetails, and the next voice report appends the success clip.
     */
    private Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Toast.makeText(RunningActivity.this, "挑战时间到了", Toast.LENGTH_SHORT).show();
                    success = true;
                    finish = true;
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Satellites used in the last fix; -1 means unknown, so the next status reading always
     * refreshes the icons.
     */
    int currGpsCount = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_running);
        instance = this;
        // Volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        view = (MapView) findViewById(R.id.map);
        // The MapView must receive the activity lifecycle calls; onResume, onPause and onDestroy
        // forward them as well.
        view.onCreate(savedInstanceState);// 此方法必须重写
        isFirst = true;
        // 初始化语音播报管理器和值
        SharepreferenceUtil.init(this, "ex_set");
        openVoice = SharepreferenceUtil.getInt("open", 1);
        util = new SoundPoolUtil(this, 8);
        if (openVoice == 0) {
            util.release();
        }
        // init reads the intent extras through initDatas and sets up the map, so mode and
        // thresholds are known before location starts.
        init();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // GPS status events drive the signal icons, and the content observer watches the
        // location-providers setting so GPS being switched on or off mid-run is handled.
        locationManager.addGpsStatusListener(statusListener);
        getContentResolver().registerContentObserver(
                Settings.Secure.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED), false, mGpsMonitor);
        if (openVoice == 1) {
            voice_mode = SharepreferenceUtil.getInt("type", Conf.KM);
            if (voice_mode == Conf.TIME) {
                // The setting is in minutes and VOICE_TIME in seconds: a value of 5 gives 300,
                // which the chronometer tick tests with runTime % VOICE_TIME.
                VOICE_TIME = SharepreferenceUtil.getInt("value", 5) * 60;
                ELog.e(TAG, VOICE_TIME + "秒播報一次");
            } else if (voice_mode == Conf.KM) {
                // Metres between distance reports: with 1000, the first report comes once the
                // total passes 1000 m and the next past 2000 m.
                VOICE_DIS = SharepreferenceUtil.getInt("value", 1000);
                TEMP_DIS = VOICE_DIS;
                ELog.e(TAG, VOICE_DIS / 1000 + "公里播报一次");
            }
        } else {
            ELog.e(TAG, "語音播报已关闭");
        }
        // Resets the countdown and shows its view before startTimer fires the first tick
        // immediately.
        stime = 3;
        showTimer.setVisibility(View.VISIBLE);
        startTimer();
        // The receiver is registered before startTicker arms the alarm that broadcasts this
        // action.
        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.action.ticker");
        registerReceiver(receiver, filter);
        startTicker();
    }

    // 语音播报计时器
    private void startVoiceTimer() {
        // Fixed-rate voice reports every VOICE_TIME * 60 * 1000 + 1000 ms, with the first after
        // one period; VOICE_TIME 5 gives 301000 ms. The null check keeps a second call from adding
        // another timer.
        if (voiceTimer == null) {
            voiceTimer = new Timer();
            voiceTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    notifyUser();
                }
            }, VOICE_TIME * 60 * 1000 + 1000, VOICE_TIME * 60 * 1000 + 1000);
        }
    }

    /**
     * 初始化控件和值
     */
    private void init() {
        // Views used by initDatas (showTimer, title, clip, btn_state) are looked up first, because
        // initDatas sets the title and may hide the pause controls.
        showTimer = (TextView) findViewById(R.id.ex_start_timer);
        startTime = Utils.getCurrentTime("yyyy-MM-dd HH:mm:ss");
        title = (TextView) findViewById(R.id.ex_run_title);
        clip = findViewById(R.id.ex_run_clip);
        btn_state = (Button) findViewById(R.id.ex_state);
        // initDatas sets EX_METHOD, which setUpMap needs to pick the marker icon, so this order
        // must hold.
        initDatas();
        if (aMap == null) {
            aMap = view.getMap();
            setUpMap();
        }
        progress = (ProgressBar) findViewById(R.id.ex_progress);
        map_layout = (LinearLayout) findViewById(R.id.map_layout);
        distence = (TextView) findViewById(R.id.ex_distence);
        speed = (TextView) findViewById(R.id.ex_speed);
        time = (MyChronometer) findViewById(R.id.ex_timer);
        power = (TextView) findViewById(R.id.ex_power);
        gpsImg = (ImageView) findViewById(R.id.ex_gps);

        map_gpsImg = (ImageView) findViewById(R.id.ex_map_gps);
        map_speed = (TextView) findViewById(R.id.ex_map_speed);
        map_time = (MyChronometer) findViewById(R.id.ex_map_timer);
        map_power = (TextView) findViewById(R.id.ex_map_power);
        btn_ok = (Button) findViewById(R.id.ex_ok);
        btn_state.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        // Prefixes the chronometer text with "0:"; getVoiceArray splits this text on colons and
        // drops a leading part when there are four.
        map_time.setFormat("0:%s");
        time.setFormat("0:%s");
        Log.e(TAG, "openVoice--" + openVoice + "," + voice_mode + "," + VOICE_TIME);
        time.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {

            @Override
            public void onChronometerTick(Chronometer chronometer) {
                // Seconds of run time: resume moves the base back by rangeTime, so paused time is
                // excluded.
                long runTime = (SystemClock.elapsedRealtime() - time.getBase()) / 1000;
                if (openVoice == 1 && voice_mode == Conf.TIME) {
                    // The runTime > 10 guard skips the very start, where 0 % VOICE_TIME is also 0.
                    // With VOICE_TIME 300, reports fall at 300, 600 and 900 s.
                    if (runTime > 10 && runTime % VOICE_TIME == 0) {
                        Log.e(TAG, "notifyUser");
                        notifyUser();
                    }
                }
            }
        });
    }

    private void startTimer() {
        // The null check keeps repeated calls from starting a second countdown; ticks start at
        // once and repeat every second.
        if (djsTimer == null) {
            djsTimer = new Timer();
            djsTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    djsHandler.sendEmptyMessage(1);
                }
            }, 0, 1 * 1000);
        }
    }

    /**
     * 初始化全局常量
     */
    private void initDatas() {
        // Extras read: "method" (1 walk, 2 run, 3 ride), "fireid", "fire" (0 for a challenge),
        // "type" (1 distance, 2 time) and "data" (the target).
        Bundle bundle = getIntent().getExtras();
        EX_METHOD = bundle.getInt("method", 0);
        double temp = 0;
        switch (EX_METHOD) {
            case METHOD_FOOT:
                temp = Double.parseDouble(Conf.FOOT_MIN);
                // The *_MIN value is the lowest allowed pace in minutes per km, which is the
                // fastest movement. MAX_SPEED converts it to metres per second: 3 min/km gives
                // 1000 / 180 ≈ 5.56 m/s. Faster fixes are rejected in onLocationChanged.
                MAX_SPEED = 1000 / (temp * 60);
                DIAMETER = Conf.FOOT_DIAMETER;
                DISTANCES = Conf.FOOT_DISTANCES;
                SECCONDS = Conf.FOOT_SECCONDS;
                FTKPER = Conf.FOOT_FTKPER;
                MAX_FBS = Conf.FOOT_FBS;
                FEXDIS = Conf.FOOT_FEXDIS;
                raw_mode = R.raw.walk_start;
                raw = R.raw.walk;
                break;
            case METHOD_RUN:
                temp = Double.parseDouble(Conf.RUN_MIN);
                MAX_SPEED = 1000 / (temp * 60);
                DIAMETER = Conf.RUN_DIAMETER;
                DISTANCES = Conf.RUN_DISTANCES;
                SECCONDS = Conf.RUN_SECCONDS;
                FTKPER = Conf.RUN_FTKPER;
                MAX_FBS = Conf.RUN_FBS;
                FEXDIS = Conf.RUN_FEXDIS;
                raw_mode = R.raw.run_start;
                raw = R.raw.run;
                break;
            case METHOD_BICK:
                temp = Double.parseDouble(Conf.BICK_MIN);
                MAX_SPEED = 1000 / (temp * 60);
                DIAMETER = Conf.BICK_DIAMETER;
                DISTANCES = Conf.BICK_DISTANCES;
                SECCONDS = Conf.BICK_SECCONDS;
                FTKPER = Conf.BICK_FTKPER;
                MAX_FBS = Conf.BICK_FBS;
                FEXDIS = Conf.BICK_FEXDIS;
                raw_mode = R.raw.cycle_start;
                raw = R.raw.cycle;
                break;
        }
        MAIN_SPEED = MAX_SPEED * MAX_FBS;
        MAIN_SPEED = temp;
        ELog.e(TAG, "max speed-->" + MAX_SPEED);
        Log.e(TAG, "FEXDIS-->" + FEXDIS);
        ELog.e(TAG, "精度范围--" + DIAMETER + ",距离--" + DISTANCES + ",间隔时间---" + SECCONDS);
        fireid = bundle.getString("fireid");
        FIIE_MODE = bundle.getInt("fire", 1);
        EX_PLAN = bundle.getInt("type", -1);
        EX_PLAN_POSITION = bundle.getInt("data", -1);
        // The title shows the target in km or minutes; an unrecognised type leaves the title as
        // laid out.
        if (FIIE_MODE == 0) {
            Log.e(TAG, "挑战模式");
            if (EX_PLAN == PLAN_DIS) {
                totalDistence = EX_PLAN_POSITION;
                Log.e(TAG, "挑战模式" + totalDistence + "公里");
                switch (EX_METHOD) {
                    case METHOD_FOOT:
                        title.setText("健走中(" + totalDistence + "公里)");
                        break;
                    case METHOD_RUN:
                        title.setText("跑步中(" + totalDistence + "公里)");
                        break;
                    case METHOD_BICK:
                        title.setText("骑行中(" + totalDistence + "公里)");
                        break;
                }

            } else if (EX_PLAN == PLAN_TIME) {
                totalTime = EX_PLAN_POSITION;
                Log.e(TAG, "挑战模式" + totalTime + "分钟");
                switch (EX_METHOD) {
                    case METHOD_FOOT:
                        title.setText("健走中(" + totalTime + "分钟)");
                        break;
                    case METHOD_RUN:
                        title.setText("跑步中(" + totalTime + "分钟)");
                        break;
                    case METHOD_BICK:
                        title.setText("骑行中(" + totalTime + "分钟)");
                        break;
                }
            }
        } else {
            Log.e(TAG, "自由模式");
            switch (EX_METHOD) {
                case METHOD_FOOT:
                    title.setText("健走中");
                    break;
                case METHOD_RUN:
                    title.setText("跑步中");
                    break;
                case METHOD_BICK:
                    title.setText("骑行中");
                    break;
            }
        }
        // A time challenge hides the pause button and clip, so it cannot be paused. A one-shot
        // timer posts message 0 after totalTime minutes plus 3000 ms; 30 minutes gives 1803000 ms.
        if (FIIE_MODE == 0 && EX_PLAN == PLAN_TIME) {
            clip.setVisibility(View.GONE);
            btn_state.setVisibility(View.GONE);
            if (timer == null) {
                timer = new Timer();
                Log.e(TAG, "start timer");
                timer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        uiHandler.sendEmptyMessage(0);
                        // Cancelling from inside run ends the timer thread after this single
                        // firing.
                        timer.cancel();
                    }
                }, totalTime * 60 * 1000 + 3000);
            }
        }
    }

    /**
     * 设置地图的属性
     * <p>
     * 1.设置进入程序地图大小 2.隐藏地图的放大和缩小按钮
     */
    private void setUpMap() {
        MyLocationStyle myStyle = new MyLocationStyle();
        // A fully transparent stroke and fill hide the accuracy circle around the location dot.
        myStyle.strokeColor(Color.argb(0, 0, 0, 0));
        myStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        switch (EX_METHOD) {
            case METHOD_FOOT:
                drawable = R.drawable.ex_footing;
                break;
            case METHOD_RUN:
                drawable = R.drawable.ex_running;
                break;
            case METHOD_BICK:
                drawable = R.drawable.ex_bicking;
                break;
        }
        aMap.setMyLocationStyle(myStyle);
        aMap.getUiSettings().setScaleControlsEnabled(true);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        // With this activity as LocationSource, the map calls activate and deactivate on it.
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
        aMap.setMyLocationType(2);// 设置定位的类型
    }

    // 防止暂停后过快地再次点击继续
    private boolean enable = true;

    /**
     * ex_state toggles pause and resume; ex_ok ends the run through goDetails, which may still
     * keep the screen open with a dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ex_state:
                if (running) {
                    notifyUser(R.raw.sport_pause);
                    btn_state.setBackgroundResource(R.drawable.ex_start);
                    btn_state.setTextColor(getResources().getColor(android.R.color.white));
                    btn_state.setText("继续");
                    // rangeTime is the run time so far in ms; resume sets the base to now minus
                    // rangeTime, so the display continues from the same value.
                    rangeTime = SystemClock.elapsedRealtime() - time.getBase();
                    time.stop();
                    map_time.stop();
                    running = false;
                    // Closes the current segment. A copy goes into datas because infos is cleared
                    // and reused for the next segment, so polylines and colouring keep a break at
                    // each pause.
                    ArrayList<RunInfo> temp = new ArrayList<RunInfo>();
                    temp.addAll(infos);
                    datas.add(temp);
                    infos.clear();
                    // Resume is blocked for (SECCONDS - 1) seconds, e.g. 2000 ms when SECCONDS is
                    // 3.
                    enable = false;
                    uiHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            enable = true;

                        }
                    }, (SECCONDS - 1) * 1000);

                } else {
                    if (!enable) {
                        Tool.DisplayToast_Short(this, "请不要频繁点击");
                        return;
                    }
                    notifyUser(R.raw.sport_continue);
                    btn_state.setBackgroundResource(R.drawable.ex_stop);
                    btn_state.setTextColor(Color.parseColor("#00aa83"));
                    btn_state.setText("暂停");
                    time.setBase(SystemClock.elapsedRealtime() - rangeTime);
                    time.start();
                    map_time.setBase(SystemClock.elapsedRealtime() - rangeTime);
                    map_time.start();
                    running = true;
                }
                break;

            case R.id.ex_ok:
                // Free runs and unfinished challenges stop the clocks before goDetails. rangeTime
                // is saved only while still running, so pressing after a pause keeps the paused
                // value. A met challenge goes straight to goDetails.
                if (FIIE_MODE == MODE_FREE) {
                    if (running) {
                        rangeTime = SystemClock.elapsedRealtime() - time.getBase();
                    }
                    running = false;
                    btn_state.setText("继续");
                    time.stop();
                    map_time.stop();
                    goDetails();
                } else {
                    if (success) {
                        running = false;
                        goDetails();
                    } else {
                        if (running) {
                            rangeTime = SystemClock.elapsedRealtime() - time.getBase();
                        }
                        running = false;
                        btn_state.setText("继续");
                        time.stop();
                        map_time.stop();
                        goDetails();
                    }
                }
                break;
        }
    }

    /**
     * Created once and reused; showCheckDialog only reshows it when hidden, so repeated presses do
     * not stack dialogs.
     */
    ExSimpleDialog dialog;

    // 挑战计划检测对话框
    private void showCheckDialog() {
        notityUser(R.raw.failure_over);
        if (dialog == null) {
            dialog = new ExSimpleDialog(this);
            dialog.setMsgText("挑战没有完成,确定结束吗?").setPositiveButton("确定结束").setNegetiveButton("继续运动")
                    .setListener(new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_NEGATIVE:
                                    // Continuing rebuilds both bases from rangeTime, as the resume
                                    // branch of onClick does, so the paused interval is not
                                    // counted.
                                    btn_state.setText("暂停");
                                    time.setBase(SystemClock.elapsedRealtime() - rangeTime);
                                    map_time.setBase(SystemClock.elapsedRealtime() - rangeTime);
                                    running = true;
                                    time.start();
                                    map_time.start();
                                    break;
                                case DialogInterface.BUTTON_POSITIVE:
                                    // Setting finish before goDetails makes it skip this dialog
                                    // and open the details page with success false.
                                    running = false;
                                    finish = true;
                                    success = false;
                                    time.stop();
                                    map_time.stop();
                                    goDetails();
                                    break;
                                default:
                                    break;
                            }

                        }
                    }).show();
        } else if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * 记录保存前配速检测
     *
     * @param way       运动方式
     * @param speed     配速
     * @param totalTime 运动(挑战)时间-单位秒
     * @return 判断标准：最短运动时间，最短运动距离，最高配速，最低配速
     */
    private String peiSpeedReason = "";

    /**
     * Returns 2 when the run is too short in time or distance, 1 when the average pace lies within
     * the mode's bounds, and 0 otherwise. It leaves the matching message in peiSpeedReason, which
     * is empty for 1. totalTime is in seconds and speed is a pace in minutes per km. An unknown
     * way keeps both bounds at 0, so only a pace of 0 returns 1.
     */
    public int getPeiSpeedResult(int way, double speed, int totalTime) {
        double max = 0;
        double min = 0;
        switch (way) {
            case METHOD_FOOT:
                max = Double.parseDouble(Conf.FOOT_MAX);
                min = Double.parseDouble(Conf.FOOT_MIN);
                // 比较运动时间
                Log.e(TAG, "Conf.FOOT_MINTIME---" + Conf.FOOT_MINTIME);
                // The Conf minimum is in minutes and is multiplied by 60 to compare with seconds:
                // a 10-minute minimum needs totalTime of at least 600.
                if (totalTime < Integer.parseInt(Conf.FOOT_MINTIME) * 60) {
                    peiSpeedReason = "您的运动时间太短了,将无法保存!\n你真的尽力了吗?";
                    return 2;
                }
                // 比较运动距离
                Log.e(TAG, "Conf.FOOT_MINDIS---" + Conf.FOOT_MINDIS);
                // sum_distence is in metres and the minimum in km, so 1500 m is compared as 1.5.
                if ((sum_distence / 1000) < Double.parseDouble(Conf.FOOT_MINDIS)) {
                    peiSpeedReason = "您的运动距离太短了,将无法保存!\n你真的尽力了吗?";
                    return 2;
                }
                break;
            case METHOD_RUN:
                max = Double.parseDouble(Conf.RUN_MAX);
                min = Double.parseDouble(Conf.RUN_MIN);
                // 比较运动时间
                Log.e(TAG, "Conf.RUN_MINTIME---" + Conf.RUN_MINTIME);
                if (totalTime < Integer.parseInt(Conf.RUN_MINTIME) * 60) {
                    peiSpeedReason = "您的运动时间太短了,将无法保存!\n你真的尽力了吗?";
                    return 2;
                }
                // 比较运动距离
                Log.e(TAG, "Conf.RUN_MINDIS---" + Conf.RUN_MINDIS);
                if ((sum_distence / 1000) < Double.parseDouble(Conf.RUN_MINDIS)) {
                    peiSpeedReason = "您的运动距离太短了,将无法保存!\n你真的尽力了吗?";
                    return 2;
                }
                Log.e(TAG, "Confmax---" + Conf.RUN_MAX);
                Log.e(TAG, "Confmin ---" + Conf.RUN_MIN);
                break;
            case METHOD_BICK:
                max = Double.parseDouble(Conf.BICK_MAX);
                min = Double.parseDouble(Conf.BICK_MIN);
                // 比较运动时间
                Log.e(TAG, "Conf.BICK_MINTIME---" + Conf.BICK_MINTIME);
                if (totalTime < Integer.parseInt(Conf.BICK_MINTIME) * 60) {
                    peiSpeedReason = "您的运动时间太短了,将无法保存!\n你真的尽力了吗?";
                    return 2;
                }
                // 比较运动距离
                Log.e(TAG, "Conf.BICK_MINDIS---" + Conf.BICK_MINDIS);
                if ((sum_distence / 1000) < Double.parseDouble(Conf.BICK_MINDIS)) {
                    peiSpeedReason = "您的运动距离太短了,将无法保存!\n你真的尽力了吗?";
                    return 2;
                }
                break;
        }
        Log.e(TAG, "max---" + max);
        Log.e(TAG, "min ---" + min);
        boolean flag = false;
        // Pace runs opposite to speed: above max is too slow and below min too fast. With bounds 3
        // and 10, a pace of 6.0 returns 1 and 2.5 returns 0.
        if (speed > max) {
            peiSpeedReason = "平均配速大于当前运动有效范围";
            flag = false;
        } else if (speed < min) {
            peiSpeedReason = "平均配速小于当前运动有效范围";
            flag = false;
        } else {
            peiSpeedReason = "";
            flag = true;
        }
        return flag ? 1 : 0;
    }

    // 运动完成弹出对话框
    private void showNoticeDialog(String msg) {
        notityUser(R.raw.failure_over);
        // A new dialog is built on each call, unlike the reused one in showCheckDialog.
        ExSimpleDialog dialog = new ExSimpleDialog(this);
        dialog.setMsgText(msg).setNegetiveButton("继续运动").setPositiveButton("确定退出")
                .setListener(new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_NEGATIVE:
                                btn_state.setText("暂停");
                                time.setBase(SystemClock.elapsedRealtime() - rangeTime);
                                map_time.setBase(SystemClock.elapsedRealtime() - rangeTime);
                                running = true;
                                time.start();
                                map_time.start();
                                break;
                            case DialogInterface.BUTTON_POSITIVE:
                                // Leaving discards the run and clears the snapshot file that
                                // saveCurrentEXState writes.
                                finish();
                                clearTempData();
                                break;
                            default:
                                break;
                        }

                    }
                }).show();
    }

    /**
     * 结束，进入运动详情页面
     */
    public void goDetails() {
        // Run time in seconds from the chronometer text. peisu is minutes per km: 1800 s over 5000
        // m gives 30 / 5 = 6.0, and it is 0 when nothing was covered.
        int totalTime = Utils.getTotalSeconds(time.getText().toString());
        double peisu = sum_distence == 0 ? 0 : (totalTime * 1.0d / 60.0d)
                / (sum_distence / 1000.0d);
        int result = getPeiSpeedResult(EX_METHOD, peisu, totalTime);
        ELog.e(TAG, EX_METHOD + "====" + peisu + "-------result-----" + result);

        // Order of checks: a too-short run ends at the notice dialog, and an unfinished challenge
        // at the confirm dialog. Only after both pass is location stopped and the details page
        // opened.
        if (result == 2) {
            showNoticeDialog(peiSpeedReason);
        } else {
            if (FIIE_MODE == 0 && !finish) {
                showCheckDialog();
            } else {
                mlocationClient.stopLocation();
                if (FIIE_MODE == 1) {
                    success = true;
                    finish = true;
                    running = false;
                    time.stop();
                    map_time.stop();
                }
                // Appends the live segment itself, not a copy, after any closed ones; after a
                // pause it is the empty list left by onClick.
                datas.add(infos);
                // Colours the last partial kilometre, passing the distance since the last
                // kilometre mark: 2350 m with currentMails 3000 gives 350.
                changeColors(time.getText().toString(), sum_distence + 1000 - currentMails);
                // Over-speed share: with FTKPER 0.3, 400 fast metres out of 1000 gives 0.4, which
                // marks the run invalid even when the pace check passed.
                if (sum_distence != 0d
                        && fast_distence / sum_distence >= FTKPER) {
                    peiSpeedReason = "超速里程过大,可能作弊";
                    result = 0;
                }
                Bundle bundle = new Bundle();
                bundle.putInt("way", EX_METHOD);
                bundle.putInt("fire", FIIE_MODE);
                bundle.putString("fireid", fireid);
                bundle.putInt("mode", EX_PLAN);
                bundle.putBoolean("success", success);
                bundle.putDouble("distence", sum_distence);
                bundle.putString("starttime", startTime);
                bundle.putString("speed", getDistence(peisu));
                bundle.putString("time", time.getText().toString());
                bundle.putString("power", power.getText().toString());
                // datas goes out twice, as a JSON string under "infos" and as a Serializable under
                // "lines".
                String json = Utils.convertObjectToString(datas);
                bundle.putString("infos", json);
                ELog.e(TAG, json);
                bundle.putInt("result", result == 1 ? 1 : 0);
                bundle.putString("curper", getDistence(fast_distence / sum_distence));
                bundle.putString("reason", peiSpeedReason);
                bundle.putSerializable("lines", datas);
                startActivity(new Intent(this, ExDetailsActivity.class)
                        .putExtras(bundle));
                // Closing this screen leads to onDestroy, which stops timers, the alarm and
                // location.
                finish();
            }
        }
    }

    private void uploadData() {

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        view.onResume();
        // Passes the stored listener back in; activate builds the client only when none exists, so
        // this does not start a second one.
        activate(mListener);
    }

    @Override
    protected void onDestroy() {
        // Releases everything onCreate and later calls set up: location client, map, timers,
        // pending handler messages, sounds, GPS listener, provider observer, alarm and receiver.
        super.onDestroy();
        deactivate();
        mListener = null;
        view.onDestroy();
        time.stop();
        map_time.stop();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (djsTimer != null) {
            djsTimer.cancel();
            djsTimer = null;
        }
        // Drops queued countdown steps and posted runnables so none run against the destroyed
        // views.
        djsHandler.removeCallbacksAndMessages(null);
        uiHandler.removeCallbacksAndMessages(null);
        if (util != null) {
            util.release();
            util = null;
        }
        if (voiceTimer != null) {
            voiceTimer.cancel();
            voiceTimer = null;
        }
        locationManager.removeGpsStatusListener(statusListener);
        getContentResolver().unregisterContentObserver(mGpsMonitor);
        // Cancelling the repeating alarm stops the 40 s snapshots once the screen is gone.
        if (mAlarmManager != null) {
            mAlarmManager.cancel(mPendingIntent);
        }
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        if (aMap != null) {
            aMap = null;
        }
        if (view != null) {
            view = null;
        }
        if (datas != null) {
            datas.clear();
            datas = null;
        }
        if (infos != null) {
            infos.clear();
            infos = null;
        }
        instance = null;
        System.gc();
    }

    @Override
    protected void onPause() {
        super.onPause();
        view.onPause();
        if (util != null) {
            // Pauses sound playback while the screen is not in front.
            util.pause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * SavaInstanceState 方法
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * 激活定位，创建并启动定位客户端
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener arg0) {
        // Creates the client only once. Fixes arrive every SECCONDS seconds, the same step
        // onLocationChanged adds to clipTime and fastTime per fix, so its speeds assume this
        // interval.
        mListener = arg0;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            mlocationClient.setLocationListener(this);
            mLocationOption
                    .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationOption.setOnceLocation(false);
            mLocationOption.setNeedAddress(false);
            // 设置定位时间间隔
            mLocationOption.setInterval(SECCONDS * 1000);
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        // Stops and destroys the client; nulling it lets a later activate build a new one.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;

    }

    /**
     * Solid line for one accepted step between two fixes; each step adds its own two-point
     * polyline.
     */
    private void setUpMap(LatLng oldData, LatLng newData) {
        aMap.addPolyline((new PolylineOptions())
                .add(oldData, newData)
                .geodesic(true)
                .color(getResources().getColor(R.color.blue_simple))
                .width(15)

        );
    }

    /**
     * Dashed grey variant of the same two-point line.
     */
    private void setDottedLine(LatLng oldData, LatLng newData) {
        aMap.addPolyline((new PolylineOptions())
                .add(oldData, newData)
                .width(15)
                .setDottedLine(true)
                .geodesic(true)
                .color(getResources().getColor(R.color.tab_text_normal)));
    }

    /**
     * Red variant of the same two-point line.
     */
    private void setUpMapErr(LatLng oldData, LatLng newData) {
        aMap.addPolyline((new PolylineOptions())
                .add(oldData, newData).geodesic(true)
                .color(Color.RED)
                .width(15)

        );
    }

    /**
     * 定位结果类型
     */
    public String getLocationType(int type) {
        // Maps result type codes to display labels; any code not listed gets a generic label.
        String result = "";
        switch (type) {
            case 1:
                result = "GPS定位结果";
                break;
            case 2:
                result = "前次定位结果";
                break;
            case 4:
                result = "缓存定位结果";
                break;
            case 5:
                result = "wifi定位结果";
                break;
            case 6:
                result = "基站定位结果";
                break;
            case 7:
                result = "离线定位结果";
                break;
            default:
                result = "未知结果";
                break;
        }
        return result;
    }

    /**
     * false only for type 4, the cached result in getLocationType; every other type counts as
     * real.
     */
    public boolean getTureLocation(int type) {
        boolean result = false;
        switch (type) {
            case 4:
                result = false;
                break;
            default:
                result = true;
                break;
        }
        return result;
    }

    /**
     * Anchor of the current step: the last accepted point while running, or the latest fix while
     * not running.
     */
    private LatLng oldLatLng;
    // 距上次记录点累计的定位间隔时间
    private double clipTime = 0.0;
    // 距上次有效速度点累计的定位间隔时间
    private double fastTime = 0.0;

    /**
     * 精度验证，剔除误差过大的定位点；距离验证，距离太过近的两个点进行过滤，不进行保存
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Only successful fixes with an active listener are processed. A failure is logged, and
        // shown as a toast until the first good fix.
        if (mListener != null && amapLocation != null && amapLocation.getErrorCode() == 0) {
            LatLng newLatLng = Utils.getLocationLatLng(amapLocation);
            currLatLng = newLatLng;
            CameraUpdate cu = CameraUpdateFactory.changeLatLng(newLatLng);
            aMap.moveCamera(cu);
            // The position marker is replaced on every good fix, whether or not the point is
            // accepted.
            addStartmark(currLatLng);
            Log.e("Amap",
                    amapLocation.getLatitude() + ","
                            + amapLocation.getLongitude());
            // The first fix only sets the anchor and stores a start point. It then falls through
            // with oldLatLng equal to the fix, so the equal-coordinates check below stops it after
            // the clocks advance.
            if (isFirst) {
                cu = CameraUpdateFactory.changeLatLng(currLatLng);
                aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
                aMap.moveCamera(cu);
                oldLatLng = newLatLng;
                saveInfo(amapLocation, 0f, 0, 0, 0);
                isFirst = false;
            }

            // Each fix counts as SECCONDS seconds whether or not it is accepted, so a step's time
            // is the number of fixes since the last accepted one times SECCONDS. With 3 s, two
            // skipped fixes and then an accepted one give 9 s.
            clipTime += SECCONDS;
            fastTime += SECCONDS;

            double range = amapLocation.getAccuracy();
            // Accuracy is a radius in metres; fixes not below DIAMETER are dropped without moving
            // the anchor.
            if (range < DIAMETER) {
                if ((oldLatLng.latitude != newLatLng.latitude)
                        || (oldLatLng.longitude != newLatLng.longitude)) {
                    // While not running (countdown or paused), the anchor follows each fix and
                    // both clocks reset. The first step after resume therefore starts at the
                    // resume position, and no distance is added across the pause.
                    if (running) {
                        double len = AMapUtils.calculateLineDistance(
                                oldLatLng, newLatLng);
                        Log.e("Amap", len + "," + oldLatLng.latitude + ","
                                + newLatLng.latitude + "," + oldLatLng.longitude + ","
                                + newLatLng.longitude);
                        // A short step keeps the old anchor, so small moves add up until a fix
                        // lands DISTANCES away; a jump beyond FEXDIS is dropped the same way.
                        if (len < DISTANCES) {
                            return;
                        }
                        if (len > FEXDIS) {
                            return;
                        }
                        // Speed in m/s over the time since the last accepted point: 18 m over 6 s
                        // is 3 m/s. An over-speed fix leaves both the anchor and fastTime running,
                        // so the next fix is measured from the same anchor over a longer time.
                        double speed = (len / fastTime) * 1.0d;

                        // 对速度进行监测
                        if (!(speed > MAX_SPEED)) {
                            // Only an accepted point resets fastTime, and it becomes the next
                            // anchor at the end of this block.
                            fastTime = 0;
                            setUpMap(oldLatLng, newLatLng);
                            saveInfo(amapLocation, 0f, len, speed, clipTime);
                            // Pace of this step in minutes per km: clipTime 6 s over 20 m gives
                            // 0.1 / 0.02 = 5.0, shown as "5.00"; paces above 10 get one decimal.
                            double tempSpeed = (clipTime / 60.0) / (len / 1000.0);
                            String showSpeed = "";
                            if (tempSpeed > 10.0f) {
                                showSpeed = String.format("%.1f", (tempSpeed));
                            } else {
                                showSpeed = String.format("%.2f", (tempSpeed));
                            }
                            this.speed.setText(showSpeed);
                            map_speed.setText(showSpeed);
                            clipTime = 0;
                            sum_distence += len;
                            // 跑完1000米的时候
                            if (sum_distence >= (currentMails)) {
                                // At each kilometre mark, the points since the previous mark are
                                // coloured by that stretch's speed. With a sum of 2030 and
                                // currentMails 2000, changeColors gets 1030 m and the next mark
                                // becomes 3000. The first mark needs more than 1000 m, so a total
                                // of exactly 1000 waits for the next accepted step.
                                if (sum_distence > 1000) {
                                    changeColors(time.getText().toString(), (sum_distence - currentMails) + 1000);
                                    currentMails = ((int) (sum_distence / 1000)+1) * 1000;
                                }
                            }
                            Log.e("RunningActivity", "dis" + sum_distence);
                            // Totals under 5 m show "0.00".
                            if (sum_distence / 1000.0 < 0.005) {
                                distence.setText("0.00");
                            } else {
                                distence.setText(String.format("%.2f", sum_distence / 1000.0));
                            }
                            // The distance challenge is met once the total passes the target (3 km
                            // needs more than 3000 m); ex_ok then skips the confirm dialog.
                            if (FIIE_MODE == 0
                                    && EX_PLAN == PLAN_DIS
                                    && sum_distence > (totalDistence * 1000)) {
                                success = true;
                                finish = true;
                            }
                            // After each distance report the threshold moves up by the configured
                            // step.
                            if ((openVoice == 1) && (voice_mode == Conf.KM)
                                    && (sum_distence > VOICE_DIS)) {
                                notifyUser();
                                VOICE_DIS += TEMP_DIS;
                            }
                            String calPower = getCal(sum_distence);
                            power.setText(calPower);
                            map_power.setText(calPower);
                            // The anchor advances only here, after the step has been counted.
                            oldLatLng = newLatLng;

                        }
                    } else {
                        oldLatLng = newLatLng;
                        clipTime = 0;
                        fastTime = 0;
                    }
                }
            }
        } else if (amapLocation != null) {
            // 显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
            String errText = "定位失败," + amapLocation.getErrorCode() + ": "
                    + amapLocation.getErrorInfo();
            Log.e("AmapErr", errText);
            if (isFirst) {
                Toast.makeText(this, errText, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Next kilometre mark in metres, starting at 1000.
     */
    private int currentMails = 1000;
    /**
     * Chronometer seconds at the previous changeColors call; 0 makes the first call use the whole
     * run time.
     */
    private int oldSeconds = 0;

    /**
     * Gives the points recorded since the last call a colour value from the average speed over
     * that stretch: len metres over the seconds since the last call. At or below MAX_SPEED the
     * value is 0. Above it, radio is the fraction of the way from MAX_SPEED to MAX_FBS times
     * MAX_SPEED, and len is added to fast_distence. With MAX_SPEED 5 and MAX_FBS 2, 1000 m in 133
     * s (about 7.5 m/s) gives about 0.5.
     */
    private void changeColors(String string, double len) {
        int totalSeconds = Utils.getTotalSeconds(string);
        int tempSeconds = 0;
        if (oldSeconds == 0) {
            tempSeconds = totalSeconds;
        } else {
            tempSeconds = totalSeconds - oldSeconds;
        }
        oldSeconds = totalSeconds;
        if (tempSeconds >= 0) {
            double speed = (len / (tempSeconds * 1.0d));
            double rate = 1 / (tempSeconds * 1.0d / 60.0d);
            float radio = 0;
            if (speed > MAX_SPEED) {
                radio = (float) ((speed - MAX_SPEED) / ((MAX_FBS - 1) * MAX_SPEED));
                fast_distence += len;
            }
            int size = datas.size();
            // dataIndex and infoIndex mark where the last colouring stopped, so each call only
            // colours points added since then. infoIndex restarts at zero for each following
            // list, and the live segment is coloured last.
            if (datas.size() > 0) {
                for (int i = dataIndex; i < size; i++) {
                    ArrayList<RunInfo> temp = datas.get(i);
                    int sizeInfo = temp.size();
                    for (int j = infoIndex; j < sizeInfo; j++) {
                        RunInfo info = temp.get(j);
                        info.setFCOLOR(getDistence(radio));
                    }
                    // When goDetails has already put infos itself into datas, infoIndex is left at
                    // its end, so the loop below does not colour those points again.
                    infoIndex = temp == infos ? temp.size() : 0;
                }
                dataIndex = datas.size();

            }
            int sizeInfo = infos.size();
            for (int j = infoIndex; j < sizeInfo; j++) {
                RunInfo info = infos.get(j);
                info.setFCOLOR(getDistence(radio));
            }
            infoIndex = infos.size();
        }
    }

    /**
     * 标记当前位置
     */
    private void addStartmark(LatLng ll) {

        // Only one position marker exists: the previous one is destroyed before the new one is
        // added, once per good fix.
        if (startMarker != null) {
            startMarker.destroy();
        }
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(ll);
        markerOptions.visible(true);
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
                .fromBitmap(BitmapFactory.decodeResource(getResources(),
                        drawable));
        markerOptions.icon(bitmapDescriptor);
        startMarker = aMap.addMarker(markerOptions);
    }

    /**
     * Same replace-then-add pattern, using the end-point icon.
     */
    private void addEndMarker(LatLng ll) {

        if (endMarker != null) {
            endMarker.destroy();
        }
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(ll);
        markerOptions.visible(true);
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
                .fromBitmap(BitmapFactory.decodeResource(getResources(),
                        R.drawable.ex_mark_end));
        markerOptions.icon(bitmapDescriptor);
        endMarker = aMap.addMarker(markerOptions);
    }

    /**
     * Calorie text from run time and distance. In speed = (ex_time / 60) / dis * 400, ex_time / 60
     * is integer division, so only whole minutes count; then kaluli = 65 * hours * (30 / speed).
     * For 1800 s over 5000 m: 30 / 5000 * 400 = 2.4, then 65 * 0.5 * 12.5 = 406.25, shown as
     * "406.25".
     */
    public String getCal(double dis) {
        int ex_time = Utils.getTotalSeconds(time.getText().toString());
        double speed = (ex_time / 60) / dis * 400;
        double kaluli = (65 * (ex_time / 3600.0d)) * ((30 / speed) * 1.0); // 卡路里
        ELog.e(TAG, "kaluli---" + kaluli);
        // The conditional is right-associative and the method call binds tighter. A value under
        // 0.005 gives "0.0", and so does a formatted "Infinity", as when a run under one minute
        // makes speed 0. Otherwise the value has two decimals.
        return kaluli < 0.005 ? "0.0" : String.format("%.2f", kaluli)
                .equalsIgnoreCase("Infinity") ? "0.0" : String.format("%.2f",
                kaluli);
    }

    /**
     * 播放背景音乐提示用户
     *
     * @param rawID
     */
    private void notityUser(final int rawID) {
        // Plays on a new thread so the caller is not blocked; the null check covers util being
        // released and cleared in onDestroy.
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (util != null)
                    util.play(rawID);
            }
        }).start();
    }

    /**
     * 播放背景音乐提示用户
     *
     * @param id
     */
    private void notifyUser(final int... id) {
        // Varargs form that passes all ids to util.play in one call, also from a new thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (util != null)
                    util.play(id);
            }
        }).start();
    }

    /**
     * 播放语音提示
     * <p>
     * 语音组成：里程，耗时
     */
    private void notifyUser() {
        // Builds and plays the distance-and-time report. The first report after success appends
        // the challenge-success clip; later reports play the plain report.
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (util != null) {
                    if (success && !notifySuccessed) {
                        util.play(getVoiceArray(R.raw.challenge_success));
                        notifySuccessed = true;
                    } else {
                        util.play(getVoiceArray(-1));
                    }
                }

            }
        }).start();
    }

    /**
     * Index n holds the clip for digit n; index 10 is the clip for ten, placed between tens and
     * units.
     */
    private int[] voiceArr = new int[]{R.raw.n0, R.raw.n1, R.raw.n2,
            R.raw.n3, R.raw.n4, R.raw.n5, R.raw.n6, R.raw.n7, R.raw.n8, R.raw.n9,
            R.raw.n10};

    /**
     * 需要播报的lists
     *
     * @param appand 追加在末尾的语音，-1 表示不追加
     */
    private int[] getVoiceArray(int appand) {
        // Reads the shown distance and chronometer text and turns them into clip ids in this
        // order: prefix, mode word, kilometres, decimals, kilometre word, time-spent word, hours,
        // minutes, seconds, and appand if given. Numbers are spoken digit by digit, with the
        // hundred and ten clips in between.
        ArrayList<Integer> arr = new ArrayList<Integer>();
        arr.add(R.raw.you_have_already);
        arr.add(raw);
        String dis = distence.getText().toString();
        // Splits "12.05" into "12" and "05"; the distance text is set to "0.00" or a %.2f value,
        // both with two decimals.
        String[] sArr = dis.split("[.]");
        int a = Integer.parseInt(sArr[0]);
        // 100 to 999 reads the hundreds digit and the hundred clip, then the tens digit and the
        // ten clip. When tens is 0 but units are not, a zero clip goes in instead, so 105 reads 1,
        // hundred, 0, 5.
        if (a >= 100 && a < 1000) {
            int bai = a / 100;
            int shi = (a % 100) / 10;
            int ge = a % 10;
            arr.add(voiceArr[bai]);
            arr.add(R.raw.n100);
            if (shi != 0) {
                arr.add(voiceArr[shi]);
                arr.add(voiceArr[10]);
            } else {
                if (ge != 0) {
                    arr.add(voiceArr[0]);
                }
            }

            if (ge != 0) {
                arr.add(voiceArr[ge]);
            }

        } else if (a > 10) {
            // 11 and up reads the tens digit, the ten clip, then the units unless 0: 12 reads 1,
            // ten, 2. 10 and below take the single-clip branch, so 10 is the ten clip alone.
            int shi = (a % 100) / 10;
            int ge = a % 10;
            arr.add(voiceArr[shi]);
            arr.add(voiceArr[10]);
            if (ge != 0) {
                arr.add(voiceArr[ge]);
            }
        } else {
            arr.add(voiceArr[a]);
        }
        // The decimal part is read as an integer: "05" is 5 and reads dot, 0, 5; "50" reads dot,
        // 5; "00" adds nothing.
        int b = Integer.parseInt(sArr[1]);
        if (b != 0) {
            arr.add(R.raw.dot);
        }
        if (b >= 10) {
            int shi = b / 10;
            int ge = b % 10;
            arr.add(voiceArr[shi]);
            if (ge != 0) {
                arr.add(voiceArr[ge]);
            }
        } else {
            if (b != 0) {
                arr.add(voiceArr[0]);
                arr.add(voiceArr[b]);
            }
        }
        arr.add(R.raw.kilometer);
        arr.add(R.raw.spend_time);
        String s_time = time.getText().toString();
        String[] timeArr = s_time.split(":");
        // With four parts, the leading one is dropped so indexes 0, 1 and 2 are read as hours,
        // minutes and seconds.
        if (timeArr.length == 4) {
            timeArr = new String[]{timeArr[1], timeArr[2], timeArr[3]};
        }
        int xiaoshi = Integer.parseInt(timeArr[0]);
        // Hours of 10 and up use tens, 1 to 9 a single digit, and 0 says nothing.
        if (xiaoshi >= 10) {
            int shixiaoshi = xiaoshi / 10;
            int gexiaoshi = xiaoshi % 10;
            arr.add(voiceArr[shixiaoshi]);
            arr.add(voiceArr[10]);
            if (gexiaoshi != 0) {
                arr.add(voiceArr[gexiaoshi]);
            }
            arr.add(R.raw.hour);
        } else if (xiaoshi >= 1) {
            arr.add(voiceArr[xiaoshi]);
            arr.add(R.raw.hour);
        }
        int fenzhong = Integer.parseInt(timeArr[1]);
        // Minutes and seconds test > 10, so exactly 10 takes the else branch and is read by the
        // single ten clip, and 0 is skipped. 25 reads 2, ten, 5, minute.
        if (fenzhong > 10) {
            int shifen = fenzhong / 10;
            int gefen = fenzhong % 10;
            arr.add(voiceArr[shifen]);
            arr.add(voiceArr[10]);
            if (gefen != 0) {
                arr.add(voiceArr[gefen]);
            }
            arr.add(R.raw.minute);
        } else {
            if (fenzhong != 0) {
                arr.add(voiceArr[fenzhong]);
                arr.add(R.raw.minute);
            }

        }
        int miao = Integer.parseInt(timeArr[2]);
        if (miao > 10) {
            int shimiao = miao / 10;
            int gemiao = miao % 10;
            arr.add(voiceArr[shimiao]);
            arr.add(voiceArr[10]);
            if (gemiao != 0) {
                arr.add(voiceArr[gemiao]);
            }
            arr.add(R.raw.second);
        } else {
            if (miao != 0) {
                arr.add(voiceArr[miao]);
                arr.add(R.raw.second);
            }

        }
        if (appand != -1) {
            arr.add(appand);
        }
        // Unboxed into the int array that util.play takes.
        int[] vArr = new int[arr.size()];
        for (int i = 0; i < arr.size(); i++) {
            vArr[i] = arr.get(i);
        }
        return vArr;
    }

    /**
     * Where the last changeColors stopped: an index into datas, and an index into the list then
     * being coloured.
     */
    private int dataIndex = 0;
    private int infoIndex = 0;

    /**
     * 保存当前点坐标
     *
     * @param amapLocation 位置信息
     * @param color        标记颜色
     * @param dis          距离点
     * @param speed        速度
     */
    public void saveInfo(AMapLocation amapLocation, float color, double dis,
                         double speed, double useTime) {
        // Stores latitude and longitude with up to seven decimals, plus the colour value.
        RunInfo info = new RunInfo();
        info.setFLATITUDE(getDistence1(amapLocation.getLatitude()));
        info.setFLONGITUDE(getDistence1(amapLocation.getLongitude()));
        info.setFCOLOR(getDistence(color));
        infos.add(info);
    }

    /**
     * Shows the map overlay; back and onBackPressed hide it.
     */
    public void showMap(View v) {
        map_layout.setVisibility(View.VISIBLE);
    }

    /**
     * Up to two decimals with trailing zeros dropped: 0.5 gives "0.5" and 2.0 gives "2". Used for
     * colour values, pace and the over-speed share.
     */
    private String getDistence(double len) {
        DecimalFormat format = new DecimalFormat("#.##");
        return format.format(len);
    }

    private String getDistence4(double len) {
        DecimalFormat format = new DecimalFormat("#.####");
        return format.format(len);
    }

    /**
     * Up to seven decimals, used for coordinates.
     */
    private String getDistence1(double len) {
        DecimalFormat format = new DecimalFormat("#.#######");
        return format.format(len);
    }

    private LatLng currLatLng;

    public void back(View v) {
        map_layout.setVisibility(View.GONE);
    }

    public void getLocation(View v) {
        // oldLatLng is set by the first good fix, so this recentres only once a position exists.
        if (oldLatLng != null) {
            CameraUpdate cu = CameraUpdateFactory.changeLatLng(currLatLng);
            aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
            aMap.moveCamera(cu);
        }
    }

    /**
     * Only hides the map overlay and does not call super, so the back key does not close this
     * screen; leaving goes through ex_ok.
     */
    @Override
    public void onBackPressed() {
        if (map_layout.getVisibility() == View.VISIBLE) {
            map_layout.setVisibility(View.GONE);
        }
    }

    private String fireid;
    /**
     * Challenge targets from the "data" extra: km for a distance plan, minutes for a time plan.
     */
    private double totalDistence = 0.0;
    private int totalTime = 0;
    /**
     * Countdown value; djsHandler decrements it, and onCreate resets it to 3.
     */
    private int stime = 3;// 抓火开始3倒计时

    // 统计参与定位的卫星数
    private int GetGPSStatus(int event, GpsStatus status) {
        int count = 0;
        // Other events report zero satellites.
        if ((status != null) && (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS)) {
            // getMaxSatellites bounds the loop, and only satellites used in the fix are counted.
            int maxSatellites = status.getMaxSatellites();
            Iterator<GpsSatellite> iterator = status.getSatellites().iterator();
            while (iterator.hasNext() && (count <= maxSatellites)) {
                GpsSatellite satellite = iterator.next();
                if (satellite.usedInFix()) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Runs on each GPS status event and updates both icons only when the count changes. Under 8, 8
     * to 11, and 12 or more map to three icons.
     */
    private final GpsStatus.Listener statusListener = new GpsStatus.Listener() {

        @Override
        public void onGpsStatusChanged(int event) {
            GpsStatus gs = locationManager.getGpsStatus(null);
            int count = GetGPSStatus(event, gs);
            if (currGpsCount != count) {
                currGpsCount = count;
                if (count < 8) {
                    gpsImg.setImageResource(R.drawable.ex_gps1);
                    map_gpsImg.setImageResource(R.drawable.ex_gps1);
                } else if (count < 12) {
                    gpsImg.setImageResource(R.drawable.ex_gps2);
                    map_gpsImg.setImageResource(R.drawable.ex_gps2);
                } else {
                    gpsImg.setImageResource(R.drawable.ex_gps3);
                    map_gpsImg.setImageResource(R.drawable.ex_gps3);
                }
            }
        }
    };
    /**
     * With no Handler, onChange runs on whatever thread delivers the change, so UI work is posted
     * to djsHandler on the main thread. Turning GPS on re-adds the status listener. Turning it
     * off, after one second, removes the listener, shows the no-signal icon and offers the
     * location settings.
     */
    private final ContentObserver mGpsMonitor = new ContentObserver(null) {

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            boolean enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (enabled) {
                djsHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        Tool.DisplayToast_Short(instance, "GPS已开启");
                        locationManager.addGpsStatusListener(statusListener);
                    }
                });
            } else {
                djsHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        locationManager.removeGpsStatusListener(statusListener);
                        gpsImg.setImageResource(R.drawable.ex_gps0);
                        map_gpsImg.setImageResource(R.drawable.ex_gps0);
                        // Forces the next status reading to refresh the icons.
                        currGpsCount = -1;
                        new ExSimpleDialog(instance)
                                .setListener(new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                setGps();
                                                break;
                                            case DialogInterface.BUTTON_NEGATIVE:
                                                break;
                                            default:
                                                break;
                                        }

                                    }
                                })
                                .setNegetiveButton("关闭")
                                .setPositiveButton("设置")
                                .setMsgText("打开gps及wifi开关有助于更精准定位.是否前往开启?")
                                .show();
                    }
                }, 1 * 1000);
            }
        }

    };
    private LocationManager locationManager;

    /**
     * Opens the location settings, falling back to the general settings screen when no activity
     * handles the first intent; a second failure is ignored.
     */
    private void setGps() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            intent.setAction(Settings.ACTION_SETTINGS);
            try {
                startActivity(intent);
            } catch (Exception e) {

            }
        }

    }

    /**
     * Listener handed over by the map in activate; onLocationChanged ignores fixes while it is
     * null.
     */
    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * Start timestamp taken in init and sent with both the details and the snapshot.
     */
    private String startTime;

    private MyReceiver receiver = null;

    /**
     * On each alarm broadcast, saves a snapshot and calls startLocation on the existing client
     * again.
     */
    class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.action.ticker")) {
                Log.e("RunningActivity", "saveCurrentEXState");
                saveCurrentEXState();
                if (mlocationClient != null) {
                    mlocationClient.startLocation();
                }
            }
        }

    }

    AlarmManager mAlarmManager;
    PendingIntent mPendingIntent;
    Intent alarmIntent;

    /**
     * Repeating wake-up alarm every 40000 ms, first after 40 s, counted on elapsed real time so it
     * fires while the device sleeps. Any alarm for the same PendingIntent is cancelled first.
     */
    private void startTicker() {
        alarmIntent = new Intent("com.action.ticker");
        if (mPendingIntent == null) {
            mPendingIntent = PendingIntent.getBroadcast(this, 0, alarmIntent, 0);
        }
        if (mAlarmManager == null) {
            mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        }
        mAlarmManager.cancel(mPendingIntent);
        mAlarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + 40000,
                40000, mPendingIntent);
    }

    /**
     * Saves a snapshot only when the run is past the minimum time and distance (result not 2).
     * junsu is km per minute: 5000 m in 1800 s gives 5 / 30 ≈ 0.17. peisu is minutes per km, 6.00
     * for the same run.
     */
    private void saveCurrentEXState() {
        int totalTime = Utils.getTotalSeconds(time.getText().toString());
        double distenceStr = Double.parseDouble(distence.getText().toString());
        String mac = UtilMethed.getMacAddress(this);
        double junsu = sum_distence == 0 ? 0 : (sum_distence / 1000.0d)
                / (totalTime * 1.0d / 60.0d);
        double peisu = sum_distence == 0 ? 0 : (totalTime * 1.0d / 60.0d)
                / (sum_distence / 1000.0d);
        int result = getPeiSpeedResult(EX_METHOD, peisu, totalTime);
        if (result != 2) {
            RunningData data = new RunningData();
            data.setFMOVTYPE(EX_METHOD);// 运动方式 1步行2跑步3骑行
            data.setFTOTALMILEAGE(distence.getText().toString());// 总里程-单位公里
            // Duration in minutes with two decimals, or "0.00" below 0.005.
            data.setFTIME(((totalTime * 1.0 / 60.0 * 1.0) > 0.005) ? String
                    .format("%.2f", (totalTime * 1.0 / 60.0 * 1.0)) : "0.00");// 总时长
            data.setFTIMECN(time.getText().toString());// 耗时
            data.setFXL("");// 心率
            data.setFCALORIE(power.getText().toString());// 千卡路
            data.setFJUNSPEED(String.format("%.2f", (junsu)));// 平均速度
            data.setFPEISPEED(String.format("%.2f", (peisu)));// 配速
            data.setFFROM(1);// 来源
            data.setFMARK(mac);// MAC标识
            data.setFSTARTTIME(startTime);
            data.setFENDTIME(Utils.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
            data.setFLONGITUDE("11.23455");
            data.setFLATITUDE("123.3455");
            data.setFMAPRANK("16");
            data.setFGISIMGURL("");
            data.setFREASON(peiSpeedReason);// 无效原因
            data.setFSTATUS(result == 1 ? 1 : 0);
            data.setFMODE(FIIE_MODE == MODE_FREE ? 0 : EX_PLAN);// 规则
            // Free runs count as fulfilled; challenges report success.
            data.setFMODESTATUS(FIIE_MODE == MODE_FREE ? 1
                    : success ? 1 : 0);// 规则状态
            data.setFTIP("");// 日常记录时 提示语
            data.setFRULEID(TextUtils.isEmpty(fireid) ? "" : fireid);
            // Copies of both lists, with the live segment last, so building the snapshot does not
            // change infos or datas.
            ArrayList<RunInfo> tempInfos = new ArrayList<RunInfo>();
            tempInfos.addAll(infos);
            ArrayList<ArrayList<RunInfo>> tempDatas = new ArrayList<ArrayList<RunInfo>>();
            if (datas.size() > 0) {
                tempDatas.addAll(datas);
            }
            tempDatas.add(tempInfos);
            String gps = Utils.convertObjectToString(tempDatas);
            String content = Utils.convertObjectToString(data);
            saveDataToLocal(gps, content);
        }
    }

    /**
     * Switches the preference helper to a per-user "temp" file, then stores the point list and the
     * record as JSON strings under "gps" and "content".
     */
    private void saveDataToLocal(String infos, String content) {
        SharepreferenceUtil.init(getApplicationContext(), Conf.userName + "temp");
        SharepreferenceUtil.putString("gps", infos);
        SharepreferenceUtil.putString("content", content);
    }

    /**
     * Clears the whole per-user temp file, both keys included.
     */
    private void clearTempData() {
        SharepreferenceUtil.init(getApplicationContext(), Conf.userName + "temp");
        SharepreferenceUtil.clear();
    }

}
