/*
 * Result codes that an activity passes back to the screen that opened it, so that screen's result
 * handler can tell which screen returned. Each code is 1000 plus its own offset, from 1001 to
 * 1006.
 */
package com.solsavan.healthbutler_hnsgat.constant;

/**
 * Class that contains static values that correspond
 * to 'onActivityResult()' for intents with result
 */
public class ResultCodeConstant {
    /**
     * Base for every code below. Adding a new code means using the next unused offset (+7);
     * reusing an offset would make two return paths look the same to the receiving screen.
     */
    public static final int RESULT_CONSTANT = 1000;
    public static final int CIRCLE_INFO_BACK_DISCOVERY = RESULT_CONSTANT + 1;
    public static final int BBS_REVERT_BACK_BBS = RESULT_CONSTANT + 2;
    public static final int CIRCLE_BBS_REVERT_BACK_CIRCLE_BBS = RESULT_CONSTANT + 3;
    public static final int GRZX_UPDATE_BACK_PERSON_CENTER = RESULT_CONSTANT + 4;
    public static final int CAPTURE_BACK_ACTION_SIGN = RESULT_CONSTANT + 5;
    public static final int FRIEND_GROUP_SELECT_BACK_INTERACTION_NOTICE_ADD = RESULT_CONSTANT + 6;
}
