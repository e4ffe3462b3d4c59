/*
 * Key names for the preference store that holds login state, ignored update versions, step counts,
 * the server address and the current user's account and store. Values are written and read back
 * under these strings, so two constants must never share a value.
 */
package com.solsavan.healthbutler_hnsgat.constant;

public class SPConstant {

    //用户登录信息
    public static final String SP_USER_Login_INFO = "userLoginInfo";
    // 是否选中--记住密码
    public static final String IS_CHECK_PASSOWORD = "remembPassword";
    // 是否选中--自动登录
    public static final String IS_CHECK_AUTO_LOGIN = "autoLogin";
    // 存储被忽略的版本号
    public static final String IGNORE_VERSION = "ignore_version";
    // 存储被忽略的版本名
    public static final String IGNORE_VERSION_NAME = "ignore_version_name";

    /**
     * Used exactly as spelled; the key string is identical to the constant name.
     */
    public static final String RECORD_ACCOUNT = "RECORD_ACCOUNT";

    public static final String RECORD_DATE = "RECORD_DATE";
    //sp步数 key
    public static final String SP_STEP = "SP_STEP";
    //sp保存服务器地址
    public static final String SP_HTTP_URL = "SP_HTTP_URL";
    //sp保存服务器标记
    public static final String URL_NO = "URL_NO";


    /**
     * Credentials and identity are saved per key, so clearing one key does not clear the others.
     */
    public static final String PASS_WORD ="passWord";
    public static final String USER_NAME ="userName";
    public static final String USER_ID ="userId";
    public static final String COMPANY_ID ="company_id";
    public static final String COMPANY_NAME ="company_name";

    /**
     * Stored separately from company_id, so the store and the company can be updated
     * independently.
     */
    public static final String STORE_ID = "store_id";
    public static final String STORE_NAME = "store_name";



}
