/*
 * Holds fixed texts sent as parameter values, as opposed to the key names in ParameterKeyConstant.
 * Both lowercase words and mixed-case names such as GetActivityList appear, and each is kept
 * exactly as written. Some values repeat a key's text, for example CURPAGE and ABASE, so the same
 * word can appear on both sides of one parameter.
 */
package com.solsavan.healthbutler_hnsgat.constant;

public class ParameterValueConstant {
    /**
     * ANDROID and SYSTEMINFO share their texts with the MethodConstant fields of the same names.
     */
    public static final String ANDROID = "android";
    public static final String CURPAGE = "curpage";
    public static final String MY_REPORT = "myreport";
    public static final String QUESTION = "question";
    public static final String TEAM_INFO = "eadv";
    public static final String INFO = "info";
    public static final String SYSTEMINFO = "systeminfo";
    public static final String BBS = "bbs";
    public static final String BITERTANOL = "bitertanol";
    public static final String EVENTCODE = "eventcode";
    public static final String UPDATE = "update";
    public static final String FAMILY = "family";
    public static final String CONVENIENCE = "convenience";
    /**
     * INSERT, UPDATE and DELETE are lowercase operation words. They are separate from the
     * mixed-case DELETESGW and DELETESGWINFO, which have their own values.
     */
    public static final String INTER = "inter";
    public static final String INSERT = "insert";
    public static final String DELETE = "delete";
    public static final String ANNOUNCEMENT = "announcement";
    public static final String DELETESGW = "DeleteSGW";
    public static final String LOGIN = "login";
    public static final String SETMAPSEARCH = "SetMapSearch";
    public static final String GETACTIVITYLIST = "GetActivityList";
    public static final String GETDISCOUNTLIST = "GetDiscountList";
    public static final String QRCODE = "qrcode";
    public static final String GETFRIENDGROUP = "GetFriendGroup";
    public static final String GETNOTICEDETAIL = "GetNoticeDetail";
    public static final String REMINDERADD = "ReminderAdd";
    public static final String REMINDERUPDATE = "ReminderUpdate";
    public static final String REMINDERDELETE = "ReminderDelete";
    public static final String ABASE = "abase";
    /**
     * FOURHEALTHAPI, MOTIONSTATAPI and INTERACTIONAPI end in API. They are distinct from the
     * operation names listed around them.
     */
    public static final String FOURHEALTHAPI = "FourHealthAPI";
    public static final String SUBMITSGW = "SubmitSGW";
    public static final String GETNOTICELIST = "GetNoticeList";
    public static final String NOTICE = "Notice";
    public static final String NOTICEDELETE = "NoticeDelete";
    public static final String GETNOTICEREADANDNOREAD = "GetNoticeReadAndNoRead";
    public static final String MOTIONSTATAPI = "MotionStatAPI";
    /**
     * The five sort values differ by only one or two words each, so each names a different sort.
     */
    public static final String GETACTIVITYUNITPERSONTOTAL = "GetActivityUnitPersonTotal";
    public static final String GETPERSONINTOTALSORT = "GetPersonInTotalSort";
    public static final String GETPERSONINUNITSORT = "GetPersonInUnitSort";
    public static final String GETPERSONINACTIVITYSORT = "GetPersonInActivitySort";
    public static final String GETACTIVITYUNITSORT = "GetActivityUnitSort";
    public static final String GETUNITSORT = "GetUnitSort";

    public static final String GETREMINDERLIST = "GetReminderList";
    public static final String GETSGWINFOLIST = "GetSGWInfoList";
    public static final String UPDATESGWINFO = "UpdateSGWInfo";
    public static final String INTERACTIONAPI = "InteractionAPI";
    public static final String GETSGWLIST = "GetSGWList";
    public static final String DELETESGWINFO = "DeleteSGWInfo";
    public static final String CARUSINGTYPE = "CarUsingType";
    /**
     * PAGE_COUNT holds the number 20 as text, not the key pagecount. The field of the same name in
     * ParameterKeyConstant is the key, so the two are not interchangeable.
     */
    public static final String PAGE_COUNT = "20";
    public static final String TJYY = "tjyy";

}
