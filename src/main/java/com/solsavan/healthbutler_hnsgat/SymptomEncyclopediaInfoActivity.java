/*
 * Shows the detail page for one symptom encyclopedia entry, whose id arrives in the launching
 * intent's "id" extra, together with its upvote count, an upvote button and an error-correction
 * button. init() sends two independent GET requests. One returns XML that fills the title and four
 * collapsible sections. The other returns JSON upvote state, kept in isThumb and countThumb.
 * Tapping a section header flips that section's flag and shows or hides its body. Tapping the
 * thumb submits an upvote only while isThumb is "0", and a successful submit fetches the count
 * again from the server.
 */
package com.solsavan.healthbutler_hnsgat;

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

public class SymptomEncyclopediaInfoActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = "SymptomEncyclopediaInfoActivity";
    private TextView tvGsc,tvGs,tvByc,tvBy,tvYfc,tvYf,tvZdc,tvZd,tvTitle; //公示，比较，预防及注意事项，诊断
    private TextView tvCount; // 点赞次数
    private ImageView ivThumb,ivCorrectionError; //点赞，纠错
    private Button btnBack;
    /**
     * Each flag records whether its section body is currently shown. All start false, which
     * matches the GONE state the XML parser sets, so the first tap on a header shows its body and
     * the second hides it.
     */
    private boolean flag1 = false,flag2 = false,flag3 = false,flag4 = false; //公示，比较，预防及注意事项，诊断
    private WaitingDialog waitingDialog;
    /**
     * fid is sent with every request and handed to the correction dialog. isThumb stays null until
     * the upvote-count request succeeds, and the thumb click uses that null to tell "state not
     * loaded" from "already upvoted".
     */
    private String fid,isThumb,countThumb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setGui must run before init, because init attaches click listeners to the views that
        // setGui looks up.
        setContentView(R.layout.activity_symptom_encyclopedia_info);

        // 初始化组件
        setGui();
        // 初始化数据
        init();
    }

    @Override
    public void setGui() {
        btnBack = (Button)findViewById(R.id.btn_back);
        tvGsc = (TextView)findViewById(R.id.tv_gsc);
        tvGs = (TextView)findViewById(R.id.tv_gs);
        tvByc = (TextView)findViewById(R.id.tv_byc);
        tvBy = (TextView)findViewById(R.id.tv_by);
        tvYfc = (TextView)findViewById(R.id.tv_yfc);
        tvYf = (TextView)findViewById(R.id.tv_yf);
        tvZdc = (TextView)findViewById(R.id.tv_zdc);
        tvZd = (TextView)findViewById(R.id.tv_zd);
        tvTitle = (TextView)findViewById(R.id.tv_title);
        ivThumb = (ImageView)findViewById(R.id.iv_encyclopedia_thumb);
        tvCount = (TextView)findViewById(R.id.tv_thumb_count);
        ivCorrectionError = (ImageView)findViewById(R.id.iv_encyclopedia_thumb_error);
    }

    /**
     * The upvote request is sent before the detail request and neither waits for the other, so
     * their responses can arrive in either order. Only the detail request shows the waiting
     * dialog. context is assigned here because the dialog and every response handler use it.
     */
    @Override
    public void init() {
        //设置状态栏颜色
        Tool.translucentStatusNavigationBar(this,R.color.mainColor);
        context = this;
        fid = getIntent().getStringExtra("id");
        btnBack.setOnClickListener(this);
        tvGsc.setOnClickListener(this);
        tvByc.setOnClickListener(this);
        tvYfc.setOnClickListener(this);
        tvZdc.setOnClickListener(this);
        // 初始化等待框
        waitingDialog = new WaitingDialog(context);
        // The waiting dialog cannot be dismissed by the user. It closes only in the detail
        // request's success or failure callback.
        waitingDialog.setCancelable(false);
        waitingDialog.setCanceledOnTouchOutside(false);
        waitingDialog.setMsg("请稍等...");
        ivThumb.setOnClickListener(this);
        ivCorrectionError.setOnClickListener(this);
        getServerThumbData();
        getSymptomEncyclopediaInfoDetails();
        AppContext.getInstance().pushTask(new WeakReference<>(this));
    }

    /**
     * Fetches the entry text with method "thirdtjxmdetail". The response body is XML, not the JSON
     * the upvote calls return, so it goes through the pull parser below.
     */
    private void getSymptomEncyclopediaInfoDetails() {
        //设置请求参数
        RequestParams params = new RequestParams();
        params.put("authtoken", AppContext.getInstance().getUserToken());
        params.put("method","thirdtjxmdetail");
        params.put("type","bitertanol");
        params.put("fid",fid);
        waitingDialog.show();
        HttpUtil.get(params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Log.e(TAG, "详情数据：" + new String(bytes));
                // 关闭等待框
                waitingDialog.dismiss();
                parseGetSymptomEncyclopediaInfoDetails(new String(bytes));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // 关闭等待框
                waitingDialog.dismiss();
                // On failure only the exception text is shown. The title and sections keep their
                // layout defaults, and the headers still toggle their bodies.
                Tool.DisplayToast_Long(context, throwable.toString());
            }
        });
    }

    /**
     * Walks the XML with a pull parser and reacts only to START_TAG events named MC, JJ, BY, FZ or
     * ZD. MC fills the title. JJ, BY, FZ and ZD fill tvGs, tvBy, tvYf and tvZd and hide those
     * views until their header is tapped. Other tags are ignored, and a repeated tag overwrites
     * the earlier text. A parse error is only printed, so any views filled before the error keep
     * their text.
     */
    private void parseGetSymptomEncyclopediaInfoDetails(String result) {
        Log.e(TAG, result.trim());
        XmlPullParser parser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例
        try {
            parser.setInput(new ByteArrayInputStream(result.getBytes()),"UTF-8");
            int type = parser.getEventType(); //开始解析xml
            while (type != XmlPullParser.END_DOCUMENT){ //如果事件不等于文档结束事件就循环，每当解析下一段，事件类型值都会改为对应的事件类型
                // getName is null for non-tag events, but the name is only compared inside the
                // START_TAG case.
                String tagName = parser.getName(); //获取节点名字
                switch (type){
                    case XmlPullParser.START_TAG: //当读到某个标签开始的时候
                        Log.e(TAG, "开始读取某个标签  ");
                        if ("MC".equals(tagName)){
                            // nextText reads the element's text and leaves the parser on its
                            // END_TAG, so the next() at the bottom of the loop moves past that
                            // element.
                            String title = parser.nextText();
                            tvTitle.setText(title);
                        }else if ("JJ".equals(tagName)){
                            String gs = parser.nextText();
                            tvGs.setText(gs);
                            tvGs.setVisibility(View.GONE);
                        }else if ("BY".equals(tagName)){
                            String by = parser.nextText();
                            tvBy.setText(by);
                            tvBy.setVisibility(View.GONE);
                        }else if ("FZ".equals(tagName)){
                            String yf = parser.nextText();
                            tvYf.setText(yf);
                            tvYf.setVisibility(View.GONE);
                        }else if ("ZD".equals(tagName)){
                            String zd = parser.nextText();
                            tvZd.setText(zd);
                            tvZd.setVisibility(View.GONE);
                        }
                        break;
                }
                type = parser.next(); //当前解析事件结束以后,跳到下一个解析事件
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * The four section headers each flip their own flag. For example, the first tap on tv_gsc sets
     * flag1 to true and shows tvGs, and a second tap sets it to false and hides tvGs again.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                this.finish();
                break;
            case R.id.tv_gsc:
                flag1 = !flag1;
                if (flag1 == true){
                    tvGs.setVisibility(View.VISIBLE);
                }else{
                    tvGs.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_byc:
                flag2 = !flag2;
                if (flag2 == true){
                    tvBy.setVisibility(View.VISIBLE);
                }else{
                    tvBy.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_yfc:
                flag3 = !flag3;
                if (flag3 == true){
                    tvYf.setVisibility(View.VISIBLE);
                }else{
                    tvYf.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_zdc:
                flag4 = !flag4;
                if (flag4 == true){
                    tvZd.setVisibility(View.VISIBLE);
                }else{
                    tvZd.setVisibility(View.GONE);
                }
                break;
            case R.id.iv_encyclopedia_thumb:
                // A null isThumb means the upvote state never loaded, so a service-error toast is
                // shown. "0" submits the upvote and returns early so no toast is shown. Any other
                // value means the user has already upvoted, so the encyclopediaThumb message is
                // shown.
                if (isThumb != null){
                    if (isThumb.equals("0")){
                        Log.e("isThumb:",isThumb);
                        submitThumbData();
                        return ;
                    }
                    Tool.DisplayToast_Long(context,getResources().getString(R.string.encyclopediaThumb));
                }else{
                    Tool.DisplayToast_Long(context,getResources().getString(R.string.error_service));
                }
                break;
            case R.id.iv_encyclopedia_thumb_error:
                // The dialog receives fid so the correction it collects refers to this entry.
                EncyclopediaCorrectionErrorDialog correctionErrorDialog = new EncyclopediaCorrectionErrorDialog(context,fid);
                correctionErrorDialog.setCancelable(false);
                correctionErrorDialog.setCanceledOnTouchOutside(false);
                correctionErrorDialog.show();
                break;
        }
    }

    /**
     * Loads whether the user has upvoted (fisupvote) and the total (fupvotecount). It is called
     * from init and again after a successful submit, so the icon and count always come from the
     * server rather than a local increment.
     */
    private void getServerThumbData(){
        //设置请求参数
        RequestParams thumbParams = new RequestParams();
        thumbParams.put("authtoken", AppContext.getInstance().getUserToken());
        thumbParams.put("method","getupvotecount");
        thumbParams.put("type","bitertanol");
        thumbParams.put("fid",fid);
        HttpUtil.get(thumbParams, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                parseGetThumbData(new String(bytes));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Tool.DisplayToast_Long(context, throwable.toString());
            }
        });
    }

    /**
     * 解析每条科普的点赞次数
     * @param result
     */
    private void parseGetThumbData(String result){
        Log.e(TAG,"每条百科的点赞次数: "+result.trim());
        try {
            // getString throws JSONException when a key is missing. That exception is caught below
            // and shown in a toast, leaving isThumb unchanged.
            JSONObject jsonObject = new JSONObject(result.trim());
            if (jsonObject.getString("success").trim().equals("true")){
                isThumb = jsonObject.getString("fisupvote").trim();
                countThumb = jsonObject.getString("fupvotecount").trim();
                tvCount.setText(countThumb);
                // isThumb "0" shows the not-yet-upvoted icon, and any other value shows the
                // upvoted icon.
                if (isThumb != null){
                    if (isThumb.equals("0")){
                        ivThumb.setImageResource(R.drawable.encyclopedia_thumb_no);
                    }else{
                        ivThumb.setImageResource(R.drawable.encyclopedia_thumb_ok);
                    }
                }else{
                    Tool.DisplayToast_Long(context,getResources().getString(R.string.error_service));
                }
            }else{
                // When success is not "true", the server's msg is shown and isThumb keeps its
                // previous value.
                Tool.DisplayToast_Long(context,jsonObject.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Tool.DisplayToast_Long(context,getString(R.string.JSONException,e.toString()));
        }
    }


    /**
     * Sends the upvote event for this entry as ftid, with ftype, fvaluetype and fmsg as constants.
     * It is reached only from the thumb click while isThumb is "0".
     */
    private void submitThumbData(){
        //设置请求参数
        RequestParams thumbParams = new RequestParams();
        thumbParams.put("authtoken", AppContext.getInstance().getUserToken());
        thumbParams.put("method","eventappdz");
        thumbParams.put("type","eventcode");
        thumbParams.put("ftid",fid);
        thumbParams.put("ftype","5");
        thumbParams.put("fvaluetype","1");
        thumbParams.put("fmsg","百科点赞");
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

    /**
     * 解析每条科普的点赞是否成功
     * @param result
     */
    private void parseSubmitThumbData(String result){
        // On success the count is requested again; that request runs asynchronously and updates
        // the icon and count when it returns. Both branches show the server's msg.
        Log.e(TAG,"点赞是否成功: "+result.trim());
        try {
            JSONObject jsonObject = new JSONObject(result.trim());
            if (jsonObject.getString("success").trim().equals("true")){
                getServerThumbData();
                Tool.DisplayToast_Long(context,jsonObject.getString("msg"));
            }else{
                Tool.DisplayToast_Long(context,jsonObject.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Tool.DisplayToast_Long(context,getString(R.string.JSONException,e.toString()));
        }
    }
}
