/*
 * Names the keys used to read fields out of JSON data, mapping each readable constant to the short
 * key text. JSON key lookups are exact and case-sensitive, so a constant must match the field name
 * character for character. Some constants share one key text and act as aliases for the same
 * field.
 */
package com.solsavan.healthbutler_hnsgat.constant;

public class JsonKeyConstant {
    /**
     * Each QUOTE_ key is a separate field from its plain counterpart. For example, QUOTE_FLOOR
     * reads yylc while FLOOR reads lc, so the two values never mix.
     */
    public static final String FLOOR = "lc";
    public static final String NICK = "nc";
    public static final String EMAIL = "email";
    public static final String SOURCE = "ly";
    public static final String TITLE_ICON = "tx";
    public static final String QUOTE_NICK = "yync";
    public static final String QUOTE_FLOOR = "yylc";
    public static final String QUOTE_REVERT_ID = "yyhfid";
    public static final String QUOTE_REVERT_TITLE = "yytzbt";
    public static final String QUOTE_REVERT_ADD_DATE = "yytjsj";
    /**
     * DATA, MESSAGE and SUCCESS are generic keys that belong to no single feature.
     * JsonValueConstant holds the "true" and "false" texts that a flag read as a string can be
     * compared against.
     */
    public static final String DATA = "data";
    public static final String MESSAGE = "msg";
    public static final String SUCCESS = "success";
    public static final String PRAISE_NO = "dzs";
    public static final String IS_PRAISE = "dzbs";
    public static final String IS_HOT = "hot";
    public static final String IS_TOP = "top";

    /**
     * The circle CIRCLE_ID here reads qzid, while ParameterKeyConstant.CIRCLE_ID sends bandid.
     * Keys for reading responses and keys for sending parameters are not interchangeable.
     */
    public static final String CIRCLE_CLASSIFY_NAME = "qzfl";
    public static final String CIRCLE_CLASSIFY_ID = "qzflid";
    public static final String CIRCLE_NAME = "qzmc";
    public static final String CIRCLE_DESCRIPTION = "qzms";
    public static final String CIRCLE_ICON_URL = "pic";
    public static final String CIRCLE_MEMBERS = "mes";
    public static final String CIRCLE_STATE = "zt";
    public static final String CIRCLE_ID = "qzid";
    /**
     * 加入和退出此时需要的值
     */
    public static final String CIRCLE_JOIN_PERSON_ID = "uid";
    /**
     * 圈子详情需要的值
     */
    public static final String CIRCLE_NUMBER = "xh";
    public static final String CIRCLE_BBS_TITLE = "tzbt";
    public static final String CIRCLE_BBS_CONTENT = "tznr";
    public static final String CIRCLE_BBS_PARENT_ID = "tzpid";
    /**
     * 注意这个tztp是多个，json传过来的是jsonarray
     */
    public static final String BBS_PICTURE = "tztp";
    /**
     * CIRCLE_ADD_PERSON_ID and ADD_PERSON_ID below both hold tjrid, so either one reads the same
     * field.
     */
    public static final String CIRCLE_ADD_DATE = "tjsj";
    public static final String CIRLC_BBS_INFO = "post";
    public static final String CIRCLE_ADD_IDENTIFY = "wjr";
    public static final String CIRCLE_ADD_PERSON_ID = "tjrid";
    public static final String CIRCLE_BBS_ID = "tzid";
    public static final String CIRCLE_ADD_PERSON_NAME = "tjrmc";
    public static final String REVERT_AMOUNT = "hfs";
    public static final String CIRCLE_BBS_AMOUNT = "tps";

    /**
     * 关注需要的值
     */
    public static final String ADD_PERSON_ID = "tjrid";
    /**
     * ID is the bare key "id", the same text as ParameterKeyConstant.ID.
     */
    public static final String ID = "id";

    /**
     * 安卫智需要的值
     */
    public static final String TCDATA = "tcdata";
    public static final String ITDATA = "itdata";
    public static final String CCDATA = "ccdata";


    /**
     * 提问需要的返回值键。
     */
    public static final String DATA0 = "data0";
    /**
     * DATA0 to DATA2 are numbered siblings of DATA. Each is its own key, so one object can hold
     * all four side by side.
     */
    public static final String DATA1 = "data1";
    public static final String DATA2 = "data2";
    public static final String IMAGE = "img";
    public static final String MEAL = "meal";
}
