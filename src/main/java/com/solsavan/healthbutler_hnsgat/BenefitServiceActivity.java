/*
 * Shows a service page whose title and web content come from the HomeFunction passed in the
 * intent, next to a fixed description text and a hotline button. init wires everything in order:
 * the text is set, the call dialog and waiting dialog are built, the WebViewClient is attached,
 * then the page link is loaded while the waiting dialog covers it. The dialog closes when the
 * WebView reports a finished page, and the hotline button only opens the call dialog.
 */
package com.solsavan.healthbutler_hnsgat;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.base.BaseActivity;
import com.solsavan.healthbutler_hnsgat.entity.HomeFunction;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.CallDialog;
import com.solsavan.healthbutler_hnsgat.view.WaitingDialog;

import java.lang.ref.WeakReference;

/**
 * 惠民服务界面
 * */
public class BenefitServiceActivity extends BaseActivity implements View.OnClickListener {

    private Button btnBack;
    private Button btnCallHotline;
    private CallDialog callDialog;
    private TextView tvText;
    private WebView webView;
    private TextView tvTitle;

    private WaitingDialog dialog;

    private HomeFunction function;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_benefit_service);
        setGui();
        init();
    }

    @Override
    public void setGui() {
        btnBack = (Button) findViewById(R.id.btn_back);
        btnCallHotline = (Button) findViewById(R.id.btn_call_hotline_button);
        tvText = (TextView) findViewById(R.id.tv_benefit_service_text);
        webView = (WebView) findViewById(R.id.webView);
        tvTitle = (TextView) findViewById(R.id.tv_title);
    }

    @Override
    public void init() {
        Tool.translucentStatusNavigationBar(this, R.color.mainColor);
        context = this;

        // Read under the key "funtion" as spelled; the launching screen must use the same key. The
        // title and URL below both come from this object.
        function = (HomeFunction) getIntent().getSerializableExtra("funtion");

        Tool.statisticsCollection("1.03", null);
        btnBack.setOnClickListener(this);
        btnCallHotline.setOnClickListener(this);

        StringBuilder sb = new StringBuilder();
        sb.append("目前，示例品牌在湖南、河北已建44家社区长者康护服务中心，服务老年人数累计达51200多人；2011-2012年入列全国百强企业，2009-2012年被评为长沙市先进企业、社区居家养老模式创新奖，获湖南省十大知名品牌企业称号及AAAAA诚信范单位等多项荣誉。示例品牌服务得到了社区民众的认可。示例品牌通过多年的积累、总结及修正，合理布局与规划，从2015年开始，每年建设不少于50家“社区长者康护服务中心”，将更好地整合优势资源，引进优质资本进入集团体系，共同建设中国社区长者康护服务知名品牌，广大长者心中的“康护品牌”；实现品牌标准化、集约化发展，为造福于后代、积福于后代而努力。");
        tvText.setText(sb.toString());

        callDialog = new CallDialog(context);

        dialog = new WaitingDialog(context);
        dialog.setMsg("正在加载中……");

        // The client is set before loadUrl so that onPageFinished also fires for the first load.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Dismiss runs for each finished page, including the one started by the reload
                // below.
                dialog.dismiss();
            }
        });
        tvTitle.setText(function.getFname());
        webView.loadUrl(function.getLink());
        // loadUrl only starts loading and onPageFinished arrives later on the main thread, so
        // showing the dialog after the call still comes before the dismiss.
        dialog.show();
        webView.reload();

        // Registered with AppContext's task list while alive; onDestroy removes it with a new
        // WeakReference to the same activity.
        AppContext.getInstance().pushTask(new WeakReference<Activity>(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_call_hotline_button:
                // The same CallDialog built in init is shown on each tap.
                callDialog.show();
                break;
        }
    }
}
