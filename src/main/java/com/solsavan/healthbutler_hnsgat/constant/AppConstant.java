/*
 * Holds the server endpoint strings and the local database file name that the app shares.
 */
package com.solsavan.healthbutler_hnsgat.constant;

public class AppConstant {

    /**
     * APP BASE URL
     */
    public static String URL = "http://203.0.113.10:8005/handler.ashx";
    /**
     * URL starts with the same value as BASE_URL, but both are public and non-final, so any code
     * can reassign either one at runtime.
     */
    public static String BASE_URL = "http://203.0.113.10:8005/handler.ashx";
    public static String BETA_URL = "http://203.0.113.20:8001/handler.ashx";
    public static String BETA_INSIDE_URL = "http://192.168.1.100:7000/handler.ashx";

    /**
     * The second endpoint follows the same pattern: URL1 starts equal to BASE_URL1, with its own
     * two BETA alternatives.
     */
    public static String URL1 = "http://203.0.113.10:8007/handler.ashx";
    public static String BASE_URL1 = "http://203.0.113.10:8007/handler.ashx";
    public static String BETA_URL1 = "http://203.0.113.20:8002/handler.ashx";
    public static String BETA_INSIDE_URL1 = "http://192.168.1.100:7001/handler.ashx";
    //车辆进出URL
    public static String CAR_URL = "http://203.0.113.20:8088/";

    /**
     * DB NAME
     */
    public static final String DB_STEP_NAME = "Step1.db";
}
