package com.solsavan.healthbutler_hnsgat.util;

/**
 * 运动配置：当前用户、语音播报设置，以及 RunActivity 从服务器读取的步行(FOOT)、跑步(RUN)、
 * 骑行(BICK)三种运动的有效范围。
 */
public class Conf {

    /** 当前登录用户名 */
    public static String userName;

    /** 语音播报开关：1 打开，0 关闭 */
    public static int VOICE_OPEN = 1;

    /** 语音播报方式：按公里 / 按时间 */
    public static final int KM = 0;
    public static final int TIME = 1;

    // 步行
    public static String FOOT_MAX;// 最大配速（分钟/公里）
    public static String FOOT_MIN;// 最小配速（分钟/公里）
    public static String FOOT_MINDIS;// 最短有效距离（公里）
    public static String FOOT_MINTIME;// 最短有效时间（分钟）
    public static double FOOT_FTKPER;// 每公里所消耗的卡路里
    public static double FOOT_FBS;// 每公斤体重的卡路里
    public static String FOOT_TJTIP;// 提交提示
    public static double FOOT_FEXDIS;
    public static int FOOT_FSTOPSEC;// 停止判定秒数
    public static int FOOT_DIAMETER = 50;// 定位点过滤半径（米）
    public static int FOOT_DISTANCES = 10;// 定位点间最小距离（米）
    public static int FOOT_SECCONDS = 2;// 定位间隔（秒）

    // 跑步
    public static String RUN_MAX;
    public static String RUN_MIN;
    public static String RUN_MINDIS;
    public static String RUN_MINTIME;
    public static double RUN_FTKPER;
    public static double RUN_FBS;
    public static String RUN_TJTIP;
    public static double RUN_FEXDIS;
    public static int RUN_FSTOPSEC;
    public static int RUN_DIAMETER = 50;
    public static int RUN_DISTANCES = 15;
    public static int RUN_SECCONDS = 2;

    // 骑行
    public static String BICK_MAX;
    public static String BICK_MIN;
    public static String BICK_MINDIS;
    public static String BICK_MINTIME;
    public static double BICK_FTKPER;
    public static double BICK_FBS;
    public static String BICK_TJTIP;
    public static double BICK_FEXDIS;
    public static int BICK_FSTOPSEC;
    public static int BICK_DIAMETER = 50;
    public static int BICK_DISTANCES = 10;
    public static int BICK_SECCONDS = 2;
}
