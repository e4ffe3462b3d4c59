/*
 * Runs one walking, running or cycling session on a map, from a three-second countdown through
 * live tracking to handing the results to ExDetailsActivity. After the countdown the two
 * chronometers start and `running` is set; the location client then delivers a fix every SECCONDS
 * seconds to onLocationChanged. Each fix is filtered by accuracy, provider, minimum step and
 * maximum speed, and accepted fixes extend `sum_distence`, draw a polyline segment and record a
 * point in `infos`. A pause moves `infos` into `datas` as one segment. Voice reports fire by
 * elapsed time or by distance, and a 40-second repeating alarm snapshots the session into
 * preferences. goDetails validates duration, distance and pace before leaving.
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
import java.util.Timer;
import java.util.TimerTask;

import widget.ExSimpleDialog;
import widget.MyChronometer;

/**
 * Implements LocationSource so the map calls activate and deactivate, and AMapLocationListener so
 * fixes arrive in onLocationChanged.
 */
public class RunningActivity_new extends Activity implements View.OnClickListener, LocationSource, AMapLocationListener {

	private static final String tag = "RunningActivity";
	
	private MyChronometer time;
	private TextView speed;
	private TextView power;
	private ImageView gpsImg;
	/**
	 * Marker icon resource, picked from EX_METHOD in setUpMap() and used by addStartmark for every
	 * fix.
	 */
	private int drawable;
	
	private Button btn_ok;
	private Button btn_state;
	
	private View clip;
	
	private LinearLayout map_layout;
	private ImageView map_gpsImg;
	private TextView map_speed;
	private MyChronometer map_time;
	private TextView map_power;
	
	/**
	 * Set when a challenge goal is reached, or forced true in free mode by goDetails; sent to the
	 * details screen.
	 */
	private boolean success=false;//是否成功
	/**
	 * True only between the countdown's "GO" and a pause or stop; onLocationChanged adds no
	 * distance while it is false.
	 */
	private boolean running=false;
	/**
	 * Lets goDetails pass the challenge check; set by the time goal, the distance goal or
	 * confirming "end" in the check dialog.
	 */
	private boolean finish=false;
	private String fireid;
	private String startTime;
	
	/*地图*/
	private MapView view;
	private AMap aMap;
	private AMapLocationClient mlocationClient;
	private OnLocationChangedListener mListener;
	private AMapLocationClientOption mLocationOption;
	/**
	 * The first successful fix only becomes the route origin and adds no distance.
	 */
	private boolean isFirst=false;
	/*构心坐标*/
	private LatLng oldLatLng;
	/**
	 * Latest fix of any quality, used by getLocation to recenter; oldLatLng is the last point that
	 * counted toward distance.
	 */
	private LatLng currLatLng;
	private Marker startMarker;
	private Marker endMarker;
	ExSimpleDialog dialog;
	/*绘图数据*/
	private double sum_distence=0;
	/*暂停时已用时间*/
	private long rangeTime=0;
	private double fast_distence=0;
	private ProgressBar progress;
	
	/*上传及查看数据*/
	private ArrayList<RunInfo> infos=new ArrayList<>();
	/**
	 * One list of route points per stretch between pauses; the last stretch is appended by
	 * goDetails.
	 */
	private ArrayList<ArrayList<RunInfo>> datas=new ArrayList<>();
	/*开始倒计时*/
	private TextView showTimer;
	private Timer djsTimer;
	/**
	 * Counts the countdown 3, 2, 1 down to 0, after which "GO" is shown.
	 */
	private int stime=3;
	private SoundPoolUtil util;
	private static final int METHOD_FOOT = 1;
	private static final int METHOD_RUN=2;
	private static final int METHOD_BICK=3;
	private static final int MODE_FIRE = 0;
	private static final int MODE_FREE = 1;
	/**
	 * Static, so it keeps its value across instances; initDatas overwrites it from the "fire"
	 * extra.
	 */
	private static int FIIE_MODE=MODE_FREE;
	private static int EX_METHOD=0;
	private static int EX_PLAN=-1;
	private static int EX_PLAN_POSITION=-1;
	private static int PLAN_DIS=1;
	private static int PLAN_TIME=2;
	/**
	 * Speed ceiling in metres per second derived in initDatas; faster steps are discarded in
	 * onLocationChanged.
	 */
	private double MAX_SPEED;
	private double MIN_SPEED;
	/**
	 * Share of total distance counted as over-speed at or above which goDetails marks the result
	 * invalid.
	 */
	private static double FTKPER;
	private static double MAX_FBS;
	private double FEXDIS=0;
	/**
	 * Next distance in metres that triggers a voice report; it moves up by TEMP_DIS after each
	 * report and is static, so onCreate resets it only in KM mode.
	 */
	private static int VOICE_DIS=500;
	private static int TEMP_DIS=0;
	/**
	 * Sound played with "GO"; `raw` below is the sport word spoken inside each voice report.
	 */
	private int raw_mode;
	private int raw;
	private int voice_mode = Conf.TIME;
	/**
	 * Accuracy limit a fix must be under to count, taken from Conf by sport.
	 */
	private static int DIAMETER;
	/**
	 * Minimum metres between counted points; shorter moves keep the old origin.
	 */
	private static int DISTANCES;
	/**
	 * Seconds between location requests; onLocationChanged also assumes this spacing when it adds
	 * elapsed time.
	 */
	private static int SECCONDS;
	/**
	 * Seconds between time-based reports; onCreate converts the stored minutes, so 5 becomes 300.
	 */
	private static int VOICE_TIME=5;
	
	Intent alarmIntent;
	PendingIntent mPendingIntent;
	AlarmManager mAlarmManager;
	/**
	 * Distance goal in kilometres for a distance challenge; compared against metres times 1000.
	 */
	private double totalDistence=0;
	/**
	 * Time goal in minutes for a time challenge, used to schedule the end timer.
	 */
	private int totalTime=0;
	private Timer voiceTimer;
	/**
	 * Ensures the challenge-success sound is appended to only one voice report.
	 */
	private boolean notifySuccessed=false;
	private MyReceiver receiver;
	private int currentMails=1000;
	private boolean sporting=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_running);
		// Registers this activity with the app-wide task list; onDestroy removes it.
		AppContext.getInstance().pushTask(new WeakReference<Activity>(this));
		// Hardware volume keys then adjust the music stream, which the sound pool plays on.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		/*初始化地图*/
		view = (MapView)findViewById(R.id.map);
		// MapView needs its lifecycle calls forwarded; onResume, onPause and onDestroy do the
		// rest.
		view .onCreate(savedInstanceState);
		isFirst=true;
		
		// Voice settings live in the "ex_set" preference file: "open" toggles voice, "type" picks
		// time or distance, "value" is the step.
		SharepreferenceUtil.init(RunningActivity_new.this,"ex_set");
		openVoice = SharepreferenceUtil.getInt("open",1);
		util = new SoundPoolUtil(RunningActivity_new.this,8);
		// With voice off the sound pool is released straight away.
		if (openVoice==0) {
			util.release();
		}
		// init must run before the GPS listener below is registered, because that listener writes
		// to the GPS icons bound in init.
		init();
		locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		locationManager.addGpsStatusListener(statusListener);
		// Watches the allowed location providers setting so switching GPS off or on is caught by
		// mGpsMonitor.
		getContentResolver().registerContentObserver(Settings.Secure.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED), false, mGpsMonitor);
		if (openVoice==1) {
			voice_mode = SharepreferenceUtil.getInt("type", Conf.KM);
			if (voice_mode==Conf.TIME) {
				// The value is stored in minutes, so 5 becomes 300 seconds for the modulo test in
				// the tick listener.
				VOICE_TIME = SharepreferenceUtil.getInt("value", 5)*60;
				ELog.e(tag, VOICE_TIME+"秒播報一次");
			}else if (voice_mode==Conf.KM) {
				// The value is in metres here; 1000 is logged as 1 km.
				VOICE_DIS = SharepreferenceUtil.getInt("value", 1000);
				TEMP_DIS = VOICE_DIS;
				ELog.e(tag, (VOICE_DIS/1000)+"公里播报一次");
			}
		}else {
			ELog.e(tag, "語音播报已关闭");
		}
		
		stime = 3;
		showTimer.setVisibility(View.VISIBLE);
		// Starts the one-second countdown ticks; the chronometers start only once it reaches "GO".
		startTimer();
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		// The same action string as the alarm intent in startTicker, so each alarm lands in
		// MyReceiver.
		filter.addAction("com.action.ticker");
		registerReceiver(receiver, filter);
		startTicker();
	}
	private void init(){
		showTimer = (TextView) findViewById(R.id.ex_start_timer);
		
		// Captured at creation, so it falls before the countdown ends.
		startTime = Utils.getCurrentTime("yyyy-MM-dd HH:mm:ss");
		title=(TextView) findViewById(R.id.ex_run_title);
		clip = findViewById(R.id.ex_run_clip);
		btn_state = (Button) findViewById(R.id.ex_state);
		// initDatas writes to title, clip and btn_state, so they must be bound first; setUpMap
		// below needs EX_METHOD from it.
		initDatas();
		if (aMap == null) {
			aMap = view .getMap();
	        setUpMap();
		}
		progress = (ProgressBar) findViewById(R.id.ex_progress);
		map_layout = (LinearLayout) findViewById(R.id.map_layout);
		distence = (TextView) findViewById(R.id.ex_distence);
		speed=(TextView) findViewById(R.id.ex_speed);
		time=(MyChronometer) findViewById(R.id.ex_timer);
		power=(TextView) findViewById(R.id.ex_power);
		gpsImg=(ImageView) findViewById(R.id.ex_gps);
		map_gpsImg=(ImageView) findViewById(R.id.ex_map_gps);
		map_speed=(TextView) findViewById(R.id.ex_map_speed);
		map_time=(MyChronometer) findViewById(R.id.ex_map_timer);
		map_power=(TextView) findViewById(R.id.ex_map_power);
		btn_ok=(Button) findViewById(R.id.ex_ok);
		btn_state.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		// Prefixes the chronometer text with "0:", which getVoiceArray and Utils.getTotalSeconds
		// parse.
		map_time.setFormat("0:%s");
		time.setFormat("0:%s");
		Log.e(tag, "openVoice--"+openVoice+","+voice_mode+","+VOICE_TIME);
		time.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {

			@Override
			public void onChronometerTick(Chronometer chronometer) {
				// Whole seconds the session has shown, counting from the chronometer base.
				long runTime=(SystemClock.elapsedRealtime()-time.getBase())/1000;
			// Reports at each multiple of VOICE_TIME after the first 10 seconds, e.g. 300, 600,
			// 900 for 5 minutes; the report is built on the UI thread via message 2.
			if (openVoice==1 && voice_mode==Conf.TIME && runTime>10&&runTime%VOICE_TIME==0) {
				Log.e(tag, "notifyUser");
					djsHandler.sendEmptyMessage(2);
				}
			}
		});
	
	}
	private void startTimer() {
		// The guard keeps repeated calls from starting a second countdown timer.
		if (djsTimer == null) {
			djsTimer = new Timer();
			djsTimer.schedule(new TimerTask() {

				@Override
				public void run() {
					// TimerTask runs off the main thread, so view updates go through djsHandler.
					djsHandler.sendEmptyMessage(1);
				}
			}, 0, 1000);
		}
	}
	/**
	 * Message 1 drives the countdown and message 2 builds a voice report from the texts on screen.
	 */
	private Handler djsHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Tick order: "3", "2", "1" with their sounds, then "GO" with the start sound,
				// then this branch starts timing, so timing begins on the fifth tick.
				if (showTimer.getText().toString().equals("GO")) {
					showTimer.setVisibility(View.GONE);
					running=true;
					// Both chronometers get the same base so the main and map views show the same
					// time.
					map_time.setBase(SystemClock.elapsedRealtime());
					time.setBase(SystemClock.elapsedRealtime());
					map_time.start();
					time.start();
					// Cancelling and nulling lets startTimer create a fresh countdown later.
					djsTimer.cancel();
					djsTimer = null;
					ELog.e(tag, "start");
					return;
				}
				if(stime==0){
					showTimer.setText("GO");
					util.play(raw_mode);
					return;
				}
				//正在倒数
				ELog.e(tag,"stime--"+stime);
				if (stime==3) {
					util.play(R.raw.n3);
				}else if(stime==2){
					util.play(R.raw.n2);
				}else if(stime==1){
					util.play(R.raw.n1);
				}
				
				showTimer.setText(String.valueOf(stime));
				stime--;
				break;
			case 2:
				// Reads the formatted on-screen values, which getVoiceArray expects as "km.xx" and
				// "0:mm:ss".
				String dis=distence.getText().toString();
				String time=RunningActivity_new.this.time.getText().toString();
				notifyUser(dis,time);
				break;
			}
		};
	};
	private void initDatas(){
		Bundle bundle=getIntent().getExtras();
		// getExtras must not be null; "method" picks walking (1), running (2) or cycling (3).
		EX_METHOD=bundle.getInt("method", 0);
		// `temp` comes from each sport's MIN setting and `tempmin` from its MAX setting, both
		// minutes per kilometre.
		double temp=0,tempmin=0;
		switch (EX_METHOD) {
		case METHOD_FOOT:
			temp=Double.parseDouble(Conf.FOOT_MIN);
			tempmin=Double.parseDouble(Conf.FOOT_MAX);
			DIAMETER = Conf.FOOT_DIAMETER;
			DISTANCES = Conf.FOOT_DISTANCES;
			SECCONDS = Conf.FOOT_SECCONDS;
			FTKPER = Conf.FOOT_FTKPER;
			MAX_FBS = Conf.FOOT_FBS;
			FEXDIS = Conf.FOOT_FEXDIS;
			raw_mode=R.raw.walk_start;
			raw=R.raw.walk;
			break;
		case METHOD_RUN:
			temp=Double.parseDouble(Conf.RUN_MIN);
			tempmin=Double.parseDouble(Conf.RUN_MAX);
			DIAMETER = Conf.RUN_DIAMETER;
			DISTANCES = Conf.RUN_DISTANCES;
			SECCONDS = Conf.RUN_SECCONDS;
			FTKPER = Conf.RUN_FTKPER;
			MAX_FBS = Conf.RUN_FBS;
			FEXDIS = Conf.RUN_FEXDIS;
			raw_mode=R.raw.run_start;
			raw=R.raw.run;
			break;
		case METHOD_BICK:
			temp=Double.parseDouble(Conf.BICK_MIN);
			tempmin=Double.parseDouble(Conf.BICK_MAX);
			DIAMETER = Conf.BICK_DIAMETER;
			DISTANCES = Conf.BICK_DISTANCES;
			SECCONDS = Conf.BICK_SECCONDS;
			FTKPER = Conf.BICK_FTKPER;
			MAX_FBS = Conf.BICK_FBS;
			FEXDIS = Conf.BICK_FEXDIS;
			raw_mode=R.raw.cycle_start;
			raw=R.raw.cycle;
			break;
		}
		// Converts minutes per kilometre to metres per second: a value of 6 gives 1000/360, about
		// 2.78 m/s.
		MAX_SPEED=1000/(temp*60);
		MIN_SPEED=1000/(tempmin*60);
		Log.e(tag, "FEXDIS-->"+FEXDIS);
		ELog.e(tag, "精度范围--"+DIAMETER+",距离--"+DISTANCES+",间隔时间---"+SECCONDS);
		fireid=bundle.getString("fireid");
		FIIE_MODE=bundle.getInt("fire", MODE_FREE);
		EX_PLAN=bundle.getInt("type", -1);
		EX_PLAN_POSITION=bundle.getInt("data", -1);
		// In a challenge the "data" extra holds either kilometres (distance plan) or minutes (time
		// plan), and the title shows that goal.
		if (FIIE_MODE==MODE_FIRE) {
			Log.e(tag, "挑战模式");
			if (EX_PLAN==PLAN_DIS) {
				totalDistence = (double) EX_PLAN_POSITION;
				Log.e(tag, "挑战模式"+totalDistence+"公里");
				switch (EX_METHOD) {
				case 1:
					title.setText("健走中("+totalDistence+"公里)");
					break;
				case 2:
					title.setText("跑步中("+totalDistence+"公里)");
					break;
				case 3:
					title.setText("骑行中("+totalDistence+"公里)");
					break;
				}
			}else if (EX_PLAN==PLAN_TIME) {
				totalTime=EX_PLAN_POSITION;
				Log.e(tag, "挑战模式"+totalTime+"分钟");
				switch (EX_METHOD) {
				case 1:
					title.setText("健走中("+totalTime+"分钟)");
					break;
				case 2:
					title.setText("跑步中("+totalTime+"分钟)");
					break;
				case 3:
					title.setText("骑行中("+totalTime+"分钟)");
					break;
				}
			}
		}else {
			Log.e(tag, "自由模式");
			switch (EX_METHOD) {
			case 1:
				title.setText("健走中");
				break;
			case 2:
				title.setText("跑步中");
				break;
			case 3:
				title.setText("骑行中");
				break;
			}
		}
		// A time challenge hides the pause control and schedules one end signal; 30 minutes gives
		// 30*60*1000+3000 = 1,803,000 ms from creation, counting through any pause.
		if (FIIE_MODE==MODE_FIRE && EX_PLAN==PLAN_TIME) {
			clip.setVisibility(View.GONE);
			btn_state.setVisibility(View.GONE);
			if (timer==null) {
				timer = new Timer();
				Log.e(tag, "start timer");
				timer.schedule(new TimerTask() {
					
					@Override
					public void run() {
						// The end is only flagged on the main thread; the user still taps finish
						// to leave.
						uiHandler.sendEmptyMessage(0);
						timer.cancel();
					}
				}, totalTime*60*1000+3000);
			}
		}
	}
	/**
	 * Message 0 marks a time challenge complete; this handler also runs the delayed re-enable
	 * after a pause.
	 */
	private Handler uiHandler  = new Handler(){

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(getApplicationContext(), "挑战时间到了", Toast.LENGTH_SHORT).show();
				success=true;
				finish=true;
				break;

			default:
				break;
			}
			
		};
	};
	private void setUpMap() {
		MyLocationStyle myStyle=new MyLocationStyle();
		// Fully transparent stroke and fill hide the accuracy circle around the location dot.
		myStyle.strokeColor(Color.argb(0,0,0,0));
        myStyle.radiusFillColor(Color.argb(0,0,0,0));
        switch (EX_METHOD) {
		case 1:
			drawable=R.drawable.ex_footing;
			break;
		case 2:
			drawable=R.drawable.ex_running;
			break;
		case 3:
			drawable=R.drawable.ex_bicking;
			break;
		}
        aMap.setMyLocationStyle(myStyle);//设置定位蓝点的Style
        aMap.getUiSettings().setScaleControlsEnabled(true);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        // With this as the source, the map calls activate(), which creates and starts the location
        // client.
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
        aMap.setMyLocationType(2);
	}
	/**
	 * False for a short time after pausing; resuming is refused until it returns to true.
	 */
	private boolean enable=true;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ex_state:
			if (running) {
				notifyUser(R.raw.sport_pause);
				btn_state.setBackgroundResource(R.drawable.ex_start);
				btn_state.setTextColor(getResources().getColor(android.R.color.white));
				btn_state.setText("继续");
				// Keeps the elapsed milliseconds so resuming can set base = now - rangeTime;
				// paused at 125 s, the display resumes at 125 s.
				rangeTime=SystemClock.elapsedRealtime()-time.getBase();
				time.stop();
				map_time.stop();
				running=false;
				// Copies the current stretch into `datas` and empties `infos`, so each stretch
				// between pauses is stored apart.
				ArrayList<RunInfo> temp=new ArrayList<>();
				temp.addAll(infos);
				datas.add(temp);
				infos.clear();
				enable = false;
				uiHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						enable = true;
					}
				}, (SECCONDS-1)*1000);
			}else {
				if (!enable) {
					Tool.DisplayToast_Short(RunningActivity_new.this, "请不要频繁点击");
					return;
				}
				notifyUser(R.raw.sport_continue);
				btn_state.setBackgroundResource(R.drawable.ex_stop);
				btn_state.setTextColor(Color.parseColor("#00aa83"));
				btn_state.setText("暂停");
				// Rebases both chronometers so time spent paused is left out.
				time.setBase(SystemClock.elapsedRealtime()-rangeTime);
				time.start();
				map_time.setBase(SystemClock.elapsedRealtime()-rangeTime);
				map_time.start();
				running=true;
			}
			break;
		case R.id.ex_ok:
			if (FIIE_MODE==MODE_FREE) {
				if (running) {
					// Only saved when running, so a value already stored by a pause is not
					// overwritten.
					rangeTime=SystemClock.elapsedRealtime()-time.getBase();
				}
				running=false;
				btn_state.setText("继续");
				time.stop();
				map_time.stop();
				goDetails();
			}else {
				// A finished challenge goes straight to results without stopping the chronometers;
				// goDetails still reads their text.
				if (success) {
					running=false;
					goDetails();
				}else {
					if (running) {
						rangeTime=SystemClock.elapsedRealtime()-time.getBase();
					}
					running=false;
					btn_state.setText("继续");
					time.stop();
					map_time.stop();
					goDetails();
				}
			}
			break;
		}
	}
	private void showCheckDialog() {
		// The dialog is created once and reshown later, so its listener keeps working on the same
		// fields.
		notityUser(R.raw.failure_over);
		if (dialog==null) {
			dialog=new ExSimpleDialog(RunningActivity_new.this);
			dialog.setMsgText("挑战没有完成,确定结束吗?").setPositiveButton("确定结束").setNegetiveButton("继续运动").setListener(new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case DialogInterface.BUTTON_NEGATIVE:
						btn_state.setText("暂停");
						// "Continue" restores the pre-stop elapsed time and restarts timing.
						time.setBase(SystemClock.elapsedRealtime()-rangeTime);
						map_time.setBase(SystemClock.elapsedRealtime()-rangeTime);
						running=true;
						time.start();
						map_time.start();
						break;
					case DialogInterface.BUTTON_POSITIVE:
						running=false;
						// Setting finish lets the next goDetails pass the challenge check, with
						// success forced false.
						finish=true;
						success=false;
						time.stop();
						map_time.stop();
						goDetails();
						break;
					}
				}
			}).show();
		}else {
			if(!dialog.isShowing()){
				dialog.show();
			}
		}
	}
	//获取配速成绩
	public int getPeiSpeedResult(int way,double speed,int totalTime){
		double max=0,min=0;
		switch (way) {
		case METHOD_FOOT:
			max=Double.parseDouble(Conf.FOOT_MAX);
			min=Double.parseDouble(Conf.FOOT_MIN);
			Log.e(tag, "Conf.FOOT_MINTIME---"+Conf.FOOT_MINTIME);
			if (totalTime<Integer.parseInt(Conf.FOOT_MINTIME)*60) {
				peiSpeedReason="您的运动时间太短了,将无法保存!\n你真的尽力了吗?";
				return 2;
			}
			Log.e(tag, "Conf.FOOT_MINDIS---"+Conf.FOOT_MINDIS);
			//运动间距
			if (sum_distence/1000.0<Double.parseDouble(Conf.FOOT_MINDIS)) {
				peiSpeedReason="您的运动距离太短了,将无法保存!\n你真的尽力了吗?";
				return 2;
			}
			break;
		case METHOD_RUN:
			max=Double.parseDouble(Conf.RUN_MAX);
			min=Double.parseDouble(Conf.RUN_MIN);
			Log.e(tag, "Conf.RUN_MINTIME---"+Conf.RUN_MINTIME);
			if (totalTime<Integer.parseInt(Conf.RUN_MINTIME)*60) {
				peiSpeedReason="您的运动时间太短了,将无法保存!\n你真的尽力了吗?";
				return 2;
			}
			Log.e(tag, "Conf.RUN_MINDIS---"+Conf.RUN_MINDIS);
			//运动间距
			if (sum_distence/1000.0<Double.parseDouble(Conf.RUN_MINDIS)) {
				peiSpeedReason="您的运动距离太短了,将无法保存!\n你真的尽力了吗?";
				return 2;
			}
			
			Log.e(tag, "Confmax---"+Conf.RUN_MAX);
			Log.e(tag, "Confmin ---"+Conf.RUN_MIN);
			break;
		case METHOD_BICK:
			max=Double.parseDouble(Conf.BICK_MAX);
			min=Double.parseDouble(Conf.BICK_MIN);
			Log.e(tag, "Conf.BICK_MINTIME---"+Conf.BICK_MINTIME);
			if (totalTime<Integer.parseInt(Conf.BICK_MINTIME)*60) {
				peiSpeedReason="您的运动时间太短了,将无法保存!\n你真的尽力了吗?";
				return 2;
			}
			Log.e(tag, "Conf.BICK_MINDIS---"+Conf.BICK_MINDIS);
			//运动间距
			if (sum_distence/1000.0<Double.parseDouble(Conf.BICK_MINDIS)) {
				peiSpeedReason="您的运动距离太短了,将无法保存!\n你真的尽力了吗?";
				return 2;
			}
			break;
		}
		Log.e(tag, "max---"+max);
		Log.e(tag, "min ---"+min);
		// `max` comes from the MAX setting and `min` from the MIN setting, so a valid pace
		// satisfies min <= speed <= max.
		if (speed>max) {
			peiSpeedReason="平均配速大于当前运动有效范围";
			return 0;
		}else if (speed<min) {
			peiSpeedReason="平均配速小于当前运动有效范围";
			return 0;
		}
		peiSpeedReason="";
		return 1;
	}
	private void showNoticeDialog(String msg){
		notityUser(R.raw.failure_over);
		// A new dialog is built each call, unlike showCheckDialog.
		ExSimpleDialog dialog= new ExSimpleDialog(RunningActivity_new.this);
		dialog.setMsgText(msg)
		.setNegetiveButton("继续运动")
		.setPositiveButton("确定退出")
		.setListener(new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_NEGATIVE:
					btn_state.setText("暂停");
					time.setBase(SystemClock.elapsedRealtime()-rangeTime);
					map_time.setBase(SystemClock.elapsedRealtime()-rangeTime);
					running=true;
					time.start();
					map_time.start();
					break;
				case DialogInterface.BUTTON_POSITIVE:
					// Quitting here also wipes the saved snapshot, so a too-short session leaves
					// nothing stored.
					finish();
					clearTempData();
					break;
				}
				
			}
		}).show();
	}
	/*计算配速时间*/
	public void goDetails() {
		//总计用时
		int totalTime = Utils.getTotalSeconds(time.getText().toString());
		double peisu=0;
		//配速---每执行1公里要花费多少分钟
		if (sum_distence==0) {
			peisu=0;
		}else {
			// Pace in minutes per kilometre: 1800 s over 5000 m gives 30/5 = 6.0.
			peisu = totalTime*1.0/60.0/(sum_distence/1000);
		}
		
		int result=getPeiSpeedResult(EX_METHOD, peisu,totalTime);
		
		ELog.e(tag,EX_METHOD+"===="+peisu+"-------result-----"+result);
		if (result==2) {
			// Too-short sessions never reach the details screen; the dialog offers to continue or
			// quit.
			showNoticeDialog(peiSpeedReason);
		}else {
			// An unfinished challenge stops here until the user confirms ending, which sets
			// finish.
			if (FIIE_MODE==MODE_FIRE && !finish) {
				showCheckDialog();
				return;
			}
			mlocationClient.stopLocation();
			if (FIIE_MODE==MODE_FREE) {
				success=true;
				finish=true;
				running=false;
				time.stop();
				map_time.stop();
			}
			// Adds the current stretch itself as the last segment.
			datas.add(infos);
			if (sum_distence!=0) {
				// Over-speed share of distance; at or above FTKPER the result becomes invalid even
				// if the pace was valid.
				double fastper=fast_distence/sum_distence;
				if (fastper>=FTKPER) {
					peiSpeedReason="超速里程过大,可能作弊";
					result=0;
				}
			}
			Bundle bundle=new Bundle();
			bundle.putInt("way", EX_METHOD);
			bundle.putInt("fire", FIIE_MODE);
			bundle.putString("fireid", fireid);
			bundle.putInt("mode",EX_PLAN);
			bundle.putBoolean("success", success);
			bundle.putDouble("distence", sum_distence);
			bundle.putString("starttime", startTime);
			bundle.putString("speed", getDistence(peisu));
			bundle.putString("time", time.getText().toString());
			bundle.putString("power", power.getText().toString());
			String json=Utils.convertObjectToString(datas);
			bundle.putString("infos", json);
			ELog.e(tag, json);
			// Results 0 and 2 collapse to 0; only 1 means valid.
			bundle.putInt("result", result==1?1:0);
			bundle.putString("curper", getDistence(fast_distence/sum_distence));
			bundle.putString("reason", peiSpeedReason);
			bundle.putSerializable("lines", datas);
			startActivity(new Intent(this,ExDetailsActivity.class).putExtras(bundle));
			// The activity closes once the details screen starts, so onDestroy releases
			// everything.
			finish();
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
		// Calls activate with the stored listener; activate creates a client only when there is
		// none, so this adds no second one.
		activate(mListener);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();		
		// Stops location first, so no fix arrives after the map and views are released below.
		deactivate();
		mListener=null;
		view.onDestroy();
		time.stop();
		map_time.stop();
		if(timer!=null){
			timer.cancel();
			timer = null;
		}
		if (djsTimer!=null) {
			djsTimer.cancel();
			djsTimer = null;
		}
		
		// Drops pending countdown, report and delayed re-enable messages so none run after the
		// views are gone.
		djsHandler.removeCallbacksAndMessages(null);
		uiHandler.removeCallbacksAndMessages(null);
		
		if(util!=null){
			util.release();
			util = null;
		}
		
		if (voiceTimer!=null) {
			voiceTimer.cancel();
			voiceTimer = null;
		}
		locationManager.removeGpsStatusListener(statusListener);
		getContentResolver().unregisterContentObserver(mGpsMonitor);
		if (mAlarmManager!=null) {
			// Cancels the 40-second repeating alarm so no more snapshots are taken.
			mAlarmManager.cancel(mPendingIntent);
		}
		if (receiver!=null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
		if (aMap!=null) {
			aMap = null;
		}
		if (view!=null) {
			view = null;
		}
		
		if (datas!=null) {
			datas.clear();
			datas = null;
		}
		if(infos!=null){
			infos.clear();
			infos = null;
		}
		
		System.gc();
		AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Only the map and the sound pool pause; the location client and chronometers keep
		// running.
		view.onPause();
		if(util!=null){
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
	public void activate(OnLocationChangedListener arg0) {
		// Stored listener is required by onLocationChanged, which ignores fixes while it is null.
		mListener=arg0;
		if (mlocationClient==null) {
			mlocationClient = new AMapLocationClient(this);
			mLocationOption = new AMapLocationClientOption();
			mlocationClient.setLocationListener(this);
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			mLocationOption.setOnceLocation(false);//配置是否只获取一次定位结果，不配置默认是false
			mLocationOption.setNeedAddress(false);//移动定位 需要设置false
			mLocationOption.setLocationCacheEnable(false);//设置是都需要用户本身缓存定位数据，默认是true
			// Fix interval matches SECCONDS, which onLocationChanged adds to clipTime and fastTime
			// for each fix.
			mLocationOption.setInterval(SECCONDS*1000);
			mlocationClient.setLocationOption(mLocationOption);
			mlocationClient.startLocation();
		}
	}

	@Override
	public void deactivate() {
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        // Nulling allows activate to build a fresh client later.
        mlocationClient = null;
	
	}
	/**
	 * Draws one 15-pixel green geodesic segment per counted step; each step is its own polyline.
	 */
	private void setUpMap(LatLng oldData,LatLng newData){
			aMap.addPolyline(new PolylineOptions()
			.add(oldData,newData)
			.geodesic(true)
			.color(Color.GREEN)
			.width(15));
	}
	/** 定位结果类型的说明文字*/
	public String getLocationType(int err){
		// Maps AMap location type codes to labels; any unlisted code reads as unknown.
		String msg="";
	    switch (err) {
		case 1:
			msg="GPS定位结果";
			break;
		case 2:
			msg="前次定位结果";
			break;
		case 4:
			msg="缓存定位结果";
			break;
		case 5:
			msg="wifi定位结果";
			break;
		case 6:
			msg="基站定位结果";
			break;
		case 7:
			msg="离线定位结果";
			break;
		default:
			msg="未知结果";
			break;
		}
		return msg;
	}
	/** 是否是真实的定位信息*/
	public boolean getTureLocation(int err){
		// Only code 4 gives false; every other code, unknown ones too, counts as real.
		boolean flag=true;
	    switch (err) {
		case 1:
			flag=true;
			break;
		case 2:
			flag=true;
			break;
		case 4:
			flag=false;
			break;
		case 5:
			flag=true;
			break;
		case 6:
			flag=true;
			break;
		case 7:
			flag=true;
			break;
		default:
			flag=true;
			break;
		}
		return flag;
	}

	@Override
	public void onLocationChanged(final AMapLocation amapLocation) {
		// Needs an active listener and error code 0; otherwise the error branch below runs.
		if (mListener!=null&&amapLocation!=null&&amapLocation.getErrorCode() == 0) {
				//定位成功回调信息，设置相关消息
				LatLng newLatLng = Utils.getLocationLatLng(amapLocation);
				CameraUpdate cu=CameraUpdateFactory.changeLatLng(newLatLng);
				aMap.moveCamera(cu);
				currLatLng = newLatLng;
				// Replaces the marker on every good fix, so it follows the current position.
				addStartmark(newLatLng);
				Log.e("Amap", amapLocation.getLatitude()+","+amapLocation.getLongitude());
				if (isFirst) {
					CameraUpdate cu1=CameraUpdateFactory.changeLatLng(newLatLng);
					aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
					aMap.moveCamera(cu1);
					oldLatLng = newLatLng;
					// The origin is stored as the first route point with zero distance.
					saveInfo(amapLocation,0f, 0f,amapLocation.getSpeed(),0,amapLocation.getLocationType());
					isFirst=false;
				}else {
					// Each fix adds SECCONDS of elapsed time, so a rejected fix leaves time to be
					// counted with the next accepted step.
					clipTime+=SECCONDS;
					fastTime+=SECCONDS;
					//是否进入计算
					if (amapLocation.getAccuracy()<DIAMETER && amapLocation.getLocationType()==AMapLocation.LOCATION_TYPE_GPS) {
						if (!running) {
							// While paused the origin follows the user and both counters reset, so
							// paused movement never counts.
							oldLatLng = newLatLng;
							clipTime = 0;
							fastTime = 0;
							return;
						}
					    double len=AMapUtils.calculateLineDistance(oldLatLng, newLatLng);
					    //判断移动间距是否大于[间隔范围] 如果小于则认为不符合
					    if (len<DISTANCES) {
							return;
						}
					    // Metres per second since the last counted point: 30 m over 10 s gives 3
					    // m/s.
					    double speed = len/fastTime*1.0;
					    //判断移动速度是否超速
						if (speed>MAX_SPEED) {
							return;
						}
						fastTime = 0;
						setUpMap(oldLatLng, newLatLng);
						saveInfo(amapLocation,0f, len,amapLocation.getSpeed(),clipTime,amapLocation.getLocationType());
						// Pace in minutes per km for this step: 10 s over 30 m gives (10/60)/0.03,
						// about 5.56; over 10 it shows one decimal.
						double tempSpeed = (clipTime/60/(len/1000));
						String showSpeed;
						if (tempSpeed>10) {
							showSpeed = String.format("%.1f", tempSpeed);
						}else{
							showSpeed = String.format("%.2f", tempSpeed);
						}
						this.speed.setText(showSpeed);//计算出来的
						map_speed.setText(showSpeed);
						clipTime = 0;
						sum_distence += len;
						Log.e(tag, "dis"+sum_distence);
						// Under 5 metres the display stays at "0.00".
						if ((sum_distence/1000)<0.005) {
							distence.setText("0.00");
						}else {
							distence.setText(String.format("%.2f", sum_distence/1000));
						}
						// A distance challenge ends once the total passes the goal, e.g. over 5000
						// m for 5 km.
						if (FIIE_MODE==MODE_FIRE && EX_PLAN==PLAN_DIS && sum_distence>(totalDistence*1000)){
							success=true;
							finish=true;
						}
						// One report per counted step: with a 1000 m step, passing 1012 m reports
						// and moves the next mark to 2000 m.
						if (openVoice==1 && voice_mode==Conf.KM && sum_distence>VOICE_DIS) {
							djsHandler.sendEmptyMessage(2);
							VOICE_DIS+=TEMP_DIS;
						}
						String calPower = getCal(sum_distence);
						power.setText(calPower);
						map_power.setText(calPower);
						// The origin moves only when a step is counted.
						oldLatLng = newLatLng;
					}
				}
		        
		}else if (amapLocation!=null) {
				String errText = "定位失败," + amapLocation.getErrorCode()+ ": " + amapLocation.getErrorInfo();
				Log.e("AmapErr",errText);
				// The error toast shows only before the first good fix; later errors are just
				// logged.
				if (isFirst) {
					Toast.makeText(this, errText, Toast.LENGTH_SHORT).show();
				}
		}
	}
	private void addStartmark(LatLng ll) {
		// Destroys the previous marker so just one is on the map.
		if (startMarker!=null) {
			startMarker.destroy();
		}
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(ll);
		markerOptions.visible(true);
		final BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
				.fromBitmap(BitmapFactory.decodeResource(getResources(),
						drawable));
		markerOptions.icon(bitmapDescriptor);
		startMarker = aMap.addMarker(markerOptions);
	}
	/*计算卡路里*/
	public String getCal(double dis){
		// Seconds from the chronometer text; `dis` is in metres.
		int ex_time = Utils.getTotalSeconds(time.getText().toString());
		// Integer division gives whole minutes, and times 400 gives minutes per 400 m: 1200 s over
		// 3000 m gives 20/3000*400, about 2.67.
		double speed = (ex_time / 60 / dis) * 400; //相当于400米的分钟数
		// Continuing the example: 65 * (1200/3600) * (30/2.67) gives about 243.75.
		double cal = 65 * (ex_time / 3600.0) * ((30 / speed * 1.0) * 1) * 1;
		ELog.e(tag,"kaluli---"+cal);
		if (cal<0.005) {
			return "0.0";
		}else if (String.format("%.2f", cal).equalsIgnoreCase("Infinity")) {
			return "0.0";
		}else {
			return String.format("%.2f", cal);
		}
	}

	/**
	 * Plays one sound off the main thread; the null check covers the pool being released in
	 * onDestroy.
	 */
	private void notityUser(final int rawID) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				if (util!=null) {
					util.play(rawID);
				}
				
			}
		}).start();	
	}
	
	/**
	 * Plays a sequence of sounds off the main thread, as built by getVoiceArray.
	 */
	private void notifyUser(final int...id) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				if (util!=null) {
					util.play(id);
				}
				
			}
		}).start();	
	}
	private void notifyUser(final String dis,final String time) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				if (util!=null) {
					// The success sound is added to the first report after success and never
					// again.
					if (success && !notifySuccessed) {
						util.play(getVoiceArray(dis,time,R.raw.challenge_success));
						notifySuccessed = true;
					}else {
						util.play(getVoiceArray(dis,time,-1));
					}
				}
				
			}
		}).start();	
	}
	/**
	 * Digit sounds 0 to 9 at their own index, with index 10 holding the sound for ten.
	 */
	private int[] voiceArr = new int[] { R.raw.n0, R.raw.n1, R.raw.n2,
			R.raw.n3, R.raw.n4, R.raw.n5, R.raw.n6, R.raw.n7, R.raw.n8,
			R.raw.n9, R.raw.n10 };
	/**
	 * Builds the spoken report: opener, sport word, distance in kilometres, then elapsed hours,
	 * minutes and seconds in tens-and-units form, plus an optional final sound. `dis` must have a
	 * fraction part such as "12.05", and `time` must be the "0:"-prefixed chronometer text.
	 */
	private int [] getVoiceArray(String dis,String time,int appand){
		//"您已经跑完5公里,总计花费45分钟;"
		ArrayList<Integer> arr = new ArrayList<Integer>();
		arr.add(R.raw.you_have_already);
		arr.add(raw);
		String [] sArr = dis.split("[.]");
		int a = Integer.parseInt(sArr[0]);
		// Hundreds form: 305 becomes 3, hundred, 0, 5; 350 becomes 3, hundred, 5, ten.
		if (a>=100 && a<1000) {
			int bai = a/100;
			int shi = (a%100)/10;
			int ge = a%10;
			arr.add(voiceArr[bai]);
			arr.add(R.raw.n100);
			if (shi!=0) {
				arr.add(voiceArr[shi]);
				arr.add(voiceArr[10]);
			}else if (ge!=0 && shi==0) {
				arr.add(voiceArr[0]);
			}
			if (ge!=0) {
				arr.add(voiceArr[ge]);
			}
		}else if (a>10) {
			int shi = (a%100)/10;
			int ge = a%10;
			arr.add(voiceArr[shi]);
			arr.add(voiceArr[10]);
			if (ge!=0) {
				arr.add(voiceArr[ge]);
			}
		}else{
			arr.add(voiceArr[a]);
		}
		
		// "05" parses to 5 and is spoken as dot, 0, 5; "50" is spoken as dot, 5; "00" adds
		// nothing.
		int b = Integer.parseInt(sArr[1]);
		if (b!=0) {
			arr.add(R.raw.dot);
		}
		if (b>=10) {
			int shi = b/10;
			int ge = b%10;
			arr.add(voiceArr[shi]);
			if (ge!=0) {
				arr.add(voiceArr[ge]);
			}
		}else if (b!=0){
			arr.add(voiceArr[0]);
			arr.add(voiceArr[b]);
		}
		
		arr.add(R.raw.kilometer);
		arr.add(R.raw.spend_time);
		String s_time = time;
		String [] timeArr = s_time.split(":");
		// With the "0:" prefix, "0:1:02:03" splits into four parts and the leading 0 is dropped,
		// leaving hours, minutes and seconds.
		if (timeArr.length==4) {
			timeArr = new String[]{timeArr[1],timeArr[2],timeArr[3]};
		}
		int xiaoshi = Integer.parseInt(timeArr[0]);
		// Hours are spoken only when at least 1.
		if (xiaoshi>=10) {
			int shixiaoshi = xiaoshi/10;
			int gexiaoshi = xiaoshi%10;
			arr.add(voiceArr[shixiaoshi]);
			arr.add(voiceArr[10]);
			if (gexiaoshi!=0) {
				arr.add(voiceArr[gexiaoshi]);
			}
			arr.add(R.raw.hour);
		}else if (xiaoshi>=1) {
			arr.add(voiceArr[xiaoshi]);
			arr.add(R.raw.hour);
		}
		
		int fenzhong = Integer.parseInt(timeArr[1]);
		// Exactly 10 minutes takes the else branch and is spoken as the single ten sound;
		// "0:25:07" ends 2, ten, 5, minute, 7, second.
		if (fenzhong>10) {
			int shifen = fenzhong/10;
			int gefen = fenzhong%10;
			arr.add(voiceArr[shifen]);
			arr.add(voiceArr[10]);
			if (gefen!=0) {
				arr.add(voiceArr[gefen]);
			}
			arr.add(R.raw.minute);
		}else if (fenzhong!=0){
			arr.add(voiceArr[fenzhong]);
			arr.add(R.raw.minute);
		}
		
		int miao = Integer.parseInt(timeArr[2]);
		if (miao>10) {
			int shimiao = miao/10;
			int gemiao = miao%10;
			arr.add(voiceArr[shimiao]);
			arr.add(voiceArr[10]);
			if (gemiao!=0) {
				arr.add(voiceArr[gemiao]);
			}
			arr.add(R.raw.second);
		}else if (miao!=0){
			arr.add(voiceArr[miao]);
			arr.add(R.raw.second);
		}
		//结束
		if (appand!=-1) {
			arr.add(appand);
		}
		int [] vArr = new int[arr.size()];
		for (int i = 0; i < arr.size(); i++) {
			vArr[i] = arr.get(i);
		}
		return vArr;
	};
	public void saveInfo(AMapLocation amapLocation,float color,double dis, double iSpeed,double useTime,int locationType) {
		RunInfo info = new RunInfo();
		// Coordinates keep up to seven decimals with trailing zeros dropped by the "#.#######"
		// pattern.
		info.setFLATITUDE(getDistence1(amapLocation.getLatitude()));
		info.setFLONGITUDE(getDistence1(amapLocation.getLongitude()));
		info.setFCOLOR(getDistence(color));
		infos.add(info);
	}
	public void showMap(View v) {
		// Shows the full-screen map panel; back() and onBackPressed hide it.
		map_layout.setVisibility(View.VISIBLE);
	}
	private String getDistence(double len) {
		// Up to two decimals with trailing zeros dropped, so 6.0 becomes "6" and 6.5 stays "6.5".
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
	public void getLocation(View v) {
		// oldLatLng and currLatLng are both set by the first good fix, so this check means a
		// position exists.
		if (oldLatLng!=null) {
			CameraUpdate cu=CameraUpdateFactory.changeLatLng(currLatLng);
			aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
			aMap.moveCamera(cu);
		}
	}
	@Override
	public void onBackPressed() {
		// super is not called, so the back key only closes the map panel and never leaves the
		// activity.
		if (map_layout.getVisibility() == View.VISIBLE) {
			map_layout.setVisibility(View.GONE);
		}
	}
	private TextView distence;
	private LocationManager locationManager;
	private Timer timer;
	private TextView title;
	
	private int GetGPSStatus(int event, GpsStatus status) {
		// Only satellite-status events are counted; any other event gives 0, which the listener
		// treats as a count.
		if(status == null || event != GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
			return 0;
		}

		int count = 0;
		int maxSatellites = status.getMaxSatellites();

		Iterator<GpsSatellite> it = status.getSatellites().iterator();

		// Counts satellites used in the current fix, never iterating past the reported maximum.
		while (it.hasNext() && count <= maxSatellites) {
			GpsSatellite s = it.next();
			if(s.usedInFix()) {
				count++;
			}
		}
		return count;
	}
	
	private final GpsStatus.Listener statusListener = new GpsStatus.Listener() {

		@Override
		public void onGpsStatusChanged(int event) {
			GpsStatus status  = locationManager.getGpsStatus(null);
			int count = GetGPSStatus(event, status);
			// Icons change only when the count does: under 8 gives level 1, 8 to 11 level 2, 12 or
			// more level 3.
			if (currGpsCount != count) {
				currGpsCount = count;
				if (count<8) {
					gpsImg.setImageResource(R.drawable.ex_gps1);
					map_gpsImg.setImageResource(R.drawable.ex_gps1);
				}else if (count<12) {
					gpsImg.setImageResource(R.drawable.ex_gps2);
					map_gpsImg.setImageResource(R.drawable.ex_gps2);
				}else {
					gpsImg.setImageResource(R.drawable.ex_gps3);
					map_gpsImg.setImageResource(R.drawable.ex_gps3);
				}
			}
		}
	};
	
	/**
	 * Created with no Handler, so onChange may run off the main thread; UI work is posted to
	 * djsHandler.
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
						// Re-adds the status listener removed when GPS was switched off.
						locationManager.addGpsStatusListener(statusListener);
					}
				});
				
			}else {
				// When GPS is off, after one second the listener is removed, the icons show no
				// signal and a dialog offers the location settings.
				djsHandler.postDelayed(new Runnable(){

					@Override
					public void run() {
						 //reset data
						locationManager.removeGpsStatusListener(statusListener);
						gpsImg.setImageResource(R.drawable.ex_gps0);
						map_gpsImg.setImageResource(R.drawable.ex_gps0);
						// Back to the -1 sentinel, so the next satellite count always registers as
						// a change.
						currGpsCount = -1;
						//show dialog
						new ExSimpleDialog(RunningActivity_new.this)
						.setListener(new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
								case DialogInterface.BUTTON_POSITIVE:
										setGps();
									break;
								}
							}
						})
						.setNegetiveButton("关闭")
						.setPositiveButton("设置")
						.setMsgText("打开gps及wifi开关有助于更精准定位.是否前往开启?")
						.show();
					}
					
				},1000);
			}
		}
	};
	boolean show=false;
	/**
	 * -1 means no count yet, so the first count always updates the icons.
	 */
	int currGpsCount = -1;
	private String peiSpeedReason = "";
	private int openVoice=1;
	/**
	 * Seconds since the last counted point, used for the on-screen pace.
	 */
	private double clipTime=0;
	/**
	 * Seconds since the last counted point, used for the speed limit check; it keeps growing
	 * across too-fast steps.
	 */
	private double fastTime=0;
	
	private void setGps() {
		Intent intent=new Intent();
		intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		// A new-task flag is set on the intent before starting it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// If the location settings screen cannot be opened, the general settings screen is
			// tried, and a second failure is ignored.
			intent.setAction(Settings.ACTION_SETTINGS);
			try {
				startActivity(intent);
			} catch (Exception e2) {
			}
		}
	}
	private void startTicker() {
		alarmIntent = new Intent("com.action.ticker");
		if (mPendingIntent==null) {
			mPendingIntent = PendingIntent.getBroadcast(this, 0, alarmIntent, 0);
		}
		if (mAlarmManager==null) {
			mAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		}
		// Cancels any earlier alarm with the same PendingIntent so repeated calls never stack.
		mAlarmManager.cancel(mPendingIntent);
		long rep = 40*1000;
		// A wakeup alarm on elapsed realtime fires 40 s from now and then every 40 s, even if the
		// device sleeps.
		mAlarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime()+rep, rep, mPendingIntent);
	}
	
	/**
	 * Saves the session in progress to preferences with the same validation as goDetails; sessions
	 * rated too short (result 2) are not saved.
	 */
	private void saveCurrentEXState() {
		//总计用时
		int totalTime = Utils.getTotalSeconds(time.getText().toString());
		double totalDis = Double.parseDouble(distence.getText().toString());
		String mac = UtilMethed.getMacAddress(getApplicationContext());
		double junsu = 0;
		//平均速度 每分钟多少公里
		if (sum_distence==0) {
			junsu=0;
		}else {
			// Average speed in km per minute: 5 km in 30 minutes gives 5/30, about 0.17.
			junsu = (sum_distence/1000)/(totalTime*1.0/60.0);
		}
		
		double peisu=0;
		//配速---每执行1公里要花费多少分钟
		if (sum_distence==0) {
			peisu=0;
		}else {
			peisu = totalTime*1.0/60.0/(sum_distence/1000);
		}
		
		int result=getPeiSpeedResult(EX_METHOD, peisu,totalTime);
		//把当前运动状态暂存到本地
		if (result!=2) {
			final RunningData data = new RunningData();
			data.setFMOVTYPE(EX_METHOD);
			data.setFTOTALMILEAGE(distence.getText().toString());
			data.setFTIME((totalTime*1.0/60.0*1.0)>0.005?String.format("%.2f", (totalTime*1.0/60.0*1.0)):"0.00");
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
			data.setFSTATUS(result==1?1:0);
			// Free mode is always stored with mode 0; a challenge stores the plan type.
			data.setFMODE(FIIE_MODE==MODE_FREE?0:EX_PLAN);
			// Free sessions are always stored as status 1; challenges store 1 only after success.
			data.setFMODESTATUS(FIIE_MODE==MODE_FREE?1:(success==true?1:0));
			data.setFTIP("");
			data.setFRULEID(TextUtils.isEmpty(fireid)?"":fireid);
			ArrayList<RunInfo> temp=new ArrayList<>();
			temp.addAll(infos);
			// A new outer list holds the finished stretches plus a copy of the current one, so
			// `datas` and `infos` stay unchanged.
			ArrayList<ArrayList<RunInfo>> temparrs=new ArrayList<>();
			if (datas.size()>0) {
				temparrs.addAll(datas);
			}
			temparrs.add(temp);
			String gps = Utils.convertObjectToString(temparrs);
			String content = Utils.convertObjectToString(data);
			saveDataToLocal(gps, content);
		}
	}
	private void saveDataToLocal(String infos,String content){
		// The snapshot goes in a per-user file named from Conf.userName plus "temp", under the
		// keys "gps" and "content".
		SharepreferenceUtil.init(getApplicationContext(), Conf.userName+"temp");
		SharepreferenceUtil.putString("gps", infos);
		SharepreferenceUtil.putString("content", content);
	}
	private void clearTempData(){
		SharepreferenceUtil.init(getApplicationContext(), Conf.userName+"temp");
		// Clears the whole per-user temp file, removing both snapshot keys.
		SharepreferenceUtil.clear();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
	}
	class MyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// On each 40-second alarm the session is snapshotted and the location client is asked
			// to start again.
			if (intent.getAction().equals("com.action.ticker")) {
				Log.e(tag, "saveCurrentEXState");
				saveCurrentEXState();
				if (mlocationClient!=null) {
					mlocationClient.startLocation();
				}
			}
		}
		
	}
}
