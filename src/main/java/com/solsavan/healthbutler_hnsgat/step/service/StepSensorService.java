/*
 * Counts today's steps in a service that can be both started and bound. onStartCommand registers
 * the cumulative step counter if the device has one, otherwise the per-step detector. Every sensor
 * event updates stepTemp, then saveAndNotify writes the total to StepStore's temp record,
 * broadcasts it on ACTION_STEP and refreshes the foreground notification. A bound client sends
 * MSG_FROM_CLIENT through the Messenger and gets the total back in arg1 of a MSG_FROM_SERVER
 * reply, while a broadcast on ACTION_SERVER_DATA can only raise the total. Today's total is always
 * step + currentstep - initstep, so those three fields must change together.
 */
package com.solsavan.healthbutler_hnsgat.step.service;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.step.pojo.StepTemp;
import com.solsavan.healthbutler_hnsgat.todaysport.counttodaysteps.StepStore;
import com.solsavan.healthbutler_hnsgat.util.SharepreferenceUtil;
import com.solsavan.healthbutler_hnsgat.util.UtilMethed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 计步传感器服务: 用系统的计步传感器(累计计步优先, 否则单次检测)统计今日步数,
 * 存入 StepStore 的临时表并广播给界面, 前台通知显示今日步数
 */
public class StepSensorService extends Service implements SensorEventListener {

    private static final String TAG = "StepSensorService";
    /** 界面发来的消息, 回复当前步数 */
    private static final int MSG_FROM_CLIENT = 0;
    private static final int MSG_FROM_SERVER = 1;
    private static final String ACTION_STEP = "com.solsavan.healthbutler_hnsgat.todaysport.counttodaysteps.StepService";
    private static final String ACTION_SERVER_DATA = "com.solsavan.healthbutler_hnsgat.server.data";

    private SensorManager sensorManager;
    /**
     * Stops the listener from being registered again on each repeated start. It stays false if
     * registerListener fails, so the next start command tries again.
     */
    private boolean registered = false;
    private StepStore store;
    private String userName = "";
    /**
     * 今日计步状态: step 为 initstep 之前今天已走的步数, initstep 为开始计数时传感器的累计值,
     * currentstep 为传感器最近的累计值
     */
    private StepTemp stepTemp;
    /**
     * False until the first counter reading in this process sets initstep. Detector events never
     * set it.
     */
    private boolean hasBase = false;

    private final Messenger messenger = new Messenger(new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_FROM_CLIENT && msg.replyTo != null) {
                try {
                    // The count goes in arg1. arg2 is always zero.
                    msg.replyTo.send(Message.obtain(null, MSG_FROM_SERVER, getTodaySteps(), 0));
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    });

    /** 服务器的今日步数比本地多时, 以服务器为准 */
    private final BroadcastReceiver serverDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int stepCount = intent.getIntExtra("stepCount", 0);
            int todaySteps = getTodaySteps();
            // Raising step by the difference makes getTodaySteps equal the server count. For
            // example, local 500 and server 800 gives step += 300. A lower server value is
            // ignored.
            if (stepCount > todaySteps) {
                stepTemp.setStep(stepTemp.getStep() + stepCount - todaySteps);
                saveAndNotify();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        userName = getSharedPreferences("userData", MODE_PRIVATE).getString("userName", "");
        store = StepStore.getInstance();
        stepTemp = new StepTemp();
        stepTemp.setToday(today());
        // Seeds step from the first value of the stored temp record, so a recreated service
        // continues counting from there.
        stepTemp.setStep(store.getTemp()[0]);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the service.
        registerReceiver(serverDataReceiver, new IntentFilter(ACTION_SERVER_DATA));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!registered) {
            sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
            if (sensor == null) {
                sensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
            }
            if (sensor != null) {
                registered = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            } else {
                Log.e(TAG, "没有计步传感器");
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed. onCreate then
        // reloads the stored count.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public void onDestroy() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        unregisterReceiver(serverDataReceiver);
        super.onDestroy();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // 跨天: 把昨天的数据存入每日表, 今天从0开始
        if (!today().equals(stepTemp.getToday())) {
            // Called before the fields are reset and before saveAndNotify overwrites the temp
            // record.
            store.writeEveryDay();
            stepTemp.setToday(today());
            stepTemp.setStep(0);
            stepTemp.setInitstep(stepTemp.getCurrentstep());
            // The new day's upload counter starts from 0.
            SharepreferenceUtil.saveData(getApplicationContext(), "lastuploadsteps", 0, "lastuploadsteps");
        }
        if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
            float counter = event.values[0];
            // 首次读数或手机重启后累计值归零时, 以当前累计值为起点
            if (!hasBase || counter < stepTemp.getCurrentstep()) {
                stepTemp.setStep(getTodaySteps());
                stepTemp.setInitstep(counter);
                hasBase = true;
            }
            // After the base is set, events only move currentstep, so the total grows by counter -
            // initstep.
            stepTemp.setCurrentstep(counter);
        } else {
            // The detector fires once per step, so each event adds one.
            stepTemp.setStep(stepTemp.getStep() + 1);
        }
        saveAndNotify();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private int getTodaySteps() {
        // Example: step 300, initstep 5000 and currentstep 5420 give 720. The cast truncates any
        // fraction from the float counter values.
        return (int) (stepTemp.getStep() + stepTemp.getCurrentstep() - stepTemp.getInitstep());
    }

    /**
     * 存入临时表(距离沿用表中的值), 广播今日步数并在前台通知中显示
     */
    private void saveAndNotify() {
        // The distance is the stored second temp value divided by 100, written back unchanged
        // apart from that.
        int steps = getTodaySteps();
        double distance = store.getTemp()[1] / 100.0;
        store.writeTemp(String.valueOf(new Date()), steps, distance, userName,
                getLocalMacAddress() + "_" + UtilMethed.getCreatePhoneInfo());
        Intent intent = new Intent(ACTION_STEP);
        intent.putExtra("step", steps);
        sendBroadcast(intent);
        // Each save calls startForeground with the same id 1, so the notification text is replaced
        // rather than a new notification being added.
        startForeground(1, new Notification.Builder(this).setContentTitle("健康管家")
                .setContentText("今天已走" + steps + "步").setSmallIcon(R.drawable.ic_launcher).build());
    }

    private static String today() {
        // This date key is compared in onSensorChanged to detect a day change. It is formatted
        // fresh on every call in the device's time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    private String getLocalMacAddress() {
        WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi.getConnectionInfo().getMacAddress();
    }
}
