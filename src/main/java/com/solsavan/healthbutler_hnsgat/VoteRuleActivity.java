/*
 * Shows a contest's rule text, handed over as the "rule" extra, as HTML in a WebView, and shows an
 * empty notice instead when the text is missing. Links tapped in the page open in
 * AppLinkDetailsActivity rather than in this view.
 */
package com.solsavan.healthbutler_hnsgat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.base.IBaseActivity;

public class VoteRuleActivity extends IBaseActivity {

    @ViewInject(R.id.vote_rule_web)
    private WebView webView;

    @ViewInject(R.id.showEmpty)
    private TextView showEmpty;

    private String   rule;

    @Override
    public RequestParams appVisitStatisticsParms() {
        return null;
    }

    @Override
    public int getStatusBarTintResource() {
        return R.drawable.newhint;
    }

    @Override
    public void initParms(Bundle mbundle) {
        if (mbundle != null) {
            rule = mbundle.getString("rule");
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_vote_rule;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initWidgetView(View view) {

        webView.getSettings().setJavaScriptEnabled(true);
        // The rule string is the page content itself, not a URL, and it is loaded with no base
        // URL.
        webView.loadDataWithBaseURL(null, rule, "text/html", "UTF-8", null);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent intent = new Intent(VoteRuleActivity.this, AppLinkDetailsActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
                // Returning true stops the WebView from navigating, so the rule page stays loaded
                // behind the screen that opens.
                return true;
            }
        });
        // A null or empty rule keeps the notice visible with its text; any other rule hides the
        // notice.
        if (TextUtils.isEmpty(rule)){
            showEmpty.setText("暂无内容");
        }else{
            showEmpty.setVisibility(View.GONE);
        }

    }

    @Override
    public void actResume() {
        // The WebView is resumed and paused together with the activity, and destroyed in
        // actDestroy when the activity ends.
        webView.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();

    }

    @Override
    public void actDestroy() {
        webView.destroy();
    }
}
