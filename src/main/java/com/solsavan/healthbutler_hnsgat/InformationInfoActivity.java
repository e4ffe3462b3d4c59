/*
 * Shows one news item passed in through the Intent, either by loading its content as a URL or by
 * rendering it as inline HTML in an X5WebView. Opening the screen sends a "point" request whose
 * reply is only logged. The user can praise the item (the button sends a flower instead when the
 * "mem" extra is true), share it, or open the comment screen. The isParise, isComment and isShared
 * flags collect these actions and go back to the caller as the activity result when the user
 * leaves through the back button or back key. Pages can call the "Android" JavaScript object to
 * switch the X5 video playback mode.
 */
package com.solsavan.healthbutler_hnsgat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.base.BaseActivity;
import com.solsavan.healthbutler_hnsgat.entity.Information;
import com.solsavan.healthbutler_hnsgat.ui.MyHttpResponseHandler;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.util.UmengShareUtil;
import com.solsavan.healthbutler_hnsgat.view.ReLoginDialog;
import com.solsavan.healthbutler_hnsgat.view.WaitingDialog;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;

import java.lang.ref.WeakReference;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import widget.x5webview.WebViewJavaScriptFunction;
import widget.x5webview.X5WebView;

/**
 * 资讯详情界面
 */
public class InformationInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code used to start the comment screen; onActivityResult only reads its reply
     * together with RES_CONNENT_CODE.
     */
    private static final int REQ_COMMENT_CODE = 0x001;
    private static final int RES_CONNENT_CODE = 0x002;
    private Information information;
    private Button btnBack;
    private Button btnCollect;
    private Button btnShare;
    private View viewDz;
    private TextView tvTitle;
    private TextView tvDate;
    private TextView tvAmout;
    private X5WebView webViewContent;
    private String tag = "InformationInfoActivity";
    /**
     * Read from the "mem" extra; true swaps thumb icons and praise texts for flower icons and
     * texts.
     */
    private boolean isMem;
    private Button btnComment;
    private ImageView imageDz;
    private WaitingDialog dialog;
    /**
     * Becomes true only after a praise request succeeds, and is returned to the caller under
     * "isParise".
     */
    private Boolean isParise = false;
    /**
     * Copied from the comment screen's result and returned to the caller under "commed".
     */
    private boolean isComment = false;
    private View view;
    private View titleView;
    /**
     * Becomes true as soon as the share button is pressed, without waiting for the share to
     * finish.
     */
    private boolean isShared = false;
    private boolean clickShared = false;
    private ReLoginDialog reLoginDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information_info);
        setGui();
        init();
        // The activity is registered with the app's task list after the UI is set up, and removed
        // in onDestroy().
        AppContext.getInstance().pushTask(new WeakReference<Activity>(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
        // The web view is destroyed after super.onDestroy() so it releases its resources together
        // with the activity.
        webViewContent.destroy();
    }

    @Override
    public void setGui() {
        btnBack = (Button) findViewById(R.id.btn_back);
        btnCollect = (Button) findViewById(R.id.btn_collect);
        btnShare = (Button) findViewById(R.id.btn_share);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvDate = (TextView) findViewById(R.id.tv_date);
        webViewContent = (X5WebView) findViewById(R.id.webView_content);
        titleView = findViewById(R.id.title);
        view = findViewById(R.id.viewInfo);
        viewDz = findViewById(R.id.view_dz);
        tvAmout = (TextView) findViewById(R.id.tv_dzAmount);
        imageDz = (ImageView) findViewById(R.id.img_dz);
        btnComment = (Button) findViewById(R.id.btn_comment);

    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void init() {
        context = this;
        // If the extra is missing, the screen runs in thumb mode.
        isMem = getIntent().getBooleanExtra("mem", false);
        //获取传过来的资讯信息
        information = (Information) getIntent().getSerializableExtra("informaiton");

        // Sent on every open; the result is only logged and never changes the UI.
        pointOperation(information.getId());
        // An isPraise of "1" means already praised; when not praised and not in member mode, the
        // layout's default icon is kept.
        if (information.getIsPraise().trim().equals("1")) {
            if (isMem) {
                imageDz.setImageResource(R.drawable.flower);
            } else {
                imageDz.setImageResource(R.drawable.encyclopedia_thumb_ok);
            }
        }
        //未赞图标和未送花图标
        else {
            if (isMem) {
                imageDz.setImageResource(R.drawable.flower_u);
            }
        }
        tvAmout.setText(information.getPraiseAmount());
        dialog = new WaitingDialog(context);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMsg("正在加载中……");

        btnComment.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        viewDz.setOnClickListener(this);
        btnCollect.setOnClickListener(this);
        btnShare.setOnClickListener(this);

        tvTitle.setText(information.getTitle());
        tvDate.setText(information.getDate());
        // Title and date are filled in but hidden, so only the web content shows them.
        tvTitle.setVisibility(View.GONE);
        tvDate.setVisibility(View.GONE);

        getWindow().setFormat(android.graphics.PixelFormat.TRANSLUCENT);
        // The window is made translucent and locked to portrait before content loads.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        view.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        // A link of "1" means the content is a URL; only then is the share button shown. Otherwise
        // the content is HTML rendered with no base URL.
        if (information.getLink().equals("1")) {
            btnShare.setVisibility(View.VISIBLE);
            webViewContent.loadUrl(information.getContent());
        } else {
            webViewContent.loadDataWithBaseURL(null, information.getContent(), "text/html", "UTF-8", null);
        }
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        webViewContent.getView().setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        // Exposes the object to page scripts as "Android"; each @JavascriptInterface method
        // forwards to one of the video-mode setters below.
        webViewContent.addJavascriptInterface(new WebViewJavaScriptFunction() {

            @Override
            public void onJsFunctionCalled(String tag) {
                Log.e("123", "onJsFunctionCalled");
            }

            @JavascriptInterface
            public void onX5ButtonClicked() {
                Log.e("123", "onX5ButtonClicked");
                enableX5FullscreenFunc();

            }

            @JavascriptInterface
            public void onCustomButtonClicked() {
                Log.e("123", "onCustomButtonClicked");
                disableX5FullscreenFunc();

            }

            @JavascriptInterface
            public void onLiteWndButtonClicked() {
                Log.e("123", "onLiteWndButtonClicked");
                enableLiteWndFunc();

            }

            @JavascriptInterface
            public void onPageVideoClicked() {
                Log.e("123", "onPageVideoClicked");
                enablePageVideoFunc();

            }
        }, "Android");

    }

    /**
     * 判断是否为h5视频播放地址
     */
    private boolean isVideoUrl(String url) {
        // The suffix match is case-sensitive: "clip.mp4" matches, but "clip.MP4" and URLs with a
        // query string after the extension do not.
        if (url.endsWith(".mp4") || url.endsWith(".rmvb") || url.endsWith(".wmv")) {
            return true;
        } else {
            return false;
        }
    }

    private void pointOperation(String informationId) {
        RequestParams params = new RequestParams();
        params.put("method", "point");
        params.put("type", "abase");
        params.put("authtoken", AppContext.getInstance().getUserToken());
        params.put("ftype", "102");
        params.put("fid", informationId);
        HttpUtil.get(params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.e(tag, "onSuccess:" + new String(responseBody));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.e(tag, "onFailure:" + error.toString());
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only passes the event on; the back-key result is prepared in onKeyUp instead.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // The three flags go back to the caller with RESULT_OK, whatever the user did.
                Intent intent = new Intent();
                intent.putExtra("isParise", isParise);
                intent.putExtra("commed", isComment);
                intent.putExtra("isShared", isShared);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.btn_comment:
                //点击评论
                Intent intent2 = new Intent();
                // The whole Information object is passed so the comment screen knows which item it
                // is for.
                intent2.putExtra("information", information);
                intent2.setClass(context, InformationInfoCommentActivity.class);
                startActivityForResult(intent2, REQ_COMMENT_CODE);
                break;
            case R.id.btn_share:
                // The share count is reported before the share panel opens, so it is counted even
                // if the user cancels.
                updateShareCount();
                isShared = true;
                UmengShareUtil.setWXPlatform(this);
                // The title is used twice, and the content is used as the share body; for a linked
                // item that is its URL.
                UmengShareUtil.setContent(information.getTitle(), information.getTitle(), information.getContent(), new UMImage(this, ""));
                UmengShareUtil.showSharePop(this);
                break;
            case R.id.view_dz:
                // An item already praised only shows a toast and sends no request, which blocks a
                // second praise from this screen.
                if (information.getIsPraise().trim().equals("1")) {
                    if (isMem) {
                        Tool.DisplayToast_Long(context, "您已经送过花了");
                    }
                    else {
                        Tool.DisplayToast_Long(context, "您已经点赞过");
                    }
                } else {
                    praiseInfo();
                }
                break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The result is set on key release before super handles the back key and the activity
        // finishes, so the caller receives these flags.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("isParise", isParise);
            intent.putExtra("commed", isComment);
            intent.putExtra("isShared", isShared);
            setResult(RESULT_OK, intent);
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 点赞信息
     */
    private void praiseInfo() {
        RequestParams params = new RequestParams();
        params.put("authtoken", AppContext.getInstance().getUserToken());
        params.put("method", "eventappdz");
        params.put("type", "eventcode");
        params.put("ftid", information.getId());
        params.put("ftype", "2");
        params.put("fmsg", "咨询的点赞");
        params.put("fvaluetype", "1");
        // The dialog stays open until one of the two callbacks dismisses it.
        dialog.show();
        HttpUtil.get(params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dialog.dismiss();
                parseData(new String(responseBody));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dialog.dismiss();
                Tool.DisplayToast_Long(context, "点赞失败");
            }
        });
    }

    private void parseData(String result) {
        Log.e(tag, "点赞返回数据：" + result);

        try {
            JSONObject jsonObject = new JSONObject(result.trim());
            //获取sign,判断是否需要重登陆
            String signValue = jsonObject.getString("sign").trim();
            if (signValue != null && signValue.equals("1")) {
                //打开重登陆弹窗
                reLoginDialog = new ReLoginDialog(context);
                reLoginDialog.setMsg(jsonObject.getString("msg"));
                reLoginDialog.show();
            }

            if (jsonObject.getString("success").trim().equals("true")) {
                // The shown count is the stored count plus one, so "12" becomes "13". The stored
                // amount must be a decimal integer string, and only the view changes, not
                // information.
                tvAmout.setText(String.valueOf(Integer.valueOf(information.getPraiseAmount()) + 1));
                if (isMem) {
                    imageDz.setImageResource(R.drawable.flower);
                    Tool.DisplayToast_Long(context, "送花成功");
                } else {
                    imageDz.setImageResource(R.drawable.encyclopedia_thumb_ok);
                    Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
                }
                isParise = true;
                // Marking the item as praised makes the next tap on the praise area show the
                // already-praised toast instead of sending another request.
                information.setIsPraise("1");
            } else {
                if (isMem) {
                    Tool.DisplayToast_Long(context, "送花失败");
                } else {
                    Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
                }
            }
        } catch (JSONException e) {
            // A malformed reply gives the same failure text as a failed request, in whichever mode
            // is active.
            if (isMem) {
                Tool.DisplayToast_Long(context, "送花失败");
            } else {
                Tool.DisplayToast_Long(context, "点赞失败");
            }
            e.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(tag, "requestCode" + requestCode + ", " + resultCode);
        // Lets the Umeng SDK finish a single sign-on that the share panel started, if this request
        // code belongs to it.
        UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
            Log.e(tag, "requestCode" + requestCode + ", " + resultCode);
        }

        // Only a reply from the comment screen with result code 2 is read; the intent then has to
        // carry data.
        if (requestCode == REQ_COMMENT_CODE && resultCode == RES_CONNENT_CODE) {
            isComment = data.getBooleanExtra("commed", false);
        }

    }

    /**
     * 分享计数
     */
    private void updateShareCount() {
        RequestParams params = new RequestParams();
        params.put("type", "InfoAPI");
        params.put("action", "ShareCount");
        params.put("fid", information.getId());
        params.put("authtoken", AppContext.getInstance().getUserToken());
        // The share count uses get1 with the app's own handler; success and failure are both
        // ignored.
        HttpUtil.get1(params, new MyHttpResponseHandler(this) {
            @Override
            public void httpOnSuccess(int i, Header[] headers, byte[] bytes) {
            }

            @Override
            public void httpOnFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing the web view together with the activity stops page media and timers while the
        // screen is hidden.
        webViewContent.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webViewContent.onResume();
    }

    /**
     * 设置X5全屏
     */
    private void enableX5FullscreenFunc() {
        Log.i("jsToAndroid", "enableX5FullscreenFunc happend!");
        // Playback settings are only sent when the X5 extension is available; otherwise the call
        // does nothing.
        if (webViewContent.getX5WebViewExtension() != null) {
            Toast.makeText(this, "开启X5全屏播放模式", Toast.LENGTH_LONG).show();
            Bundle data = new Bundle();

            data.putBoolean("standardFullScreen", false);// true表示标准全屏，false表示X5全屏

            data.putBoolean("supportLiteWnd", false);// false：关闭小窗；true：开启小窗
            // The four mode setters differ only in these three values: this one gives X5
            // fullscreen with no small window, starting fullscreen.
            data.putInt("DefaultVideoScreen", 2);// 1：以页面内开始播放，2：以全屏开始播放

            webViewContent.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);

        }

    }

    /**
     * 设置自定义全屏
     */
    private void disableX5FullscreenFunc() {
        Log.i("jsToAndroid", "disableX5FullscreenFunc happend!");
        if (webViewContent.getX5WebViewExtension() != null) {
            Toast.makeText(this, "恢复webkit初始状态", Toast.LENGTH_LONG).show();
            Bundle data = new Bundle();

            // Standard fullscreen instead of X5 fullscreen, still starting fullscreen.
            data.putBoolean("standardFullScreen", true);// true表示标准全屏，false表示X5全屏

            data.putBoolean("supportLiteWnd", false);// false：关闭小窗；true：开启小窗
            data.putInt("DefaultVideoScreen", 2);// 1：以页面内开始播放，2：以全屏开始播放

            webViewContent.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
        }

    }

    /**
     * 设置自定义小窗播放
     */
    private void enableLiteWndFunc() {
        Log.i("jsToAndroid", "enableLiteWndFunc happend!");
        if (webViewContent.getX5WebViewExtension() != null) {
            Toast.makeText(this, "开启小窗模式", Toast.LENGTH_LONG).show();
            Bundle data = new Bundle();

            data.putBoolean("standardFullScreen", false);// true表示标准全屏，false表示X5全屏

            // Same as the X5 fullscreen mode, except that the small floating window is turned on.
            data.putBoolean("supportLiteWnd", true);// false：关闭小窗；true：开启小窗
            data.putInt("DefaultVideoScreen", 2);// 1：以页面内开始播放，2：以全屏开始播放

            webViewContent.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
        }

    }

    /**
     * 设置系统或x5JsFullScreen取消后恢复页面内播放模式
     */
    private void enablePageVideoFunc() {
        Log.i("jsToAndroid", "enablePageVideoFunc happend!");
        if (webViewContent.getX5WebViewExtension() != null) {
            Toast.makeText(this, "页面内全屏播放模式", Toast.LENGTH_LONG).show();
            Bundle data = new Bundle();

            data.putBoolean("standardFullScreen", true);// true表示标准全屏，false表示X5全屏

            data.putBoolean("supportLiteWnd", false);// false：关闭小窗；true：开启小窗
            // Standard fullscreen with playback starting inside the page (1) instead of fullscreen
            // (2).
            data.putInt("DefaultVideoScreen", 1);// 1：以页面内开始播放，2：以全屏开始播放

            webViewContent.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
        }

    }


}
