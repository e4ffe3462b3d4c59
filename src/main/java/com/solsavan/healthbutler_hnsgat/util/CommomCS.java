package com.solsavan.healthbutler_hnsgat.util;

/**
 * 排行榜各页的标题
 */
public class CommomCS {

    /** 我的步数统计：ftype 0 日、1 月、2 年 */
    public static String[] mystepstatisticalItem = {"今日", "本月", "本年"};

    /** 我的积分排行 */
    public static String[] integralarr = {"月度", "季度", "年度"};

    public static String[] montharr = {"1月", "2月", "3月", "4月", "5月", "6月", "7月", "8月", "9月",
            "10月", "11月", "12月"};

    public static String[] quarterarr = {"第一季度", "第二季度", "第三季度", "第四季度"};

    /** 年度排行两页：去年、今年 */
    public static String[] annualarr = {"去年", "今年"};
}
