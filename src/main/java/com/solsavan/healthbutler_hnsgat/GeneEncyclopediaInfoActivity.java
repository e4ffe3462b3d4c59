/*
 * Shows the detail page of one encyclopedia entry, whose id arrives as the intent extra "id". init
 * starts two independent GET requests: one for the upvote state and count, and one for the entry's
 * XML details. The details fill a title and three body texts. Each body starts hidden and is shown
 * or hidden by tapping its caption view. Tapping the thumb image submits an upvote only when the
 * last count response reported "0", and a successful submit fetches the count again. The error
 * icon opens a correction dialog for the same id.
 */
package com.solsavan.healthbutler_hnsgat;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.base.BaseActivity;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.EncyclopediaCorrectionErrorDialog;
import com.solsavan.healthbutler_hnsgat.view.WaitingDialog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GeneEncyclopediaInfoActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "GeneEncyclopediaInfoActivity";

    private Button btnBack;
    /**
     * tvJcsm, tvJyyjbgx and tvJkjy hold the parsed body texts; tvJcsmc, tvJyyjbgxc and tvJkjyc are
     * the tappable captions that toggle them in onClick.
     */
    private TextView tvTitle, tvJcsmc, tvJcsm, tvJyyjbgx, tvJyyjbgxc, tvJkjy, tvJkjyc, tvCount;
    private ImageView ivThumb, ivCorrectionError;

    /**
     * Read once in init; sent as "fid" in the detail and count requests, as "ftid" in the upvote
     * submit, and passed to the correction dialog.
     */
    private String fid;
    /**
     * Stays null until a successful count response is parsed, so thumb taps before then, or after
     * a failed request, only show the error_service toast.
     */
    private String isThumb;
    private String countThumb;

    private WaitingDialog waitingDialog;

    /**
     * Each flag records whether the matching body text is visible; false matches the GONE state
     * the parser leaves each body in.
     */
    private boolean flag1 = false;
    private boolean flag2 = false;
    private boolean flag3 = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gene_encyclopedia_info);
        // setGui must run first, because init attaches listeners to the views it looks up.
        setGui();
        init();
    }

    @Override
    public void setGui() {
        btnBack = (Button) findViewById(R.id.btn_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvJcsm  = (TextView) findViewById(R.id.tv_jcsm);
        tvJcsmc = (TextView) findViewById(R.id.tv_jcsmc);
        tvJyyjbgx = (TextView) findViewById(R.id.tv_jyyjbgx);
        tvJyyjbgxc = (TextView) findViewById(R.id.tv_jyyjbgxc);
        tvJkjy = (TextView) findViewById(R.id.tv_jkjy);
        tvJkjyc = (TextView) findViewById(R.id.tv_jkjyc);

        ivThumb = (ImageView) findViewById(R.id.iv_encyclopedia_thumb);
        tvCount = (TextView) findViewById(R.id.tv_thumb_count);

        ivCorrectionError = (ImageView) findViewById(R.id.iv_encyclopedia_thumb_error);

    }

    @Override
    public void init() {
        Tool.translucentStatusNavigationBar(this, R.color.mainColor);
        context = this;
        fid = getIntent().getStringExtra("id");
        btnBack.setOnClickListener(this);

        tvJcsmc.setOnClickListener(this);
        tvJyyjbgxc.setOnClickListener(this);
        tvJkjyc.setOnClickListener(this);

        // Not cancelable, so the back key and outside taps cannot close it; only the detail
        // request's callbacks dismiss it.
        waitingDialog = new WaitingDialog(context);
        waitingDialog.setCanceledOnTouchOutside(false);
        waitingDialog.setCancelable(false);
        waitingDialog.setMsg("请稍等...");

        ivThumb.setOnClickListener(this);

        ivCorrectionError.setOnClickListener(this);

        // Both requests run asynchronously without ordering, so the thumb state and the details
        // may arrive in either order.
        getServerThumbData();

        //主要内容
        getGeneEncyclopediaInfoDetails();

        AppContext.getInstance().pushTask(new WeakReference<Activity>(this));
    }

    //---------------------------------内容-----------------------------------------//

    /**
     * 获取详情数据
     */
    private void getGeneEncyclopediaInfoDetails() {
        RequestParams params = new RequestParams();
        params.put("authtoken", AppContext.getInstance().getUserToken());
        params.put("method", "thirdtjxmdetail");
        params.put("type", "bitertanol");
        params.put("fid", fid);
        // Shown just before the request; both onSuccess and onFailure dismiss it, so a failure
        // does not leave it stuck.
        waitingDialog.show();
        HttpUtil.get(params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.e(TAG, "详情数据：" + new String(responseBody));
                waitingDialog.dismiss();
                parseGetGeneEncyclopediaInfoDetails(new String(responseBody)) ;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                waitingDialog.dismiss();
                Tool.DisplayToast_Long(context, error.toString());
            }
        });
    }

    /**
     * 解析详情数据
     * @param result
     */
    private void parseGetGeneEncyclopediaInfoDetails(String result) {
        // Walks the parser events until END_DOCUMENT and acts only on START_TAG events whose name
        // is one of four tags. nextText reads the element's text and leaves the parser on its
        // END_TAG. For example, <JYJBMC>abc</JYJBMC> sets the title to "abc". A parse or IO error
        // stops the loop, and views already filled keep their text.
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(new ByteArrayInputStream(result.getBytes()),"UTF-8");
            int type = parser.getEventType();
            while (type != XmlPullParser.END_DOCUMENT){

                // Null for text and document events; putting the literal first in each equals
                // check keeps that from throwing.
                String tagName = parser.getName();

                switch (type) {
                    case XmlPullParser.START_TAG:
                        Log.e(TAG, "开始读取某个标签  ");
                        if ("JYJBMC".equals(tagName)) {
                            String title = parser.nextText();
                            tvTitle.setText(title);
                        } else if ("JJ".equals(tagName)) {
                            tvJcsm.setText(parser.nextText());
                            // Hidden right after filling, so a body appears only once its caption
                            // is tapped.
                            tvJcsm.setVisibility(View.GONE);
                        } else if ("JYGNMS".equals(tagName)) {
                            tvJyyjbgx.setText(parser.nextText());
                            tvJyyjbgx.setVisibility(View.GONE);
                        } else if ("JKJY".equals(tagName)) {
                            tvJkjy.setText(parser.nextText());
                            tvJkjy.setVisibility(View.GONE);
                        }
                        break;
                }
                // After a nextText call this moves past the END_TAG the parser was left on.
                type = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.iv_encyclopedia_thumb:   //点赞
                if(isThumb != null){
                    // "0" means the server reports no upvote yet; any other value shows the
                    // encyclopediaThumb message instead of submitting.
                    if(isThumb.equals("0")){
                        Log.e("isThumb:", isThumb);
                        submitThumbData();

                    }else {
                        Tool.DisplayToast_Long(context, getResources().getString(R.string.encyclopediaThumb));
                    }

                }else {
                    Tool.DisplayToast_Long(context, getResources().getString(R.string.error_service));
                }
                break;
            case R.id.tv_jcsmc:
                // Flips the flag: false becomes true and shows the body, true becomes false and
                // hides it again.
                flag1 = !flag1 ? true : false;
                if(flag1) {
                    tvJcsm.setVisibility(View.VISIBLE);
                }else {
                    tvJcsm.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_jyyjbgxc:
                flag2 = !flag2 ? true : false;
                if(flag2) {
                    tvJyyjbgx.setVisibility(View.VISIBLE);
                }else {
                    tvJyyjbgx.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_jkjyc:
                flag3 = !flag3 ? true : false;
                if(flag3) {
                    tvJkjy.setVisibility(View.VISIBLE);
                }else {
                    tvJkjy.setVisibility(View.GONE);
                }
                break;
            case R.id.iv_encyclopedia_thumb_error:     //纠错
                // The dialog gets fid so the correction refers to this entry; the back key and
                // outside taps do not close it.
                EncyclopediaCorrectionErrorDialog correctionErrorDialog = new EncyclopediaCorrectionErrorDialog(context, fid);
                correctionErrorDialog.setCancelable(false);
                correctionErrorDialog.setCanceledOnTouchOutside(false);
                correctionErrorDialog.show();
                break;

        }
    }

    //--------------------------点赞------------------------------//

    /**
     * 获取点赞次数
     */
    private void getServerThumbData() {
        // No waiting dialog here; a failure only toasts the error text, which leaves isThumb as it
        // was.
        RequestParams thumbParams = new RequestParams();
        thumbParams.put("authtoken", AppContext.getInstance().getUserToken());
        thumbParams.put("method", "getupvotecount");
        thumbParams.put("type", "bitertanol");
        thumbParams.put("fid", fid);
        HttpUtil.get(thumbParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                parseGetThumbData(new String(responseBody));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Tool.DisplayToast_Long(GeneEncyclopediaInfoActivity.this.context, error.toString());
            }
        });
    }

    /**
     * 解析点赞次数
     *
     * @param result
     */
    private void parseGetThumbData(String result) {
        Log.e(TAG, "每条百科的点赞次数: " + result.trim());
        try {
            // getString throws JSONException when a key is missing, which the catch below turns
            // into a toast. For example, {"success":"true","fisupvote":"0","fupvotecount":"12"}
            // shows 12 and the not-upvoted icon, and lets the next tap submit.
            JSONObject jsonObject = new JSONObject(result.trim());
            if (jsonObject.getString("success").trim().equals("true")) {
                isThumb = jsonObject.getString("fisupvote").trim();
                countThumb = jsonObject.getString("fupvotecount").trim();
                tvCount.setText(countThumb);
                if (isThumb != null) {
                    if (isThumb.equals("0")) {
                        ivThumb.setImageResource(R.drawable.encyclopedia_thumb_no);
                    } else {
                        ivThumb.setImageResource(R.drawable.encyclopedia_thumb_ok);
                    }
                } else {
                    Tool.DisplayToast_Long(context, getResources().getString(R.string.error_service));
                }
            } else {
                // Any "success" value other than "true" shows the server's msg text, and isThumb
                // and the count stay unchanged.
                Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
            Tool.DisplayToast_Long(context, getString(R.string.JSONException, e1.toString()));
        }
    }


    /**
     * 提交点赞
     */
    private void submitThumbData(){
        // Unlike the two reads, the entry id goes in "ftid", together with fixed ftype, fvaluetype
        // and fmsg values.
        RequestParams thumbParams = new RequestParams();
        thumbParams.put("authtoken", AppContext.getInstance().getUserToken());
        thumbParams.put("method", "eventappdz");
        thumbParams.put("type", "eventcode");
        thumbParams.put("ftid", fid);
        thumbParams.put("ftype", "5");
        thumbParams.put("fvaluetype", "1");
        thumbParams.put("fmsg", "百科点赞");
        HttpUtil.get(thumbParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                parseSubmitThumbData(new String(responseBody));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Tool.DisplayToast_Long(GeneEncyclopediaInfoActivity.this.context, error.toString());
            }
        });

    }


    /**
     * 解析点赞
     * @param result
     */
    private void parseSubmitThumbData(String result) {
        Log.e(TAG, "点赞是否成功: " + result.trim());
        try {
            JSONObject jsonObject = new JSONObject(result.trim());
            if (jsonObject.getString("success").trim().equals("true")) {
                // Fetching the count again updates isThumb, tvCount and the icon to the server's
                // state after the upvote, so later taps follow the new value.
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


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the pushTask registration made in init.
        AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
    }
}
