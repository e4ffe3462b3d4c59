/*
 * Runs a live walk, run or ride session on an AMap map. A countdown driven by a Timer and
 * djsHandler starts two chronometers. AMap location fixes, requested every SECCONDS seconds, are
 * filtered by source, accuracy, distance and speed, then extend the route polyline and update
 * distance, pace and calories. Voice announcements are built from numbered clips by getVoiceArray,
 * and a repeating 40-second alarm broadcast snapshots the session into preferences. Finishing goes
 * through goDetails, which grades the session with getPeiSpeedResult and either shows a dialog or
 * passes stats and route to ExDetailsActivity. Per-method settings live in static fields written
 * by initDatas, so every instance shares them.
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
 * Implements LocationSource so the map calls activate/deactivate on it, and AMapLocationListener
 * so fixes arrive in onLocationChanged; clicks on the pause and finish buttons come through
 * onClick.
 */
public class RunningActivity_new1 extends Activity implements
		View.OnClickListener, LocationSource,
		AMapLocationListener {
	/**
	 * FIIE_MODE holds either MODE_FIRE (a challenge with a distance or time target) or MODE_FREE;
	 * it is read from the "fire" extra and is static, so the last value set persists.
	 */
	private static final int MODE_FIRE = 0;
	private static final int MODE_FREE = 1;
	private static int FIIE_MODE = MODE_FREE;
	/**
	 * Read from the "method" extra; only 1, 2 and 3 select a configuration in initDatas, and the
	 * default 0 leaves the static config values unchanged.
	 */
	private static int EX_METHOD = 0;
	private static final int METHOD_FOOT = 1;
	private static final int METHOD_RUN = 2;
	private static final int METHOD_BICK = 3;
	private AMap aMap;
	private ProgressBar progress;
	private TextView distence, speed, power;
	private MyChronometer time;
	private MapView view;
	/**
	 * running gates distance accumulation in onLocationChanged; finish and success are set once a
	 * challenge target is reached, or in free mode when goDetails completes.
	 */
	private boolean success = false, running = false, finish = false;
	private boolean isFirst = false;
	/**
	 * Meters of accepted route, summed from the straight-line lengths between accepted fixes.
	 */
	private double sum_distence = 0.0, fast_distence = 0.0;
	private MyChronometer map_time;
	private TextView map_speed, map_power;
	private SoundPoolUtil util;
	/**
	 * Elapsed milliseconds captured at pause, used to restore the chronometer base on resume so
	 * the clock continues from the paused value.
	 */
	private long rangeTime = 0;
	/**
	 * Finished route segments, one added per pause; mPolyoptions is the segment still being drawn.
	 */
	private ArrayList<PolylineOptions> datas = new ArrayList<PolylineOptions>();
	private Button btn_state, btn_ok;
	private LinearLayout map_layout;
	ExSimpleDialog dialog;
	/**
	 * 1 means voice announcements are on and 0 means off, read from the "open" preference in
	 * onCreate.
	 */
	private int openVoice = 1;
	private int voice_mode = Conf.TIME;
	private boolean notifySuccessed = false;
	private static final String TAG = "RunningActivity";
	private LocationSource.OnLocationChangedListener mListener;
	private AMapLocationClient mlocationClient;
	private AMapLocationClientOption mLocationOption;
	private PolylineOptions mPolyoptions;
	private ImageView gpsImg, map_gpsImg;
	private LatLng oldLatLng, currLatLng;
	private Marker startMarker, endMarker;
	private static int EX_PLAN = -1;
	private static int EX_PLAN_POSITION = -1;
	private static int PLAN_DIS = 1, PLAN_TIME = 2;
	private TextView showTimer;
	private TextView title;
	private View clip;
	private int drawable;
	/**
	 * FTKPER is the ratio of fast_distence to sum_distence at or above which goDetails marks the
	 * result suspect; MAX_FBS is only assigned here.
	 */
	private static double FTKPER = 0.0;
	private static double MAX_FBS = 0.0;
	private static int DIAMETER, DISTANCES, SECCONDS;
	/**
	 * VOICE_DIS is the next distance in meters that triggers an announcement, and TEMP_DIS is the
	 * step added after each one; both are static and are reset only in onCreate when voice is on
	 * in KM mode.
	 */
	private static int VOICE_DIS = 500, TEMP_DIS = 0;
	/**
	 * Seconds between time-based announcements; onCreate converts the stored minutes to seconds.
	 */
	private static int VOICE_TIME = 5;
	/**
	 * Speed window in meters per second that a step between accepted fixes must fall within;
	 * computed in initDatas.
	 */
	private double MAX_SPEED;
	private double MIN_SPEED;
	/**
	 * Digit clips indexed by value, 0 through 9; index 10 is the clip spoken after a tens digit
	 * when getVoiceArray builds numbers.
	 */
	private int[] voiceArr = { R.raw.n0, R.raw.n1, R.raw.n2, R.raw.n3,
			R.raw.n4, R.raw.n5, R.raw.n6, R.raw.n7, R.raw.n8, R.raw.n9,
			R.raw.n10 };
	private int currentMails = 1000;
	private double FEXDIS = 0;
	/**
	 * Countdown seconds shown before the session starts; djsHandler decrements it once per tick.
	 */
	private int stime = 3;
	private static final int SUCCESS = 0;
	private String fireid;
	private double totalDistence = 0.0;
	private int totalTime = 0;
	private String startTime;
	private MyReceiver receiver;
	/**
	 * raw is the activity-name clip inserted into announcements and raw_mode is the clip played on
	 * "GO"; enable blocks resume for a short time after a pause.
	 */
	private int raw;
	private int raw_mode;
	private boolean enable = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The MapView must receive onCreate before view.getMap() is called in init, so this runs
		// before init().
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_running);
		// Registers a weak reference with the app's task list; onDestroy removes it.
		AppContext.getInstance().pushTask(
				new WeakReference<Activity>(RunningActivity_new1.this));
		// Makes the hardware volume keys adjust the media stream while this screen is showing.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		view = (MapView) findViewById(R.id.map);
		view.onCreate(savedInstanceState); // 此方法必须重写
		isFirst = true;
		// Points SharepreferenceUtil at the "ex_set" file for the reads below; saveDataToLocal
		// later re-points it to a per-user file, so these reads must happen first.
		SharepreferenceUtil.init(this, "ex_set");
		openVoice = SharepreferenceUtil.getInt("open", 1);
		// With voice off the sound pool is released immediately; the later play calls are still
		// made through util.
		util = new SoundPoolUtil(this, 8);
		if (openVoice == 0) {
			util.release();
		}
		// init also runs initDatas and setUpMap, so the per-method config and marker icon are set
		// before the route polyline is created and before location starts in onResume.
		init();

		initpolyline();
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Satellite counts drive the GPS strength icon; the content observer reacts to the
		// location provider being switched on or off.
		locationManager.addGpsStatusListener(statusListener);
		getContentResolver().registerContentObserver(
				Settings.Secure.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED),
				false, mGpsMonitor);
		if (openVoice == 1) {
			// In TIME mode the stored value is minutes, so 5 becomes 300 seconds; in KM mode it is
			// meters, so 1000 means announce past 1000 m, then past 2000 m, and so on.
			voice_mode = SharepreferenceUtil.getInt("type", Conf.KM);
			if (voice_mode == Conf.TIME) {
				VOICE_TIME = SharepreferenceUtil.getInt("value", 5) * 60;
				ELog.e(TAG, VOICE_TIME + "秒播報一次");
			} else if (voice_mode == Conf.KM) {
				VOICE_DIS = SharepreferenceUtil.getInt("value", 1000);
				TEMP_DIS = VOICE_DIS;
				ELog.e(TAG, (VOICE_DIS / 1000) + "公里播报一次");
			}
		} else {
			ELog.e(TAG, "語音播報已关闭");
		}
		// Restarts the 3-2-1 countdown; the Timer ticks immediately and then every second.
		stime = 3;
		showTimer.setVisibility(View.VISIBLE);
		startTimer();
		// The receiver is registered before the alarm is scheduled so the first ticker broadcast
		// is received.
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.action.ticker");
		registerReceiver(receiver, filter);
		startTicker();
	}

	private void init() {
		showTimer = (TextView) findViewById(R.id.ex_start_timer);
		startTime = Utils.getCurrentTime("yyyy-MM-dd HH:mm:ss");
		title = (TextView) findViewById(R.id.ex_run_title);
		clip = findViewById(R.id.ex_run_clip);
		btn_state = (Button) findViewById(R.id.ex_state);
		// initDatas writes title text and can hide clip and btn_state, so those views are looked
		// up before it runs.
		initDatas();
		// setUpMap needs EX_METHOD from initDatas to choose the marker icon.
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
		// Both clocks get the same prefix; getVoiceArray and Utils.getTotalSeconds parse this text
		// later.
		map_time.setFormat("0:%s");
		time.setFormat("0:%s");
		Log.e(TAG, "openVoice--" + openVoice + "," + voice_mode + ","
				+ VOICE_TIME);

		time.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {

			@Override
			public void onChronometerTick(Chronometer chronometer) {
				// Whole seconds since the base. Skipping the first 10 seconds avoids an
				// announcement at zero; after that one fires on each exact multiple, e.g. 300, 600
				// and 900 with VOICE_TIME 300.
				long runTime = (SystemClock.elapsedRealtime() - time.getBase()) / 1000;
				if (openVoice == 1 && voice_mode == Conf.TIME && runTime > 10) {
					if ((runTime % VOICE_TIME == 0)) {
						Log.e(TAG, "notifyUser");
						// Routed through djsHandler so the announcement reads the currently
						// displayed distance and time.
						djsHandler.sendEmptyMessage(2);
					}
				}
			}
		});
	}

	/**
	 * Starts a new empty route segment, 15 px wide and green; the previous object, if any, is
	 * already stored in datas.
	 */
	private void initpolyline() {
		mPolyoptions = new PolylineOptions();
		mPolyoptions.width(15f);
		mPolyoptions.color(Color.GREEN);
	}

	/**
	 * Clears the map overlays and re-adds every finished segment plus the current one so the whole
	 * route stays visible; callers re-add the position marker afterwards.
	 */
	private void redrawline() {
		if (mPolyoptions.getPoints().size() > 0) {
			aMap.clear(true);
			for (PolylineOptions segment : datas) {
				aMap.addPolyline(segment);
			}
			aMap.addPolyline(mPolyoptions);
		}
	}

	private Timer timer, djsTimer;
	/**
	 * Message 1 is a countdown tick from djsTimer and message 2 is a voice announcement request.
	 */
	private Handler djsHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Ticks run 3, 2, 1, then "GO" with raw_mode played; the tick after "GO" hides the
				// overlay, sets running and starts both clocks, about four seconds after the Timer
				// starts.
				if (showTimer.getText().toString().equals("GO")) {
					showTimer.setVisibility(View.GONE);
					running = true;
					// Both clocks get the same base so they always show the same time.
					map_time.setBase(SystemClock.elapsedRealtime());
					time.setBase(SystemClock.elapsedRealtime());
					map_time.start();
					time.start();
					// Stops further ticks; nulling lets startTimer create a new Timer.
					djsTimer.cancel();
					djsTimer = null;
					ELog.e("RunningActivity", "start");
				} else {
					if (stime == 0) {
						showTimer.setText("GO");
						util.play(raw_mode);
					} else {
						ELog.e("RunningActivity", "stime--"+stime);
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
			case 2:
				// Uses the on-screen text, formatted as "0.00" km and "0:…" time, which
				// getVoiceArray parses.
				String dis = distence.getText().toString();
				String time = RunningActivity_new1.this.time.getText()
						.toString();
				notifyUser(dis, time);
				break;
			}
		}
	};
	private Timer voiceTimer;
	/**
	 * SUCCESS comes from the time-challenge Timer. It only marks the challenge done; tracking
	 * continues until the user presses finish.
	 */
	private Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:
				Toast.makeText(getApplicationContext(), "挑战时间到了",
						Toast.LENGTH_SHORT).show();
				success = true;
				finish = true;
				break;

			default:
				break;
			}
		};
	};

	/**
	 * The Timer runs on its own thread, so each tick posts a message to djsHandler to touch views
	 * on the main thread; the null check prevents a second Timer.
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
	 * Reads the launch extras and loads per-method limits from Conf. MAX_SPEED comes from the
	 * *_MIN pace and MIN_SPEED from the *_MAX pace, converting minutes per km to meters per
	 * second, e.g. a pace of 5 gives 1000 / 300 = 3.33 m/s.
	 */
	private void initDatas() {
		Bundle bundle = getIntent().getExtras();
		EX_METHOD = bundle.getInt("method", 0);
		double temp = 0.0;
		double tempmin = 0.0;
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
		MAX_SPEED = 1000 / (temp * 60);
		MIN_SPEED = 1000 / (tempmin * 60);
		Log.e(TAG, "FEXDIS-->" + FEXDIS);
		ELog.e(TAG, "精度范围--" + DIAMETER + ",距离--" + DISTANCES + ",间隔时间---"
				+ SECCONDS);
		// "type" selects a distance (PLAN_DIS) or time (PLAN_TIME) challenge, and "data" holds the
		// target in km or minutes.
		fireid = bundle.getString("fireid");
		FIIE_MODE = bundle.getInt("fire", MODE_FREE);
		EX_PLAN = bundle.getInt("type", -1);
		EX_PLAN_POSITION = bundle.getInt("data", -1);
		if (FIIE_MODE == MODE_FIRE) {
			Log.e(TAG, "挑战模式");
			if (EX_PLAN == PLAN_DIS) {
				// Target kilometers; onLocationChanged compares sum_distence against this value
				// times 1000.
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
		// A timed challenge hides the pause button so its clock can't be stopped. The one-shot
		// Timer fires after the target minutes plus 3000 ms, e.g. 30 minutes gives 1,803,000 ms.
		// It starts here, before the countdown ends, and cancels itself after posting.
		if (FIIE_MODE == MODE_FIRE && EX_PLAN == PLAN_TIME) {
			clip.setVisibility(View.GONE);
			btn_state.setVisibility(View.GONE);
			if (timer == null) {
				timer = new Timer();
				Log.e(TAG, "start timer");
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						uiHandler.sendEmptyMessage(SUCCESS);
						timer.cancel();
					}
				}, totalTime * 60 * 1000 + 3000);
			}
		}
	}

	/**
	 * Makes the accuracy circle fully transparent, chooses the position-marker icon from
	 * EX_METHOD, and registers this activity as the location source so the map calls activate.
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
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
		aMap.setMyLocationType(AMap.LOCATION_TYPE_MAP_FOLLOW);// 定位并让地图跟随设备移动
	}

	/**
	 * ex_state toggles pause and resume. ex_ok stops the clocks and hands off to goDetails, which
	 * decides whether the session can end.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ex_state:
			if (running) {
				notifyUser(R.raw.sport_pause);
				btn_state.setBackgroundResource(R.drawable.ex_start);
				btn_state.setTextColor(getResources().getColor(
						android.R.color.white));
				btn_state.setText("继续");
				// Saves elapsed time before stopping so resume can set base = now - rangeTime.
				rangeTime = SystemClock.elapsedRealtime() - time.getBase();
				time.stop();
				map_time.stop();
				running = false;
				// Archives the current segment and starts a new one, so the route shows a gap
				// across the pause instead of joining the two points.
				datas.add(mPolyoptions);
				initpolyline();
				// Blocks resume for SECCONDS - 1 seconds, e.g. 2000 ms when SECCONDS is 3.
				enable = false;
				uiHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						enable = true;
					}
				}, (SECCONDS - 1) * 1000);
			} else {
				if (!enable) {
					Tool.DisplayToast_Short(RunningActivity_new1.this, "请不要频繁点击");
					break;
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
			// Both the free path and the unfinished-challenge path capture rangeTime only if the
			// clock was running, so a dialog's "continue" can restore it; a succeeded challenge
			// goes straight to goDetails.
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
	 * Plays the failure clip and builds the dialog once, then re-shows it. Confirming sets finish
	 * so the repeated goDetails call passes the challenge check; continuing restarts both clocks
	 * from rangeTime.
	 */
	private void showCheckDialog() {
		notityUser(R.raw.failure_over);
		if (dialog == null) {
			dialog = new ExSimpleDialog(RunningActivity_new1.this);
			dialog.setMsgText("挑战没有完成,确定结束吗?")
					.setPositiveButton("确定结束")
					.setNegetiveButton("继续运动")
					.setListener(new DialogInterface.OnClickListener() {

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
								time.setBase(SystemClock.elapsedRealtime()
										- rangeTime);
								map_time.setBase(SystemClock.elapsedRealtime()
										- rangeTime);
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

	private String peiSpeedReason = "";

	/**
	 * 
	 * 获取平均配速情况
	 * 
	 * @param way
	 * @param speed
	 *            平均配速
	 * @return 2为重跑,0为可疑,1为有效
	 */

	public int getPeiSpeedResult(int way, double speed, int totalTime) {
		// speed is pace in minutes per km and totalTime is in seconds. Minimum time is checked
		// first, then minimum distance from the sum_distence field; either failure returns 2.
		// Otherwise the pace is checked against the *_MIN to *_MAX range, e.g. 9 against a range
		// of 4 to 8 returns 0 and 6 returns 1. The result is returned, and peiSpeedReason is set
		// as a side effect that callers read afterwards.
		double max = 0, min = 0;
		switch (way) {
		case METHOD_FOOT:
			max = Double.parseDouble(Conf.FOOT_MAX);
			min = Double.parseDouble(Conf.FOOT_MIN);
			Log.e(TAG, "Conf.FOOT_MINTIME---" + Conf.FOOT_MINTIME);
			// Conf minimum times are minutes, so they are multiplied by 60 to compare with
			// seconds.
			if (totalTime < Integer.parseInt(Conf.FOOT_MINTIME) * 60) {
				peiSpeedReason = "您的运动时间太短了,将无法保存!\n你真的尽力了吗?";
				return 2;
			} else {
				Log.e(TAG, "Conf.FOOT_MINDIS---" + Conf.FOOT_MINDIS);
				if ((sum_distence / 1000) < Double.parseDouble(Conf.FOOT_MINDIS)) {
					peiSpeedReason = "您的运动距离太短了,将无法保存!\n你真的尽力了吗?";
					return 2;
				}
			}
			break;
		case METHOD_RUN:
			max = Double.parseDouble(Conf.RUN_MAX);
			min = Double.parseDouble(Conf.RUN_MIN);
			Log.e(TAG, "Conf.RUN_MINTIME---" + Conf.RUN_MINTIME);
			if (totalTime < Integer.parseInt(Conf.RUN_MINTIME) * 60) {
				peiSpeedReason = "您的运动时间太短了,将无法保存!\n你真的尽力了吗?";
				return 2;
			} else {
				Log.e(TAG, "Conf.RUN_MINDIS---" + Conf.RUN_MINDIS);
				if ((sum_distence / 1000) < Double.parseDouble(Conf.RUN_MINDIS)) {
					peiSpeedReason = "您的运动距离太短了,将无法保存!\n你真的尽力了吗?";
					return 2;
				}
			}
			Log.e(TAG, "Confmax---" + Conf.RUN_MAX);
			Log.e(TAG, "Confmin ---" + Conf.RUN_MIN);
			break;
		case METHOD_BICK:
			max = Double.parseDouble(Conf.BICK_MAX);
			min = Double.parseDouble(Conf.BICK_MIN);
			Log.e(TAG, "Conf.BICK_MINTIME---" + Conf.BICK_MINTIME);
			if (totalTime < Integer.parseInt(Conf.BICK_MINTIME) * 60) {
				peiSpeedReason = "您的运动时间太短了,将无法保存!\n你真的尽力了吗?";
				return 2;
			} else {
				Log.e(TAG, "Conf.BICK_MINDIS---" + Conf.BICK_MINDIS);
				if ((sum_distence / 1000) < Double.parseDouble(Conf.BICK_MINDIS)) {
					peiSpeedReason = "您的运动距离太短了,将无法保存!\n你真的尽力了吗?";
					return 2;
				}
			}
			break;
		}
		Log.e(TAG, "max---" + max);
		Log.e(TAG, "min ---" + min);
		if (speed > max) {
			peiSpeedReason = "平均配速大于当前运动有效范围";
			return 0;
		}
		if (speed < min) {
			peiSpeedReason = "平均配速小于当前运动有效范围";
			return 0;
		}
		peiSpeedReason = "";
		return 1;
	}

	/**
	 * Builds a new dialog on each call. "Exit" closes the screen and clears the temporary snapshot
	 * so the discarded session isn't kept; "continue" resumes the clocks from rangeTime.
	 */
	private void showNoticeDialog(String msg) {
		notityUser(R.raw.failure_over);
		ExSimpleDialog dialog = new ExSimpleDialog(RunningActivity_new1.this);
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
							time.setBase(SystemClock.elapsedRealtime()
									- rangeTime);
							map_time.setBase(SystemClock.elapsedRealtime()
									- rangeTime);
							running = true;
							time.start();
							map_time.start();
							break;
						}
					}
				}).show();
	}

	/**
	 * Pace is minutes divided by kilometers, e.g. 1800 s over 5000 m gives 30 / 5 = 6.0 min/km; a
	 * zero distance gives pace 0. Result 2 shows the notice dialog, and an unfinished challenge
	 * shows the confirm dialog. Otherwise location stops, the current segment is archived and the
	 * stats go to ExDetailsActivity.
	 */
	public void goDetails() {
		int totalTime = Utils.getTotalSeconds(time.getText().toString());
		double peisu;
		if (sum_distence == 0) {
			peisu = 0;
		} else {
			peisu = (totalTime * 1.0 / 60.0) / (sum_distence / 1000);
		}
		int result = getPeiSpeedResult(EX_METHOD, peisu, totalTime);
		ELog.e(TAG, EX_METHOD + "====" + peisu + "-------result-----" + result);
		if (result == 2) {
			showNoticeDialog(peiSpeedReason);
		} else {
			if (FIIE_MODE == MODE_FIRE && !finish) {
				showCheckDialog();
			} else {
				mlocationClient.stopLocation(); 
				if (FIIE_MODE == MODE_FREE) {
					success = true;
					finish = true;
					running = false;
					time.stop();
					map_time.stop();
				}
				datas.add(mPolyoptions);
				// A high share of fast distance downgrades the result to 0 even if the pace was in
				// range.
				if (sum_distence != 0
						&& (fast_distence / sum_distence) >= FTKPER) {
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
				// getDistence trims to at most two decimals, so a pace of 6.0 is sent as "6".
				bundle.putString("speed", getDistence(peisu));
				bundle.putString("time", time.getText().toString());
				bundle.putString("power", power.getText().toString());
				// The route is sent twice: as a string built by Utils from the polyline list, and
				// as nested RunInfo lists with coordinates trimmed to seven decimals.
				String json = Utils.convertObjectToString(datas);
				bundle.putString("infos", json);
				ELog.e(TAG, json);
				// The receiver only sees 1 for valid and 0 for anything else.
				bundle.putInt("result", (result == 1 ? 1 : 0));
				bundle.putString("curper",getDistence(fast_distence / sum_distence));
				bundle.putString("reason",peiSpeedReason);
				ArrayList<ArrayList<RunInfo>> tempDatas = new ArrayList<ArrayList<RunInfo>>();
				for (int j = 0; j < datas.size(); j++) {
					ArrayList<RunInfo> tempInfos = new ArrayList<RunInfo>();
					List<LatLng> ltns = datas.get(j).getPoints();
					for (int i = 0; i < ltns.size(); i++) {
						RunInfo info = new RunInfo();
						info.setFLATITUDE(getDistence1(ltns.get(i).latitude));
						info.setFLONGITUDE(getDistence1(ltns.get(i).longitude));
						info.setFCOLOR("0");
						tempInfos.add(info);
					}
					tempDatas.add(tempInfos);
				}
				bundle.putSerializable("lines", tempDatas);
				startActivity(new Intent(RunningActivity_new1.this,
						ExDetailsActivity.class).putExtras(bundle));
				// Closes this screen after launching the details screen so back navigation does
				// not return to a finished session.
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

	/**
	 * activate builds a location client only when none exists, so repeated resumes reuse the
	 * running client.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		view.onResume();// 必须重写次方法
		activate(mListener);
	}

	/**
	 * Stops location, clocks, timers and queued handler messages so no countdown or announcement
	 * touches released views. Cancels the repeating alarm and unregisters its receiver before
	 * dropping map and route references.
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
		if(mAlarmManager != null){
			mAlarmManager.cancel(mPendingIntent);
		}
		if(receiver != null){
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
		System.gc();
		AppContext.getInstance().removeTask(
				new WeakReference<Activity>(RunningActivity_new1.this));
	}

	/**
	 * Pauses the map view and the sound pool while the screen is in the background; location
	 * updates are not stopped here.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		view.onPause();
		if (util != null) {
			util.pause();
		}
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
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
	 * SECCONDS must already be set by initDatas. onLocationChanged assumes fixes arrive at this
	 * interval and adds SECCONDS per fix to its timers; the location cache is off so each fix is
	 * fresh.
	 */
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(this);
			mLocationOption = new AMapLocationClientOption();
			// 设置定位监听
			mlocationClient.setLocationListener(this);
			// 设置为高精度定位模式
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			// 连续定位
			mLocationOption.setOnceLocation(false);
			// 不需要地址信息
			mLocationOption.setNeedAddress(false);
			mLocationOption.setLocationCacheEnable(false);
			mLocationOption.setInterval(SECCONDS * 1000);
			mlocationClient.setLocationOption(mLocationOption);
			// 此方法为每隔固定时间会发起一次定位请求，为了减少电量消耗或网络流量消耗，
			// 注意设置合适的定位时间的间隔，并且在合适时间调用stopLocation()方法来取消定位请求
			mlocationClient.startLocation();
		}
	}

	/**
	 * Stops and destroys the client and nulls it so a later activate builds a new one.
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
	 * Draws a single geodesic two-point segment directly on the map, separate from the
	 * mPolyoptions route.
	 */
	private void setUpMap(LatLng oldData, LatLng newData) {
		aMap.addPolyline((new PolylineOptions()).add(oldData, newData)
				.geodesic(true).color(Color.GREEN).width(15));

	}

	/**
	 * Maps AMap location-type codes to display labels; any other code keeps the "unknown" label.
	 */
	public String getLocationType(int type) {
		/** 表示定位结果来源于GPS */
		/** 表示定位结果来源于前次定位结果 */
		/** 表示定位结果来源于缓存 */
		/** 表示定位结果来源于WIFI信息 */
		/** 表示定位结果来源于基站信息，不支持离线定位 */
		/** 表示定位结果来源于离线定位结果 */
		String stype = "未知结果";
		switch (type) {
		case 1:
			stype = "GPS定位结果";
			break;
		case 2:
			stype = "前次定位结果";
			break;
		case 4:
			stype = "缓存定位结果";
			break;
		case 5:
			stype = "wifi定位结果";
			break;
		case 6:
			stype = "基站定位结果";
			break;
		case 7:
			stype = "离线定位结果";
			break;
		}
		return stype;
	}

	/**
	 * Only successful fixes are handled while the map listener is set. The camera follows every
	 * fix, and the first fix seeds the route start, oldLatLng and the position marker.
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (mListener != null && amapLocation != null
				&& amapLocation.getErrorCode() == 0) {
			LatLng newLatLng = Utils.getLocationLatLng(amapLocation);
			CameraUpdate cu = CameraUpdateFactory.changeLatLng(newLatLng);
			aMap.moveCamera(cu);
			currLatLng = newLatLng;
			Log.e("Amap", amapLocation.getLatitude() + ","
					+ amapLocation.getLongitude());
			if (isFirst) {
	            //给地图设置新的移动位置
	            CameraUpdate cu1 = CameraUpdateFactory.changeLatLng(newLatLng);
	            //移动地图
	            aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
	            aMap.moveCamera(cu1);
				oldLatLng = newLatLng;
				mPolyoptions.add(newLatLng);
				addStartmark(newLatLng);
				isFirst = false;
			}
			// Both timers grow by the request interval on every successful fix, including ones
			// rejected below, so elapsed time is measured since the last accepted point.
			clipTime += SECCONDS;
			fastTime += SECCONDS;
			// Only GPS-sourced fixes (type 1) with accuracy better than DIAMETER meters can move
			// the route.
			if (amapLocation.getAccuracy() < DIAMETER
					&& amapLocation.getLocationType() == 1) {
				// While paused or counting down, the origin and timers are reset so movement in
				// that time is never counted.
				if (!running) {
					oldLatLng = newLatLng;
					clipTime = 0;
					fastTime = 0;
				} else {
					double len = AMapUtils.calculateLineDistance(oldLatLng,
							newLatLng);
					// Short moves return without resetting fastTime or oldLatLng, so the next fix
					// is measured from the same origin over the longer time.
					if(len < DISTANCES){
						return;
					}
					// Meters per second since the last accepted point, e.g. 30 m over 9 s is 3.33
					// m/s; values outside MIN_SPEED to MAX_SPEED are dropped and oldLatLng stays
					// put.
					double speed = len / fastTime * 1.0;
					if (speed > MAX_SPEED) {
						return;
					}
					if (speed < MIN_SPEED) {
						return;
					}
					fastTime = 0;
					mPolyoptions.add(newLatLng);
					redrawline();
					// The marker is re-added after redrawline because the map clear removed it.
					addStartmark(newLatLng);

					// Pace in minutes per km, e.g. 9 s over 30 m gives 0.15 / 0.03 = 5.00; values
					// above 10 get one decimal instead of two.
					double tempSpeed = (clipTime / 60.0) / (len / 1000);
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
					// Totals under 5 m show "0.00".
					if ((sum_distence / 1000) < 0.005) {
						distence.setText("0.00");
					} else {
						distence.setText(String.format("%.2f",
								(sum_distence / 1000)));
					}
					// A distance challenge is marked done once the target is exceeded; the session
					// still ends only through the finish button.
					if (FIIE_MODE == MODE_FIRE
							&& EX_PLAN == PLAN_DIS
							&& sum_distence > (totalDistence * 1000)) {
						success = true;
						finish = true;
					}
					// At most one announcement per accepted fix; the threshold advances by one
					// step each time, e.g. 1000 to 2000.
					if (openVoice == 1 && voice_mode == Conf.KM
							&& sum_distence > VOICE_DIS) {
						djsHandler.sendEmptyMessage(2);
						VOICE_DIS += TEMP_DIS;
					}
					String calPower = getCal(sum_distence);
					power.setText(calPower);
					map_power.setText(calPower);
					oldLatLng = newLatLng;
				}
			}
		} else if (amapLocation != null) {
			String errText = "定位失败," + amapLocation.getErrorCode() + ": "
					+ amapLocation.getErrorInfo();
			Log.e("AmapErr", errText);
			if (isFirst) {
				Toast.makeText(this, errText, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Keeps a single position marker by destroying the previous one before adding a new one with
	 * the per-method icon.
	 */
	private void addStartmark(LatLng ll) {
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
	 * Same single-marker pattern as addStartmark, using the end icon.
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
	 * ex_time / 60 is integer division, so only whole minutes count. For 1800 s and 5000 m, speed
	 * is 30 / 5000 * 400 = 2.4, and cal is 65 * 0.5 * 12.5 = 406.25. Under one minute, speed is 0
	 * and cal becomes infinite, which the Infinity check turns into "0.0".
	 */
	public String getCal(double dis) {
		int ex_time = Utils.getTotalSeconds(time.getText().toString());
		double speed = (ex_time / 60) / dis * 400;
		double cal = 65 * (ex_time / 3600.0) * (30.0 / speed * 1) * 1;
		ELog.e(TAG, "kaluli---" + cal);
		if (cal < 0.005) {
			return "0.0";
		}
		if (String.format("%.2f", cal).equalsIgnoreCase("Infinity")) {
			return "0.0";
		}
		return String.format("%.2f", cal);
	}

	/**
	 * Plays one clip on a new thread; the null check covers util being cleared in onDestroy.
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
	 * Plays a sequence of clips on a new thread, as built by getVoiceArray or a single id.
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
	 * The challenge-success clip is appended to the first announcement after success is set, and
	 * notifySuccessed keeps it from repeating.
	 */
	private void notifyUser(final String dis, final String time) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (util != null) {
					if (success && !notifySuccessed) {
						util.play(getVoiceArray(dis, time,
								R.raw.challenge_success));
						notifySuccessed = true;
					} else {
						util.play(getVoiceArray(dis, time, -1));
					}
				}
			}
		}).start();

	}

	/**
	 * dis must contain a dot, which the "%.2f" distance text always has. Integer parts 0 to 10 use
	 * one clip. For 11 to 99, 25 becomes n2, ten, n5. For 100 to 999, 105 becomes n1, n100, n0,
	 * n5.
	 */
	private int[] getVoiceArray(String dis, String time, int appand) {
		ArrayList<Integer> arr = new ArrayList<Integer>();
		arr.add(R.raw.you_have_already);
		arr.add(raw);
		String[] sArr = dis.split("[.]");
		int a = Integer.parseInt(sArr[0]);
		if (a >= 100 && a < 1000) {
			int bai = a / 100;
			int shi = a % 100 / 10;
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
		} else {
			if (a > 10) {
				int shi = a % 100 / 10;
				int ge = a % 10;
				arr.add(voiceArr[shi]);
				arr.add(voiceArr[10]);
				if (ge != 0) {
					arr.add(voiceArr[ge]);
				}
			} else {
				arr.add(voiceArr[a]);
			}
		}
		// Two decimal digits are read one by one: "34" gives dot, n3, n4; "05" gives dot, n0, n5;
		// "50" gives dot, n5; "00" adds nothing.
		int b = Integer.parseInt(sArr[1]);
		if (b != 0) {
			arr.add(R.raw.dot);
		}
		// 小数部分按两位逐位播报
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
		String s_time = time;
		// A four-part time string has its leading part dropped so the parts are hours, minutes and
		// seconds. Zero parts are silent, e.g. "0:25:07" gives n2, ten, n5, minute, n7, second.
		String[] timeArr = s_time.split(":");
		if(timeArr.length == 4){
			timeArr = new String[]{timeArr[1],timeArr[2],timeArr[3]};
		}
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
		// -1 means no trailing clip.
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
	 * Layout click handler that shows the full map overlay; back() and onBackPressed hide it.
	 */
	public void showMap(View v) {
		map_layout.setVisibility(View.VISIBLE);
	}

	/**
	 * Formats with at most two decimals and no trailing zeros; getDistence4 keeps four decimals
	 * and getDistence1 keeps seven for coordinates.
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
	 * oldLatLng is set on the first fix, after currLatLng, so this check also guarantees
	 * currLatLng is non-null.
	 */
	public void getLocation(View v) {
		if(oldLatLng != null){
			CameraUpdate cu = CameraUpdateFactory.changeLatLng(currLatLng);
			aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
			aMap.moveCamera(cu);
		}
	}

	/**
	 * super is not called, so back never closes this screen; it only hides the map overlay.
	 */
	@Override
	public void onBackPressed() {
		if (map_layout.getVisibility() == View.VISIBLE) {
			map_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * Seconds since the last accepted fix, for the pace display (clipTime) and the speed filter
	 * (fastTime).
	 */
	private double clipTime = 0;
	private double fastTime = 0;

	private LocationManager locationManager;
	/**
	 * -1 forces the next count to update the icon.
	 */
	int currGpsCount = -1;
	/**
	 * Updates the icons only when the count changes: fewer than 8 satellites used in the fix is
	 * the lowest tier, 8 to 11 is the middle tier, and 12 or more is the top tier.
	 */
	private final GpsStatus.Listener statusListener = new GpsStatus.Listener() {

		@Override
		public void onGpsStatusChanged(int event) {
			GpsStatus status = locationManager.getGpsStatus(null);
			int count = GetGPSStatus(event, status);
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
	 * Only satellite-status events are counted; any other event, or a null status, returns 0,
	 * which moves the icon to the lowest tier.
	 */
	private int GetGPSStatus(int event, GpsStatus status) {
		int count = 0;
		if (status == null) {
		} else if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
			int maxSatellites = status.getMaxSatellites();
			Iterator<GpsSatellite> it = status.getSatellites().iterator();

			while (it.hasNext() && count <= maxSatellites) {

				GpsSatellite s = it.next();
				if (s.usedInFix()) {
					count++;

				}
			}

		}

		return count;

	}

	/**
	 * Created with no Handler, so changes are posted to djsHandler before touching views. When GPS
	 * is turned off, after one second the icon is set to "off", the status listener is removed and
	 * a dialog offers the location settings.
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
						Tool.DisplayToast_Short(getApplicationContext(), "GPS已开启");
						locationManager.addGpsStatusListener(statusListener);
					}
				});
			}else{
				djsHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						locationManager.removeGpsStatusListener(statusListener);
						gpsImg.setImageResource(R.drawable.ex_gps0);
						map_gpsImg.setImageResource(R.drawable.ex_gps0);
						currGpsCount = -1;
						ExSimpleDialog d = new ExSimpleDialog(RunningActivity_new1.this);
						d.setListener(new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
								case DialogInterface.BUTTON_POSITIVE:
									setGps();
									break;
								}
							}
						}).setNegetiveButton("关闭").setPositiveButton("设置")
						.setMsgText("打开gps及wifi开关有助于更精准定位.是否前往开启?")
						.show();
					}
				}, 1000);
			}
		}
	};

	/**
	 * Opens the location settings, falling back to the general settings screen; a second failure
	 * is ignored.
	 */
	private void setGps() {
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException ex) {
			// 找不到定位设置页时打开系统设置
			intent.setAction(Settings.ACTION_SETTINGS);
			try {
				startActivity(intent);
			} catch (Exception e) {
			}
		}
	}
	Intent alarmIntent;
	PendingIntent mPendingIntent;
	AlarmManager mAlarmManager;

	/**
	 * Cancelling first keeps a single alarm. It first fires 40 s from now and then every 40 s,
	 * waking the device if needed.
	 */
	private void startTicker(){
		alarmIntent = new Intent("com.action.ticker");
		if(mPendingIntent == null){
			mPendingIntent = PendingIntent.getBroadcast(this, 0, alarmIntent, 0);
		}
		if(mAlarmManager == null){
			mAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		}
		mAlarmManager.cancel(mPendingIntent);
		mAlarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 40*1000, 40*1000, mPendingIntent);
	}

	/**
	 * Skipped when the session would be rejected as too short. Otherwise builds a RunningData
	 * record, with average speed in km per minute (e.g. 5000 m in 1800 s gives 0.17) and pace in
	 * minutes per km, plus the route, and saves both as the latest snapshot.
	 */
	private void saveCurrentEXState() {
		int totalTime = Utils.getTotalSeconds(time.getText().toString());
		Double.parseDouble(distence.getText().toString());
		String mac = UtilMethed.getMacAddress(getApplicationContext());
		double junsu;
		if (sum_distence == 0) {
			junsu = 0;
		} else {
			junsu = (sum_distence / 1000) / (totalTime * 1.0 / 60.0);
		}
		double peisu;
		if (sum_distence == 0) {
			peisu = 0;
		} else {
			peisu = (totalTime * 1.0 / 60.0) / (sum_distence / 1000);
		}
		int result = getPeiSpeedResult(EX_METHOD, peisu, totalTime);
		if (result == 2) {
		} else {
			RunningData data = new RunningData();
			data.setFMOVTYPE(EX_METHOD);
			data.setFTOTALMILEAGE(distence.getText().toString());
			data.setFTIME((totalTime * 1.0 / 60.0 * 1) > 0.005 ? String
					.format("%.2f", (totalTime * 1.0 / 60.0 * 1))
					: "0.00");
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
			// Free mode records mode 0, and a challenge records its challenge type.
			data.setFMODE((FIIE_MODE == MODE_FREE ? 0 : EX_PLAN));
			data.setFMODESTATUS((FIIE_MODE == MODE_FREE ? 1
					: (success ? 1 : 0)));
			data.setFTIP("");
			data.setFRULEID(TextUtils.isEmpty(fireid) ? "" : fireid);
			ArrayList<ArrayList<RunInfo>> tempDatas = new ArrayList<ArrayList<RunInfo>>();
			// The extra last iteration (j == datas.size()) adds the live segment, so the snapshot
			// includes it without changing datas.
			for (int j = 0; j <= datas.size(); j++) {
				ArrayList<RunInfo> tempInfos = new ArrayList<RunInfo>();
				List<LatLng> ltns = (j < datas.size() ? datas.get(j) : mPolyoptions).getPoints();
				for (int i = 0; i < ltns.size(); i++) {
					RunInfo info = new RunInfo();
					info.setFLATITUDE(getDistence1(ltns.get(i).latitude));
					info.setFLONGITUDE(getDistence1(ltns.get(i).longitude));
					info.setFCOLOR("0");
					tempInfos.add(info);
				}
				tempDatas.add(tempInfos);
			}
			String gps = Utils.convertObjectToString(tempDatas);
			String content = Utils.convertObjectToString(data);
			// 保存到本地
			saveDataToLocal(gps, content);
		}
	}

	/**
	 * Re-points SharepreferenceUtil at a per-user file and overwrites the previous snapshot, so
	 * only the latest one is kept.
	 */
	private void saveDataToLocal(String infos, String content) {
		SharepreferenceUtil.init(getApplicationContext(),
				Conf.userName + "temp");
		SharepreferenceUtil.putString("gps", infos);
		SharepreferenceUtil.putString("content", content);
	}
	/**
	 * Clears the same per-user file written by saveDataToLocal.
	 */
	private void clearTempData() {
		SharepreferenceUtil.init(getApplicationContext(),
				Conf.userName + "temp");
		SharepreferenceUtil.clear();
	}
	/**
	 * On each ticker broadcast, saves the snapshot and calls startLocation again on the existing
	 * client, if there is one.
	 */
	class MyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.action.ticker")){
				Log.e(TAG, "saveCurrentEXState");
				saveCurrentEXState();
				if(mlocationClient != null){
					mlocationClient.startLocation();
				}
			}
		}
		
	}
}
