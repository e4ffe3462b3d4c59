/*
 * Gives each screen launch that waits for a result its own int code. Every code is offset from one
 * base, so the codes stay distinct.
 */
package com.solsavan.healthbutler_hnsgat.constant;

public class RequestCodeConstant {
    /**
     * REQUEST_CODE is the base, and every code below adds a distinct offset to it. Changing the
     * base shifts all the codes together.
     */
    public static final int REQUEST_CODE = 1000;
    /**
     * 健康发现界面请求码
     */
    public static final int DISCOVERY_TO_CIRCLE_INFO = REQUEST_CODE + 1;
    public static final int BBS_TO_BBS_REVERT = REQUEST_CODE + 2;
    public static final int Circle_BBS_TO_CIRCLE_BBS_REVERT = REQUEST_CODE + 3;
    public static final int PERSON_CENTER_TO_GRZX_UPDATE = REQUEST_CODE + 4;
    public static final int ACTION_SIGN_IN_TO_CAPTURE = REQUEST_CODE + 5;
    public static final int ACTION_SIGN_OUT_TO_CAPTURE = REQUEST_CODE + 6;
    public static final int ACTION_TO_ACTION_INFO = REQUEST_CODE + 7;
    /**
     * The offsets run from 1 to 9 with no gaps, giving 1001 for DISCOVERY_TO_CIRCLE_INFO up to
     * 1009 for HOME_TO_INFORMATION_INFO. A new code should take offset 10 to stay unique.
     */
    public static final int INTERACTION_NOTICE_ADD_FRIEND_GROUP_SELECT = REQUEST_CODE + 8;
    /**
     *  首页跳转的详情页
     */
    public static final int HOME_TO_INFORMATION_INFO = REQUEST_CODE + 9;
}
