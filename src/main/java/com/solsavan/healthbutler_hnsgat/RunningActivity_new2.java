/*
 * Runs a walking, running or cycling session on an AMap map. A spoken three-second countdown
 * starts two chronometers. Each accepted GPS fix then adds a polyline segment, distance, pace and
 * calories. onCreate reads the voice settings and launch extras, then starts the countdown timer,
 * a repeating alarm receiver and, through onResume's activate call, the location client. Location
 * fixes, chronometer ticks, button clicks and the alarm all share sum_distence, the infos/datas
 * route lists and the running, success and finish flags. The alarm periodically snapshots the
 * session into preferences, and goDetails validates time, distance and pace before handing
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

import com.amap.api.fence.GeoFence;
import com.amap.api.fence.GeoFenceClient;
import com.amap.api.fence.GeoFenceListener;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.DPoint;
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

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import widget.ExSimpleDialog;
import widget.MyChronometer;


/**
 * As the map's LocationSource, this activity has the map call activate and deactivate to build and
 * tear down the location client. As an AMapLocationListener, it receives every fix in
 * onLocationChanged.
 */
public class RunningActivity_new2 extends Activity implements View.OnClickListener, LocationSource, AMapLocationListener {
    private static final String TAG = "RunningActivity";
    private TextView title;
    private View clip;
    /**
     * Main-thread handler. Message 1 comes from djsTimer once per second and drives the countdown.
     * Message 2 asks for a spoken distance and time report, sent from the chronometer tick in time
     * mode or from onLocationChanged in kilometre mode. mGpsMonitor also posts its view work here.
     */
    private Handler djsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Trace with stime 3: the ticks at 0, 1 and 2 seconds show 3, 2 and 1. The
                    // tick at 3 seconds shows GO and plays the sport's start sound. The tick at 4
                    // seconds sees GO, hides the overlay and starts the session.
                    if (showTimer.getText().toString().equals("GO")) {
                        showTimer.setVisibility(View.GONE);
                        running = true;
                        // Both chronometers share one base so the data panel and the map panel
                        // show the same elapsed time; rangeTime later shifts both bases together.
                        map_time.setBase(SystemClock.elapsedRealtime());
                        time.setBase(SystemClock.elapsedRealtime());
                        map_time.start();
                        time.start();
                        // Once the session is running, the countdown timer is stopped so no
                        // further message 1 arrives.
                        djsTimer.cancel();
                        djsTimer = null;
                        ELog.e(TAG, "start");
                    } else {
                        if (stime == 0) {
                            showTimer.setText("GO");
                            util.play(raw_mode);
                        } else {
                            ELog.e(TAG, "stime--" + stime);
                            if(stime == 3){
                                util.play(R.raw.n3);
                            }else if(stime == 2){
                                util.play(R.raw.n2);
                            }else if(stime == 1){
                                util.play(R.raw.n1);
                            }
                            showTimer.setText(String.valueOf(stime));
                            stime--;
                        }
                    }
                    break;
                case 2:
                    // The report is built from the texts currently on screen: distance as a
                    // two-decimal kilometre string and time as the chronometer text, which
                    // getVoiceArray parses.
                    String dis = distence.getText().toString();
                    String time = RunningActivity_new2.this.time.getText().toString();
                    notifyUser(dis, time);
                    break;
            }
        }
    };
    /**
     * Receives the expiry of a time challenge from the TimerTask in initDatas, and runs the
     * delayed re-enabling of the resume button posted by onClick.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Toast.makeText(getApplicationContext(), "挑战时间到了", Toast.LENGTH_SHORT).show();
                    // With success and finish set, goDetails skips the unfinished-challenge
                    // dialog, and the next spoken report appends the success clip once.
                    success = true;
                    finish = true;
                    break;
            }
        }
    };
    private ImageView map_gpsImg;
    private ImageView gpsImg;
    private TextView map_speed;
    private TextView map_power;
    private Button btn_ok;
    private TextView power;
    private TextView distence;
    private ProgressBar progress;
    private TextView speed;
    private MyChronometer time;
    private MyChronometer map_time;
    private Button btn_state;
    private AMap aMap;
    private MapView view;
    /**
     * Speed limits in metres per second, derived in initDatas from the per-sport pace values;
     * onLocationChanged drops any segment faster than MAX_SPEED.
     */
    private double MAX_SPEED;
    private double MIN_SPEED;
    private int drawable;
    private boolean isFirst = false;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private OnLocationChangedListener mListener;
    private LatLng oldLatLng;
    private LatLng currLatLng;
    private Marker startMarker;
    private Marker endMarker;
    /**
     * Accepted route distance in metres. The displayed distance, the challenge check, kilometre
     * voice reports, calories and the saved pace are all derived from it.
     */
    private double sum_distence = 0;
    private double fast_distence = 0;
    /**
     * Elapsed milliseconds frozen when timing stops. On resume, both chronometer bases are set
     * this far in the past so the shown time continues rather than restarting.
     */
    private long rangeTime = 0;
    /**
     * success marks a completed challenge, running gates distance accumulation, and finish lets
     * goDetails end a challenge without the confirmation dialog.
     */
    private boolean success = false;
    private boolean running = false;
    private boolean finish = false;
    /**
     * Values of the 'type' extra. 1 is a distance challenge whose 'data' extra is kilometres; 2 is
     * a time challenge whose 'data' is minutes.
     */
    private static int PLAN_DIS = 1, PLAN_TIME = 2;
    private static final int METHOD_FOOT = 1;
    private static final int METHOD_RUN = 2;
    private static final int METHOD_BICK = 3;
    /**
     * Values of the 'fire' extra; initDatas defaults it to 1, free mode, when the extra is absent.
     */
    private static final int MODE_FIRE = 0;
    private static final int MODE_FREE = 1;
    /**
     * These static fields are assigned in initDatas, so they hold the values of the most recently
     * created instance.
     */
    private static int EX_METHOD = 0;
    private static int EX_PLAN = -1;
    private static int EX_PLAN_POSITION = -1;
    private String fireid;
    private static int FIIE_MODE = 1;
    /**
     * infos is the route segment currently being recorded. Each pause appends a copy to datas and
     * clears infos, so datas becomes one list per running stretch, and it is what gets serialized
     * as the route.
     */
    private ArrayList<RunInfo> infos = new ArrayList<RunInfo>();
    private ArrayList<ArrayList<RunInfo>> datas = new ArrayList<ArrayList<RunInfo>>();
    private String startTime;
    /**
     * Per-sport sound resources: raw_mode plays when GO appears, and raw is the sport word inside
     * each spoken report.
     */
    private int raw_mode;
    private int raw;
    private LinearLayout map_layout;
    /**
     * Voice switch read from the ex_set preferences. 1 enables the spoken countdown and reports; 0
     * releases the sound pool right after it is created.
     */
    private int openVoice = 1;
    private int voice_mode = Conf.TIME;
    private SoundPoolUtil util;
    private Timer voiceTimer;
    /**
     * Next distance threshold in metres for a kilometre-mode report. After each report it grows by
     * TEMP_DIS, the configured interval.
     */
    private static int VOICE_DIS = 500;
    /**
     * Report interval in seconds for time mode; onCreate sets it to the stored minutes times 60.
     */
    private static int VOICE_TIME = 5;
    private boolean notifySuccessed = false;
    /**
     * Number clips indexed by value, so voiceArr[d] speaks digit d and voiceArr[10] speaks ten;
     * getVoiceArray builds whole numbers from them.
     */
    private int[] voiceArr = {R.raw.n0, R.raw.n1, R.raw.n2, R.raw.n3, R.raw.n4, R.raw.n5, R.raw.n6, R.raw.n7, R.raw.n8, R.raw.n9, R.raw.n10};
    ExSimpleDialog dialog;
    private static int TEMP_DIS = 0;
    private TextView showTimer;
    private Timer djsTimer;
    AlarmManager mAlarmManager;
    private GeoFenceClient fenceClient;
    private GeoFence fence;
    private MyReceiver receiver;
    /**
     * Action used both for the fence client's pending intent and in MyReceiver's filter, so fence
     * events reach this activity's receiver.
     */
    public static final String GEOFENCE_BROADCAST_ACTION = "com.sinocom.healthbutler.geofencedemo.broadcast";
    PendingIntent mPendingIntent;
    /**
     * Per-sport filter settings copied from Conf. A fix counts only if its accuracy is below
     * DIAMETER, a segment only if it spans at least DISTANCES metres, and SECCONDS is the location
     * interval in seconds.
     */
    private static int DIAMETER;
    private static int DISTANCES;
    private static int SECCONDS;
    private int currentMails = 1000;
    /**
     * Ratio limit of fast distance to total distance, checked in goDetails.
     */
    private static double FTKPER;
    private static double MAX_FBS;
    private double FEXDIS = 0;
    private String peiSpeedReason = "";
    private boolean sporting = true;
    private int stime = 3;
    private Timer timer;
    /**
     * Seconds since the last accepted segment, estimated by adding SECCONDS per fix rather than
     * measured. clipTime gives the displayed pace; fastTime is the divisor of the speed check.
     */
    private double clipTime = 0;
    private double fastTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_running);
        // The task registry receives a weak reference so it does not keep the activity alive;
        // onDestroy removes the entry again.
        AppContext.getInstance().pushTask(new WeakReference<Activity>(this));
        // The hardware volume keys then adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        view = (MapView) findViewById(R.id.map);
        // MapView needs the activity lifecycle forwarded; onResume, onPause and onDestroy pass on
        // the rest.
        view.onCreate(savedInstanceState);
        isFirst = true;
        // The utility is pointed at the ex_set file before reading voice settings, because
        // saveDataToLocal and clearTempData point it at a different file.
        SharepreferenceUtil.init(this, "ex_set");
        openVoice = SharepreferenceUtil.getInt("open", 1);
        util = new SoundPoolUtil(this, 8);
        if (openVoice == 0) {
            util.release();
        }
        initGeoFenceClient();
        // init must run before the GPS listener and the countdown, because it looks up showTimer,
        // the chronometers and the GPS icons they update.
        init();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        locationManager.addGpsStatusListener(statusListener);
        // Watching the allowed-providers setting lets mGpsMonitor react when the user switches GPS
        // on or off during the session.
        getContentResolver().registerContentObserver
                (Settings.Secure.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED), false, mGpsMonitor);
        if (openVoice == 1) {
            voice_mode = SharepreferenceUtil.getInt("type", Conf.KM);
            if (voice_mode == Conf.TIME) {
                // Example: a stored value of 5 gives a report every 300 seconds of chronometer
                // time.
                VOICE_TIME = SharepreferenceUtil.getInt("value", 5) * 60;
                ELog.e(TAG, VOICE_TIME + "秒播報一次");
            } else if (voice_mode == Conf.KM) {
                // Example: a stored value of 1000 gives reports after 1 km, then 2 km and so on,
                // because TEMP_DIS keeps the step size.
                VOICE_DIS = SharepreferenceUtil.getInt("value", 1000);
                TEMP_DIS = VOICE_DIS;
                ELog.e(TAG, VOICE_DIS / 1000 + "公里播报一次");
            }
        } else {
            ELog.e(TAG, "語音播报已关闭");
        }
        stime = 3;
        showTimer.setVisibility(View.VISIBLE);
        startTimer();
        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.action.ticker");
        filter.addAction(GEOFENCE_BROADCAST_ACTION);
        // One receiver handles both the periodic save alarm and the geofence events.
        registerReceiver(receiver, filter);
        startTicker();
    }

    /**
     * Fence enter, leave and stay events are delivered as broadcasts with
     * GEOFENCE_BROADCAST_ACTION. The fence itself is added later, around the first fix, in
     * initFencePoint.
     */
    private void initGeoFenceClient() {
        fenceClient = new GeoFenceClient(getApplicationContext());
        fenceClient.setActivateAction(GeoFenceClient.GEOFENCE_IN | GeoFenceClient.GEOFENCE_OUT | GeoFenceClient.GEOFENCE_STAYED);
        fenceClient.createPendingIntent(GEOFENCE_BROADCAST_ACTION);
    }


    private void init() {
        showTimer = (TextView) findViewById(R.id.ex_start_timer);
        // startTime is taken when the screen opens, before the countdown, and is sent with both
        // the saved snapshot and the details screen.
        startTime = Utils.getCurrentTime("yyyy-MM-dd HH:mm:ss");
        title = (TextView) findViewById(R.id.ex_run_title);
        clip = findViewById(R.id.ex_run_clip);
        btn_state = (Button) findViewById(R.id.ex_state);
        // initDatas must come after the title, clip and btn_state lookups because it writes to
        // them. It must come before setUpMap, which picks the marker icon from EX_METHOD.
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
        map_time.setFormat("0:%s");
        time.setFormat("0:%s");
        Log.e(TAG, "openVoice--" + openVoice + "," + voice_mode + "," + VOICE_TIME);
        // Time-mode voice reports ride on the main chronometer's tick. runTime counts whole
        // seconds since its base, so paused time is excluded.
        time.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                long runTime = (SystemClock.elapsedRealtime() - time.getBase()) / 1000;
                // Reports start only after the first 10 seconds. With VOICE_TIME 300 they fire at
                // runTime 300, 600, 900 and so on.
                if (openVoice == 1 && voice_mode == Conf.TIME && runTime > 10 && runTime % VOICE_TIME == 0) {
                    Log.e(TAG, "notifyUser");
                    djsHandler.sendEmptyMessage(2);
                }
            }
        });

    }

    /**
     * Fires immediately and then every second on the Timer thread. The task only posts message 1,
     * so all countdown view changes happen on the main thread.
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
     * Reads the launch extras. 'method' selects the sport's Conf limits and sounds; 'fire',
     * 'type', 'data' and 'fireid' describe a challenge. getExtras is used unchecked, so the
     * activity must be started with extras.
     */
    private void initDatas() {
        Bundle bundle = getIntent().getExtras();
        EX_METHOD = bundle.getInt("method", 0);
        double temp = 0, tempmin = 0;
        switch (EX_METHOD) {
            case METHOD_FOOT:
                temp = Double.parseDouble(Conf.FOOT_MIN);
                tempmin = Double.parseDouble(Conf.FOOT_MAX);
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
                tempmin = Double.parseDouble(Conf.RUN_MAX);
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
                tempmin = Double.parseDouble(Conf.BICK_MAX);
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
        // Pace values are in minutes per kilometre, so 1000 / (pace * 60) gives metres per second.
        // A pace of 5 gives 1000 / 300 ≈ 3.33 m/s. MAX_SPEED comes from the *_MIN pace and
        // MIN_SPEED from the *_MAX pace.
        MAX_SPEED = (1000 / (temp * 60));
        MIN_SPEED = (1000 / (tempmin * 60));
        Log.e(TAG, "FEXDIS-->" + FEXDIS);
        ELog.e(TAG, "精度范围--" + DIAMETER + ",距离--" + DISTANCES + ",间隔时间---" + SECCONDS);

        fireid = bundle.getString("fireid");
        FIIE_MODE = bundle.getInt("fire", 1);
        EX_PLAN = bundle.getInt("type", -1);
        EX_PLAN_POSITION = bundle.getInt("data", -1);
        if (FIIE_MODE == MODE_FIRE) {
            Log.e(TAG, "挑战模式");
            if (EX_PLAN == PLAN_DIS) {
                // For a distance challenge the data extra is kilometres; onLocationChanged
                // compares sum_distence against totalDistence * 1000.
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
                // For a time challenge the data extra is minutes, which drives both the title and
                // the expiry timer below.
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
        // A time challenge hides the pause control, so the session runs until the timer expires or
        // the finish button is pressed.
        if (FIIE_MODE == MODE_FIRE && EX_PLAN == PLAN_TIME) {
            clip.setVisibility(View.GONE);
            btn_state.setVisibility(View.GONE);
            if (timer == null) {
                timer = new Timer();
                Log.e(TAG, "start timer");
                // challenge time plus the 3 second countdown
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Example: a 30 minute challenge fires after 1000*60*30 + 3000 = 1,803,000
                        // ms. The task only signals uiHandler, because it runs off the main
                        // thread.
                        uiHandler.sendEmptyMessage(0);
                        timer.cancel();
                    }
                }, 1000 * 60 * totalTime + 1000 * 3);
            }
        }
    }

    /**
     * Makes the accuracy circle fully transparent, picks the sport icon for the position marker,
     * and registers this activity as the map's location source.
     */
    private void setUpMap() {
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
        aMap.setMyLocationStyle(myStyle);
        aMap.getUiSettings().setScaleControlsEnabled(true);
        aMap.getUiSettings().setZoomControlsEnabled(false);

        aMap.setLocationSource(this);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        // Enabling my-location after setLocationSource makes the map call activate with its change
        // listener.
        aMap.setMyLocationEnabled(true);
        aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
        aMap.setMyLocationType(2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ex_state:
                if (running) {
                    notifyUser(R.raw.sport_pause);
                    btn_state.setBackgroundResource(R.drawable.ex_start);
                    btn_state.setTextColor(getResources().getColor(android.R.color.white));
                    btn_state.setText("继续");
                    // Elapsed time is frozen before the clocks stop, so resuming can rebuild both
                    // bases from it.
                    rangeTime = SystemClock.elapsedRealtime() - time.getBase();
                    time.stop();
                    map_time.stop();
                    running = false;
                    // The current segment is copied into datas and then cleared, so the recorded
                    // route is split at the pause instead of joined across it.
                    ArrayList<RunInfo> temp = new ArrayList<RunInfo>();
                    temp.addAll(infos);
                    datas.add(temp);
                    infos.clear();
                    // Resume is blocked for SECCONDS - 1 seconds. With SECCONDS 3, the button
                    // works again after 2 seconds; taps before that show a toast and return.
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
                    // Setting the base rangeTime ms in the past makes both chronometers continue
                    // from the frozen value.
                    time.setBase(SystemClock.elapsedRealtime() - rangeTime);
                    time.start();
                    map_time.setBase(SystemClock.elapsedRealtime() - rangeTime);
                    map_time.start();
                    running = true;
                }
                break;
            // A challenge already marked as success goes straight to goDetails. Otherwise elapsed
            // time is frozen, but only while running, so a value saved at pause is kept. Then
            // goDetails may show a dialog that resumes from rangeTime.
            case R.id.ex_ok:
                if (FIIE_MODE != MODE_FREE) {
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
                break;
        }
    }

    /**
     * The dialog is built once and reused. Confirming marks the challenge failed but finished and
     * calls goDetails again, which now passes the finish check. Continuing restarts the clocks
     * from rangeTime.
     */
    private void showCheckDialog() {
        notityUser(R.raw.failure_over);
        if (dialog == null) {
            dialog = new ExSimpleDialog(this);
            dialog.setMsgText("挑战没有完成,确定结束吗?").setPositiveButton("确定结束")
                    .setNegetiveButton("继续运动").setListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            running = false;
                            finish = true;
                            success = false;
                            time.stop();
                            map_time.stop();
                            goDetails();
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
        } else if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Returns 2 when the session is shorter than the sport's minimum time or distance, 0 when the
     * pace lies outside [min, max], and 1 otherwise. It also sets peiSpeedReason for the caller.
     * For an unknown way both bounds stay 0, so any positive pace gives 0.
     */
    public int getPeiSpeedResult(int way, double speed, int totalTime) {
        double max = 0, min = 0;
        switch (way) {
            case METHOD_FOOT:
                max = Double.parseDouble(Conf.FOOT_MAX);
                min = Double.parseDouble(Conf.FOOT_MIN);
                Log.e(TAG, "Conf.FOOT_MINTIME---" + Conf.FOOT_MINTIME);
                // Minimum times in Conf are minutes and totalTime is seconds. With a 10 minute
                // minimum, 599 seconds returns 2 and 600 passes.
                if (totalTime < Integer.parseInt(Conf.FOOT_MINTIME) * 60) {
                    peiSpeedReason = "您的运动时间太短了,将无法保存!\n你真的尽力了吗?";
                    return 2;
                }
                Log.e(TAG, "Conf.FOOT_MINDIS---" + Conf.FOOT_MINDIS);
                // sum_distence is in metres while the Conf minimum is in kilometres, hence the
                // division by 1000.
                if (sum_distence / 1000 < Double.parseDouble(Conf.FOOT_MINDIS)) {
                    peiSpeedReason = "您的运动距离太短了,将无法保存!\n你真的尽力了吗?";
                    return 2;
                }
                break;
            case METHOD_RUN:
                max = Double.parseDouble(Conf.RUN_MAX);
                min = Double.parseDouble(Conf.RUN_MIN);
                Log.e(TAG, "Conf.RUN_MINTIME---" + Conf.RUN_MINTIME);
                if (totalTime < Integer.parseInt(Conf.RUN_MINTIME) * 60) {
                    peiSpeedReason = "您的运动时间太短了,将无法保存!\n你真的尽力了吗?";
                    return 2;
                }
                Log.e(TAG, "Conf.RUN_MINDIS---" + Conf.RUN_MINDIS);
                if (sum_distence / 1000 < Double.parseDouble(Conf.RUN_MINDIS)) {
                    peiSpeedReason = "您的运动距离太短了,将无法保存!\n你真的尽力了吗?";
                    return 2;
                }

                Log.e(TAG, "Conf" + "max---" + Conf.RUN_MAX);
                Log.e(TAG, "Conf" + "min ---" + Conf.RUN_MIN);
                break;
            case METHOD_BICK:
                max = Double.parseDouble(Conf.BICK_MAX);
                min = Double.parseDouble(Conf.BICK_MIN);
                Log.e(TAG, "Conf.BICK_MINTIME---" + Conf.BICK_MINTIME);
                if (totalTime < Integer.parseInt(Conf.BICK_MINTIME) * 60) {
                    peiSpeedReason = "您的运动时间太短了,将无法保存!\n你真的尽力了吗?";
                    return 2;
                }
                Log.e(TAG, "Conf.BICK_MINDIS---" + Conf.BICK_MINDIS);
                if (sum_distence / 1000 < Double.parseDouble(Conf.BICK_MINDIS)) {
                    peiSpeedReason = "您的运动距离太短了,将无法保存!\n你真的尽力了吗?";
                    return 2;
                }
                break;
        }
        Log.e(TAG, "max---" + max);
        Log.e(TAG, "min ---" + min);
        // speed here is a pace in minutes per kilometre, so a larger value means slower movement.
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
     * Shown when the session is too short to save. Confirming closes the screen and clears the
     * preference snapshot written by saveCurrentEXState; continuing restarts timing from
     * rangeTime.
     */
    private void showNoticeDialog(String msg) {
        notityUser(R.raw.failure_over);
        ExSimpleDialog dialog = new ExSimpleDialog(this);
        dialog.setMsgText(msg).setNegetiveButton("继续运动")
                .setPositiveButton("确定退出").setListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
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
     * Order matters. Too-short sessions stop at showNoticeDialog and unfinished challenges stop at
     * showCheckDialog. Only after both checks is location stopped, the last segment added and the
     * details screen started.
     */
    public void goDetails() {
        int totalTime = Utils.getTotalSeconds(time.getText().toString());
        double peisu;
        if (sum_distence == 0) {
            peisu = 0;
        } else {
            // Pace in minutes per kilometre. Example: 1800 s over 5000 m gives 30 / 5 = 6.0.
            peisu = (totalTime * 1.0 / 60 / (sum_distence / 1000));
        }
        int result = getPeiSpeedResult(EX_METHOD, peisu, totalTime);
        ELog.e(TAG, EX_METHOD + "====" + peisu + "-------result-----" + result);
        if (result == 2) {
            showNoticeDialog(peiSpeedReason);
            return;
        }
        // A challenge (mode 0) can end here only once finish is set: by reaching the distance, by
        // the timer expiring, or by confirming the check dialog.
        if (FIIE_MODE == 0 && !finish) {
            showCheckDialog();
            return;
        }
        mlocationClient.stopLocation();
        // A free session counts as a success whenever it reaches this point.
        if (FIIE_MODE == 1) {
            success = true;
            finish = true;
            running = false;
            time.stop();
            map_time.stop();
        }
        // The live infos list is appended as the final segment, after any segments stored at
        // pauses.
        datas.add(infos);
        if (sum_distence != 0 && (double) (fast_distence / sum_distence) >= FTKPER) {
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
        String json = Utils.convertObjectToString(datas);
        bundle.putString("infos", json);
        ELog.e(TAG, json);
        // Only a result of 1 is sent as valid, so the ratio check above can turn an accepted pace
        // into 0.
        bundle.putInt("result", result == 1 ? 1 : 0);
        bundle.putString("curper", getDistence(((double) (fast_distence / sum_distence))));
        bundle.putString("reason", peiSpeedReason);
        // The same datas list is sent twice: as a JSON string and as a Serializable extra.
        bundle.putSerializable("lines", datas);
        startActivity(new Intent(this, ExDetailsActivity.class).putExtras(bundle));
        finish();
    }

    private void uploadData() {
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * activate builds a client only when none exists, so after deactivate a fresh client is
     * created here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        view.onResume();
        activate(mListener);
    }


    /**
     * Stops every source that could call back into this activity before the collections are
     * released. That covers the location client, timers, handler queues, sound pool, GPS listener,
     * settings observer, repeating alarm, receiver and geofences.
     */
    @Override
    protected void onDestroy() {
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
        // Clearing the queues keeps a pending countdown tick or delayed enable from touching
        // destroyed views.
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
        if (mAlarmManager != null) {
            // The alarm repeats, so it keeps firing until it is cancelled with the same
            // PendingIntent created in startTicker.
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
        if (fenceClient != null) {
            fenceClient.removeGeoFence();
            fenceClient = null;
        }
        System.gc();
        AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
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

    /**
     * Requests continuous high-accuracy fixes that prefer GPS, with no address and no cache, every
     * SECCONDS seconds. SECCONDS is set in initDatas during onCreate, which runs before onResume
     * calls this.
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            mlocationClient.setLocationListener(this);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationOption.setOnceLocation(false);
            mLocationOption.setGpsFirst(true);
            mLocationOption.setNeedAddress(false);
            mLocationOption.setLocationCacheEnable(false);
            // onLocationChanged adds SECCONDS to clipTime and fastTime for each fix, so its timing
            // depends on this interval.
            mLocationOption.setInterval(SECCONDS * 1000);
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }
    }

    /**
     * Stops and destroys the client, then clears the field so a later activate builds a new one.
     */
    @Override
    public void deactivate() {
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    /**
     * Draws one green geodesic segment between two accepted fixes; the route on the map is a chain
     * of these two-point polylines.
     */
    private void setUpMap(LatLng oldData, LatLng newData) {
        aMap.addPolyline((new PolylineOptions())
                .add(oldData, newData).geodesic(true)
                .color(Color.GREEN)
                .width(15));
    }

    /**
     * Maps the fix's location type code to the label used in the per-fix toast; unlisted codes get
     * a generic label.
     */
    public String getLocationType(int type) {
        String s;
        switch (type) {
            case 1:
                s = "GPS定位结果";
                break;
            case 2:
                s = "前次定位结果";
                break;
            case 4:
                s = "缓存定位结果";
                break;
            case 5:
                s = "wifi定位结果";
                break;
            case 6:
                s = "基站定位结果";
                break;
            case 7:
                s = "离线定位结果";
                break;
            default:
                s = "未知结果";
                break;
        }
        return s;
    }

    /**
     * Returns false only for type 4 and true for every other type.
     */
    public boolean getTureLocation(int type) {
        boolean result = true;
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
     * The first successful fix centres the map, records the start point and creates the geofence.
     * Later fixes need good accuracy and a GPS type to count. While paused, they only move the
     * reference point, so the gap adds no distance.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (mListener != null && amapLocation != null && amapLocation.getErrorCode() == 0) {
            // A toast with the fix type, speed and bearing appears for every successful fix.
            Tool.DisplayToast_Short(getApplicationContext(), getLocationType(amapLocation.getLocationType()) + "," + amapLocation.getSpeed() + "," + amapLocation.getBearing());
            LatLng newLatLng = Utils.getLocationLatLng(amapLocation);
            CameraUpdate cu = CameraUpdateFactory.changeLatLng(newLatLng);
            aMap.moveCamera(cu);
            currLatLng = newLatLng;
            // The position marker is replaced on every fix, so it follows the user even when the
            // fix is rejected for distance.
            addStartmark(newLatLng);
            Log.e("Amap", amapLocation.getLatitude() + "," + amapLocation.getLongitude());
            if (isFirst) {
                CameraUpdate cu1 = CameraUpdateFactory.changeLatLng(newLatLng);
                aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
                aMap.moveCamera(cu1);
                oldLatLng = newLatLng;
                saveInfo(amapLocation, 0, 0, amapLocation.getSpeed(), 0, amapLocation.getLocationType());
                isFirst = false;
                initFencePoint(amapLocation);
            } else {
                // Both counters grow by the nominal interval on every later fix, including
                // rejected ones. A segment accepted after skipped fixes therefore gets the whole
                // elapsed estimate.
                clipTime += SECCONDS;
                fastTime += SECCONDS;
                if (amapLocation.getAccuracy() < DIAMETER
                        && amapLocation.getLocationType() == AMapLocation.LOCATION_TYPE_GPS) {
                    if (!running) {
                        // While paused, the reference point follows the user and both counters
                        // reset, so the first segment after resuming starts where the user is.
                        oldLatLng = newLatLng;
                        clipTime = 0;
                        fastTime = 0;
                    } else {
                        double len = AMapUtils.calculateLineDistance(oldLatLng, newLatLng);
                        // Returning early keeps oldLatLng and both counters, so small moves add up
                        // into one segment once the straight-line distance reaches DISTANCES.
                        if (len < DISTANCES) {
                            return;
                        }
                        // Example: 30 m over fastTime 6 s is 5 m/s, above a 3.33 m/s limit, so the
                        // fix is dropped. fastTime keeps growing, so a later fix over a longer
                        // time may pass.
                        double speed = (len / fastTime) * 1.0;
                        if (speed > MAX_SPEED) {
                            return;
                        }
                        fastTime = 0;
                        setUpMap(oldLatLng, newLatLng);
                        saveInfo(amapLocation, 0, len, amapLocation.getSpeed(), clipTime, amapLocation.getLocationType());
                        // Segment pace in minutes per kilometre. Example: clipTime 6 s over 20 m
                        // gives 0.1 / 0.02 = 5.00. Paces above 10 are shown with one decimal.
                        double tempSpeed = clipTime / 60 / (len / 1000);
                        String showSpeed;
                        if (tempSpeed > 10) {
                            showSpeed = String.format("%.1f", tempSpeed);
                        } else {
                            showSpeed = String.format("%.2f", tempSpeed);
                        }
                        this.speed.setText(showSpeed);
                        map_speed.setText(showSpeed);
                        clipTime = 0;
                        sum_distence += len;
                        Log.e(TAG, "dis" + sum_distence);
                        // Totals under 5 m show 0.00, so the two-decimal format never shows a tiny
                        // non-zero distance.
                        if (sum_distence / 1000 < 0.005) {
                            distence.setText("0.00");
                        } else {
                            distence.setText(String.format("%.2f", (sum_distence / 1000)));
                        }

                        // A distance challenge succeeds once the total exceeds the target.
                        // Example: a 3 km target completes on the first segment that takes the
                        // total past 3000 m.
                        if (FIIE_MODE == 0 && EX_PLAN == PLAN_DIS && sum_distence > totalDistence * 1000) {
                            success = true;
                            finish = true;
                        }
                        // Example with a 1000 m interval: passing 1000 m sends one report and
                        // moves the threshold to 2000 m. A single fix triggers at most one report,
                        // even if it passes two thresholds.
                        if (openVoice == 1 && voice_mode == Conf.KM && sum_distence > VOICE_DIS) {
                            djsHandler.sendEmptyMessage(2);
                            VOICE_DIS = VOICE_DIS + TEMP_DIS;
                        }
                        String cal = getCal(sum_distence);
                        power.setText(cal);
                        map_power.setText(cal);
                        // The reference point advances only on accepted segments.
                        oldLatLng = newLatLng;

                    }
                }

            }
        } else {
            // Errors show a toast only before the first successful fix; after that they are just
            // logged.
            String errText = amapLocation == null ? "定位失败" : "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
            Log.e("AmapErr", errText);
            if (isFirst) {
                Toast.makeText(this, errText, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Replaces any existing fence with a 100 m circle around the first fix, id "id0". The listener
     * only logs whether creation succeeded; crossing events arrive through MyReceiver.
     */
    private void initFencePoint(AMapLocation amapLocation) {
        fenceClient.removeGeoFence();
        DPoint centerPoint = new DPoint();
        centerPoint.setLatitude(amapLocation.getLatitude());
        centerPoint.setLongitude(amapLocation.getLongitude());
        fenceClient.addGeoFence(centerPoint, 100, "id0");
        GeoFenceListener fenceListenter = new GeoFenceListener() {

            @Override
            public void onGeoFenceCreateFinished(List<GeoFence> geoFenceList, int errorCode, String customId) {
                if (errorCode == GeoFence.ADDGEOFENCE_SUCCESS) {
                    Log.e(TAG, "添加围栏成功!!" + customId);
                } else {
                    Log.e(TAG, "添加围栏失败!!" + customId);
                }
            }
        };
        fenceClient.setGeoFenceListener(fenceListenter);
    }

    /**
     * Destroys the previous marker and adds a new one at ll with the sport icon, decoding the
     * bitmap from resources each time.
     */
    private void addStartmark(LatLng ll) {
        if (startMarker != null) {
            startMarker.destroy();
        }
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(ll);
        markerOptions.visible(true);
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), drawable));
        markerOptions.icon(bitmapDescriptor);
        startMarker = aMap.addMarker(markerOptions);
    }

    /**
     * dis is metres. speed = (whole minutes / dis) * 400, then cal = 65 * hours * 30 / speed.
     * Example: 600 s and 2000 m give 10 / 2000 * 400 = 2, and 65 * (600/3600) * 15 = 162.5.
     */
    public String getCal(double dis) {
        int ex_time = Utils.getTotalSeconds(time.getText().toString());
        double speed = (double) (ex_time / 60 / dis) * 400;
        double cal = 65 * (ex_time / 3600.0) * (30 / speed * 1.0) * 1.0;
        ELog.e(TAG, "kaluli---" + cal);
        // Under one minute the whole-minute count is 0, so speed is 0 and cal is Infinity. The
        // string check turns that into 0.0, as it does for values below 0.005.
        return cal < 0.005 ? "0.0" : String.format("%.2f", cal).equalsIgnoreCase("Infinity") ? "0.0" : String.format("%.2f", cal);
    }

    /**
     * Plays on a new thread so sound pool work stays off the main thread. util is checked because
     * onDestroy sets it to null.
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
     * Varargs version: the ids are passed to util.play together, in order.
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
     * The success clip is appended only to the first report after success is set; notifySuccessed
     * keeps later reports plain.
     */
    private void notifyUser(final String dis, final String time) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (util != null) {
                    if (success && !notifySuccessed) {
                        util.play(getVoiceArray(dis, time, R.raw.challenge_success));
                        notifySuccessed = true;
                    } else {
                        util.play(getVoiceArray(dis, time, -1));
                    }
                }
            }
        }).start();
    }

    /**
     * Builds the clip sequence: "already", the sport word, the distance, "kilometre", "spent",
     * then hours, minutes and seconds, and finally the optional extra clip. Example: "12.35" with
     * "00:25:08" gives n1 n10 n2, dot n3 n5, then n2 n10 n5 minute, n8 second. A value of -1 means
     * no extra clip.
     */
    private int[] getVoiceArray(String dis, String s_time, int appand) {
        ArrayList<Integer> arr = new ArrayList<Integer>();
        arr.add(R.raw.you_have_already);
        arr.add(raw);
        // dis must contain a dot followed by digits, as the two-decimal display guarantees. "0.00"
        // gives a 0 and b 0, so only n0 is spoken.
        String[] sArr = dis.split("[.]");
        int a = Integer.parseInt(sArr[0]);
        // Hundreds example: 105 gives n1 n100 n0 n5, and 150 gives n1 n100 n5 n10.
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
        // The two decimal digits are read as one number: "3.05" gives b 5, spoken as dot n0 n5,
        // and "3.50" gives b 50, spoken as dot n5.
        int b = Integer.parseInt(sArr[1]);
        if (b != 0) {
            arr.add(R.raw.dot);
        }
        if (b > 10) {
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
        String[] timeArr = s_time.split(":");
        // For a four-part time the first field is dropped, so the remaining three are read as
        // hours, minutes and seconds.
        if (timeArr.length == 4) {
            s_time = timeArr[1] + ":" + timeArr[2] + ":" + timeArr[3];
            timeArr = s_time.split(":");
        }
        int xiaoshi = Integer.parseInt(timeArr[0]);
        // Hours example: 12 gives n1 n10 n2 hour, 1 gives n1 hour, and 0 is skipped.
        if (xiaoshi >= 10) {
            int shixiaoshi = xiaoshi / 10;
            int gexiaoshi = xiaoshi % 10;
            arr.add(voiceArr[shixiaoshi]);
            arr.add(voiceArr[10]);
            if (gexiaoshi != 0) {
                arr.add(voiceArr[gexiaoshi]);
            }
            arr.add(R.raw.hour);
        } else {
            if (xiaoshi >= 1) {
                arr.add(voiceArr[xiaoshi]);
                arr.add(R.raw.hour);
            }
        }
        int fenzhong = Integer.parseInt(timeArr[1]);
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
        // util.play takes an int array, so the boxed list is copied element by element.
        int[] vArr = new int[arr.size()];
        for (int i = 0; i < arr.size(); i++) {
            vArr[i] = arr.get(i);
        }
        return vArr;
    }


    /**
     * Records one route point into the current segment infos, with latitude and longitude
     * formatted to at most seven decimals and the colour value formatted by getDistence.
     */
    public void saveInfo(AMapLocation amapLocation, float color, double dis, double speed, double useTime, int mails) {
        RunInfo info = new RunInfo();
        info.setFLATITUDE(getDistence1(amapLocation.getLatitude()));
        info.setFLONGITUDE(getDistence1(amapLocation.getLongitude()));
        info.setFCOLOR(getDistence(color));
        infos.add(info);
    }


    /**
     * Shows the map layout; back hides it again.
     */
    public void showMap(View v) {
        map_layout.setVisibility(View.VISIBLE);
    }


    /**
     * At most two decimals with trailing zeros dropped: 5.0 becomes "5" and 5.678 becomes "5.68".
     */
    private String getDistence(double len) {
        DecimalFormat format = new DecimalFormat("#.##");
        return format.format(len);
    }

    private String getDistence4(double len) {
        DecimalFormat format = new DecimalFormat("#.####");
        return format.format(len);
    }

    private String getDistence1(double len) {
        DecimalFormat format = new DecimalFormat("#.#######");
        return format.format(len);
    }

    public void back(View v) {
        map_layout.setVisibility(View.GONE);
    }

    /**
     * Recentres on the latest fix at zoom 15. A non-null oldLatLng means a first fix was handled,
     * and that also set currLatLng.
     */
    public void getLocation(View v) {
        if (oldLatLng != null) {
            CameraUpdate cu = CameraUpdateFactory.changeLatLng(currLatLng);
            aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
            aMap.moveCamera(cu);
        }
    }


    /**
     * The back key only closes the map layer. With the data panel showing it does nothing, so the
     * session can only be left through the finish flow.
     */
    @Override
    public void onBackPressed() {
        if (map_layout.getVisibility() == View.VISIBLE) {
            back(null);
        }
    }

    /**
     * Last satellite count drawn, with -1 meaning unknown; icons update only when the count
     * changes.
     */
    int currGpsCount = -1;
    private final GpsStatus.Listener statusListener = new GpsStatus.Listener() {
        public void onGpsStatusChanged(int event) {
            GpsStatus status = locationManager.getGpsStatus(null);
            int count = GetGPSStatus(event, status);
            if (currGpsCount != count) {
                currGpsCount = count;
                // Fewer than 8 satellites in the fix shows the weakest icon, 8 to 11 the middle
                // one, and 12 or more the strongest.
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
     * Counts satellites used in the fix, and only for satellite-status events. Any other event
     * returns 0, which draws the weakest icon.
     */
    private int GetGPSStatus(int event, GpsStatus status) {
        int count = 0;
        if (status != null) {
            if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
                int maxSatellites = status.getMaxSatellites();
                Iterator<GpsSatellite> it = status.getSatellites().iterator();
                // The loop stops at the end of the list or once count exceeds the reported
                // maximum.
                while (it.hasNext() && count <= maxSatellites) {
                    GpsSatellite s = it.next();
                    if (s.usedInFix()) {
                        count++;
                    }
                }
                return count;
            }
            return count;
        } else {
            return count;
        }
    }

    private LocationManager locationManager;
    boolean show = false;

    /**
     * The observer has no handler, so its view work is posted to djsHandler to run on the main
     * thread.
     */
    private final ContentObserver mGpsMonitor = new ContentObserver(null) {
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            boolean enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (enabled) {
                djsHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Tool.DisplayToast_Short(getApplicationContext(), "GPS已开启");
                        locationManager.addGpsStatusListener(statusListener);
                    }
                });
            } else {
                // When GPS is switched off, after one second the listener is removed and both
                // icons show no signal. The count is reset so the next status redraws, and a
                // dialog offers to open the location settings.
                djsHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        locationManager.removeGpsStatusListener(statusListener);
                        gpsImg.setImageResource(R.drawable.ex_gps0);
                        map_gpsImg.setImageResource(R.drawable.ex_gps0);
                        currGpsCount = -1;
                        new ExSimpleDialog(RunningActivity_new2.this).setListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        setGps();
                                        break;
                                }
                            }
                        }).setNegetiveButton("关闭").setPositiveButton("设置").setMsgText("打开gps及wifi开关有助于更精准定位.是否前往开启?").show();
                    }
                }, 1000);

            }
        }
    };

    /**
     * Tries the location-source settings screen first, then falls back to the general settings
     * screen if no activity handles it. A failure of the fallback is ignored.
     */
    private void setGps() {
        Intent intent = new Intent();
        intent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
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

    Intent alarmIntent;

    /**
     * Repeating wake-up alarm every 40 s, first firing 40 s from now. Cancelling with the same
     * PendingIntent first keeps repeated calls from stacking alarms.
     */
    private void startTicker() {
        alarmIntent = new Intent("com.action.ticker");
        if (mPendingIntent == null) {
            mPendingIntent = PendingIntent.getBroadcast(RunningActivity_new2.this, 0, alarmIntent, 0);
        }
        if (mAlarmManager == null) {
            mAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        }
        mAlarmManager.cancel(mPendingIntent);
        mAlarmManager.setRepeating(
                AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + 40 * 1000,
                40 * 1000,
                mPendingIntent);
    }

    /**
     * On each alarm tick it saves a snapshot and calls startLocation again on the existing client.
     * Geofence broadcasts carry an 'event' extra: codes 1, 2 and 4 each show a toast, and others
     * are ignored.
     */
    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.action.ticker")) {
                Log.e(TAG, "saveCurrentEXState");
                saveCurrentEXState();
                if (mlocationClient != null) {
                    mlocationClient.startLocation();
                }
            } else if (intent.getAction().equals(GEOFENCE_BROADCAST_ACTION)) {
                int status = intent.getExtras().getInt("event");
                switch (status) {
                    case 1:
                        Tool.DisplayToast_Short(getApplicationContext(), "在围栏内");
                        break;
                    case 2:
                        Tool.DisplayToast_Short(getApplicationContext(), "在围栏外");
                        break;
                    case 4:
                        Tool.DisplayToast_Short(getApplicationContext(), "在围栏停留超时");
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Challenge targets from the 'data' extra: kilometres for a distance plan, minutes for a time
     * plan.
     */
    private double totalDistence = 0;
    private int totalTime = 0;
    /**
     * Cleared on pause and set again after SECCONDS - 1 seconds; while false, a resume tap only
     * shows a toast.
     */
    private boolean enable = true;

    /**
     * Writes a resumable snapshot using goDetails' time, pace and validity logic, but without
     * dialogs; a too-short session (result 2) writes nothing. The route is all finished segments
     * plus a copy of the current one, so datas and infos stay untouched.
     */
    private void saveCurrentEXState() {
        int totalTime = Utils.getTotalSeconds(time.getText().toString());
        double totalDis = Double.parseDouble(distence.getText().toString());
        String mac = UtilMethed.getMacAddress(getApplicationContext());
        // Average speed in km per minute and pace in minutes per km. Example: 2000 m in 600 s
        // gives 0.20 and 5.00.
        double junsu = (sum_distence == 0) ? 0 : ((sum_distence / 1000) / (totalTime * 1.0 / 60));
        double peisu = (sum_distence == 0) ? 0 : (totalTime * 1.0 / 60 / (sum_distence / 1000));
        int result = getPeiSpeedResult(EX_METHOD, peisu, totalTime);
        if (result == 2) {
            return;
        }
        RunningData data = new RunningData();
        data.setFMOVTYPE(EX_METHOD);
        data.setFTOTALMILEAGE(distence.getText().toString() + "");
        // Time in minutes with two decimals; anything up to 0.005 minutes is written as 0.00.
        data.setFTIME(totalTime * 1.0 / 60 * 1.0 > 0.005 ? String.format("%.2f", (totalTime * 1.0 / 60 * 1.0)) : "0.00");
        data.setFTIMECN(time.getText().toString());
        data.setFXL("");
        data.setFCALORIE(power.getText().toString());
        data.setFJUNSPEED(String.format("%.2f", junsu));
        data.setFPEISPEED(String.format("%.2f", peisu));
        data.setFFROM(1);
        data.setFMARK(mac);
        data.setFSTARTTIME(startTime);
        data.setFENDTIME(Utils.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
        data.setFLONGITUDE("11.23455");
        data.setFLATITUDE("123.3455");
        data.setFMAPRANK("16");
        data.setFGISIMGURL("");
        data.setFREASON(peiSpeedReason);
        data.setFSTATUS(result == 1 ? 1 : 0);
        // Free mode is always saved with mode 0; a challenge saves the plan type.
        data.setFMODE(FIIE_MODE == MODE_FREE ? 0 : EX_PLAN);
        // Free sessions are saved as completed; challenges record whether they succeeded.
        data.setFMODESTATUS((FIIE_MODE == 1 ? 1 : (success ? 1 : 0)));
        data.setFTIP("");
        // An empty rule id is stored when no fireid extra was passed.
        data.setFRULEID(TextUtils.isEmpty(fireid) ? "" : fireid);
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

    /**
     * Stores the route under "gps" and the record under "content", in a preference file named from
     * Conf.userName plus "temp"; clearTempData empties the same file.
     */
    private void saveDataToLocal(String infos, String content) {
        SharepreferenceUtil.init(getApplicationContext(), Conf.userName + "temp");
        SharepreferenceUtil.putString("gps", infos);
        SharepreferenceUtil.putString("content", content);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Empties the per-user temp file so a discarded session leaves no snapshot behind.
     */
    private void clearTempData() {
        SharepreferenceUtil.init(getApplicationContext(), Conf.userName + "temp");
        SharepreferenceUtil.clear();
    }
}
