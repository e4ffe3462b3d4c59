/*
 * Application subclass that sets up logging, the chat helper, Tool's loader and the crash handler
 * at start-up. It also holds session values shared by all screens: tokens, chat ids, avatar and
 * the current user model. getInstance returns the object stored in onCreate. getUserToken falls
 * back to LoginService whenever no token is held in memory. exitApp clears the task list and then
 * ends the process.
 */
package com.solsavan.healthbutler_hnsgat;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.solsavan.healthbutler_hnsgat.base.BaseAppContext;
import com.solsavan.healthbutler_hnsgat.base.CrashHandler;
import com.solsavan.healthbutler_hnsgat.personalstep.bean.CurUserModel;
import com.solsavan.healthbutler_hnsgat.util.L;
import com.solsavan.healthbutler_hnsgat.util.LoginService;
import com.solsavan.healthbutler_hnsgat.util.Tool;

public class AppContext extends BaseAppContext {
    // 是否登录环信
    public static boolean huanxinLogined = false;
    public static String currentUserNick = "";
    public static boolean nickChanged = false;
    public static boolean avatarChanged = false;
    /**
     * Assigned in onCreate, so it is null before the application has started.
     */
    public static Context applicationContext;
    private static AppContext instance;

    private String userToken;
    private String appewm;
    private String andappdownurl;
    private String ticket;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs here, before onCreate, so classes in the secondary dex files can
        // load during start-up.
        MultiDex.install(this);
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    /**
     * Both static counters start at 1 and are shared by every user of this class.
     */
    public static int curRank = 1;
    public static int integralcurRank = 1;
    @Override
    public void onCreate() {
        super.onCreate();
        Logger.init();
        // Stored before the helpers below are initialised, so calls to getInstance made after this
        // point get this object.
        instance = this;
        L.isDebug = true;
        applicationContext = this;

        // 环信
        DemoHelper.getInstance().init(applicationContext);

        // Tool类初始化
        Tool.initLoader(this);
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());


    }

    public static AppContext getInstance() {
        if (instance == null) {
            // Only reached before onCreate has run; it then creates an AppContext with new, which
            // is not the running Application.
            instance = new AppContext();
        }
        return instance;
    }

    private String chatUid;
    private String chatToken;
    private String avatar;
    private CurUserModel usermodel;

    public String getChatUid() {
        return chatUid;
    }

    public void setChatUid(String chatUid) {
        this.chatUid = chatUid;
    }

    public String getChatToken() {
        return chatToken;
    }

    public void setChatToken(String chatToken) {
        this.chatToken = chatToken;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }


    public CurUserModel getUsermodel() {
        return usermodel;
    }

    public void setUsermodel(CurUserModel usermodel) {
        this.usermodel = usermodel;
    }

    @Override
    public void exitApp() {
        // removeAll runs first so the task list is cleared before System.exit(0) ends the process.
        removeAll();
        System.exit(0);
    }

    /**
     * 获取usertoken
     *
     * @return
     */
    public String getUserToken() {
        // With no token set, or an empty one, each call reads from LoginService; once setUserToken
        // stores a non-empty value, that value is returned instead.
        return TextUtils.isEmpty(userToken) ? LoginService.getUserToken(this) : userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getAppewm() {
        return appewm;
    }

    public void setAppewm(String appewm) {
        this.appewm = appewm;
    }

    public String getAndappdownurl() {
        return andappdownurl;
    }

    public void setAndappdownurl(String andappdownurl) {
        this.andappdownurl = andappdownurl;
    }


    /**
     * An instance field, not static, holding the key "username".
     */
    public final String PREF_USERNAME = "username";

}
