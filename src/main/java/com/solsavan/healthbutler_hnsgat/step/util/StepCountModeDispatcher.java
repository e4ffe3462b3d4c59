/*
 * Works out which step-counting source a device offers and maps it to one of four numeric modes.
 * Detection goes either through the package manager's step-counter feature flag or through the
 * sensor manager's default step counter and step detector sensors. getStepCountSensorType picks a
 * mode in a fixed order: counter first, then detector, then an installed-app check, then the
 * fallback.
 */
package com.solsavan.healthbutler_hnsgat.step.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.solsavan.healthbutler_hnsgat.util.Tool;

/**
 * 步数模块相关
 */
public class StepCountModeDispatcher {
    private Context context;

    //是否支持步数传感器
    private boolean hasSensor;

    // 1 -- 开机启动累计计步传感器
    // 2 -- 单次检测计步传感器
    // 3 -- 无计步传感器，已安装 S Health
    // 4 -- 无计步传感器，未安装 S Health
    private static final int STEP_COUNTER = 1;
    private static final int STEP_DETECTOR = 2;
    private static final int STEP_CALCULATE_WITH_SENSOR = 3;
    private static final int STEP_CALCULATE_NO_SENSOR = 4;

    public StepCountModeDispatcher(Context context) {
        this.context = context;
        // Read once here from the feature flag, so it keeps the constructor-time answer.
        hasSensor = isSupportStepCountSensor();
    }

    /**
     * 判断该手机是否支持【计步传感器】
     *
     * @return
     */
    @TargetApi(19)
    public boolean isSupportStepCountSensor() {
        // Checks only the declared step-counter feature, unlike the static overload, which also
        // accepts a device that has only a step detector.
        PackageManager packageManager = context.getPackageManager();
        return packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER);
    }

    /**
     * 判断当前手机系统是否支持【计步传感器】
     *
     * @param context
     * @return
     */
    @TargetApi(19)
    public static boolean isSupportStepCountSensor(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor stepCounterSensorCount = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        Sensor stepCounterSensorDetector = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
        // True when either sensor type is present, so a device with only a detector counts as
        // supported here.
        return stepCounterSensorCount != null || stepCounterSensorDetector != null;
    }

    /**
     * 判断该手机系统内置的是【单次检测计步传感器】还是【累计计步传感器】
     *
     * @param context
     * @return
     */
    @TargetApi(19)
    public static String isDetectorOrStepCountSensor(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor stepCounterSensorCount = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        Sensor stepCounterSensorDetector = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
        // The counter is tested first, so a device exposing both sensors gets the counter text;
        // with neither present an empty string is returned.
        if (stepCounterSensorCount != null) {
            return "开机启动累计计步传感器\nSensor.TYPE_STEP_COUNTER";
        } else if (stepCounterSensorDetector != null) {
            return "单次检测计步传感器\nSensor.TYPE_STEP_DETECTOR";
        } else if (stepCounterSensorCount != null && stepCounterSensorDetector != null) {
            return "单次检测计步传感器\nSensor.TYPE_STEP_DETECTOR 和　开机启动累计计步传感器\nSensor.TYPE_STEP_DETECTOR　都支持";
        } else {
            return "";
        }
    }

    /**
     * 返回获取当前计步类型
     *
     * @param context
     */
    @TargetApi(19)
    public static int getStepCountSensorType(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor stepCounterSensorCount = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        Sensor stepCounterSensorDetector = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
        // A counter wins unless Tool.isStepException returns true, and then the detector is tried
        // next. For example, a counter present, the exception flagged and a detector present
        // yields 2; no sensors and Tool.isInstallShealth true yields 3.
        if (stepCounterSensorCount != null && !Tool.isStepException(context)) {
            return STEP_COUNTER;
        } else if (stepCounterSensorDetector != null) {
            return STEP_DETECTOR;
        } else if (Tool.isInstallShealth(context)) { // 安装了 S Health
            return STEP_CALCULATE_WITH_SENSOR;
        } else {
            return STEP_CALCULATE_NO_SENSOR;
        }
    }
}
