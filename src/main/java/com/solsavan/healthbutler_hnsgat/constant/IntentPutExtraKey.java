/*
 * Collects the string keys used to pass values between screens as Intent extras. A receiver reads
 * a value back by the exact key the sender used, so both sides must use the same constant. Extras
 * are stored by key string, so two constants with the same text refer to the same slot in one
 * Intent, and the later put replaces the earlier value.
 */
package com.solsavan.healthbutler_hnsgat.constant;

/**
 * 页面跳转传值的key
 */
public class IntentPutExtraKey {

    /**
     * app是否拥有三星步数检测模块
     */
    public static final String ISINSTALLSHEALTH = "isInstallShealth";
    /**
     * 体检报告跳转到体检项目页面需要的值
     */
    public static final String EXAMPROJECTDATA = "examProjectData";
    /**
     * 是否刷新自选体检套餐页面
     */
    public static final String IS_UPATE = "isUpdate";
    /**
     * 体检报告跳转到自选体检套餐页面需要的值
     */
    public static final String OPTIONALPACKAGE = "optionalPackage";
    /**
     * 提交体检项目页面跳转到提交体检页面需要的值
     */
    public static final String IS_OPTIONAL = "is_optional";
    /**
     * 提交体检项目页面跳转到提交体检页面需要的值
     */
    public static final String IDSSELECT = "idsSelect";
    /**
     * 提交体检项目页面跳转到提交体检页面需要的值
     */
    public static final String TEAM = "team";
    /**
     * 提交体检项目页面跳转到提交体检页面需要的值
     */
    public static final String AMOUNTPRICE = "amountPrice";
    /**
     * 提交体检项目页面跳转到提交体检页面需要的值
     */
    public static final String AMOUNT = "amount";
    /**
     * 跳转到体检页面的返回值
     */
    public static final String IS_FINISH = "is_finish";

    /**
     * IS_LOUZHU is stored under the text huifulouzhu, not under its own name, so code that reads
     * this extra without using the constant must use that text.
     */
    public static final String IS_LOUZHU = "huifulouzhu";
    public static final String REVERT_REVERT_ID = "revertRevertId";
    public static final String CONTENT = "content";
    /**
     * 从发现页跳转到圈子banner页需要的值
     */
    public static final String CIRCLE = "circle";

    /**
     * 再发现页一些需要刷新的fragment跳转详情刷新是需要的值
     */
    public static final String IS_CIRCLE = "IS_CIRCLE";
    /**
     * poupwindow传值给发布活动或没活动需要的key
     */
    public static final String IS_ACTION = "is_action";
    /**
     * 通知的key
     */
    public static final String INFORAMTION = "information";
    /**
     * 跳转圈子详情传值的
     */
    public static final String CIRCLE_ID = "circleId";
    /**
     * CIRCLE_ID and CIRCLE_BBS_ID have different texts, so one Intent can carry a circle id and a
     * BBS id together.
     */
    public static final String CIRCLE_BBS_ID = "circleBBSId";

    /**
     * MY_CONSULTATION, TITLE and PICTURE_URL each have their own text, so all three can go into
     * one Intent without overwriting each other.
     */
    public static final String MY_CONSULTATION = "myConsultation";
    public static final String TITLE = "title";
    public static final String PICTURE_URL = "picture_url";
    /**
     * 需要刷新的fragment
     */
    public static final String NOTICES_FRAGMENT = "notices.fragment";

    public static final String QUESTION_ID = "question_id";
    public static final String ACTION_ID = "question_id";
    /**
     * FID, CIRCLE_JOIN_EXIT, BBS_ID and POINT are all distinct keys. Only CIRCLE_JOIN_EXIT and
     * BBS_ID differ from a lowercase copy of their constant names.
     */
    public static final String FID = "fid";
    public static final String CIRCLE_JOIN_EXIT = "circleJoinExit";
    public static final String BBS_ID = "bbsId";
    public static final String POINT = "point";


    /**
     *  点击通知跳转时需要标识的值
     *  1:体检审核状态
     *  2:加入圈子
     *  3:预约挂号
     *  4:提醒
     *  5:公众
     *  6:申请邀请健康管家审核状态
     *  7:订单状态变更提醒
     *  8:自选体检日期提醒
     *  9:积分加减提醒
     */
    public static final String ON_LINE_HELP = "on_line_help";
}
