/*
 * Drives a timed walking, running or cycling session on a map: it counts down, then accumulates
 * GPS fixes into distance, pace, calories and a drawn route. Location fixes arrive through
 * onLocationChanged, which filters them by accuracy, minimum step and maximum speed before
 * updating `sum_distence`, the text views and the `infos` segment list. Pausing moves `infos` into
 * `datas`, so `datas` ends up holding one point list per uninterrupted stretch. Voice prompts, a
 * repeating 40-second alarm that snapshots progress into preferences, and a GPS status listener
 * run alongside. Finishing goes through goDetails, which validates the session and hands
 * everything to ExDetailsActivity.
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
 * Acts as the map's LocationSource, so the map calls activate and deactivate, and as the AMap
 * location listener that receives each fix the client produces.
 */
public class RunningActivity_new3 extends Activity implements View.OnClickListener, LocationSource,
        AMapLocationListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of steps matters: preferences must point at "ex_set" before the voice settings
        // are read, and init must run before the countdown, because the countdown handler touches
        // views that init looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_running);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // MapView needs its own lifecycle calls forwarded, starting with onCreate here and
        // continuing in onResume, onPause and onDestroy.
        view = (MapView) findViewById(R.id.map);
        view.onCreate(savedInstanceState);//此方法必须重写
        isFirst = true;
        // SharepreferenceUtil is switched to a named preferences file; saveDataToLocal and
        // clearTempData later switch it to a different file, so any later read here must re-init
        // first.
        SharepreferenceUtil.init(this, "ex_set");
        // 初始化声音播报
        openVoice = SharepreferenceUtil.getInt("open", 1);
        // The sound pool is created even when voice is off and then released at once, so `util`
        // stays non-null; the play helpers only check for null.
        util = new SoundPoolUtil(this, 8);
        if (openVoice == 0) {
            util.release();
        }
        // init also calls initDatas, which reads the launch extras; the voice settings below are
        // read after it runs.
        init();
        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        // GPS satellite updates drive the signal icons, and the content observer reacts when the
        // user switches the GPS provider on or off in system settings.
        locationManager.addGpsStatusListener(statusListener);
        this.getContentResolver().registerContentObserver(
                Settings.Secure.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED), false,
                mGpsMonitor);
        //如果打开了语音播报
        if (openVoice == 1) {
            // A single preference key, "value", is read as minutes in TIME mode and as metres in
            // KM mode, depending on the stored "type".
            voice_mode = SharepreferenceUtil.getInt("type", Conf.KM);
            if (voice_mode == Conf.TIME) {
                //按时间提醒
                VOICE_TIME = SharepreferenceUtil.getInt("value", 5) * 60;
                ELog.e(TAG, VOICE_TIME + "秒播報一次");
            } else if (voice_mode == Conf.KM) {
                // 按公里提醒
                VOICE_DIS = SharepreferenceUtil.getInt("value", 1000);
                TEMP_DIS = VOICE_DIS;
                ELog.e(TAG, VOICE_DIS / 1000 + "公里播报一次");
            }
        } else {
            ELog.e(TAG, "語音播报已关闭");
        }
        // 开始倒计时
        stime = 3;
        showTimer.setVisibility(View.VISIBLE);
        startTimer();
        // 初始化闹钟
        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.action.ticker");
        registerReceiver(receiver, filter);
        startTicker();
    }

    private SoundPoolUtil util;
    private static final String TAG = "RunningActivity";
    /**
     * `success` marks that a challenge goal (distance or time) was reached, `running` that the
     * clock and distance tracking are active, and `finish` that the session may end without the
     * unfinished-challenge dialog.
     */
    private boolean success = false;
    private boolean running = false;
    private boolean finish = false;
    private boolean isFirst = false;
    private TextView title;
    private TextView distence, speed;

    private MyChronometer time;
    private TextView power;
    private ImageView gpsImg, map_gpsImg;
    private ProgressBar progress;
    private Button btn_state, btn_ok;
    private TextView map_speed;
    private MyChronometer map_time;
    private TextView map_power;
    private LinearLayout map_layout;
    /**
     * Distances are kept in metres; the display and the challenge checks divide by 1000 to get
     * kilometres.
     */
    private double sum_distence = 0, fast_distence = 0;

    /**
     * Anchor of the last accepted fix. Each distance step is measured from it, and it only moves
     * when a step is accepted or while paused.
     */
    private LatLng oldLatLng;
    private LatLng currLatLng;// 当前经纬度
    /**
     * Milliseconds shown on the chronometer when it was last stopped; resuming sets the
     * chronometer base to now minus this value so the display continues instead of restarting.
     */
    private long rangeTime = 0;
    // 线段
    private ArrayList<RunInfo> infos = new ArrayList<RunInfo>();
    private ArrayList<ArrayList<RunInfo>> datas = new ArrayList<ArrayList<RunInfo>>();
    private View clip;
    // 限时挑战的定时器
    private Timer timer;
    private static int FIIE_MODE = 1;// 模式

    private static int EX_METHOD = 0;
    private static int EX_PLAN = -1;// 计划模式
    private static int EX_PLAN_POSITION = -1;// 挑战值
    private static int PLAN_DIS = 1;// 距离计划
    private static int PLAN_TIME = 2;// 时间计划
    private double totalDistence;// 挑战模式下的距离
    private int totalTime;// 挑战模式下的时间
    private static final int MODE_FIRE = 0;
    private static final int MODE_FREE = 1;

    private static final int METHOD_FOOT = 1;
    private static final int METHOD_RUN = 2;
    private static final int METHOD_BICK = 3;
    private static double FTKPER = 0, MAX_FBS = 0;
    private double MAX_SPEED;
    /**
     * Per-activity filter settings filled by initDatas: DIAMETER is the largest accepted fix
     * accuracy, DISTANCES the smallest step counted, and SECCONDS the location interval in
     * seconds.
     */
    private static int DIAMETER;
    private static int DISTANCES;
    private static int SECCONDS;
    private String startTime, fireid;
    /**
     * VOICE_DIS is the next distance threshold in metres, TEMP_DIS the step added after each
     * distance prompt, and VOICE_TIME the prompt period in seconds.
     */
    private static int VOICE_DIS = 500, TEMP_DIS = 0, VOICE_TIME = 5;
    private int openVoice = 1;
    private int voice_mode = Conf.TIME;
    /**
     * `raw` is the activity-name clip used inside announcements, and `raw_mode` is the clip played
     * when the countdown reaches GO.
     */
    private int raw;
    private int raw_mode;
    /**
     * Ensures the challenge-success clip is appended to only one announcement; later prompts play
     * the plain summary.
     */
    private boolean notifySuccessed = false;
    /**
     * Indexed by digit, so voiceArr[d] is the clip for d, and index 10 is the "ten" clip used when
     * numbers are spoken digit by digit.
     */
    private int[] voiceArr = { R.raw.n0, R.raw.n1, R.raw.n2, R.raw.n3, R.raw.n4, R.raw.n5,
            R.raw.n6, R.raw.n7, R.raw.n8, R.raw.n9, R.raw.n10, };
    private TextView showTimer;
    private Timer djsTimer;
    private Timer voiceTimer;
    /**
     * Countdown value consumed by djsHandler; it is decremented once per tick until it reaches 0.
     */
    private int stime = 3;
    private MyReceiver receiver;
    Intent alarmIntent;
    AlarmManager mAlarmManager;
    PendingIntent mPendingIntent;
    /**
     * Runs on the main thread for each one-second tick from djsTimer, because the timer thread
     * cannot touch views directly.
     */
    private Handler djsHandler = new Handler() {
        public void handleMessage(Message msg) 
        {
            switch (msg.what) {
            case 1:
                // The tick after "GO" is shown starts the session: both chronometers get the same
                // base so they stay in step, and the countdown timer is cancelled so no further
                // ticks arrive.
                if (showTimer.getText().toString().equals("GO")) {
                    showTimer.setVisibility(View.GONE);
                    running = true;
                    map_time.setBase(SystemClock.elapsedRealtime());
                    time.setBase(SystemClock.elapsedRealtime());
                    map_time.start();
                    time.start();
                    djsTimer.cancel();
                    djsTimer = null;
                    ELog.e(TAG, "start");
                } else {
                    // When `stime` has reached 0, this tick shows GO and plays the start clip; the
                    // following tick takes the branch above.
                    if (stime == 0) {
                        showTimer.setText("GO");
                        util.play(raw_mode);
                    } else {
                        ELog.e(TAG, "stime--" + stime);
                        // Each number is spoken and shown before `stime` is decremented, so 3
                        // appears on the first tick and 1 on the third.
                        if (stime == 3) {
                            util.play(R.raw.n3);
                        } else if (stime == 2) {
                            util.play(R.raw.n2);
                        } else if (stime == 1) {
                            util.play(R.raw.n1);
                        }
                        showTimer.setText(String.valueOf(stime));
                        stime--;
                    }
                }
                break;

            default:
                break;
            }
        };
    };
    /**
     * Receives message 0 from the timed-challenge timer; marking the session successful and
     * finished lets the next finish press skip the unfinished-challenge dialog.
     */
    private Handler uiHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                Toast.makeText(RunningActivity_new3.this, "挑战时间到了", Toast.LENGTH_SHORT).show();
                success = true;
                finish = true;
                break;

            default:
                break;
            }
        }
    };
    /**
     * Cleared for a short time after pausing, so an immediate resume tap is refused with a toast.
     */
    private boolean enable = true;
    /**
     * Last reason text written by getPeiSpeedResult; an empty string means the pace was inside the
     * valid range.
     */
    private String peiSpeedReason = "";
    /**
     * Seconds since the last accepted fix, counted by adding SECCONDS per fix. clipTime feeds the
     * displayed pace, and fastTime feeds the drift check.
     */
    private double clipTime = 0, fastTime = 0;
    private AMap aMap;
    private MapView view;
    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;

    /**
     * Looks up the views, loads the launch settings and sets up the map. showTimer, title, clip
     * and btn_state are found before initDatas because initDatas writes to them.
     */
    private void init() {
        showTimer = (TextView) findViewById(R.id.ex_start_timer);
        startTime = Utils.getCurrentTime("yyyy-MM-dd HH:mm:ss");
        title = (TextView) findViewById(R.id.ex_run_title);
        clip = findViewById(R.id.ex_run_clip);
        btn_state = (Button) findViewById(R.id.ex_state);
        // initDatas runs before setUpMap, because setUpMap picks the marker icon from EX_METHOD
        // and enabling the location layer can call activate, which reads SECCONDS.
        initDatas();
        // 防止重复添加
        if (aMap == null)
        {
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
        // Both chronometers get the same format so their texts stay identical;
        // Utils.getTotalSeconds and getVoiceArray parse the text produced by this format.
        map_time.setFormat("0:%s");
        time.setFormat("0:%s");
        Log.e(TAG, "openVoice--" + openVoice + "," + voice_mode + "," + VOICE_TIME);
        time.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {

            public void onChronometerTick(Chronometer cArg) {
                // Elapsed whole seconds are taken from the chronometer base, so the time spent
                // paused (removed when the base is reset on resume) is not counted.
                long runTime = (SystemClock.elapsedRealtime() - time.getBase()) / 1000;
                // 按时提醒并且到了提醒时间
                if (openVoice == 1) {
                    // runTime > 10 skips the first seconds. The modulo makes a prompt play on each
                    // exact multiple of VOICE_TIME, for example at 300 and 600 when VOICE_TIME is
                    // 300.
                    if (voice_mode == Conf.TIME && runTime > 10 && (runTime % VOICE_TIME == 0)) {
                        Log.e(TAG, "notifyUser");
                        notifyUser();
                    }
                }

            }
        });
    }

    /**
     * Starts the one-second countdown once; the null check prevents a second timer, and djsHandler
     * cancels and nulls it after GO.
     */
    private void startTimer() {
        if (djsTimer == null) {
            djsTimer = new Timer();
            djsTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    djsHandler.sendEmptyMessage(1);
                }
            }, 0, 1000);
        }
    }

    /**
     * Reads the launch extras: the activity type sets the filter thresholds and sound clips, and
     * the challenge extras set the title and, for timed challenges, the end timer.
     */
    private void initDatas() {
        Bundle bundle = getIntent().getExtras();
        // getExtras is used without a null check, so this activity expects to be launched with
        // extras.
        EX_METHOD = bundle.getInt("method", 0);
        switch (EX_METHOD) {
        case METHOD_FOOT:
            // Converts the configured minimum minutes per km into a maximum speed in metres per
            // second; a value of 10 gives 1000 / 600 ≈ 1.67 m/s.
            MAX_SPEED = 1000.0 / (Double.parseDouble(Conf.FOOT_MIN) * 60.0);
            DIAMETER = Conf.FOOT_DIAMETER;
            DISTANCES = Conf.FOOT_DISTANCES;
            SECCONDS = Conf.FOOT_SECCONDS;
            FTKPER = Conf.FOOT_FTKPER;// 每公里所消耗的卡路里
            MAX_FBS = Conf.FOOT_FBS;// 每公斤体重的卡路里
            raw_mode = R.raw.walk_start;
            raw = R.raw.walk;
            break;

        case METHOD_RUN:
            MAX_SPEED = 1000.0 / (Double.parseDouble(Conf.RUN_MIN) * 60.0);
            DIAMETER = Conf.RUN_DIAMETER;
            DISTANCES = Conf.RUN_DISTANCES;
            SECCONDS = Conf.RUN_SECCONDS;
            FTKPER = Conf.RUN_FTKPER;// 每公里所消耗的卡路里
            MAX_FBS = Conf.RUN_FBS;// 每公斤体重的卡路里
            raw_mode = R.raw.run_start;
            raw = R.raw.run;
            break;
        case METHOD_BICK:
            MAX_SPEED = 1000.0 / (Double.parseDouble(Conf.BICK_MIN) * 60.0);
            DIAMETER = Conf.BICK_DIAMETER;
            DISTANCES = Conf.BICK_DISTANCES;
            SECCONDS = Conf.BICK_SECCONDS;
            FTKPER = Conf.BICK_FTKPER;// 每公里所消耗的卡路里
            MAX_FBS = Conf.BICK_FBS;// 每公斤体重的卡路里
            raw_mode = R.raw.cycle_start;
            raw = R.raw.cycle;
            break;

        default:
            break;
        }

        ELog.e(TAG, "max speed-->" + MAX_SPEED);
        ELog.e(TAG, "精度范围--" + DIAMETER + ",距离--" + DISTANCES + ",间隔时间---" + SECCONDS);

        fireid = bundle.getString("fireid");
        // "fire" 0 selects a challenge and any other value free mode; "type" chooses a distance or
        // time plan, and "data" holds its target in km or minutes.
        FIIE_MODE = bundle.getInt("fire", 1);
        EX_PLAN = bundle.getInt("type", -1);
        EX_PLAN_POSITION = bundle.getInt("data", -1);
        if (FIIE_MODE == MODE_FIRE)
        {
            Log.e(TAG, "挑战模式");
            if (EX_PLAN == PLAN_DIS) {
                // The distance target is stored in kilometres; onLocationChanged compares it
                // against `sum_distence` times 1000.
                this.totalDistence = EX_PLAN_POSITION;
                Log.e(TAG, "挑战模式" + this.totalDistence + "公里");
                switch (EX_METHOD) {
                case METHOD_FOOT:
                    title.setText("健走中(" + this.totalDistence + "公里)");
                    break;
                case METHOD_RUN:
                    title.setText("跑步中(" + this.totalDistence + "公里)");
                    break;
                case METHOD_BICK:
                    title.setText("骑行中(" + this.totalDistence + "公里)");
                    break;
                }
            } else if (EX_PLAN == PLAN_TIME) {
                this.totalTime = EX_PLAN_POSITION;
                Log.e(TAG, "挑战模式" + this.totalTime + "分钟");
                switch (EX_METHOD) {
                case METHOD_FOOT:
                    title.setText("健走中(" + this.totalTime + "分钟)");
                    break;
                case METHOD_RUN:
                    title.setText("跑步中(" + this.totalTime + "分钟)");
                    break;
                case METHOD_BICK:
                    title.setText("骑行中(" + this.totalTime + "分钟)");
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

        switch (FIIE_MODE) {
        case MODE_FIRE:// 挑战模式
            if (EX_PLAN == PLAN_TIME)
            //如果是限时模式
            {
                // Timed challenges hide the pause button and its panel, so the clock cannot be
                // paused while the deadline timer runs.
                clip.setVisibility(View.GONE);
                btn_state.setVisibility(View.GONE);
                if (timer == null) {
                    timer = new Timer();
                    Log.e(TAG, "start timer");
                    // The delay adds 3000 ms for the countdown before the clock starts; a
                    // 30-minute plan fires after 1,803,000 ms, and the task cancels its own timer
                    // after posting.
                    timer.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            uiHandler.sendEmptyMessage(0);
                            timer.cancel();
                        }
                    }, totalTime * 60 * 1000 + 3000);
                }
            }
            break;
        }

    }

    /**
     * 设置地图的放大级别和是否自定义定位按钮上面的东西
     */
    private void setUpMap() {
        // Makes the default accuracy circle fully transparent and picks the marker drawable for
        // the activity type; addStartmark uses that drawable on every fix.
        MyLocationStyle myStyle = new MyLocationStyle();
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

        aMap.setMyLocationStyle(myStyle);// 设置定位蓝点的Style
        aMap.getUiSettings().setScaleControlsEnabled(true);// 显示缩放标尺
        aMap.getUiSettings().setZoomControlsEnabled(false); // 不显示缩放按钮
        // Registering this activity as the location source lets the map call activate, which
        // starts the location client, once the location layer is enabled below.
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示 true-
                                                               // 显示false 不显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.moveCamera(CameraUpdateFactory.zoomTo(15));// 设置地图的放大级别
        aMap.setMyLocationType(AMap.LOCATION_TYPE_MAP_FOLLOW);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Pausing records the elapsed time, stops both chronometers and closes the current
        // stretch. Resuming restores the base from rangeTime so the display continues from where
        // it stopped.
        case R.id.ex_state:// 暂停
            if (running) {
                notifyUser(R.raw.sport_pause);
                btn_state.setBackgroundResource(R.drawable.ex_start);
                btn_state.setTextColor(getResources().getColor(android.R.color.white));
                btn_state.setText("继续");
                // Captured before stop() so that resume can rebuild the base from this value.
                rangeTime = (SystemClock.elapsedRealtime() - time.getBase());
                time.stop();
                map_time.stop();
                running = !running;
                // A copy is stored because `infos` is cleared and refilled next; storing the list
                // itself would let later points leak into this finished segment.
                ArrayList<RunInfo> temp = new ArrayList<RunInfo>();
                temp.addAll(infos);
                datas.add(temp);
                infos.clear();
                enable = false;// 暂停时防止重复点击
                // The resume guard lasts SECCONDS − 1 seconds, which is roughly one location
                // interval.
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        enable = true;
                    }
                }, (SECCONDS - 1) * 1000);
            }
            // 开始
            else {
                // Resuming during the guard period only shows a toast and leaves the state paused.
                if (!enable) {
                    Tool.DisplayToast_Short(this, "请不要频繁点击");
                    return;
                }
                notifyUser(R.raw.sport_continue);
                btn_state.setBackgroundResource(R.drawable.ex_stop);
                btn_state.setTextColor(Color.parseColor("#00aa83"));
                btn_state.setText("暂停");
                // Setting the base to now minus rangeTime makes the chronometer resume from the
                // paused value, and onLocationChanged's not-running branch has already reset the
                // anchor, so the paused gap adds no distance.
                time.setBase(SystemClock.elapsedRealtime() - rangeTime);
                time.start();
                map_time.setBase(SystemClock.elapsedRealtime() - rangeTime);
                map_time.start();
                running = !running;
            }
            break;
        // Finishing always ends in goDetails; it decides whether to show a dialog or leave.
        // rangeTime is refreshed first so that "continue" in a dialog can restore the clock.
        case R.id.ex_ok:
            if (FIIE_MODE == MODE_FREE)
            //自由模式
            {
                // Only a running clock updates rangeTime; if already paused, the value saved at
                // pause is kept.
                if (running) {
                    rangeTime = (SystemClock.elapsedRealtime() - time.getBase());
                }
                running = false;
                btn_state.setText("继续");
                time.stop();
                map_time.stop();
                goDetails();
            } else {
                // When the challenge is already met, the clocks are left running because goDetails
                // either leaves the screen or shows a dialog whose continue option restarts them.
                if (success) {
                    if (running) {
                        rangeTime = (SystemClock.elapsedRealtime() - time.getBase());
                    }
                    running = false;
                    goDetails();
                } else {
                    if (running) {
                        rangeTime = (SystemClock.elapsedRealtime() - time.getBase());
                    }
                    running = false;
                    btn_state.setText("继续");
                    time.stop();
                    map_time.stop();
                    goDetails();
                }
            }

            break;

        default:
            break;
        }

    }

    ExSimpleDialog dialog;

    /**
     * Asks whether to abandon an unfinished challenge. The dialog is built once and reused; later
     * calls only re-show it if it is hidden.
     */
    private void showCheckDialog() {
        notityUser(R.raw.failure_over);
        if (dialog == null) {
            dialog = new ExSimpleDialog(this);
            dialog.setMsgText("挑战没有完成,确定结束吗?").setPositiveButton("确定结束").setNegetiveButton("继续运动")
                .setListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // Confirming forces `finish` true, so the second goDetails call
                                // skips this dialog and reports the challenge as failed.
                                running = false;
                                finish = true;
                                success = false;
                                time.stop();
                                map_time.stop();
                                goDetails();
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                // Continuing restarts both clocks from rangeTime, reversing the
                                // stop done by the finish button.
                                btn_state.setText("暂停");
                                time.setBase(SystemClock.elapsedRealtime() - rangeTime);
                                map_time.setBase(SystemClock.elapsedRealtime() - rangeTime);
                                running = true;
                                time.start();
                                map_time.start();
                                break;
                        }
                    }
            }).show();
        } else {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }

    }

    /**
     * Classifies a session: 2 if it is shorter than the minimum time or distance for the activity,
     * 0 if the pace falls outside the allowed range, and 1 otherwise. It also sets peiSpeedReason.
     * `speed` is a pace in minutes per km, not a speed.
     */
    public int getPeiSpeedResult(int way, double speed, int totalTime) {
        double max = 0, min = 0;
        switch (way) {
        case METHOD_FOOT:
            max = Double.parseDouble(Conf.FOOT_MAX);
            min = Double.parseDouble(Conf.FOOT_MIN);
            Log.e(TAG, "Conf.FOOT_MINTIME---" + Conf.FOOT_MINTIME);
            // The minimum time is configured in minutes and compared in seconds, so a value of 5
            // requires at least 300 seconds.
            if (totalTime < (Integer.parseInt(Conf.FOOT_MINTIME) * 60)) {
                peiSpeedReason = "您的运动时间太短了,将无法保存!\n你真的尽力了吗?";
                return 2;
            }

            Log.e(TAG, "Conf.FOOT_MINDIS---" + Conf.FOOT_MINDIS);
            if ((sum_distence / 1000) < Double.parseDouble(Conf.FOOT_MINDIS)) {
                peiSpeedReason = "您的运动距离太短了,将无法保存!\n你真的尽力了吗?";
                return 2;
            }
            break;

        case METHOD_RUN:
            max = Double.parseDouble(Conf.RUN_MAX);
            min = Double.parseDouble(Conf.RUN_MIN);
            Log.e(TAG, "Conf.RUN_MINTIME---" + Conf.RUN_MINTIME);
            if (totalTime < (Integer.parseInt(Conf.RUN_MINTIME) * 60)) {
                peiSpeedReason = "您的运动时间太短了,将无法保存!\n你真的尽力了吗?";
                return 2;
            }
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
            Log.e(TAG, "Conf.BICK_MINTIME---" + Conf.BICK_MINTIME);
            if (totalTime < (Integer.parseInt(Conf.BICK_MINTIME) * 60)) {
                peiSpeedReason = "您的运动时间太短了,将无法保存!\n你真的尽力了吗?";
                return 2;
            }
            Log.e(TAG, "Conf.BICK_MINDIS---" + Conf.BICK_MINDIS);
            if ((sum_distence / 1000) < Double.parseDouble(Conf.BICK_MINDIS)) {
                peiSpeedReason = "您的运动距离太短了,将无法保存!\n你真的尽力了吗?";
                return 2;
            }
            break;
        }
        Log.e(TAG, "max---" + max);
        Log.e(TAG, "min ---" + min);
        // Both limits are compared as minutes per km; with a 6.0 pace and limits 4 and 10, the
        // result is 1 and the reason text is empty.
        if (speed > max) {
            peiSpeedReason = "平均配速大于当前运动有效范围";
            return 0;
        } else if (speed < min) {
            peiSpeedReason = "平均配速小于当前运动有效范围";
            return 0;
        } else {
            peiSpeedReason = "";
            return 1;
        }
    }

    /**
     * Shown when the session is too short to save. A new dialog is created on each call; quitting
     * ends the activity and wipes the saved snapshot so it is not kept.
     */
    private void showNoticeDialog(String msg) {
        notityUser(R.raw.failure_over);
        ExSimpleDialog dialog = new ExSimpleDialog(this);
        dialog.setMsgText(msg).setNegetiveButton("继续运动").setPositiveButton("确定退出")
                .setListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                // clearTempData removes what the 40-second ticker saved, so a session rejected
                // here leaves no stored record behind.
                case DialogInterface.BUTTON_POSITIVE:
                    finish();
                    clearTempData();
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    btn_state.setText("暂停");
                    time.setBase(SystemClock.elapsedRealtime() - rangeTime);
                    map_time.setBase(SystemClock.elapsedRealtime() - rangeTime);
                    running = true;
                    time.start();
                    map_time.start();
                    break;
                }
            }
        }).show();
    }

    /**
     * Computes pace and validates the session. It then shows the short-session dialog, the
     * unfinished-challenge dialog, or bundles the route and totals for ExDetailsActivity and
     * finishes.
     */
    public void goDetails() {
        double peisu = 0;
        int totalTime = Utils.getTotalSeconds(time.getText().toString());
        if (sum_distence != 0) {
            // Pace is minutes per kilometre; 1800 s over 5000 m gives 30 / 5 = 6.0. With no
            // distance it stays 0.
            peisu = ((totalTime * 1.0) / 60.0) / (sum_distence / 1000);
        }

        int result = getPeiSpeedResult(EX_METHOD, peisu, totalTime);
        ELog.e(TAG, "" + EX_METHOD + "====" + peisu + "-------result-----" + result);
        // The short-session check comes first, so a too-short challenge shows the notice dialog
        // rather than the unfinished-challenge dialog.
        if (result == 2)
        // 时间过短或距离过短，请重新运动，相当于跳步，直接退出
        {
            showNoticeDialog(peiSpeedReason);

        } else if ((FIIE_MODE == MODE_FIRE) && (!finish)) {
            showCheckDialog();

        } else
        {
            // Location updates stop before leaving so no further points are appended while the
            // details screen starts.
            mlocationClient.stopLocation();
            //自由模式
            if(FIIE_MODE == MODE_FREE)
            {
                success = true;
                finish = true;
                running = false;
                time.stop();
                map_time.stop();
            }
            // The current stretch is appended as the final segment; after a pause it may be empty.
            datas.add(infos);
            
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
            // The segments are passed both as a serialized string under "infos" and as a
            // Serializable list under "lines".
            String json = Utils.convertObjectToString(datas);
            bundle.putString("infos", json);
            ELog.e(TAG, json);
            // Result 0 from getPeiSpeedResult and any other non-1 value are both reported as 0
            // (invalid).
            bundle.putInt("result", result == 1 ? 1 : 0);// 0--无效
                                                         // 1--有效
            bundle.putString("curper", getDistence(fast_distence / sum_distence));
            bundle.putString("reason", peiSpeedReason);
            bundle.putSerializable("lines", datas);
            startActivity(new Intent(this, ExDetailsActivity.class).putExtras(bundle));
            finish();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * Calls activate again with the stored listener; because the client is only created when null,
     * this does not start a second client.
     */
    @Override
    protected void onResume() {
        super.onResume();
        view.onResume();
        activate(mListener);
    }

    @Override
    protected void onDestroy() {
        // Releases everything onCreate and init started: location client, map view, timers,
        // handler messages, sounds, GPS listeners, the repeating alarm and its receiver.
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
        // Both GPS hooks from onCreate are removed, otherwise they would keep calling into a
        // destroyed activity.
        locationManager.removeGpsStatusListener(statusListener);
        this.getContentResolver().unregisterContentObserver(mGpsMonitor);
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

        System.gc();
    }

    @Override
    protected void onPause() {
        super.onPause();
        view.onPause();
        if (util != null) {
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

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        mListener = listener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            mlocationClient.setLocationListener(this);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationOption.setOnceLocation(false);// 持续定位
            mLocationOption.setNeedAddress(false);
            // The interval must match SECCONDS, because onLocationChanged adds SECCONDS to
            // clipTime and fastTime per fix instead of measuring the real gap.
            mLocationOption.setInterval(SECCONDS * 1000);
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }

    }

    @Override
    public void deactivate() {
        // Stops and destroys the client and nulls it, so a later activate builds a fresh one.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    /**
     * Draws one solid green geodesic segment between two accepted fixes; onLocationChanged calls
     * it once per accepted step.
     */
    private void setUpMap(LatLng oldData, LatLng newData) {
        aMap.addPolyline((new PolylineOptions()).add(oldData, newData).geodesic(true).color(
                Color.GREEN).width(15));
    }

    /**
     * Draws a dashed segment in the normal tab text colour between two points.
     */
    private void setDottedLine(LatLng oldData, LatLng newData) {
        aMap.addPolyline((new PolylineOptions()).add(oldData, newData).width(15)
                .setDottedLine(true).geodesic(true)
                .color(getResources().getColor(R.color.tab_text_normal)));
    }

    /**
     * 国测局坐标 1 GPS定位结果 2 前次定位结果 4 缓存定位结果 5 wifi定位结果 6 基站定位结果 7 离线定位结果 8
     * 最后一次缓存的GPS定位结果 9 在线定位结果,内部使用
     */
    public String getLocationType(int mapLocation) {
        // Unlisted codes, including 3, 8 and 9, fall through to the unknown label.
        String locationType = "";
        switch (mapLocation) {
        case 1:
            locationType = "GPS定位结果";
            break;
        case 2:
            locationType = "前次定位结果";
            break;
        case 4:
            locationType = "缓存定位结果";
            break;
        case 5:
            locationType = "wifi定位结果";
            break;
        case 6:
            locationType = "基站定位结果";
            break;
        case 7:
            locationType = "离线定位结果";
            break;
        default:
            locationType = "未知结果";
        }

        return locationType;
    }

    /**
     * Returns false only for code 4; every other code, listed or not, counts as usable.
     */
    public boolean getTureLocation(int mapLocation) {
        boolean bool = true;
        switch (mapLocation) {
        case 1:
            bool = true;
            break;
        case 2:
            bool = true;
            break;
        case 4:
            bool = false;
            break;
        case 5:
            bool = true;
            break;
        case 6:
            bool = true;
            break;
        case 7:
            bool = true;
            break;
        }
        return bool;
    }

    private int drawable;

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Handles one fix. It follows the user with the camera and marker, seeds the route on the
        // first fix, then, while running, accepts a step only if accuracy, minimum step and
        // maximum speed all pass before updating distance, pace, calories and the route.
        if (mListener != null && amapLocation != null && amapLocation.getErrorCode() == 0) {
            LatLng newLatLng = Utils.getLocationLatLng(amapLocation);
            CameraUpdate cu = CameraUpdateFactory.changeLatLng(newLatLng);
            // The camera and marker follow every successful fix, even when the accuracy filter
            // later rejects it for distance.
            aMap.moveCamera(cu);
            currLatLng = newLatLng;
            addStartmark(newLatLng);
            Log.e("Amap", amapLocation.getLatitude() + "," + amapLocation.getLongitude());
            // The first fix sets the anchor and stores a zero-valued starting point, so the route
            // has a start even before running begins.
            if (isFirst) {
                CameraUpdate cu1 = CameraUpdateFactory.changeLatLng(newLatLng);
                aMap.moveCamera(CameraUpdateFactory.zoomTo(15));// 设置地图的放大级别
                aMap.moveCamera(cu1);
                oldLatLng = newLatLng;
                saveInfo(amapLocation, 0, 0, 0, 0);
                isFirst = false;
            }
            // 本次与上次定位相差的时间
            clipTime += SECCONDS;
            fastTime += SECCONDS;
            // 精度范围，小于数值范围
            if (amapLocation.getAccuracy() < DIAMETER) {
                LatLng latLng = newLatLng;
                if (running) {
                    double len_span = AMapUtils.calculateLineDistance(oldLatLng, latLng);
                    Log.e("Amap", len_span + "," + oldLatLng.latitude + "," + latLng.latitude
                            + "," + oldLatLng.longitude + "," + latLng.longitude);
                    // 距离过小，不计入
                    if (len_span < DISTANCES)
                        return;
                    // Speed in metres per second since the last accepted step, for example 25 m
                    // over 10 s gives 2.5 m/s.
                    double fastSpeed = (len_span / fastTime) * 1.0;

                    // 速度超出上限，视为漂移
                    if (fastSpeed > MAX_SPEED) {
                        return;
                    }
                    // Resetting fastTime only on acceptance keeps the drift check measured from
                    // the last accepted point.
                    fastTime = 0;
                    setUpMap(oldLatLng, latLng);
                    saveInfo(amapLocation, 0, len_span, fastSpeed, clipTime);

                    // Pace for this step in minutes per km: 10 s over 25 m gives (10 / 60) / 0.025
                    // ≈ 6.67.
                    double tempSpeed = (clipTime / 60) / (len_span / 1000);
                    String showSpeed;
                    // Paces above 10 are shown with one decimal and smaller ones with two, for
                    // example "12.3" and "6.67".
                    if(tempSpeed>10)
                    {
                        showSpeed = String.format("%.1f", tempSpeed);
                    }else
                    {
                        showSpeed = String.format("%.2f", tempSpeed);
                    }
                    speed.setText(showSpeed);
                    map_speed.setText(showSpeed);
                    clipTime = 0;
                    sum_distence += len_span;

                    Log.e(TAG, "dis" + sum_distence);
                    // Totals below 5 m are shown as "0.00"; otherwise kilometres are shown with
                    // two decimals, for example 1234 m as "1.23".
                    if ((sum_distence / 1000) < 0.005) {
                        distence.setText("0.00");
                    } else {

                        distence.setText(String.format("%.2f", sum_distence / 1000));
                    }
                    if ((FIIE_MODE == MODE_FIRE) && (EX_PLAN == PLAN_DIS)) {
                        // A distance challenge succeeds once the total passes the target in
                        // metres, for example more than 5000 m for a 5 km plan.
                        if (sum_distence > (totalDistence * 1000)) {
                            success = true;
                            finish = true;
                        }
                    }

                    if (openVoice == 1) {
                        // Each distance prompt moves the threshold up by one step; if a single
                        // step crosses two thresholds, only one prompt plays.
                        if (voice_mode == Conf.KM && (sum_distence) > VOICE_DIS) {
                            notifyUser();
                            VOICE_DIS += TEMP_DIS;
                        }
                    }

                    String calPower = getCal(sum_distence);
                    power.setText(calPower);
                    map_power.setText(calPower);
                    // The anchor moves only here, after all filters pass, so the next step is
                    // measured from this accepted point.
                    oldLatLng = latLng;
                } else {
                    // While paused, each accurate fix resets the anchor and timers, so movement
                    // during the pause is neither drawn nor counted.
                    fastTime = 0;
                    oldLatLng = latLng;
                    clipTime = 0;
                }

            }

        } else if (amapLocation != null) {
            String errText = "定位失败," + amapLocation.getErrorCode() + ": "
                    + amapLocation.getErrorInfo();
            Log.e("AmapErr", errText);
            // Failure toasts are only shown before the first successful fix; later failures are
            // only logged.
            if (isFirst) {
                Toast.makeText(this, errText, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private Marker startMarker;

    /**
     * Keeps a single icon on the map by destroying the previous marker before adding one at the
     * new position.
     */
    private void addStartmark(LatLng ll) {
        if (startMarker != null) {
            startMarker.destroy();
        }
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(ll);
        markerOptions.visible(true);
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap((BitmapFactory
                .decodeResource(this.getResources(), drawable)));
        markerOptions.icon(bitmapDescriptor);
        startMarker = aMap.addMarker(markerOptions);

    }

    public String getCal(double dis) {
        // 总时间（秒）
        int ex_time = Utils.getTotalSeconds(time.getText().toString());

        // 配速
        double speed = (ex_time / 60 / dis) * 400;
        // With ex_time 1200 s and dis 3000 m: speed = 20 / 3000 × 400 ≈ 2.667 and ghJ = 65 × 0.333
        // × (30 / 2.667) ≈ 243.75. Because ex_time / 60 is integer division, speed is 0 in the
        // first minute.
        double ghJ = 65 * (ex_time / 3600.0) * (30.0 / speed * 1.0) * 1;

        ELog.e(TAG, "kaluli---" + ghJ);
        // Tiny values are reported as "0.0". A speed of 0 makes ghJ infinite, and that formatted
        // text is also mapped to "0.0".
        if (ghJ < 0.005) {
            return "0.0";
        } else {
            return String.format("%.2f", ghJ).equalsIgnoreCase("Infinity") ? "0.0" : String
                .format("%.2f", ghJ);
        }
    }

    /**
     * Plays one clip on a new thread so the caller, often the UI thread, does not wait on the
     * sound pool.
     */
    private void notityUser(final int rawID) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (util != null) {
                    util.play(rawID);
                }
            }
        }).start();

    }

    /**
     * Plays a sequence of clip ids on a background thread; used for the pause and resume clips.
     */
    private void notifyUser(final int... id) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (util != null) {
                    util.play(id);

                }
            }
        }).start();

    }

    /**
     * Plays the spoken distance and time summary. The first call after `success` is set appends
     * the challenge-success clip once and then sets notifySuccessed.
     */
    private void notifyUser() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                if (util != null) {
                    if ((success) && (!notifySuccessed)) {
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
     * Builds the clip sequence for "you have already [activity] X km, spent H h M min S s" from
     * the distance and chronometer texts, plus an optional trailing clip (-1 means none). Example:
     * "12.34" and "0:25:07" give n1 n10 n2, dot, n3 n4, km, then n2 n10 n5 minute, n7 second.
     */
    private int[] getVoiceArray(int appand) {
        ArrayList<Integer> arr = new ArrayList<Integer>();
        arr.add(R.raw.you_have_already);
        arr.add(raw);
        // The distance text comes from onLocationChanged as "0.00" or "%.2f", so it always
        // contains a dot and two decimals for the split below.
        String dis = distence.getText().toString();
        String[] sArr = dis.split("[.]");
        int intPart = Integer.parseInt(sArr[0]);

        // Numbers 100–999 are read as hundreds, tens and units; a zero tens digit inserts the zero
        // clip before a non-zero unit, so 105 becomes n1 n100 n0 n5.
        if (intPart >= 100 && intPart < 1000) {
            int bai = intPart / 100;
            int shi = (intPart % 100) / 10;
            int ge = intPart % 10;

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

        } else if (intPart > 10) {
            // Numbers 11–99 are read as tens digit, "ten" and unit, so 40 becomes n4 n10. 10
            // itself goes to the branch below and uses voiceArr[10] directly.
            int shi = (intPart % 100) / 10;
            int ge = intPart % 10;
            arr.add(voiceArr[shi]);
            arr.add(voiceArr[10]);
            if (ge != 0) {
                arr.add(voiceArr[ge]);
            }
        } else {
            // 0–10 map directly to one clip each.
            arr.add(voiceArr[intPart]);
        }

        // 小数位
        intPart = Integer.parseInt(sArr[1]);
        // The two decimal digits are read after a "dot" clip, which is omitted when they are "00".
        if (intPart != 0) {
            arr.add(R.raw.dot);
        }
        // "34" is read as n3 n4; "05" is below 10 and is read as n0 n5 so the leading zero is
        // spoken.
        if (intPart >= 10) {
            int shi = intPart / 10;
            int ge = intPart % 10;
            arr.add(voiceArr[shi]);
            if (ge != 0) {
                arr.add(voiceArr[ge]);
            }
        } else {
            if (intPart != 0) {
                arr.add(voiceArr[0]);
                arr.add(voiceArr[intPart]);
            }
        }

        arr.add(R.raw.kilometer);
        arr.add(R.raw.spend_time);

        String s_time = time.getText().toString();
        String[] timeArr = s_time.split(":");
        // A four-part time text has its first field dropped, leaving hours, minutes and seconds at
        // indexes 0–2.
        if (timeArr.length == 4) {
            timeArr = new String[] { timeArr[1], timeArr[2], timeArr[3] };
        }

        // Hours are only spoken when non-zero; 10 or more is read as tens, "ten" and units.
        int xiaoshi = Integer.parseInt(timeArr[0]);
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
        // Minutes and seconds above 10 are read digit-wise with "ten"; exactly 10 takes the
        // single-clip branch, and zero is skipped with its unit word.
        if (fenzhong > 10) {
            int shifen = fenzhong / 10;
            int gefen = fenzhong % 10;
            arr.add(voiceArr[shifen]);
            arr.add(voiceArr[10]);
            if (gefen != 0) {
                arr.add(voiceArr[gefen]);
            }
            arr.add(R.raw.minute);
        } else if (fenzhong != 0) {
            arr.add(voiceArr[fenzhong]);
            arr.add(R.raw.minute);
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
        } else if (miao != 0) {
            arr.add(voiceArr[miao]);
            arr.add(R.raw.second);
        }
        // The trailing clip, if any, plays after the time.
        if (appand != -1) {
            arr.add(appand);
        }
        int[] vArr = new int[arr.size()];

        for (int i = 0; i < arr.size(); i++) {
            vArr[i] = arr.get(i);
        }
        return vArr;

    }

    /**
     * Appends one point to the current stretch with latitude and longitude formatted to at most
     * seven decimals and the color value to at most two; the distance, speed and time arguments
     * are not stored in the record.
     */
    public void saveInfo(AMapLocation amapLocation, float color, double dis, double speed,
            double useTime)
    {
        RunInfo info = new RunInfo();
        info.setFLATITUDE(getDistence1(amapLocation.getLatitude()));
        info.setFLONGITUDE(getDistence1(amapLocation.getLongitude()));
        info.setFCOLOR(getDistence(color));
        infos.add(info);
    }

    public void showMap(View v) {
        map_layout.setVisibility(View.VISIBLE);
    }

    /**
     * Formats with at most two decimals and no trailing zeros: 6.6667 becomes "6.67" and 5.0
     * becomes "5".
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
     * Seven decimals keep coordinates to roughly centimetre precision for the stored route.
     */
    private String getDistence1(double len) {
        DecimalFormat format = new DecimalFormat("#.#######");
        return format.format(len);
    }

    /**
     * Click handler that hides the full-screen map panel opened by showMap.
     */
    public void back(View v) {
        map_layout.setVisibility(View.GONE);
    }

    /**
     * Recentres on the latest fix at zoom 15. oldLatLng is checked because it is set together with
     * currLatLng on the first successful fix.
     */
    public void getLocation(View v) {
        if (oldLatLng != null) {
            CameraUpdate cu = CameraUpdateFactory.changeLatLng(currLatLng);
            aMap.moveCamera(CameraUpdateFactory.zoomTo(15));// 设置地图的放大级别
            aMap.moveCamera(cu);
        }
    }

    @Override
    public void onBackPressed() {
        // Back only closes the map panel; without calling super it never leaves the activity, so
        // sessions end through the finish button.
        if (map_layout.getVisibility() == View.VISIBLE) {
            map_layout.setVisibility(View.GONE);

        }
    }

    private LocationManager locationManager;
    /**
     * Last satellite count shown; -1 forces the next status event to redraw the icons, and it is
     * reset to -1 when GPS is turned off.
     */
    int currGpsCount = -1;

    /**
     * Counts satellites used in the current fix on satellite-status events; every other event, and
     * a null status, yields 0.
     */
    private int GetGPSStatus(int event, GpsStatus m_status) {
        int count = 0;
        int maxSatellites = 0;
        if (m_status != null) {
            switch (event) {
            case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                maxSatellites = m_status.getMaxSatellites();
                Iterator<GpsSatellite> it = m_status.getSatellites().iterator();
                // The loop also stops after maxSatellites + 1 satellites have been counted.
                while (it.hasNext() && count <= maxSatellites) {
                    GpsSatellite s = (GpsSatellite) it.next();
                    if (s.usedInFix()) {
                        count++;
                    }
                }
                break;
            case GpsStatus.GPS_EVENT_FIRST_FIX:
                break;
            case GpsStatus.GPS_EVENT_STOPPED:
                break;
            case GpsStatus.GPS_EVENT_STARTED:
                break;
            }
        }
        return count;
    }

    /**
     * 监听GPS
     */
    private final GpsStatus.Listener statusListener = new GpsStatus.Listener() {

        public void onGpsStatusChanged(int event) {
            // Passing null asks LocationManager for a fresh GpsStatus object each time.
            GpsStatus status = locationManager.getGpsStatus(null);
            int count = GetGPSStatus(event, status);
            // The icons are only redrawn when the count changes.
            if (currGpsCount != count) {
                currGpsCount = count;
                // Under 8 satellites shows the weakest icon, 8–11 the middle one, and 12 or more
                // the strongest.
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
     * Created with a null handler, so onChange may run off the main thread; all view work is
     * posted to djsHandler.
     */
    private final ContentObserver mGpsMonitor = new ContentObserver(null) {

        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Checks the GPS provider itself rather than the changed setting value, so any
            // location settings change re-evaluates the current state.
            boolean enabled = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (enabled == true) {
                // On enable, the status listener is re-added so the signal icons start updating
                // again.
                djsHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Tool.DisplayToast_Short(getApplicationContext(), "GPS已开启");
                        locationManager.addGpsStatusListener(statusListener);
                    }
                });
            } else {
                // On disable, after a 1 s delay, the listener is removed, the icons are set to "no
                // signal" and a dialog offers to open the location settings.
                djsHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        locationManager.removeGpsStatusListener(statusListener);
                        gpsImg.setImageResource(R.drawable.ex_gps0);
                        map_gpsImg.setImageResource(R.drawable.ex_gps0);
                        currGpsCount = -1;
                        new ExSimpleDialog(RunningActivity_new3.this).setListener(
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
    
                                        setGps();
                                        break;
                                    }
                                }
                            })
                            .setNegetiveButton("关闭").setPositiveButton("设置")
                            .setMsgText("打开gps及wifi开关有助于更精准定位.是否前往开启?")
                            .show();
                    }
                }, 1000);

            }
        }
    };

    /**
     * Opens the location source settings and falls back to general settings if that screen is
     * missing; a failure of the fallback is swallowed.
     */
    private void setGps() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            // The location settings activity may not be found.
            // In that case show the general settings activity.
            intent.setAction(Settings.ACTION_SETTINGS);
            try {
                startActivity(intent);
            } catch (Exception e) {

            }
        }
    }

    /*
     * 定时保存当前运动状态
     */
    class MyReceiver extends BroadcastReceiver {
        /**
         * Handles the 40-second alarm: saves a snapshot of the session and calls startLocation
         * again on the existing client.
         */
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("com.action.ticker")) {
                Log.e(TAG, "saveCurrentEXState");
                saveCurrentEXState();
                // The client can be null after deactivate; in that case only the snapshot is
                // saved.
                if (mlocationClient != null) {
                    mlocationClient.startLocation();
                }
            }
        }
    }

    /**
     * Arms a repeating broadcast every 40 s of elapsed real time that wakes the device. The
     * pending intent and manager are created once and reused.
     */
    private void startTicker() {
        alarmIntent = new Intent("com.action.ticker");
        if (mPendingIntent == null) {
            mPendingIntent = PendingIntent.getBroadcast(this, 0, alarmIntent, 0);
        }
        if (mAlarmManager == null) {
            mAlarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
        }
        // Cancelling first replaces any earlier alarm with the same pending intent instead of
        // stacking a second one.
        mAlarmManager.cancel(mPendingIntent);
        // 每40秒一次
        mAlarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock
                .elapsedRealtime() + (40 * 1000), (40 * 1000), mPendingIntent);
    }

    /**
     * Builds a RunningData record from the current totals and route and stores it with
     * saveDataToLocal, unless getPeiSpeedResult reports the session as too short.
     */
    private void saveCurrentEXState() {
        int totalTime = Utils.getTotalSeconds(time.getText().toString());
        Double.parseDouble(distence.getText().toString());
        String mac = UtilMethed.getMacAddress(this);
        // junsu is kilometres per minute and peisu is minutes per kilometre; 3000 m in 1200 s
        // gives 0.15 and 6.67, and both are 0 with no distance.
        double junsu = sum_distence == 0 ? 0 : (((double) sum_distence / 1000) / ((double) totalTime / 60.0));
        double peisu = sum_distence == 0 ? 0 : (((double)totalTime / 60) / ((double)sum_distence / 1000));
        // A too-short session (result 2) writes nothing, so an earlier snapshot, if any, stays
        // stored.
        int result = getPeiSpeedResult(EX_METHOD, peisu, totalTime);
        if (result != 2) {
            RunningData data = new RunningData();
            data.setFMOVTYPE(EX_METHOD);
            data.setFTOTALMILEAGE(distence.getText().toString());
            // Duration in minutes with two decimals, for example 1230 s as "20.50"; anything at or
            // below 0.005 becomes "0.00".
            data.setFTIME(totalTime * 1.0 / 60.0 * 1.0 > 0.005 ? String.format("%.2f", totalTime * 1.0 / 60.0 * 1.0) : "0.00");
            data.setFTIMECN(time.getText().toString());
            data.setFXL("");
            data.setFCALORIE(power.getText().toString());
            data.setFJUNSPEED(String.format("%.2f",junsu));
            data.setFPEISPEED(String.format("%.2f",peisu));
            data.setFFROM(1);
            data.setFMARK(mac);
            data.setFSTARTTIME(startTime);
            data.setFENDTIME(Utils.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
            data.setFLONGITUDE("11.23455");
            data.setFLATITUDE("123.3455");
            data.setFMAPRANK("16");
            data.setFGISIMGURL("");
            data.setFREASON(peiSpeedReason);
            data.setFSTATUS(result == 1 ? 1 : 0);// 0--无效 1--有效
            data.setFMODE(FIIE_MODE == MODE_FREE ? 0 : EX_PLAN);
            data.setFMODESTATUS(FIIE_MODE == 1 ? 1 : (success ? 1 : 0));
            data.setFTIP("");
            data.setFRULEID(TextUtils.isEmpty(fireid) ? "" : fireid);
            // Copies are serialized so the live `infos` and `datas` are left untouched, and the
            // current stretch is included as the last segment.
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
     * Writes the route and the session record into a per-user preferences file; each call
     * overwrites the previous snapshot.
     */
    private void saveDataToLocal(String infos, String content) {
        SharepreferenceUtil.init(getApplicationContext(), Conf.userName + "temp");
        SharepreferenceUtil.putString("gps", infos);
        SharepreferenceUtil.putString("content", content);
    }

    /**
     * Empties the whole per-user temp preferences file, removing both the route and the record
     * saved by the ticker.
     */
    private void clearTempData() {
        SharepreferenceUtil.init(getApplicationContext(), Conf.userName + "temp");
        SharepreferenceUtil.clear();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
