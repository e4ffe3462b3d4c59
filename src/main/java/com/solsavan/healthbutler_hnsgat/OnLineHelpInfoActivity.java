/*
 * Displays one help entry. initParms takes the OnLineHelp passed under "onLineHelp".
 * initWidgetView puts the entry's name in the title bar and renders its content as HTML in a
 * WebView that keeps followed links inside itself. The bundle must be present and hold that entry,
 * because both steps dereference it without a check.
 */
package com.solsavan.healthbutler_hnsgat;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.base.IBaseActivity;
import com.solsavan.healthbutler_hnsgat.entity.OnLineHelp;

/**
 * 在线帮助-详细内容
 */
public class OnLineHelpInfoActivity extends IBaseActivity implements View.OnClickListener {
    @ViewInject(R.id.title_tv)
    private TextView title_tv;
    @ViewInject(R.id.menu1_tv)
    private TextView menu1_tv;
    @ViewInject(R.id.back_ly)
    private LinearLayout back_ly;
    @ViewInject(R.id.web_info)
    private WebView webViewContent;
    private OnLineHelp onLineHelp;

    @Override
    public int getStatusBarTintResource() {
        return 0;
    }

    @Override
    public void initParms(Bundle mbundle) {
        onLineHelp = (OnLineHelp) mbundle.getSerializable("onLineHelp");
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_on_line_help_info;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initWidgetView(View view) {

        back_ly.setOnClickListener(this);

        //标题
        menu1_tv.setVisibility(View.GONE);
        title_tv.setText(onLineHelp.getName());

        // content is HTML text, so it is loaded as data in UTF-8 with no base URL.
        webViewContent.loadDataWithBaseURL(null, onLineHelp.getContent(), "text/html", "UTF-8", null);

        WebSettings webViewSetting = webViewContent.getSettings();
        // Scripts in the help content, and in pages reached from its links, are allowed to run.
        webViewSetting.setJavaScriptEnabled(true);
        webViewContent.setWebViewClient(new WebViewClient() {
            //在当前WebView中打开链接
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                view.loadUrl(url);
                // Returning true marks the navigation as handled by this client. The loadUrl above
                // opens the link in this same view instead of handing it elsewhere.
                return true;

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Only delegates to the default handling; nothing extra happens when a page
                // finishes.
                super.onPageFinished(view, url);
            }
        });
    }

    @Override
    public void actResume() {

    }

    @Override
    public void actDestroy() {

    }

    @Override
    public RequestParams appVisitStatisticsParms() {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_ly:
                this.finish();
                break;
            default:
                break;
        }
    }

}
