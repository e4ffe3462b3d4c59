/*
 * Integer codes that record which of four step sources supplies the step count.
 */
package com.solsavan.healthbutler_hnsgat.constant;

/**
 * 类型一共4种
 */
public class StepTypeConstant {
    /**
     * 传感器,记步
     */
    public static final int SENSOR_TYPE_STEP_COUNTER = 1;

    /**
     * 传感器，记步
     */
    public static final int SENSOR_TYPE_STEP_DETECTOR = 2;
    /**
     * 三星健康StepService
     */
    public static final int SAMSUNG_S_HEALTH = 3;

    /**
     * Has no doc comment of its own; its value 4 keeps the four codes distinct from each other.
     */
    public static final int SENSOR_TYPE_ACCELEROMETER = 4;


}
