/*
 * Shows one disease encyclopedia entry and lets the user expand its sections, upvote the entry and
 * open a correction dialog. init starts two independent requests for the entry id from the
 * launching Intent: one for the entry's XML detail and one for its upvote state and count. The XML
 * is parsed with a pull parser; plain fields fill TextViews, and each HTML section is loaded into
 * its own WebView and then hidden. Clicking a section heading toggles that WebView through a
 * boolean flag. Clicking the thumb icon submits an upvote only after the count request has
 * reported the entry as not yet upvoted, and a successful submit fetches the count again.
 */
package com.solsavan.healthbutler_hnsgat;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.base.BaseActivity;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.EncyclopediaCorrectionErrorDialog;
import com.solsavan.healthbutler_hnsgat.view.ReLoginDialog;
import com.solsavan.healthbutler_hnsgat.view.WaitingDialog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DiseaseEncyclopediaInfoActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "DiseaseEncyclopediaInfoActivity";
    private Button btnBack;
    private TextView tvTitle, tvName, tvSection, tvSymptom, tvOverviewName,
            tvPathogenesisName,
            tvSymptomName, tvTreatName, tvExamineName, tvPreventName,
            tvDiagnosisName, tvComplicationName, tvCount;
    /**
     * Eight collapsible HTML sections. Each is paired with the heading TextView declared above it
     * and with the flag field of the same topic below.
     */
    private WebView tvOverview, tvPathogenesis, tvSymptomInfo, tvTreat, tvExamine, tvPrevent, tvDiagnosis, tvComplication;
    /**
     * Each flag records whether its section is currently expanded. All flags start false because
     * parsing hides every section WebView, so the first heading click shows it.
     */
    private boolean flagOverview = false;
    private boolean flagPathogenesis = false;
    private boolean flagSymptomInfo = false;
    private boolean flagTreat = false;
    private boolean flagExamine = false;
    private boolean flagPrevent = false;
    private boolean flagDiagnosis = false;
    private boolean flagComplication = false;
    /**
     * Entry id taken from the Intent extra "id". It is sent as "fid" to the detail and count
     * requests, as "ftid" to the upvote submit, and is also passed to the correction dialog.
     */
    private String fid;
    private WaitingDialog waitingDialog;
    private ReLoginDialog reLoginDialog;
    private ImageView ivThumb, ivCorrectionError;
    /**
     * Filled only by a successful count response. Until then isThumb stays null, and the thumb
     * click handler shows a service error instead of submitting.
     */
    private String isThumb, countThumb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disease_encyclopedia_info);
        // setGui must run first, because init attaches listeners to the views that setGui looks
        // up.
        setGui();
        init();
    }

    @Override
    public void setGui() {
        btnBack = (Button) findViewById(R.id.btn_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvSection = (TextView) findViewById(R.id.tv_section);
        tvSymptom = (TextView) findViewById(R.id.tv_symptom);
        tvOverviewName = (TextView) findViewById(R.id.tv_overview_name);
        tvOverview = (WebView) findViewById(R.id.tv_overview);
        tvOverview.getSettings().setDefaultTextEncodingName("UTF_8");
        tvPathogenesisName = (TextView) findViewById(R.id.tv_pathogenesis_name);
        tvPathogenesis = (WebView) findViewById(R.id.tv_pathogenesis);
        tvPathogenesis.getSettings().setDefaultTextEncodingName("UTF_8");
        tvSymptomName = (TextView) findViewById(R.id.tv_symptom_name);
        tvSymptomInfo = (WebView) findViewById(R.id.tv_symptominfo);
        tvSymptomInfo.getSettings().setDefaultTextEncodingName("UTF_8");
        tvTreatName = (TextView) findViewById(R.id.tv_treat_name);
        tvTreat = (WebView) findViewById(R.id.tv_treat);
        tvTreat.getSettings().setDefaultTextEncodingName("UTF_8");
        tvExamineName = (TextView) findViewById(R.id.tv_examine_name);
        tvExamine = (WebView) findViewById(R.id.tv_examine);
        tvExamine.getSettings().setDefaultTextEncodingName("UTF_8");
        tvPreventName = (TextView) findViewById(R.id.tv_prevent_name);
        tvPrevent = (WebView) findViewById(R.id.tv_prevent);
        tvPrevent.getSettings().setDefaultTextEncodingName("UTF_8");
        tvDiagnosisName = (TextView) findViewById(R.id.tv_diagnosis_name);
        tvDiagnosis = (WebView) findViewById(R.id.tv_diagnosis);
        tvDiagnosis.getSettings().setDefaultTextEncodingName("UTF_8");
        tvComplicationName = (TextView) findViewById(R.id.tv_complication_name);
        tvComplication = (WebView) findViewById(R.id.tv_complication);
        tvComplication.getSettings().setDefaultTextEncodingName("UTF_8");

        ivThumb = (ImageView) findViewById(R.id.iv_encyclopedia_thumb);
        tvCount = (TextView) findViewById(R.id.tv_thumb_count);

        ivCorrectionError = (ImageView) findViewById(R.id.iv_encyclopedia_thumb_error);
    }

    @Override
    public void init() {
        Tool.translucentStatusNavigationBar(this, R.color.mainColor);
        context = this;

        // fid has to be read here, before getServerThumbData and getDiseaseEncyclopediaInfo below
        // use it.
        fid = getIntent().getStringExtra("id");
        btnBack.setOnClickListener(this);
        tvOverviewName.setOnClickListener(this);
        tvPathogenesisName.setOnClickListener(this);
        tvSymptomName.setOnClickListener(this);
        tvTreatName.setOnClickListener(this);
        tvExamineName.setOnClickListener(this);
        tvPreventName.setOnClickListener(this);
        tvDiagnosisName.setOnClickListener(this);
        tvComplicationName.setOnClickListener(this);

        // Only the detail request shows this dialog. The count request runs without it.
        waitingDialog = new WaitingDialog(context);
        waitingDialog.setMsg("请稍等...");

        ivThumb.setOnClickListener(this);
        ivCorrectionError.setOnClickListener(this);

        // Both requests start back to back and neither waits for the other. Their responses may
        // arrive in either order, because each one updates different views.
        getServerThumbData();
        getDiseaseEncyclopediaInfo();

        // The activity is wrapped in a WeakReference, so AppContext's holder does not by itself
        // keep the activity reachable. onDestroy passes a new reference to the same activity to
        // removeTask.
        AppContext.getInstance().pushTask(new WeakReference<Activity>(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppContext.getInstance().removeTask(new WeakReference<Activity>(DiseaseEncyclopediaInfoActivity.this));
    }

    /**
     * 获取百科详细信息
     */
    private void getDiseaseEncyclopediaInfo() {
        RequestParams params = new RequestParams();
        params.put("authtoken", AppContext.getInstance().getUserToken());
        // The "method" value selects the detail query, and "fid" identifies the entry.
        params.put("method", "thirdtjxmdetail");
        params.put("type", "bitertanol");
        params.put("fid", fid);

        // The dialog is shown before the request and dismissed in both callbacks, so it never
        // outlives the request.
        waitingDialog.show();
        HttpUtil.get(params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                waitingDialog.dismiss();
                // new String(byte[]) decodes the body with the platform default charset before it
                // is handed to the XML parser.
                parseGetDiseaseEncyclopedia(new String(responseBody));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                waitingDialog.dismiss();
                // On failure only the error's toString is shown. The title, text fields and
                // sections stay as the layout left them.
                Tool.DisplayToast_Long(context, error.toString());
            }

        });
    }

    /**
     * 解析百科详细信息
     *
     * @param result
     */
    private void parseGetDiseaseEncyclopedia(String result) {
        // The parser walks events until END_DOCUMENT and acts only on START_TAG events whose name
        // matches one of the listed tags. nextText reads that element's text into the matching
        // view. Unlisted tags are skipped. A repeated tag overwrites the earlier value. A parse or
        // IO error prints its stack trace and stops the walk, keeping whatever views were already
        // filled.
        Log.e(TAG, result);

        String title = null;
        String section = null;
        String symptom = null;

        XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
        try {
            // The string is turned back into bytes with the default charset, while the parser is
            // told to read them as UTF-8.
            parser.setInput(new ByteArrayInputStream(result.getBytes()), "UTF-8");
            // 返回int类型的事件代码值。
            int eventType = parser.getEventType();

            // 判断当前事件是否为文档结束事件
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // 更新tag，便于判断他是啥元素
                String tagName = parser.getName();
                // 判断状态
                switch (eventType) {
                    // 判断当前事件是否为标签元素开始事件
                    case XmlPullParser.START_TAG:
                        Log.e(TAG, "开始读取某个标签  ");
                        if ("JBMC".equals(tagName)) {
                            // nextText returns the element's text and leaves the parser on its
                            // END_TAG, so the next() call at the end of the loop moves past the
                            // element. The title text fills both the header title and the name
                            // field.
                            title = parser.nextText();
                            tvTitle.setText(title);
                            tvName.setText(title);

                        } else if ("KS".equals(tagName)) {
                            section = parser.nextText();
                            tvSection.setText(section);

                        } else if ("ZZ".equals(tagName)) {
                            symptom = parser.nextText();
                            tvSymptom.setText(symptom);

                        } else if ("GS".equals(tagName)) {
                            // The section HTML is loaded and then hidden at once. For example,
                            // after "GS" is parsed, tvOverview is GONE and flagOverview is false.
                            // The first click on the overview heading makes it VISIBLE, and the
                            // second click hides it again.
                            tvOverview.loadDataWithBaseURL(null, parser.nextText(), "text/html", "UTF_8", null);
                            tvOverview.setVisibility(View.GONE);

                        } else if ("BY".equals(tagName)) {
                            tvPathogenesis.loadDataWithBaseURL(null, parser.nextText(), "text/html", "UTF_8", null);
                            tvPathogenesis.setVisibility(View.GONE);

                        } else if ("ZZMS".equals(tagName)) {
                            tvSymptomInfo.loadDataWithBaseURL(null, parser.nextText(), "text/html", "UTF_8", null);
                            tvSymptomInfo.setVisibility(View.GONE);

                        } else if ("ZL".equals(tagName)) {
                            tvTreat.loadDataWithBaseURL(null, parser.nextText(), "text/html", "UTF_8", null);
                            tvTreat.setVisibility(View.GONE);

                        } else if ("JC".equals(tagName)) {
                            tvExamine.loadDataWithBaseURL(null, parser.nextText(), "text/html", "UTF_8", null);
                            tvExamine.setVisibility(View.GONE);

                        } else if ("YF".equals(tagName)) {
                            tvPrevent.loadDataWithBaseURL(null, parser.nextText(), "text/html", "UTF_8", null);
                            tvPrevent.setVisibility(View.GONE);

                        } else if ("ZDJB".equals(tagName)) {
                            tvDiagnosis.loadDataWithBaseURL(null, parser.nextText(), "text/html", "UTF_8", null);
                            tvDiagnosis.setVisibility(View.GONE);

                        } else if ("BFZ".equals(tagName)) {
                            tvComplication.loadDataWithBaseURL(null, parser.nextText(), "text/html", "UTF_8", null);
                            tvComplication.setVisibility(View.GONE);
                        }
                        // Text, end-tag and other events fall through the switch without any
                        // action.
                        break;
                }
                // 进入下一个元素并触发相应事件
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Every section case follows the same rule: flip its flag, then set visibility to match
        // the new value, true meaning VISIBLE and false meaning GONE. For example, flagTreat
        // false, then a click gives true and tvTreat becomes VISIBLE.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;

            case R.id.tv_overview_name:
                flagOverview = !flagOverview;
                if (flagOverview) {
                    tvOverview.setVisibility(View.VISIBLE);
                } else {
                    tvOverview.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_pathogenesis_name:
                flagPathogenesis = !flagPathogenesis;
                if (flagPathogenesis) {
                    tvPathogenesis.setVisibility(View.VISIBLE);
                } else {
                    tvPathogenesis.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_symptom_name:
                flagSymptomInfo = !flagSymptomInfo;
                if (flagSymptomInfo) {
                    tvSymptomInfo.setVisibility(View.VISIBLE);
                } else {
                    tvSymptomInfo.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_treat_name:
                flagTreat = !flagTreat;
                if (flagTreat) {
                    tvTreat.setVisibility(View.VISIBLE);
                } else {
                    tvTreat.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_examine_name:
                flagExamine = !flagExamine;
                if (flagExamine) {
                    tvExamine.setVisibility(View.VISIBLE);
                } else {
                    tvExamine.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_prevent_name:
                flagPrevent = !flagPrevent;
                if (flagPrevent) {
                    tvPrevent.setVisibility(View.VISIBLE);
                } else {
                    tvPrevent.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_diagnosis_name:
                flagDiagnosis = !flagDiagnosis;
                if (flagDiagnosis) {
                    tvDiagnosis.setVisibility(View.VISIBLE);
                } else {
                    tvDiagnosis.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_complication_name:
                flagComplication = !flagComplication;
                if (flagComplication) {
                    tvComplication.setVisibility(View.VISIBLE);
                } else {
                    tvComplication.setVisibility(View.GONE);
                }
                break;

            case R.id.iv_encyclopedia_thumb:
                // isThumb equal to "0" means the entry has not been upvoted yet, so the upvote is
                // submitted. Any other value shows the already-upvoted message. A null value means
                // no successful count response has arrived yet.
                if (isThumb != null) {
                    if (isThumb.equals("0")) {
                        Log.e("isThumb:", isThumb);
                        submitThumbData();
                    } else {
                        Tool.DisplayToast_Long(context, getResources().getString(R.string.encyclopediaThumb));
                    }
                } else {
                    Tool.DisplayToast_Long(context, getResources().getString(R.string.error_service));
                }
                break;

            /**
             * 百科纠错
             */
            case R.id.iv_encyclopedia_thumb_error:
                // The dialog receives fid so the correction concerns this entry. It cannot be
                // dismissed with the back key or by touching outside it.
                EncyclopediaCorrectionErrorDialog correctionErrorDialog =
                        new EncyclopediaCorrectionErrorDialog(context, fid);
                correctionErrorDialog.setCancelable(false);
                correctionErrorDialog.setCanceledOnTouchOutside(false);
                correctionErrorDialog.show();
                break;
        }
    }

    /* 获取某条百科的点赞次数 */
    private void getServerThumbData() {
        // Count query for the same entry. The "method" value selects the upvote-count lookup, and
        // "fid" identifies the entry.
        RequestParams thumbParams = new RequestParams();
        thumbParams.put("authtoken", AppContext.getInstance().getUserToken());
        thumbParams.put("method", "getupvotecount");
        thumbParams.put("type", "bitertanol");
        thumbParams.put("fid", fid);

        HttpUtil.get(thumbParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // Success only means an HTTP response arrived. Whether the request succeeded is
                // decided by the JSON "success" field in parseGetThumbData.
                parseGetThumbData(new String(bytes));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Tool.DisplayToast_Long(context, throwable.toString());
            }
        });
    }

    /**
     * Expects a JSON object with a string "success". When it is "true", fisupvote and fupvotecount
     * set isThumb, the count text and the icon; otherwise "msg" is shown. For example,
     * {"success":"true","fisupvote":"0","fupvotecount":"12"} shows 12, uses encyclopedia_thumb_no,
     * and makes the next thumb click submit. A missing key makes getString throw JSONException,
     * which is caught and shown as a toast.
     */
    private void parseGetThumbData(String result) {
        Log.e(TAG, "每条百科的点赞次数: " + result.trim());
        try {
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
                Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
            }


        } catch (JSONException e) {
            e.printStackTrace();
            Tool.DisplayToast_Long(context, getString(R.string.JSONException, e.toString()));
        }
    }

    /* 发表点赞 */
    private void submitThumbData() {
        // Submit parameters. The entry id goes under "ftid" here instead of "fid", and the other
        // values are fixed constants.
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
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                parseSubmitThumbData(new String(bytes));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Tool.DisplayToast_Long(context, throwable.toString());
            }
        });
    }

    private void parseSubmitThumbData(String result) {
        Log.e(TAG, "点赞是否成功: " + result.trim());
        try {
            JSONObject jsonObject = new JSONObject(result.trim());
            if (jsonObject.getString("success").trim().equals("true")) {
                // After a successful submit the count is fetched again, so the count, the icon and
                // isThumb all reflect the server's new state. This keeps a repeated click from
                // submitting again once isThumb is no longer "0".
                getServerThumbData();
                Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
            } else {
                Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Tool.DisplayToast_Long(context, getString(R.string.JSONException, e.toString()));
        }
    }

}
