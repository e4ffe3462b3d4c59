/*
 * Shows the detail page for one drug encyclopedia entry, whose id arrives as the "id" Intent extra
 * and is kept in fid for every request. After setGui binds the views, init starts two separate GET
 * requests through HttpUtil. One returns XML, which parseGetDrugEncyclopediaDetails writes into
 * the text and image views. The other returns JSON with this user's like state and the like count.
 * Tapping the thumb sends a like only when that JSON reported "0" and then refetches the count,
 * while each section header TextView toggles its body's visibility through a per-section boolean
 * flag.
 */
package com.solsavan.healthbutler_hnsgat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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

/**
 * 功能：药品百科详情
 */
public class DrugEncyclopediaInfoActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "DrugEncyclopediaInfoActivity";
    private Button btnBack;
    private TextView tvTitle;
    private ImageView ivWebImage;
    private TextView tvName;
    private TextView tvGuiGe;
    private TextView tvLeiBie;
    private TextView tvZycf;
    private TextView tvSyzz;
    private TextView tvYfyl;
    private TextView tvBlfy;
    private TextView tvJj;
    private TextView tvZysx;
    private TextView tvYfjbrqfnyy;
    private TextView tvEtyy;
    private TextView tvLnyy;
    private TextView tvYwxhzy;
    private TextView tvYwgl;
    private TextView tvDlyj;
    private TextView tvXz;
    /**
     * Views ending in c are the tappable section headers; onClick pairs each with the body view of
     * the same stem, so tvZycfc toggles tvZycf.
     */
    private TextView tvZycfc;
    private TextView tvSyzzc;
    private TextView tvYfylc;
    private TextView tvBlfyc;
    private TextView tvJjc;
    private TextView tvZysxc;
    private TextView tvYfjbrqfnyyc;
    private TextView tvEtyyc;
    private TextView tvLnyyc;
    private TextView tvYwxhzyc;
    private TextView tvYwglc;
    private TextView tvDlyjc;
    private TextView tvXzc;
    /**
     * Product facts filled from the ZCFS, BZ, YXQ, GYZZ and GSMC tags; they have no header and are
     * never hidden.
     */
    private TextView tvZhuCang;
    private TextView tvBaoZhang;
    private TextView tvValidity;
    private TextView tvPermitNo;
    private TextView tvFirm;

    //点赞功能
    private ImageView ivThumb;
    private TextView tvCount;
    private ImageView ivCorrectionError;
    /**
     * Like state from the server. It is null until a getupvotecount reply succeeds, "0" when the
     * entry is not yet liked, and any other value means liked; onClick treats null as state
     * unknown.
     */
    private String isThumb;
    /**
     * Like count kept as the text received and shown as is; it is never parsed as a number.
     */
    private String countThumb;
    /**
     * Entry id from the "id" extra. It is sent as fid in the detail and count requests, as ftid in
     * the like request, and passed to the correction dialog.
     */
    private String fid;

    /**
     * Dialog shown only around the detail request. init makes it non-cancelable, so the page stays
     * blocked until that request succeeds or fails.
     */
    private WaitingDialog waitingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drug_encyclopedia_info);
        // setGui must run before init, because init attaches listeners to these views and the
        // request callbacks write into them.
        setGui();
        init();
    }

    @Override
    public void setGui() {
        btnBack = (Button) findViewById(R.id.btn_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivWebImage = (ImageView) findViewById(R.id.iv_drug_img);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvGuiGe = (TextView) findViewById(R.id.tv_guige);
        tvLeiBie = (TextView) findViewById(R.id.tv_leibie);
        tvZycf = (TextView) findViewById(R.id.tv_zycf);
        tvSyzz = (TextView) findViewById(R.id.tv_syzz);
        tvYfyl = (TextView) findViewById(R.id.tv_yfyl);
        tvBlfy = (TextView) findViewById(R.id.tv_blfy);
        tvJj = (TextView) findViewById(R.id.tv_jj);
        tvZysx = (TextView) findViewById(R.id.tv_zysx);
        tvYfjbrqfnyy = (TextView) findViewById(R.id.tv_yfjbrqfnyy);
        tvEtyy = (TextView) findViewById(R.id.tv_etyy);
        tvLnyy = (TextView) findViewById(R.id.tv_lnyy);
        tvYwxhzyc = (TextView) findViewById(R.id.tv_ywxhzyc);
        tvYwxhzy = (TextView) findViewById(R.id.tv_ywxhzy);
        tvYwgl = (TextView) findViewById(R.id.tv_ywgl);
        tvDlyj = (TextView) findViewById(R.id.tv_dlyj);
        tvXz = (TextView) findViewById(R.id.tv_xz);

        tvZycfc = (TextView) findViewById(R.id.tv_zycfc);
        tvSyzzc = (TextView) findViewById(R.id.tv_syzzc);
        tvYfylc = (TextView) findViewById(R.id.tv_yfylc);
        tvBlfyc = (TextView) findViewById(R.id.tv_blfyc);
        tvJjc = (TextView) findViewById(R.id.tv_jjc);
        tvZysxc = (TextView) findViewById(R.id.tv_zysxc);
        tvYfjbrqfnyyc = (TextView) findViewById(R.id.tv_yfjbrqfnyyc);
        tvEtyyc = (TextView) findViewById(R.id.tv_etyyc);
        tvLnyyc = (TextView) findViewById(R.id.tv_lnyyc);
        tvYwxhzyc = (TextView) findViewById(R.id.tv_ywxhzyc);
        tvYwglc = (TextView) findViewById(R.id.tv_ywglc);
        tvDlyjc = (TextView) findViewById(R.id.tv_dlyjc);
        tvXzc = (TextView) findViewById(R.id.tv_xzc);

        tvZhuCang = (TextView) findViewById(R.id.tv_zc);
        tvBaoZhang = (TextView) findViewById(R.id.tv_bz);
        tvValidity = (TextView) findViewById(R.id.tv_yxq);
        tvPermitNo = (TextView) findViewById(R.id.tv_pzwh);
        tvFirm = (TextView) findViewById(R.id.tv_cs);

        ivThumb = (ImageView) findViewById(R.id.iv_encyclopedia_thumb);
        tvCount = (TextView) findViewById(R.id.tv_thumb_count);
        ivCorrectionError = (ImageView) findViewById(R.id.iv_encyclopedia_thumb_error);
    }

    @Override
    public void init() {
        // Tints the status and navigation bars with the main color.
        Tool.translucentStatusNavigationBar(this, R.color.mainColor);

        // The waiting dialog below and every toast in the HTTP callbacks use context, so it is set
        // before any of them is created.
        context = this;
        //接收传递过来的值
        Intent it = getIntent();
        fid = it.getStringExtra("id");

        btnBack.setOnClickListener(this);
        tvZycfc.setOnClickListener(this);
        tvSyzzc.setOnClickListener(this);
        tvYfylc.setOnClickListener(this);
        tvBlfyc.setOnClickListener(this);
        tvJjc.setOnClickListener(this);
        tvZysxc.setOnClickListener(this);
        tvYfjbrqfnyyc.setOnClickListener(this);
        tvEtyyc.setOnClickListener(this);
        tvLnyyc.setOnClickListener(this);
        tvYwglc.setOnClickListener(this);
        tvDlyjc.setOnClickListener(this);
        tvXzc.setOnClickListener(this);
        tvYwxhzyc.setOnClickListener(this);

        waitingDialog = new WaitingDialog(context);
        waitingDialog.setCancelable(false);
        waitingDialog.setCanceledOnTouchOutside(false);
        waitingDialog.setMsg("请稍等...");
        ivThumb.setOnClickListener(this);
        ivCorrectionError.setOnClickListener(this);

        //获取后台点赞数据
        getServerThumbData();

        // Started right after the like-count request without waiting for it. The two replies
        // update different views and may arrive in either order.
        getDrugEncyclopediaDetailsInfo();
        // Registers this activity with AppContext; onDestroy makes the matching removeTask call.
        AppContext.getInstance().pushTask(new WeakReference<Activity>(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the pushTask call in init.
        AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
    }

    /**
     * One flag per collapsible section, all false at start. Their meaning differs: for zycf, syzz
     * and yfyl the body starts visible and true means hidden, while for the rest the parser hides
     * the body and true means shown.
     */
    private boolean zycfExpanded = false;
    private boolean syzzExpanded = false;
    private boolean yfylExpanded = false;
    private boolean blfyExpanded = false;
    private boolean jjExpanded = false;
    private boolean zysxExpanded = false;
    private boolean yfjbrqfnyyExpanded = false;
    private boolean etyyExpanded = false;
    private boolean lnyyExpanded = false;
    private boolean ywxhzyExpanded = false;
    private boolean ywglExpanded = false;
    private boolean dlyjExpanded = false;
    private boolean xzExpanded = false;

    /*
     *   获取搜索回来的详情数据
     * */
    @SuppressWarnings("deprecation")
    private void getDrugEncyclopediaDetailsInfo() {
        // The detail request sends the user token, the method name, the type value and the entry
        // id; the reply body is read as XML.
        RequestParams params = new RequestParams();
        params.put("authtoken", AppContext.getInstance().getUserToken());
        params.put("method", "thirdtjxmdetail");
        params.put("type", "bitertanol");
        params.put("fid", fid);
        // Shown before the call so it covers the whole request; both callbacks dismiss it.
        waitingDialog.show();
        HttpUtil.get(params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                // Dismissed first on both paths so the non-cancelable dialog never stays up.
                waitingDialog.dismiss();
                // Despite the jsonmsg name, this text is parsed as XML. The handler was created on
                // the main thread, so loopj delivers this callback there, which lets the parser
                // touch views directly.
                String jsonmsg = new String(responseBody);
                Log.e(TAG, "详情数据：" + jsonmsg);
                parseGetDrugEncyclopediaDetails(jsonmsg);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                waitingDialog.dismiss();
                // On failure the detail views keep whatever the layout gave them; only the
                // exception text is shown.
                Tool.DisplayToast_Long(context, error.toString());
            }
        });
    }

    /*
     *   获取详情回来的数据,并解析XML
     * */
    private void parseGetDrugEncyclopediaDetails(String result) {
        // Pull parsing walks the reply event by event and fills each view as soon as its tag is
        // reached.
        XmlPullParser pullParser = Xml.newPullParser();
        try {
            pullParser.setInput(new ByteArrayInputStream(result.getBytes()), "UTF-8");
            int type = pullParser.getEventType();
            while (type != XmlPullParser.END_DOCUMENT) {
                // getName is null for text and document events. The comparisons below call equals
                // on the string literal, so a null name simply matches nothing.
                String nodeName = pullParser.getName();
                switch (type) {
                    case XmlPullParser.START_TAG:    //开始节点
                        // Tags are matched by name at any nesting depth. If a tag repeats, the
                        // last occurrence wins, because each match overwrites its view.
                        if ("YPMC".equals(nodeName)) {    //药品名称
                            // nextText returns the element's text and leaves the parser on its
                            // END_TAG, so the next() at the bottom of the loop moves past it. It
                            // throws if the element holds child tags.
                            String ypName = pullParser.nextText();
                            tvName.setText(ypName);
                            // The drug name also becomes the page title.
                            tvTitle.setText(ypName);
                        } else if ("TPLJ".equals(nodeName)) {   //图片
                            String imgurl = pullParser.nextText();
                            Log.e(TAG, "imgurl--->" + imgurl);
                            // An empty or missing image path leaves the layout's default image in
                            // place.
                            if (!TextUtils.isEmpty(imgurl)) {
                                Tool.displayImage(context, imgurl, ivWebImage);
                            }
                        } else if ("GC".equals(nodeName)) {    //规格
                            String gg = pullParser.nextText();
                            tvGuiGe.setText(gg);
                        } else if ("FLMC".equals(nodeName)) {  //类别
                            String lb = pullParser.nextText();
                            tvLeiBie.setText(lb);
                            Log.e(TAG, "类别：" + lb);
                        } else if ("CF".equals(nodeName)) {    //主要成分
                            // The CF, ZS and YL bodies stay visible after filling. From BLFY
                            // onward, each body is hidden once filled and only appears when its
                            // header is tapped.
                            tvZycf.setText(pullParser.nextText());
                        } else if ("ZS".equals(nodeName)) {    //适应症状
                            tvSyzz.setText(pullParser.nextText());
                        } else if ("YL".equals(nodeName)) {    //用法用量
                            tvYfyl.setText(pullParser.nextText());
                        } else if ("BLFY".equals(nodeName)) {   //不良反应
                            tvBlfy.setText(pullParser.nextText());
                            tvBlfy.setVisibility(View.GONE);
                        } else if ("JYSM".equals(nodeName)) {    //禁忌
                            tvJj.setText(pullParser.nextText());
                            tvJj.setVisibility(View.GONE);
                        } else if ("JJ".equals(nodeName)) {    //注意事项
                            tvZysx.setText(pullParser.nextText());
                            tvZysx.setVisibility(View.GONE);
                        } else if ("YFYY".equals(nodeName)) {   //孕妇及哺乳期妇女用药
                            tvYfjbrqfnyy.setText(pullParser.nextText());
                            tvYfjbrqfnyy.setVisibility(View.GONE);
                        } else if ("ETYY".equals(nodeName)) {     //儿童用药
                            tvEtyy.setText(pullParser.nextText());
                            tvEtyy.setVisibility(View.GONE);
                        } else if ("LNYY".equals(nodeName)) {     //老年用药
                            tvLnyy.setText(pullParser.nextText());
                            tvLnyy.setVisibility(View.GONE);
                        } else if ("XHZY".equals(nodeName)) {     //药物相互作用
                            tvYwxhzy.setText(pullParser.nextText());
                            tvYwxhzy.setVisibility(View.GONE);
                        } else if ("YWGL".equals(nodeName)) {     //药物过量
                            tvYwgl.setText(pullParser.nextText());
                            tvYwgl.setVisibility(View.GONE);
                        } else if ("DLYJ".equals(nodeName)) {
                            tvDlyj.setText(pullParser.nextText());
                            tvDlyj.setVisibility(View.GONE);
                        } else if ("MS".equals(nodeName)) {      //描述
                            tvXz.setText(pullParser.nextText());
                            tvXz.setVisibility(View.GONE);
                        }

                        else if ("ZCFS".equals(nodeName)) {       //贮藏方式
                            String zc = pullParser.nextText();
                            tvZhuCang.setText(zc);
                        } else if ("BZ".equals(nodeName)) {       //包装
                            tvBaoZhang.setText(pullParser.nextText());
                        } else if ("YXQ".equals(nodeName)) {      //有效期
                            String yxq = pullParser.nextText();
                            tvValidity.setText(yxq);
                        } else if ("GYZZ".equals(nodeName)) {     //批准文号
                            tvPermitNo.setText(pullParser.nextText());
                        } else if ("GSMC".equals(nodeName)) {     //厂商
                            tvFirm.setText(pullParser.nextText());
                        }
                        // Other event types, such as TEXT and END_TAG, fall through untouched.
                        break;
                }
                // Advancing here also covers tags the chain above does not recognise, so unknown
                // elements are skipped.
                type = pullParser.next();
            }
        } catch (XmlPullParserException e) {
            // A malformed reply stops parsing. Views filled before the error keep their text, and
            // the user sees no message.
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
            case R.id.iv_encyclopedia_thumb:  //点赞
                // null means the count reply has not arrived or has failed, so the like state is
                // unknown and nothing is sent.
                if (isThumb != null) {
                    if (isThumb.equals("0")) {
                        Log.e("isThumb:", isThumb);
                        // Only an unliked entry sends a like. Any other value shows the
                        // already-liked message instead.
                        submitThumbData();
                    } else {
                        Tool.DisplayToast_Long(context, getResources().getString(R.string.encyclopediaThumb));
                    }
                } else {
                    Tool.DisplayToast_Long(context, getResources().getString(R.string.error_service));
                }
                break;
            case R.id.iv_encyclopedia_thumb_error:  //纠错
                // The dialog receives fid so that the correction is tied to this entry.
                EncyclopediaCorrectionErrorDialog correctionErrorDialog = new EncyclopediaCorrectionErrorDialog(context, fid);
                correctionErrorDialog.setCancelable(false);
                correctionErrorDialog.setCanceledOnTouchOutside(false);
                correctionErrorDialog.show();
                break;
            case R.id.tv_zycfc: //主要成分点击
                // Example: the first tap sets zycfExpanded to true and hides the visible body; a
                // second tap sets it back to false and shows the body again.
                zycfExpanded = !zycfExpanded;
                if (zycfExpanded) {
                    tvZycf.setVisibility(View.GONE);
                } else {
                    tvZycf.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_syzzc: //适应症状
                syzzExpanded = !syzzExpanded;
                if (syzzExpanded) {
                    tvSyzz.setVisibility(View.GONE);
                } else {
                    tvSyzz.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_yfylc:
                yfylExpanded = !yfylExpanded;
                if (yfylExpanded) {
                    tvYfyl.setVisibility(View.GONE);
                } else {
                    tvYfyl.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_blfyc:
                // Example: the parser left tvBlfy GONE, so the first tap sets the flag to true and
                // shows it; the next tap hides it again.
                blfyExpanded = !blfyExpanded;
                if (blfyExpanded) {
                    tvBlfy.setVisibility(View.VISIBLE);
                } else {
                    tvBlfy.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_jjc:
                jjExpanded = !jjExpanded;
                if (jjExpanded) {
                    tvJj.setVisibility(View.VISIBLE);
                } else {
                    tvJj.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_zysxc:
                zysxExpanded = !zysxExpanded;
                if (zysxExpanded) {
                    tvZysx.setVisibility(View.VISIBLE);
                } else {
                    tvZysx.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_yfjbrqfnyyc:
                yfjbrqfnyyExpanded = !yfjbrqfnyyExpanded;
                if (yfjbrqfnyyExpanded) {
                    tvYfjbrqfnyy.setVisibility(View.VISIBLE);
                } else {
                    tvYfjbrqfnyy.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_etyyc:
                etyyExpanded = !etyyExpanded;
                if (etyyExpanded) {
                    tvEtyy.setVisibility(View.VISIBLE);
                } else {
                    tvEtyy.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_lnyyc:
                lnyyExpanded = !lnyyExpanded;
                if (lnyyExpanded) {
                    tvLnyy.setVisibility(View.VISIBLE);
                } else {
                    tvLnyy.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_ywxhzyc:
                ywxhzyExpanded = !ywxhzyExpanded;
                if (ywxhzyExpanded) {
                    tvYwxhzy.setVisibility(View.VISIBLE);
                } else {
                    tvYwxhzy.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_ywglc:
                ywglExpanded = !ywglExpanded;
                if (ywglExpanded) {
                    tvYwgl.setVisibility(View.VISIBLE);
                } else {
                    tvYwgl.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_dlyjc:
                dlyjExpanded = !dlyjExpanded;
                if (dlyjExpanded) {
                    tvDlyj.setVisibility(View.VISIBLE);
                } else {
                    tvDlyj.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_xzc:
                xzExpanded = !xzExpanded;
                if (xzExpanded) {
                    tvXz.setVisibility(View.VISIBLE);
                } else {
                    tvXz.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /*
     *  点赞数据---start
     * */
    private void getServerThumbData() {
        // Uses the same token, type and fid keys as the detail request, but a different method. It
        // shows no waiting dialog.
        RequestParams thumbParams = new RequestParams();
        thumbParams.put("authtoken", AppContext.getInstance().getUserToken());
        thumbParams.put("method", "getupvotecount");
        thumbParams.put("type", "bitertanol");
        thumbParams.put("fid", fid);

        HttpUtil.get(thumbParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Called from init and again after each successful like, so it also refreshes the
                // icon and count.
                parseGetThumbData(new String(responseBody));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Tool.DisplayToast_Long(context, error.toString());
            }
        });
    }

    private void parseGetThumbData(String result) {
        Log.e(TAG, "每条百科的点赞次数: " + result.trim());
        try {

            JSONObject jsonObject = new JSONObject(result.trim());
            // getString returns the text form of either a JSON boolean or a string, so both true
            // and "true" count as success. A missing key throws JSONException, which is handled
            // below.
            boolean isSuccess = jsonObject.getString("success").trim().equals("true") ? true : false;
            if (isSuccess) {
                // Stored for onClick, which checks it before sending a like.
                isThumb = jsonObject.getString("fisupvote").trim();   //0--未点赞
                countThumb = jsonObject.getString("fupvotecount").trim();
                // The count is shown before the icon is chosen, so the icon has no effect on the
                // number.
                tvCount.setText(countThumb);
                if (isThumb != null) {
                    // "0" selects the not-liked icon. Any other value selects the liked icon.
                    if (isThumb.equals("0")) {
                        //未点赞
                        ivThumb.setImageResource(R.drawable.encyclopedia_thumb_no);
                    } else {
                        ivThumb.setImageResource(R.drawable.encyclopedia_thumb_ok);
                    }
                } else {
                    Tool.DisplayToast_Long(context, getResources().getString(R.string.error_service));
                }
            } else {
                // When success is false, the server's msg text is shown and isThumb keeps its
                // previous value.
                Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A reply that is not a JSON object, or that lacks a key read above, lands here and
            // shows the exception text through the JSONException format string.
            Tool.DisplayToast_Long(context, getString(R.string.JSONException, e.toString()));
        }
    }

    //点赞
    private void submitThumbData() {
        // The like request uses its own method and key names: the entry id goes in ftid rather
        // than fid, together with fixed ftype, fvaluetype and fmsg values.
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
                // The reply is JSON with the same success and msg keys as the count reply.
                parseSubmitThumbData(new String(responseBody));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Tool.DisplayToast_Long(context, error.toString());
            }
        });
    }

    private void parseSubmitThumbData(String result) {
        Log.e(TAG, "点赞是否成功: " + result.trim());
        try {

            JSONObject jsonObject = new JSONObject(result.trim());
            // Same success test as in parseGetThumbData: it compares the trimmed text of the value
            // against "true".
            boolean isSuccess = jsonObject.getString("success").trim().equals("true") ? true : false;
            if (isSuccess) {
                //发送请求,更新点赞数据
                getServerThumbData();
                // The toast shows the server's message right away. The icon and count change only
                // when the refetch started above replies.
                Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
            } else {
                // On a refused like, only the message is shown and the like state is not
                // refetched.
                Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A reply that cannot be parsed leaves the icon and count unchanged.
            Tool.DisplayToast_Long(context, getString(R.string.JSONException, e.toString()));
        }
    }
    /*
     *  点赞数据---end
     * */

}
