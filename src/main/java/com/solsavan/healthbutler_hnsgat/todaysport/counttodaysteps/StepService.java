/*
 * Counts steps from the accelerometer in a background service and keeps the running total in the
 * Temp row of StepStore. onStartCommand holds a partial wake lock and sets a 30-minute repeating
 * alarm that restarts the service. It also starts a 10-minute day-change check, then registers the
 * sensor on a new thread after loading numSteps and distance from Temp. Each sample's vector
 * length goes to SimpleStepDetector, which calls step(); once at least ten steps have built up
 * past lastSteps, a thread computes distance and signals writeHandler, which writes Temp and
 * broadcasts the count. A separate timer rebuilds the foreground notification every ten seconds
 * from the stored count.
 */
package com.solsavan.healthbutler_hnsgat.todaysport.counttodaysteps;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.os.Process;
import android.text.format.DateUtils;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.MainActivity;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.constant.AppConstant;
import com.solsavan.healthbutler_hnsgat.todaysport.TodaySportActivity;
import com.solsavan.healthbutler_hnsgat.util.Client;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.L;
import com.solsavan.healthbutler_hnsgat.util.SharepreferenceUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.util.UtilMethed;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/* step detective service */
public class StepService extends Service implements SensorEventListener,
		StepListener {

	/**
	 * Assigned on the worker thread started by onStartCommand, so it is still null if the service
	 * is destroyed first; onDestroy checks for that.
	 */
	private SensorManager sensorManager;
	private Sensor accel;

	private static final int REFRESH_UI = 153;
	private static final String ACTION = "com.sensr.action";
	public static final String RESTARTACTIONNAME = "serviceondestorylistener";
	private BroadcastReceiver restartReceiver;
	private SimpleStepDetector simpleStepDetector;
	/**
	 * numSteps is the live count, reloaded from Temp on each onStartCommand and at day change;
	 * currentSteps is the value last handed to writeHandler; lastSteps is the baseline that
	 * decides when to write.
	 */
	private int numSteps = 0;
	private int currentSteps = 0;
	private int lastSteps = 0;
	private Handler writeHandler;
	/**
	 * Starts as the Temp distance times 100 (as returned by getTemp) and is replaced by
	 * countDistance on each write.
	 */
	private double distance = 0;
	private StepStore store;
	private DateUtils dateUtils = new DateUtils();
	private Date oldDate = null;
	private Runnable resetLastStepsRunnable;
	private Runnable uploadstepdataRunable;

	private Handler delayHandler = new Handler();
	private StepCountConfig config = StepCountConfig.getInstace();

	
	private PowerManager powerManager;

	private WakeLock wakeLock;

	private AlarmManager mAlarmManager = null;
	private PendingIntent mPendingIntent = null;

	/**
	 * Replaced with a fresh Timer on every onStartCommand, because a cancelled Timer cannot
	 * schedule again.
	 */
	private Timer timer = new Timer();// 存储数据的定时器
	float oriValues[] = new float[3];
	float gravityNew = 0;

	/**
	 * Created on the thread that builds the service, so notifications are posted there; each
	 * REFRESH_UI calls startForeground with id 1 again, replacing the previous notification with
	 * the current stored count.
	 */
	private Handler uiHander = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_UI:
				Intent TIntent = new Intent(StepService.this, MainActivity.class);
				PendingIntent pending = PendingIntent.getActivity(
						StepService.this, 0, TIntent, 0);

				Notification notification = new Notification.Builder(StepService.this)
						.setContentTitle("健康管家").setContentText("今天已走" +store.getTemp()[0]+"步")
						.setSmallIcon(R.drawable.ic_launcher)
						.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher))
						.build();

				startForeground(1, notification);
				break;
			default:
				break;
			}

		}

	};
	Timer notifyTimer = new Timer();
	/**
	 * Runs on notifyTimer's own thread, so it only posts a message and leaves the notification
	 * work to uiHander.
	 */
	TimerTask timerTask = new TimerTask() {

		@Override
		public void run() {
			uiHander.sendEmptyMessage(REFRESH_UI);
		}
	};

	private void logSensorState() {
		// First refresh after 5 seconds, then every 10 seconds. A TimerTask can be scheduled only
		// once, so this must run once per service instance or it throws IllegalStateException.
		notifyTimer.schedule(timerTask, 5000, 10000);
	}

	@Override
	public IBinder onBind(Intent intent) {

		// Binding is not supported; clients only start the service.
		return null;
	}

	@Override
	public void onDestroy() {
		// Asks the system to start this service again before its own resources are released, so a
		// stop leads to a new start.
		Intent intent = new Intent(this, StepService.class);

		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startService(intent);

		if (wakeLock != null) {

			wakeLock.release();
		}
		// Stops both the notification refresh and the day-change check; the Timer threads would
		// otherwise keep running.
		notifyTimer.cancel();
		timer.cancel();
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
		super.onDestroy();
	}

	private void restartMyService() {
		// 接收广播
		restartReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Intent intent2 = new Intent(StepService.this, StepService.class);
				StepService.this.startService(intent2);
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("listener");
		registerReceiver(restartReceiver, filter);

	}

	
	/**
	 * Read once in onCreate from the userData preferences, defaulting to empty, and written into
	 * Temp with every step batch.
	 */
	private String userName="";
	@Override
	public void onCreate() {

		super.onCreate();
		powerManager=(PowerManager)getSystemService(Context.POWER_SERVICE);
		// Only created here; onStartCommand acquires it.
		wakeLock=
				powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "healthbutler");
		
		userName=getSharedPreferences("userData",MODE_PRIVATE).getString("userName", "");
		
		// Raises the priority of the calling thread, which is the thread running onCreate.
		Process.setThreadPriority(Process.myTid(), Process.THREAD_PRIORITY_URGENT_AUDIO);

		config.setStepServiceIsRunning(true);
		

		
		store = StepStore.getInstance();

		// On first run the Date table is empty, so it is seeded with now; oldDate then holds the
		// day against which later rollover checks compare.
		if (!store.judgeDateExist("Date")) {

			store.writeDayTime();

		}
		oldDate = new Date(store.getDayTime());

	
		Intent intent = new Intent(this, TodaySportActivity.class);
		try {

			// Moves the write baseline up to the last stored count, ending the burst of per-step
			// writes that follows each threshold crossing.
			resetLastStepsRunnable = new Runnable() {

				@Override
				public void run() {
					lastSteps = store.getTemp()[0];
					
				}
			};

	
			uploadstepdataRunable = new Runnable() {

				@Override
				public void run() {

				

				}
			};

			// Message 0 is the only case handled; it writes Temp, broadcasts, then restarts the
			// 10-second baseline reset.
			writeHandler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 0:
						try {

							Date date = new Date();

							// fremark carries the Wi-Fi MAC plus phone info joined by an
							// underscore; writeTemp leaves the row unchanged if the count is
							// outside 0 to 200000.
							store.writeTemp(String.valueOf(date), currentSteps,
									distance, userName,getLocalMacAddress()+"_"+UtilMethed.getCreatePhoneInfo());

							Intent intent2send = new Intent();
							intent2send
									.setAction("com.solsavan.healthbutler_hnsgat.todaysport.counttodaysteps.StepService");
							intent2send.putExtra("step", currentSteps);
							sendBroadcast(intent2send);
							// Removing first keeps only one reset pending, so lastSteps moves 10
							// seconds after the latest write, not the first.
							delayHandler.removeCallbacks(resetLastStepsRunnable);
							delayHandler.postDelayed(resetLastStepsRunnable,
									10000);
						} catch (Exception e) {
							e.printStackTrace();
						}

						break;

					}
				}

			};

			delayHandler.postDelayed(resetLastStepsRunnable, 10000);
			
		} catch (Exception e) {

			e.printStackTrace();
		}
		logSensorState();

	}

	/**
	 * Sends a day-list string as Intermovestep with the saved token; both responses are ignored.
	 */
	private void saveStepsSevenData(String sevenData) {
		SharedPreferences sPreferences = getSharedPreferences(
				"userData", MODE_PRIVATE);
		RequestParams params = new RequestParams();
		params.put("method", "Intermoveopr");
		params.put("authtoken",
				sPreferences.getString("userToken", 
						sPreferences.getString("userToken", "")));
		params.put("type", "inter");
		params.put("Intermovestep", sevenData);
		HttpUtil.get(params,new AsyncHttpResponseHandler() {

					
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {

					}

				});
	}

	protected final String TAG = getClass().getSimpleName();

	/**
	 * Builds a JSON array by string concatenation from getEveryDay (at most seven maps), renaming
	 * date, account, fremark and step to the server's F-names and reformatting the date with
	 * Tool.date1. For example one map with step "120" and account "u" gives
	 * [{"Fsteps":"120","Fpersonid":"u",...}] in HashMap key order; an empty list gives [].
	 */
	private String getSevenDayData() {
		List<HashMap<String, Object>> data = store.getEveryDay();
		Log.e(TAG, "集合：" + data.size());
		String stepSevenCount = "[";
		int lenght = 0;
		for (Map<String, Object> map : data) {
			lenght++;
			// Every object after the first is preceded by a comma.
			if (lenght > 1) {
				stepSevenCount += ",{";
			} else {
				stepSevenCount += "{";
			}

			int i = 0;
			for (String key : map.keySet()) {
				i++;
				String value = (String) map.get(key);
				if (key.trim().equals("date")) {
					key = "\"Fexamtime\"";
					value = Tool.date1(value);
				} else if (key.equals("account")) {
					key = "\"Fpersonid\"";
				} else if (key.equals("fremark")) {
					key = "\"Fremark\"";
				} else if (key.equals("step")) {
					key = "\"Fsteps\"";
				}

				// Same comma rule for fields within one object.
				if (i > 1) {
					stepSevenCount = stepSevenCount + "," + key + ":\"" + value
							+ "\"";
				} else {
					stepSevenCount = stepSevenCount + key + ":\"" + value
							+ "\"";
				}
			}

			stepSevenCount += "}";
		}
		stepSevenCount += "]";
		Log.e(TAG, "stepSevenCount:" + stepSevenCount);
		return stepSevenCount;

	}

	/**
	 * Builds the inner fields of a JSON object, sends them in a GET URL with the auth token, and
	 * on a true success field stores Fsteps under lastuploadsteps.
	 */
	private void saveStepsData(String Fjourney, String Fconsumekcal,
			int Fsteps, String Fburnfat, String Fremark, String Fpersonid) {
		String todaydate = UtilMethed.getCurrentShortTime().trim();

		SharedPreferences sPreferences = getSharedPreferences("userData",
				Context.MODE_PRIVATE);

		String content = "\"Fmmid\":\"\"" + ",\"Fexamtime\":\"" + todaydate
				+ "\",\"Fjourney\":\"" + Fjourney + "\",\"Fconsumekcal\":\""
				+ Fconsumekcal + "\",\"Fsteps\":\"" + Fsteps + "\",\"Fburnfat\":\""
				+ Fburnfat + "\",\"Fremark\":\"" + Fremark + "\"\",\"Fpersonid\":\""
				+ Fpersonid + "\"";

		RequestParams params = new RequestParams();
		params.put("authtoken", sPreferences.getString("userToken", ""));
		params.put("content", content.trim());
		// Line breaks are removed from the whole URL before it is logged and sent.
		final String url = (AppConstant.BASE_URL
				+ "?type=inter&method=Intermonitormoveopr&content=" + content
				+ "&authtoken=" + sPreferences.getString("userToken", "")).replaceAll(
				"\r|\n","");
		// the auth token is left out of the log
		L.i("---------步数保存url--->>" + url.substring(0, url.indexOf("&authtoken=")));
		Client.mClient.get(url.trim(), new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] data) {

				String result = new String(data);

				L.i("----每日步数保存->>" + result);
				Map<String, Object> map = new HashMap<String, Object>();
				JSONObject jsonObject;
				try {

					jsonObject = new JSONObject(result);
					String success = jsonObject.getString("success");
					String msg = jsonObject.getString("msg");
					map.put("success", success);
					map.put("msg", msg);
					// Boolean.parseBoolean accepts only "true" in any case; any other value leaves
					// lastuploadsteps unchanged.
					if(Boolean.parseBoolean(success)) {
						
						SharepreferenceUtil.saveData(getApplicationContext(), "lastuploadsteps", Fsteps, "lastuploadsteps");
					}

				} catch (JSONException e) {

					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {

				super.onFinish();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] result, Throwable error) {
				L.e("===服务器错误"+error.getMessage());
			}
		});
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// Acquires only if not already held, so repeated start commands do not stack holds; if the
		// lock was never made, it is created and acquired here.
		if(wakeLock!=null) {
			
			if (!wakeLock.isHeld()) {
				wakeLock.acquire();
			}
			
		}else {
			powerManager=(PowerManager)getSystemService(Context.POWER_SERVICE);
			wakeLock=powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "healthbutler");
			wakeLock.acquire();
		}

		Intent i = new Intent(getApplicationContext(), StepService.class);
		mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// FLAG_CANCEL_CURRENT replaces any earlier pending intent, so only one alarm stays set;
		// RTC does not wake the device, and each firing runs onStartCommand again.
		mPendingIntent = PendingIntent.getService(this, 0, i,
				PendingIntent.FLAG_CANCEL_CURRENT);
		long triggerAtTime = System.currentTimeMillis();
		mAlarmManager.setInexactRepeating(AlarmManager.RTC,
				triggerAtTime, 1000 * 60 * 30, mPendingIntent);
		TimerTask tsk = new TimerTask() {

			@Override
			public void run() {

				try {
					// 首先判断日期 假如是第二天 将当前数据库的内容写入到数据库，并删除之前的记录
					Date date = new Date();

					// On a new day, writeEveryDay archives and zeroes Temp, numSteps reloads (0
					// after the reset), oldDate takes the new Date row, and lastuploadsteps goes
					// back to 0.
					if (!UtilMethed.isSameDate(date, oldDate)) {
						store.writeEveryDay();
						numSteps = store.getTemp()[0];
						oldDate = new Date(store.getDayTime());
						SharepreferenceUtil
								.saveData(getApplicationContext(),
										"lastuploadsteps", 0, "lastuploadsteps");
						
					}

				} catch (Exception e) {

					e.printStackTrace();
				}

			}
		};

		// Runs immediately, then every 10 minutes. Each onStartCommand replaces the timer, so only
		// the latest task stays scheduled.
		timer.cancel();
		timer = new Timer();
		timer.schedule(tsk, 0, 1000 * 60 * 10);

		// Sensor setup runs off the caller's thread; unregistering first keeps repeated start
		// commands from registering the listener twice.
		new Thread(new Runnable() {
			public void run() {
				// Get an instance of the SensorManager

				sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

				accel = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

				simpleStepDetector = new SimpleStepDetector();

				simpleStepDetector.registerListener(StepService.this);

				sensorManager.unregisterListener(StepService.this);
				sensorManager.registerListener(StepService.this, accel,
						SensorManager.SENSOR_DELAY_UI);

			
				// lastSteps starts equal to the stored count, so the next write comes after ten
				// new steps.
				numSteps = store.getTemp()[0];

				lastSteps = numSteps;

				distance = store.getTemp()[1];

			}
		}).start();
		

		return super.onStartCommand(intent, startId, flags);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {

		// Copies x, y and z from the event.
		for (int i = 0; i < 3; i++) {
			oriValues[i] = event.values[i];
		}
		// Length of the acceleration vector, e.g. (0, 0, 9.81) gives 9.81; the detector gets it
		// along with the raw event.
		gravityNew = (float) Math.sqrt(oriValues[0] * oriValues[0] + oriValues[1] * oriValues[1] + oriValues[2] * oriValues[2]);
		simpleStepDetector.DetectorNewStep(event, gravityNew);

	}

	/**
	 * Called by SimpleStepDetector for each detected step.
	 */
	@Override
	public void step(long timeNs) {

		try {
			numSteps++;

			// Writes once the count is ten or more past lastSteps. With lastSteps 90, step 100
			// triggers a write, and steps 101, 102 and so on each write too until the reset
			// runnable raises lastSteps to the stored count.
			if (numSteps - lastSteps > 9) {

				new Thread(new Runnable() {

					@Override
					public void run() {
						currentSteps = numSteps;
						// Distance is derived from the current step count.
						distance = countDistance(currentSteps);

						writeHandler.sendEmptyMessage(0);
					}
				}).start();

			}

		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/**
	 * Every two steps count as three step lengths, and an odd last step adds one more; the sum is
	 * scaled by 0.01. With STEP_LENGTH 50, 10 steps give 5*3*50*0.01 = 7.5 and 11 steps give
	 * (5*3+1)*50*0.01 = 8.0.
	 */
	private double countDistance(int step) {
		double distance = 0;
		if (step % 2 == 0) {
			distance = (step / 2) * 3 * config.getSTEP_LENGTH() * 0.01;
		} else {
			distance = (step / 2 * 3 + 1) * config.getSTEP_LENGTH() * 0.01;
		}

		return distance;

	}
	 /**
	  * Returns the MAC address reported by WifiManager for the current connection; used only in
	  * fremark.
	  */
	 public String getLocalMacAddress() {
		 WifiManager wifi=(WifiManager) getSystemService(Context.WIFI_SERVICE);
		   WifiInfo info = wifi.getConnectionInfo();
		  return info.getMacAddress();
		}

}
