/*
 * Shows a web page for the HomeFunction passed as the serializable extra "funtion". The function's
 * name becomes the title and its link is loaded in the WebView. A waiting dialog stays up until
 * the WebViewClient reports that a page has finished. init also records a statistics entry and
 * registers the activity with AppContext, and onDestroy removes it.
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
import com.solsavan.healthbutler_hnsgat.view.WaitingDialog;

import java.lang.ref.WeakReference;

public class GroupBuyActivity extends BaseActivity implements View.OnClickListener {

    private Button btnBack;
    private TextView tvTitle;
    private WebView webView;

    private WaitingDialog dialog;

    private HomeFunction function;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_buy);
        setGui();
        init();
    }

    @Override
    public void setGui() {
        btnBack = (Button) findViewById(R.id.btn_back);
        webView = (WebView) findViewById(R.id.webView);
        tvTitle = (TextView) findViewById(R.id.tv_title);
    }

    @Override
    public void init() {
        context = this;
        // The key must match the sender's spelling; without this extra, function is null and the
        // getFname call below throws.
        function = (HomeFunction) getIntent().getSerializableExtra("funtion");
        Tool.statisticsCollection("1.02", null);
        btnBack.setOnClickListener(this);

        dialog = new WaitingDialog(context);
        dialog.setMsg("正在加载中……");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs for every finished page, including later navigations inside the WebView, so
                // the dialog closes after the first load completes.
                dialog.dismiss();
            }
        });

        tvTitle.setText(function.getFname());
        webView.loadUrl(function.getLink());
        dialog.show();
        // Reloads the page that loadUrl just started, while the waiting dialog is already showing.
        webView.reload();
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
            default:
                break;
        }
    }
}
