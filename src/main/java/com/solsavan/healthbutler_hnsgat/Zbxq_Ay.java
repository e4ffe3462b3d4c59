/*
 * Shows the detail page for one item keyed by the zbId extra. A background task posts a request
 * chosen by the isInfo extra. On success addZbxq fills the name rows, two fixed HTML WebViews, up
 * to two tabs of CustomLayout sections built from the ML array, and a list of related items from
 * XGXM. Rendering also starts a separate upvote-count request whose reply sets isThumb and
 * countThumb; the thumb icon submits an upvote only when isThumb is "0" and then re-fetches the
 * count. Both upvote requests use the server id for isInfo 1 or 2, so they depend on addZbxq
 * having stored it first.
 */
package com.solsavan.healthbutler_hnsgat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.base.BaseActivity;
import com.solsavan.healthbutler_hnsgat.util.ELog;
import com.solsavan.healthbutler_hnsgat.util.HttpPostServer;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.CustomLayout;
import com.solsavan.healthbutler_hnsgat.view.EncyclopediaCorrectionErrorDialog;
import com.solsavan.healthbutler_hnsgat.view.ReLoginDialog;
import com.solsavan.healthbutler_hnsgat.view.WaitingDialog;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Zbxq_Ay extends BaseActivity {
    private LayoutInflater inflater;
    private LinearLayout back_layout;
    private TextView shousuo_iv; //收起
    private TextView tab1_tv;    //标题1
    private TextView tab2_tv;    //标题2
    private LinearLayout tab1_content;
    private LinearLayout tab2_content;
    private LinearLayout xgjczb_layout;
    private LinearLayout zbjc_layout;
    private LinearLayout zbbm_layout;
    private LinearLayout shuoming1_layout;
    private LinearLayout shuoming2_layout;
    private TextView zbmc_tv;
    private TextView zbjc_tv;
    private TextView zbbm_tv;
    private WebView webViewJcmd; // webView
    private WebView chart_wv;
    private WaitingDialog waitingDialog;
    /**
     * Key of the item to load: sent as fbh for isInfo 1 and 2 and as fid for isInfo 3. It is used
     * as the upvote fid outside isInfo 1 and 2, and it is passed to the correction dialog in every
     * mode.
     */
    private String zbId;
    /**
     * Selects the request and the reply shape; it defaults to 1 when the extra is absent. Values
     * other than 1, 2 or 3 send no request and end with the no-data message.
     */
    private int isInfo;
    private static final String TAG = "Zbxq_Ay";

    /**
     * Set from the reply's top-level "id" only for isInfo 1 and 2; for isInfo 3 it stays null and
     * zbId is used instead.
     */
    private String id;// fid
    /**
     * "0" means not yet upvoted; it stays null until parseGetThumbData has read a reply whose
     * success is "true".
     */
    private String isThumb;// 是否点赞
    private String countThumb;// 点赞次数
    private TextView tvCount;// 点赞次数
    private ImageView ivThumb;// 点赞图标
    private ImageView ivCorrectionError;// 纠错
    private ReLoginDialog reLoginDialog;// 未登录

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.zbxq_ay);
        context = this;

        inflater = LayoutInflater.from(this);
        zbId = getIntent().getStringExtra("zbId");
        isInfo = getIntent().getIntExtra("isInfo", 1);
        Log.i("print1", "指标ID=" + zbId);
        // initView must come first: init attaches listeners to ivThumb and ivCorrectionError found
        // there, and ask_zbxqData shows the waitingDialog created there.
        initView();
        init();
        ask_zbxqData();

        Tool.translucentStatusNavigationBar(this, R.color.mainColor);
        //存入集合
        AppContext.getInstance().pushTask(new WeakReference<Activity>(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //删除一个已被销毁的Activity
        AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // 点击监听器
    private View.OnClickListener itemOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the BH string stored on each related-item row in addZbxq. It becomes the
            // next screen's zbId, and isInfo 2 makes that screen request it by fbh.
            String id = (String) v.getTag();
            Log.e(TAG, "id=" + id);
            Intent intent = new Intent(Zbxq_Ay.this, Zbxq_Ay.class);
            intent.putExtra("isInfo", 2);
            intent.putExtra("zbId", id);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        }
    };

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_layout:
                    finish();
                    break;
                case R.id.shousuo_iv:
                    shousuo_iv.setText("收起∧");
                    break;
                case R.id.tab1_tv:
                    // Selecting tab 1 does nothing until the second tab header is visible, which
                    // happens only after addZbxq finds a second "目录" entry.
                    if (tab2_tv.getVisibility() == View.VISIBLE) {
                        tab1_tv.setBackgroundColor(0xffffff);
                        tab1_tv.setTextColor(0xff089ec3);
                        tab1_content.setVisibility(View.VISIBLE);
                        tab2_tv.setBackgroundResource(R.drawable.tab_right);
                        tab2_tv.setTextColor(Color.GRAY);
                        tab2_content.setVisibility(View.GONE);
                    }
                    break;
                case R.id.tab2_tv:
                    tab1_tv.setBackgroundResource(R.drawable.tab_left);
                    tab1_tv.setTextColor(Color.GRAY);
                    tab1_content.setVisibility(View.GONE);
                    tab2_tv.setBackgroundColor(0xffffff);
                    tab2_tv.setTextColor(0xff089ec3);
                    tab2_content.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };

    private void initView() {
        webViewJcmd = (WebView) findViewById(R.id.jcmd_webView);
        back_layout = (LinearLayout) findViewById(R.id.back_layout);
        back_layout.setOnClickListener(onClick);
        // The user cannot dismiss the dialog, so it stays up until onPostExecute dismisses it on
        // either the success or the failure path.
        waitingDialog = new WaitingDialog(this);
        waitingDialog.setCanceledOnTouchOutside(false);
        waitingDialog.setCancelable(false);
        waitingDialog.setMsg("正在加载...");
        chart_wv = (WebView) findViewById(R.id.chart_wv);

        zbmc_tv = (TextView) findViewById(R.id.zbmc_tv);
        zbjc_tv = (TextView) findViewById(R.id.zbjc_tv);
        zbjc_layout = (LinearLayout) findViewById(R.id.zbjc_layout);
        zbbm_tv = (TextView) findViewById(R.id.jcbm_tv);
        zbbm_layout = (LinearLayout) findViewById(R.id.zbbm_layout);

        shuoming1_layout = (LinearLayout) findViewById(R.id.shuoming1_layout);
        shuoming2_layout = (LinearLayout) findViewById(R.id.shuoming2_layout);
        shousuo_iv = (TextView) findViewById(R.id.shousuo_iv);
        shousuo_iv.setOnClickListener(onClick);

        tab1_tv = (TextView) findViewById(R.id.tab1_tv);
        tab1_tv.setOnClickListener(onClick);
        tab2_tv = (TextView) findViewById(R.id.tab2_tv);
        tab2_tv.setOnClickListener(onClick);
        tab1_content = (LinearLayout) findViewById(R.id.tab1_content);
        tab2_content = (LinearLayout) findViewById(R.id.tab2_content);

        xgjczb_layout = (LinearLayout) findViewById(R.id.xgjczb_layout);

        ivThumb = (ImageView) findViewById(R.id.iv_encyclopedia_thumb);
        tvCount = (TextView) findViewById(R.id.tv_thumb_count);
        ivCorrectionError = (ImageView) findViewById(R.id.iv_encyclopedia_thumb_error);
    }

    private void ask_zbxqData() {
        waitingDialog.show();
        // 创建功能相关异步操作
        AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
            // These task fields carry results from doInBackground, which runs off the main thread,
            // to onPostExecute on the main thread; json is set only when isSuccess is true.
            String info = "";
            JSONObject json;

            protected Boolean doInBackground(Void... arg) {
                boolean isSuccess; // 异步操作是否成功

                try {
                    // 获取基本信息
                    List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
                    param.add(new BasicNameValuePair("authtoken", AppContext.getInstance().getUserToken()));
                    String data = "";
                    // isInfo 1 and 2 send identical requests by fbh. isInfo 3 calls a different
                    // method by fid, and its reply is the record itself rather than a wrapper
                    // holding id and data.
                    if (isInfo == 2) {
                        param.add(new BasicNameValuePair("fbh", zbId));// 指标的BH
                        data = HttpPostServer.send("bitertanol", "thirdtjxmbybh", 25, param);
                    } else if (isInfo == 1) {
                        param.add(new BasicNameValuePair("fbh", zbId));// 指标的BH
                        data = HttpPostServer.send("bitertanol", "thirdtjxmbybh", 25, param);
                        Log.e("TAG___WebView", "data======" + data);
                    } else if (isInfo == 3) {
                        param.add(new BasicNameValuePair("fid", zbId));
                        data = HttpPostServer.send("bitertanol", "thirdtjxmdetail", 25, param);
                    }
                    Log.e("isInfo", "isInfo=" + isInfo);
                    Log.i("print1", "data=" + data);
                    Log.i("print1", "data=" + (data == null));
                    Log.i("print1", "data=" + ("".equals(data)));
                    // Only an empty string counts as no data. Any exception from sending, or from
                    // parsing a reply that is not JSON, is caught below, and Tool.exceptionParse
                    // turns its text into the toast message.
                    if (!"".equals(data)) {
                        json = new JSONObject(data);
                        ELog.e(TAG, data);
                        isSuccess = true;
                    } else {
                        isSuccess = false;
                        info = "该体检指标暂无数据！";
                    }
                } catch (Exception e) {
                    isSuccess = false;
                    info = Tool.exceptionParse(e.toString());
                    e.printStackTrace();
                }

                return isSuccess;
            }

            // On failure the chart view is hidden and the message is toasted; no other views are
            // changed.
            protected void onPostExecute(Boolean isSuccess) {
                if (isSuccess) {
                    addZbxq(json);
                    waitingDialog.dismiss();
                } else {
                    chart_wv.setVisibility(View.GONE);
                    waitingDialog.dismiss();
                    Toast.makeText(Zbxq_Ay.this, info, Toast.LENGTH_LONG).show();
                }
            }
        };
        task.execute(); // 启动异步操作
    }

    private String getData() {
        try {
            InputStream is = getResources().getAssets().open("test.txt");
            StringBuffer out = new StringBuffer();
            byte[] b = new byte[4096];
            for (int n; (n = is.read(b)) != -1; ) {
                out.append(new String(b, 0, n));
            }
            return out.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void addZbxq(JSONObject json) {
        try {
            // For isInfo 1 and 2 the reply is a wrapper: its "id" feeds the upvote requests and
            // its "data" object holds the fields read below. For isInfo 3 the reply is read
            // directly as the record.
            if(isInfo == 1||isInfo==2) {
                id = json.getString("id").trim();
                json = json.getJSONObject("data");
            }

            // This must follow the unwrap step because it reads id. It runs before any field is
            // rendered, so the upvote request goes out even if a later getString throws.
            getServerThumbData();// 获取服务器点赞次数

            zbmc_tv.setText(json.getString("XMMC"));
            // The XMJC and XMBM rows are made visible only when their values are non-blank after
            // trimming; otherwise those layouts keep their current visibility.
            if (!"".equals(json.getString("XMJC").trim())) {
                zbjc_layout.setVisibility(View.VISIBLE);
                zbjc_tv.setText(json.getString("XMJC"));
            }
            if (!"".equals(json.getString("XMBM").trim())) {
                zbbm_layout.setVisibility(View.VISIBLE);
                zbbm_tv.setText(json.getString("XMBM"));
            }
            // ML entries are handled in array order: tab counts the "目录" entries seen so far, bh
            // holds the BH of the latest one, and isTab1 says whether sections go to tab 1.
            // Example: "目录" with BH 3 labels tab 1; "标题" entries 3.1 and 3.2 (3 < BH < 4) go under
            // tab 1; "目录" 4 labels tab 2; "标题" 4.5 goes under tab 2. A third "目录" entry matches no
            // branch and is skipped.
            JSONArray MLJson = json.getJSONArray("ML");
            boolean isTab1 = false;
            int tab = 1;
            float bh = 0;
            for (int i = 0; i < MLJson.length(); i++) {
                JSONObject jsonData = MLJson.getJSONObject(i);
                String str = jsonData.getString("BH");
                // A BH that does not parse as a float keeps tempBh at 1; only the stack trace is
                // printed, and the entry is still tested below.
                float tempBh = 1; //当前遍历的代表二级标题的自定义目录层次号
                try {
                    tempBh = Float.parseFloat(str);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // BH "1" and "2" are matched as exact strings before any tab logic. They load
                // their NR HTML into the fixed chart view and instructions view rather than into a
                // tab.
                if ("1".equals(jsonData.getString("BH"))) {
                    String customHtml = jsonData.getString("NR");
                    Log.i("print1", "customHtml=" + customHtml);
                    chart_wv.loadDataWithBaseURL(null, customHtml, "text/html", "UTF-8", null);
                } else if ("2".equals(jsonData.getString("BH"))) {//說明書
                    webViewJcmd.loadDataWithBaseURL(null, jsonData.getString("NR"), "text/html", "UTF-8", null);
                    // Calling loadUrl and returning true keeps tapped links inside this WebView
                    // instead of handing them to another app.
                    webViewJcmd.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            view.loadUrl(url);
                            return true;
                        }
                    });
                } else if (tab == 1 && "目录".equals(jsonData.getString("LBBJ"))) { //得到第一个目录
                    // Only the first "目录" entry reaches this branch. Its MC becomes tab 1's label,
                    // and tab moves to 2 so the next such entry labels tab 2.
                    tab1_tv.setText(jsonData.getString("MC"));
                    tab1_tv.setVisibility(View.VISIBLE);
                    tab++;
                    isTab1 = true;
                    bh = tempBh;
                    ELog.e(TAG, "bh-->" + bh + "tempbH--" + tempBh);
                } else if (isTab1 && tempBh > bh && tempBh < bh + 1&& "标题".equals(jsonData.getString("LBBJ"))) { //代表是二级标题
                    // An entry goes under tab 1 when its BH lies strictly between the tab's BH and
                    // that value plus one. Each such entry gets its own WebView with the NR HTML,
                    // wrapped in a CustomLayout named by MC with icon TP.
                    ELog.e(TAG, "bh-->" + bh + "tempbH--" + tempBh);
                    CustomLayout customLayout = new CustomLayout(this);
                    customLayout.setName(jsonData.getString("MC"));
                    customLayout.setIcon(jsonData.getString("TP"));
                    String str1 = jsonData.getString("NR");
                    ELog.e("print1", str1);
                    WebView webView = new WebView(this);
                    webView.loadDataWithBaseURL(null, str1, "text/html", "UTF-8", null);
                    webView.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            view.loadUrl(url);
                            return true;
                        }
                    });
                    customLayout.addView(webView);
                    tab1_content.addView(customLayout);
                } else if (tab == 2 && "目录".equals(jsonData.getString("LBBJ"))) {
                    tab2_tv.setText(jsonData.getString("MC"));
                    tab2_tv.setVisibility(View.VISIBLE);
                    tab++;
                    bh = tempBh;
                    // Clearing isTab1 stops later entries from reaching the tab 1 branch, so
                    // entries in the new range fall through to the tab 2 branch below.
                    isTab1 = false;
                    ELog.e(TAG, "bh-->" + bh + "tempbH--" + tempBh);
                } else if (tempBh > bh && tempBh < bh + 1&& "标题".equals(jsonData.getString("LBBJ"))) {
                    // Reached by a "标题" entry within bh's range while isTab1 is false; after the
                    // second "目录" that range starts at tab 2's BH.
                    ELog.e(TAG, "bh-->" + bh + "tempbH--" + tempBh);
                    CustomLayout customLayout = new CustomLayout(this);
                    customLayout.setName(jsonData.getString("MC"));
                    customLayout.setIcon(jsonData.getString("TP"));
                    String str1 = jsonData.getString("NR");
                    ELog.e("print1", str1);
                    WebView webView = new WebView(this);
                    webView.loadDataWithBaseURL(null, str1, "text/html", "UTF-8", null);
                    webView.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            view.loadUrl(url);
                            return true;
                        }
                    });
                    customLayout.addView(webView);
                    tab2_content.addView(customLayout);
                }
            }
            // 相关检测指标
            JSONArray xgjczbJson = json.getJSONArray("XGXM");
            // Each related item becomes an inflated xgzj_item row tagged with its BH, which
            // itemOnClick reads to open that item's page.
            for (int i = 0; i < xgjczbJson.length(); i++) {
                JSONObject jczbJson = xgjczbJson.getJSONObject(i);
                LinearLayout jczb_item = (LinearLayout) inflater.inflate(R.layout.xgzj_item, null);
                jczb_item.setTag(jczbJson.getString("BH"));
                jczb_item.setOnClickListener(itemOnClick);
                TextView jbmc_tv = (TextView) jczb_item.findViewById(R.id.jbmc_tv);
                jbmc_tv.setText(jczbJson.getString("MC"));
                xgjczb_layout.addView(jczb_item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setGui() {

    }

    @Override
    public void init() {

        ivThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.iv_encyclopedia_thumb:
                        // A null isThumb means no successful count reply has been parsed yet. Only
                        // "0" submits an upvote; any other value shows the already-upvoted
                        // message.
                        if (null != isThumb) {
                            if (isThumb.equals("0")) {
                                Log.e("isThumb:", isThumb);
                                submitThumbData();// 提交服务器点赞信息
                            } else {
                                Tool.DisplayToast_Long(context,
                                        getResources().getString(R.string.encyclopediaThumb));// 弹出已经点赞的提示
                            }
                        } else {
                            Tool.DisplayToast_Long(context, getResources().getString(R.string.error_service));
                        }
                        break;
                }
            }
        });

        ivCorrectionError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.iv_encyclopedia_thumb_error:// 弹出百科纠错界面
                        // The correction dialog always receives zbId, even in modes where the
                        // upvote requests use the server id.
                        EncyclopediaCorrectionErrorDialog correctionErrorDialog = new EncyclopediaCorrectionErrorDialog(
                                context, zbId);
                        correctionErrorDialog.setCancelable(false);
                        correctionErrorDialog.setCanceledOnTouchOutside(false);
                        correctionErrorDialog.show();
                        break;
                }
            }
        });
    }

    /**
     * 获取服务器的点赞信息
     */
    private void getServerThumbData() {
        // Queries the upvote state and count for the current item; a successful reply is handed to
        // parseGetThumbData.
        RequestParams thumbParams = new RequestParams();
        thumbParams.put("authtoken", AppContext.getInstance().getUserToken());// 登陆后的UserToken
        thumbParams.put("method", "getupvotecount");
        thumbParams.put("type", "bitertanol");// 代表百科
        String fid = "";
        // This is the same fid rule as in submitThumbData: the server id for isInfo 1 or 2, and
        // zbId for any other value.
        if (isInfo == 1||isInfo==2){
            fid = id;
        }else {
            fid = zbId;
        }
        Log.e("Zbxq_Ay","所传的fid为："+fid+"  isInfo为："+isInfo);
        thumbParams.put("fid", fid);

        HttpUtil.get(thumbParams, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] header, byte[] responseBody) {
                // The body is decoded with the platform default charset by new String(byte[]).
                parseGetThumbData(new String(responseBody));
            }

            @Override
            public void onFailure(int statusCode, Header[] header, byte[] responseBody, Throwable error) {
                // On failure only a toast with the error is shown; isThumb and the icon keep their
                // previous state.
                Tool.DisplayToast_Long(context, error.toString());
            }
        });
    }

    /**
     * 解析百科点赞Json数据
     *
     * @param result onSuccess返回来的数据
     */
    private void parseGetThumbData(String result) {
        Log.e(TAG, "每条百科的点赞次数: " + result.trim());
        try {
            // Keys are read with getString, which throws when a key is missing; that lands in the
            // catch, so a reply without "sign" never reaches the success check.
            JSONObject jsonObject = new JSONObject(result.trim());

            // 未登录
            String signValue = jsonObject.getString("sign").trim();// 1代表未登录
            // A sign of "1" opens the re-login dialog with the server's msg, but processing still
            // continues to the success flag.
            if (null != signValue && signValue.equals("1")) {
                reLoginDialog = new ReLoginDialog(context);
                reLoginDialog.setMsg(jsonObject.getString("msg"));
                reLoginDialog.show();
            }

            String flag = jsonObject.getString("success").trim();
            if (flag.equals("true")) {
                // fisupvote is kept as the raw trimmed string: "0" shows the not-upvoted icon, and
                // any other value shows the upvoted icon.
                isThumb = jsonObject.getString("fisupvote").trim();
                countThumb = jsonObject.getString("fupvotecount").trim();
                tvCount.setText(countThumb);

                if (null != isThumb) {
                    if (isThumb.equals("0")) {// 未点赞

                        ivThumb.setImageResource(R.drawable.encyclopedia_thumb_no);

                    } else {// 已点赞

                        ivThumb.setImageResource(R.drawable.encyclopedia_thumb_ok);

                    }
                } else {
                    Tool.DisplayToast_Long(context, getResources().getString(R.string.error_service));

                }
            } else {
                Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
            Tool.DisplayToast_Long(context, getString(R.string.JSONException, e1.toString()));
        }
    }

    /**
     * 发送给服务器点赞请求信息
     */
    private void submitThumbData() {
        // Records an upvote for the current item. method, type, ftype, fvaluetype and fmsg are
        // fixed values, and ftid follows the same fid rule as the count request.
        RequestParams thumbParams = new RequestParams();
        thumbParams.put("authtoken", AppContext.getInstance().getUserToken());// 登陆后的UserToken
        thumbParams.put("method", "eventappdz");
        thumbParams.put("type", "eventcode");

        thumbParams.put("ftype", "5");// 类型
        thumbParams.put("fvaluetype", "1");// 所获值得类型
        thumbParams.put("fmsg", "百科点赞");// 信息内容
        String fid = "";
        if (isInfo == 1||isInfo==2){
            fid = id;
        }else {
            fid = zbId;
        }

        thumbParams.put("ftid",fid);

        HttpUtil.get(thumbParams, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] header, byte[] responseBody) {
                parseSubmitThumbData(new String(responseBody));
            }

            @Override
            public void onFailure(int statusCode, Header[] header, byte[] responseBody, Throwable error) {
                Tool.DisplayToast_Long(context, error.toString());
            }
        });
    }

    /**
     * 解析点赞提交情况返回的JSON数据
     *
     * @param result onSuccess返回来的数据
     */
    private void parseSubmitThumbData(String result) {
        Log.e(TAG, "点赞是否成功: " + result.trim());
        try {
            JSONObject jsonObject = new JSONObject(result.trim());

            String flag = jsonObject.getString("success").trim();
            if (flag.equals("true")) {
                // After a successful submit the count is fetched again, so the icon and the number
                // reflect the new state; msg is toasted in both branches.
                getServerThumbData();
                Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
            } else {
                Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
            Tool.DisplayToast_Long(context, getString(R.string.JSONException, e1.toString()));
        }
    }
}
