/*
 * Drives the login screen: it collects credentials, picks the server base URL, posts a login
 * request on a background AsyncTask, and on success stores the token and chat credentials in
 * AppContext and the userData preferences. It then signs into the Hyphenate chat client and opens
 * MainActivityB. A login tap first needs a cached RSA public key in RSAUtil; when the key is
 * absent it is fetched, and autoLogin makes the fetch callback continue into login(false). Values
 * written by saveUser are read back by initParms and getUser_2 to prefill the form on the next
 * launch. loadingDialog is created in initWidgetView and shared by every network path, so it must
 * exist before login or the key fetch runs.
 */
package com.solsavan.healthbutler_hnsgat;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.orhanobut.logger.Logger;
import com.solsavan.healthbutler_hnsgat.base.IBaseActivity;
import com.solsavan.healthbutler_hnsgat.constant.AppConstant;
import com.solsavan.healthbutler_hnsgat.step.util.StepCountModeDispatcher;
import com.solsavan.healthbutler_hnsgat.ui.MyHttpResponseHandler;
import com.solsavan.healthbutler_hnsgat.util.ApkDownLoad;
import com.solsavan.healthbutler_hnsgat.util.Conf;
import com.solsavan.healthbutler_hnsgat.util.ELog;
import com.solsavan.healthbutler_hnsgat.util.HttpPostServer;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.LoginService;
import com.solsavan.healthbutler_hnsgat.util.RSAUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.util.UtilMethed;
import com.solsavan.healthbutler_hnsgat.view.ConfirmDialog;
import com.solsavan.healthbutler_hnsgat.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends IBaseActivity {
    @ViewInject(R.id.userName_et)
    private EditText userName_et;
    @ViewInject(R.id.password_et)
    private EditText password_et;
    @ViewInject(R.id.login_bnt)
    private Button login_bnt;
    @ViewInject(R.id.wjmm_tv)
    private TextView wjmm_tv;
    @ViewInject(R.id.mszc_tv)
    private TextView mszc_tv;
    @ViewInject(R.id.checkBox)
    private CheckBox checkBoxBeta;
    @ViewInject(R.id.checkBox1)
    private CheckBox checkBoxBetaInside;

    //自动登录复选框
    @ViewInject(R.id.zddl_cb)
    private CheckBox zddl_cb;
    //版本显示
    @ViewInject(R.id.tv_versionName)
    private TextView tv_versionName;
    /**
     * Version name read in initWidgetView; it is shown as "V"+version and sent in the login
     * request with the same prefix.
     */
    private String version;
    //退出确认窗体
    private ConfirmDialog exitDialog;
    //输入框尾部按钮
    private Drawable del_icon;
    /**
     * Shared progress dialog for login, key fetch and password reset; it stays null until
     * initWidgetView creates it.
     */
    private LoadingDialog loadingDialog = null;
    /**
     * Saved user name and password loaded by initParms and copied into the inputs only when not
     * empty; a password is present only if auto-login was checked at a successful login.
     */
    private String userName;
    private String pwd;
    /**
     * Static flag set to true just before the login HTTP call and back to false once the call
     * returns.
     */
    public static boolean loading = false;
    /**
     * When true, a successful RSA key fetch continues straight into login(false); it is set by the
     * launch extra "auto" or by a login tap that found no key.
     */
    private boolean autoLogin = false;
    /**
     * The default is replaced with Build.VERSION.SDK_INT in initWidgetView before any request;
     * sent as phver.
     */
    private int VERSION_CODES = 16;
    /**
     * Step-counter sensor type from StepCountModeDispatcher, sent as canstep; the default holds
     * only until initWidgetView overwrites it.
     */
    private int canstep = 1;
    /**
     * Decides whether a successful login goes through loginHuanXin or straight to the main screen.
     */
    private boolean config = true;
    private AsyncTask asyn;
    /**
     * Filled from the login response on the worker thread and forwarded as extras by
     * startMainActivity.
     */
    private String fpersonid;
    private String compname;

    /**
     * Runs one login attempt; isTyzh true sends the fixed shared-account credentials instead of
     * the typed ones, and the result is handled on the UI thread in onPostExecute.
     */
    public void login(boolean isTyzh) {
        if (checkBoxBeta.isChecked()) {
            config = true;
        }
        if (checkBoxBetaInside.isChecked()) {
            config = true;
        }
        Log.e(TAG, "getLocalMacAddress:" + getLocalMacAddress());
        // Resolves the server from the check boxes and saves the choice as a mode code: 3 for the
        // beta box, 2 for the inside-beta box, 1 for neither; setBetaHttpUrl and startMainActivity
        // read the same codes back.
        if (checkBoxBeta.isChecked()) {
            AppConstant.BASE_URL = AppConstant.BETA_URL;
            AppConstant.BASE_URL1 = AppConstant.BETA_URL1;
            LoginService.saveHttpUrl(this, 3);
        } else if (checkBoxBetaInside.isChecked()) {
            LoginService.saveHttpUrl(this, 2);
            AppConstant.BASE_URL = AppConstant.BETA_INSIDE_URL;
            AppConstant.BASE_URL1 = AppConstant.BETA_INSIDE_URL1;
        } else if (!checkBoxBetaInside.isChecked() && !checkBoxBeta.isChecked()) {
            AppConstant.BASE_URL = AppConstant.URL;
            AppConstant.BASE_URL1 = AppConstant.URL1;
            LoginService.saveHttpUrl(this, 1);
        }
        Log.e(TAG, AppConstant.BASE_URL);

        // These finals shadow the fields of the same names and are the values captured by the task
        // below.
        final String userName = isTyzh ? "001" : userName_et.getText().toString();
        final String password = isTyzh ? "123" : password_et.getText().toString();

        // Whitespace-only input counts as empty, but the untrimmed text is what gets sent.
        if ("".equals(userName.trim())) {
            Toast.makeText(LoginActivity.this, "用户名不能为空!", Toast.LENGTH_SHORT).show();
        } else if ("".equals(password.trim())) {
            Toast.makeText(LoginActivity.this, "密码不能为空!", Toast.LENGTH_SHORT).show();
        } else {
            if (!loadingDialog.isShowing()) {
                loadingDialog.setMsg("正在登录...");
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.show();
            }

            // The anonymous task's fields carry response values from doInBackground on the worker
            // thread to onPostExecute on the UI thread.
            asyn = new AsyncTask<Void, Void, Boolean>() {
                String info = "";
                JSONObject userJson;
                String userToken;
                String chatuid;
                String chattoken, avatar, usernick, ticket;

                @Override
                protected Boolean doInBackground(Void... voids) {
                    Boolean success = false;
                    try {
                        // Sends credentials, the Wi-Fi MAC, phone info, the V-prefixed app
                        // version, the SDK level and the step sensor type.
                        List<BasicNameValuePair> param = new ArrayList<>();
                        param.add(new BasicNameValuePair("userid", userName));
                        param.add(new BasicNameValuePair("pwd", password));
                        param.add(new BasicNameValuePair("mark", getLocalMacAddress()));
                        param.add(new BasicNameValuePair("phonemodel", UtilMethed.getCreatePhoneInfo()));
                        param.add(new BasicNameValuePair("version", "V" + version));//用来检测版本号
                        param.add(new BasicNameValuePair("phver", String.valueOf(VERSION_CODES)));
                        param.add(new BasicNameValuePair("canstep", String.valueOf(canstep)));
                        loading = true;
                        // Blocking POST; a null result counts as failure and leaves info empty, so
                        // the failure toast is blank.
                        String data = HttpPostServer.send("login", "androidlog", 15, param);
                        Log.e("LoginActivity", "log result --->" + (data != null ? "received" : null));
                        loading = false;
                        if (data != null) {
                            userJson = new JSONObject(data);
                            // success arrives as a string, so only the exact text "true" counts;
                            // the token and download fields reach AppContext only in that case.
                            success = "true".equals(userJson.getString("success"));
                            if (success) {
                                userToken = userJson.getString("token");
                                AppContext.getInstance().setUserToken(userToken);
                                AppContext.getInstance().setAppewm(userJson.optString("appewm"));
                                AppContext.getInstance().setAndappdownurl(userJson.optString("andappdownurl"));
                            }
                            // msg is read with getString, so a response without it throws into the
                            // catch and the task returns false; the chat and profile fields use
                            // optString and may come back null or empty.
                            info = userJson.getString("msg").trim();
                            chatuid = userJson.optString("chatuid", null);
                            chattoken = userJson.optString("chattoken", null);
                            avatar = userJson.optString("avatar", null);
                            usernick = userJson.optString("nickname", "");
                            fpersonid = userJson.optString("fpersonid");
                            compname = userJson.optString("compname");
                            ticket = userJson.optString("ticket");
                        } else {
                            success = false;
                        }
                    } catch (Exception e) {
                        success = false;
                        info = Tool.exceptionParse(e.toString());
                        e.printStackTrace();
                    }
                    return success;
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    Log.i("print1", "info=" + info);
                    if (result) {

                        // Ends any previous chat session before the new user's chat IDs replace
                        // the old ones in AppContext.
                        EMClient.getInstance().logout(true);
                        AppContext.getInstance().setChatUid(chatuid);
                        AppContext.getInstance().setChatToken(chattoken);
                        AppContext.getInstance().setAvatar(avatar);
                        AppContext.getInstance().setTicket(ticket);
                        AppContext.currentUserNick = usernick;
                        DemoHelper.getInstance().setCurrentUserName(chatuid);
                        DemoHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();
                        // Must follow the AppContext setters, because saveUser reads the chat uid,
                        // chat token and currentUserNick back from AppContext.
                        saveUser(userName, userToken, password);
                        // loginHuanXin opens the main screen itself on every path, including a
                        // chat error.
                        if (config) {
                            loginHuanXin(userToken);
                        } else {
                            loadingDialog.dismiss();
                            startMainActivity(userToken);
                            finish();
                        }
                    } else {
                        // Server messages are matched by exact text: the wrong-password message
                        // reveals the forgot-password link, and the version-too-low message offers
                        // an update dialog.
                        if (info.equals("密码错误！")) {
                            wjmm_tv.setVisibility(View.VISIBLE);
                        }
                        if (info.equals("当前版本过低，请更新版本！")) {
                            final ConfirmDialog cdialog = new ConfirmDialog(LoginActivity.this);
                            cdialog.setTitle("更新提示");
                            cdialog.setMessage("你有版本要更新");
                            cdialog.show();
                            cdialog.setBnt1Name("取消");
                            cdialog.setBnt2Name("更新");
                            // The update button starts the APK download, then closes the dialog
                            // and the login screen.
                            cdialog.setButtonListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    UtilMethed.ShowToast(LoginActivity.this, "开始更新");
                                    new ApkDownLoad(LoginActivity.this, "http://203.0.113.10:8000/uploadfile/Version/HealthButler23.apk", "HealthButler", "版本升级").execute();
                                    cdialog.dismiss();
                                    finish();
                                }
                            });
                            cdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    cdialog.dismiss();
                                }
                            });
                        }
                        // Runs on every failure, the update case included, so the progress dialog
                        // does not stay up after a failed attempt.
                        loadingDialog.dismiss();
                        Toast.makeText(LoginActivity.this, info, Toast.LENGTH_LONG).show();
                    }
                }
            }.execute();

            loadingDialog.setAsyncTask(asyn);
        }
    }

    /**
     * 输入框尾部记录用
     *
     * @param editText
     */
    private void setTextWatcher(final EditText editText) {
        // Shows the delete icon as the right-hand compound drawable while the field has text, and
        // removes it when the field is empty.
        TextWatcher textEditChanged = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    editText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                } else {
                    if (editText.getText().length() > 0) {
                        editText.setCompoundDrawablesWithIntrinsicBounds(null, null, del_icon, null);// 设置删除图片
                    }
                }
            }
        };
        // Treats a finger lift in the rightmost 40 pixels as a tap on the delete icon: with a
        // width of 300, any x above 260 clears a non-empty field. The event is then replayed with
        // the field's input type turned off and restored, and returning true consumes it. Other
        // touches return false and reach the EditText normally.
        View.OnTouchListener textEdit_OnTouch = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        int curX = (int) event.getX();
                        if (curX > (v.getWidth() - 40) && !TextUtils.isEmpty(editText.getText())) {
                            editText.setText("");
                            int cacheInputType = editText.getInputType();// 保存当前的inputType
                            editText.setInputType(InputType.TYPE_NULL);// 不弹出软键盘
                            editText.onTouchEvent(event);// 调用原始TextView的onTouchEvent效果
                            editText.setInputType(cacheInputType);// 恢复inputType
                            return true;
                        }
                        break;
                }
                return false;
            }
        };
        editText.setOnTouchListener(textEdit_OnTouch);
        editText.addTextChangedListener(textEditChanged);
    }

    /**
     * 类目：点击登录按钮触发的事件
     */
    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatches by view id; initWidgetView attaches this listener to the login button,
            // the forgot-password and register links and the shared-account view.
            switch (v.getId()) {
                case R.id.exit_bnt:
                    exitDialog.show();
                    break;
                case R.id.login_bnt:
                    // With no cached key, autoLogin is raised so that the key-fetch callback runs
                    // login(false) once the key arrives.
                    if (TextUtils.isEmpty(RSAUtil.RSA_PUBLICE)) {
                        //如果RSA公钥为空，则获取
                        autoLogin = true;
                        getPubkicKey();
                    } else {
                        login(false);
                    }
                    break;
                case R.id.tyzh_tv:
                    //同一账号登录
                    login(true);
                    break;
                case R.id.wjmm_tv:
                    //忘记密码
                    forgetPassword();
                    break;
                case R.id.mszc_tv:
                    //免费注册
                    UtilMethed.GotoSomeWhereActivityNofinish(LoginActivity.this, OnLineHelpActivity.class);
                    break;
            }
        }
    };


    /**
     * 忘记密码
     */
    private void forgetPassword() {
        // Needs a user name, which is sent trimmed as code with method sendmail; the server's msg
        // is shown whether success is true or not.
        if (TextUtils.isEmpty(userName_et.getText().toString().trim())) {
            Tool.DisplayToast_Long(this, "没有输入用户名");
        } else {
            RequestParams params = new RequestParams();
            params.put("type", "login");
            params.put("code", userName_et.getText().toString().trim());
            params.put("method", "sendmail");
            loadingDialog.setMsg("请稍等……");
            loadingDialog.show();
            HttpUtil.get(params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // The dialog is dismissed before parsing, so it closes even when the body is
                    // not valid JSON; in that case no message is shown.
                    loadingDialog.dismiss();
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(new String(responseBody));
                        if (jsonObject.getString("success").trim().equals("true")) {
                            Tool.DisplayToast_Long(LoginActivity.this, jsonObject.getString("msg"));
                        } else {
                            Tool.DisplayToast_Long(LoginActivity.this, jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // A network failure only closes the dialog and shows no message.
                    loadingDialog.dismiss();
                }
            });
        }
    }


    /**
     * 类目：保存用户登录后的用户信息
     *
     * @param userName
     * @param userToken
     */
    private void saveUser(String userName, String userToken, String pwd) {
        // Writes to the private userData preferences; initParms and getUser_2 read the same
        // userName and pwd keys on the next launch.
        SharedPreferences store = getSharedPreferences("userData", MODE_PRIVATE);
        SharedPreferences.Editor editor = store.edit();
        editor.putString("userName", userName);
        Conf.userName = userName;
        // The password is written only when the auto-login box is checked.
        if (zddl_cb.isChecked()) {
            editor.putString("pwd", pwd);
        }
        editor.putString("userToken", userToken);
        editor.putString("chatuid", AppContext.getInstance().getChatUid());
        editor.putString("chattoken", AppContext.getInstance().getChatToken());
        // Compares the stored nickname with the one just received; nickChanged is only ever set to
        // true here, never cleared.
        String oldNick = store.getString("nickname", null);
        //是否变更用户昵称
        if (TextUtils.isEmpty(oldNick)) {
            //旧昵称为空，则变更
            AppContext.nickChanged = true;
        } else {
            //新昵称和旧昵称不一致，则变更
            if (!oldNick.equals(AppContext.currentUserNick)) {
                AppContext.nickChanged = true;
            }
        }
        editor.putString("usernick", AppContext.currentUserNick);
        if (zddl_cb.isChecked()) {
            // zddl stores the auto-login choice as the text yes or no.
            editor.putString("zddl", "yes");
        } else {
            editor.putString("zddl", "no");
        }
        // commit writes synchronously on the UI thread before the next screen opens.
        editor.commit();

    }

    /**
     * 获取用户名
     */
    private void getUser_2() {
        // Reads the same userName key as initParms; a missing key gives an empty string, which is
        // then set into the field.
        SharedPreferences store = getSharedPreferences("userData", MODE_PRIVATE);
        String userName = store.getString("userName", "");
        if ("001".equals(userName)) {
            //同一账号登录则不去取用户名
        } else {
            userName_et.setText(userName);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed: it opens the exit confirmation instead of closing the screen,
        // and a press while the dialog shows does nothing more.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!exitDialog.isShowing()) {
                exitDialog.show();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public int getStatusBarTintResource() {
        return R.color.green_26DDA5;
    }

    @Override
    public void initParms(Bundle mbundle) {
        // Only reads the saved values; initWidgetView copies them into the inputs.
        SharedPreferences spf = getSharedPreferences("userData", MODE_PRIVATE);
        userName = spf.getString("userName", null);
        pwd = spf.getString("pwd", null);
    }

    @Override
    public int bindLayout() {
        return R.layout.login2_actl;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initWidgetView(View view) {
        // Detaches the chat message listener while the login screen is up; a successful chat login
        // registers it again.
        DemoHelper.getInstance().removeMessageListener();
        // Replaces the field defaults so that the login request sends the real SDK level and
        // step-sensor type.
        VERSION_CODES = Build.VERSION.SDK_INT;
        canstep = StepCountModeDispatcher.getStepCountSensorType(this);
        setTextWatcher(userName_et);
        setTextWatcher(password_et);
        version = UtilMethed.getVersionName(this);
        tv_versionName.setText("V" + version);
        //button
        login_bnt.setOnClickListener(onClick);

        wjmm_tv.setOnClickListener(onClick);
        mszc_tv.setOnClickListener(onClick);
        findViewById(R.id.tyzh_tv).setOnClickListener(onClick);

        if (!TextUtils.isEmpty(userName)) {
            userName_et.setText(userName);
        }
        if (!TextUtils.isEmpty(pwd)) {
            password_et.setText(pwd);
        }
        // Unchecks and hides both test boxes, so login takes the default URL branch and saves mode
        // 1.
        setOfficialUrl();
        // These two listeners keep the test boxes mutually exclusive: checking one unchecks the
        // other.
        checkBoxBeta.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked && checkBoxBetaInside.isChecked()) {
                    checkBoxBetaInside.setChecked(false);
                }
            }
        });
        checkBoxBetaInside.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked && checkBoxBeta.isChecked()) {
                    checkBoxBeta.setChecked(false);
                }
            }
        });
        // Runs after the prefill above and sets the user name again from the same key.
        getUser_2();
        del_icon = getResources().getDrawable(R.drawable.del_icon);
        //退出确认框
        exitDialog = new ConfirmDialog(this);
        exitDialog.setMessage("你确定要退出健康管家吗?");
        View.OnClickListener lsn = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        exitDialog.setButtonListener(lsn);
        exitDialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        // Created before the auto extra is checked, because performClick below leads to login or
        // getPubkicKey, and both use this dialog.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMsg("正在登录...");
        // A true "auto" extra simulates a login tap once the screen is built.
        autoLogin = getIntent().getBooleanExtra("auto", false);
        if (autoLogin) {
            login_bnt.performClick();
        }
    }

    private void setOfficialUrl() {
        checkBoxBetaInside.setChecked(false);
        checkBoxBeta.setChecked(false);
        checkBoxBetaInside.setVisibility(View.GONE);
        checkBoxBeta.setVisibility(View.GONE);
    }

    private void setBetaHttpUrl() {
        // Restores the test boxes from the mode code saved by login: 1 for neither, 2 for inside
        // beta, 3 for beta; any other code leaves them unchanged.
        if (LoginService.isBeta(this) == 1) {
            checkBoxBetaInside.setChecked(false);
            checkBoxBeta.setChecked(false);
        } else if (LoginService.isBeta(this) == 2) {
            checkBoxBetaInside.setChecked(true);
            checkBoxBeta.setChecked(false);
        } else if (LoginService.isBeta(this) == 3) {
            checkBoxBeta.setChecked(true);
            checkBoxBetaInside.setChecked(false);
        }

    }

    public String getLocalMacAddress() {
        // Reads the MAC of the current Wi-Fi connection; it is called from the login task's worker
        // thread as well as from the UI thread.
        WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info.getMacAddress();
    }

    @Override
    public void actResume() {

    }

    @Override
    public void actDestroy() {
        // Dismisses a visible exit dialog so it is not left showing on a finished activity.
        if (exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
    }

    @Override
    public RequestParams appVisitStatisticsParms() {
        return null;
    }

    /**
     * Created together with the activity on the main thread, so runnables posted from the chat
     * callbacks run on the UI thread.
     */
    private Handler uiHandler = new Handler();


    /**
     * 环信登陆
     */
    private void loginHuanXin(final String userToken) {
        // Signs into the chat client with the uid and token that onPostExecute stored in
        // AppContext; if either is missing it opens the main screen at once without touching the
        // dialog.
        loadingDialog.setMsg("互动加载中..");
        final String chatUid = AppContext.getInstance().getChatUid();
        final String chatToken = AppContext.getInstance().getChatToken();
        if (TextUtils.isEmpty(chatUid) || TextUtils.isEmpty(chatToken)) {
            startMainActivity(userToken);
            return;
        }
        ELog.e(TAG, chatUid);
        // Success and error both continue to the main screen, so a chat failure never blocks
        // login; each callback posts to uiHandler before it touches views.
        EMClient.getInstance().login(chatUid, chatToken, new EMCallBack() {
            @Override
            public void onSuccess() {
                //登陆成功后要调一次这个方法
                EMClient.getInstance().chatManager().loadAllConversations();
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Marks chat as ready and registers the message listener that
                        // initWidgetView removed.
                        AppContext.huanxinLogined = true;
                        loadingDialog.dismiss();
                        Tool.DisplayToast_Short(mContext, "互动组件加载完成");
                        //注册消息监听
                        DemoHelper.getInstance().registerMessageListener();
                        startMainActivity(userToken);
                    }
                });
            }

            @Override
            public void onError(int i, final String s) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Tool.DisplayToast_Short(mContext, "互动加载失败" + s);
                        loadingDialog.dismiss();
                        //始终进入主界面
                        startMainActivity(userToken);
                    }
                });
            }

            @Override
            public void onProgress(int i, String s) {
            }
        });
    }


    /**
     * 进入主界面
     *
     * @param userToken
     */
    private void startMainActivity(String userToken) {
        // Mode codes 1, 2 and 3 all target MainActivityB; the extras carry the token plus the
        // fpersonid and compname from the login response, and finish removes the login screen from
        // the back stack.
        Intent intent = new Intent();
        if (LoginService.isBeta(this) == 1) {
            intent.setClass(this, MainActivityB.class);
        } else if (LoginService.isBeta(this) == 2) {
            intent.setClass(this, MainActivityB.class);
        } else if (LoginService.isBeta(this) == 3) {
            intent.setClass(this, MainActivityB.class);

        }
        intent.putExtra("userToken", userToken);
        intent.putExtra("fpersonid", fpersonid);
        intent.putExtra("compname", compname);
        startActivity(intent);
        finish();
    }


    /**
     * 获取RSA公钥
     */
    private void getPubkicKey() {
        // The dialog cannot be cancelled while the key is fetched, and both callbacks dismiss it.
        loadingDialog.setMsg("载入中...");
        loadingDialog.show();
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);
        RequestParams params = new RequestParams();
        params.put("type", "login");
        params.put("method", "getrsaencryptpublickey");
        HttpUtil.get(params, new MyHttpResponseHandler(this) {
            @Override
            public void httpOnSuccess(int i, Header[] headers, byte[] bytes) {
                loadingDialog.dismiss();
                String result = new String(bytes);
                Logger.e(result);
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getString("success").equals("true")) {
                        // Caching the key in the static field lets later login taps skip this
                        // fetch; a missing rsapublickey gives an empty string, so the next tap
                        // fetches again.
                        RSAUtil.RSA_PUBLICE = object.optString("rsapublickey");
                        Logger.e(RSAUtil.RSA_PUBLICE);
                        // Fetches started by a login tap or by the auto extra tick the auto-login
                        // box and continue into login(false).
                        if (autoLogin) {
                            zddl_cb.setChecked(true);
                            login(false);
                        }
                    } else {
                        // A false success only shows the server message; autoLogin stays set for
                        // the next attempt.
                        String msg = object.getString("msg");
                        Tool.DisplayToast_Short(getApplicationContext(), msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void httpOnFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                loadingDialog.dismiss();
            }
        });
    }


}
