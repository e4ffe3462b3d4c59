/*
 * Sets up a platform WebView for page display in both constructors: scripts and DOM storage are
 * switched on, and every followed link is loaded in this same view. getView returns the view
 * itself, so callers that ask for the view get this object.
 */
package widget.x5webview;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 资讯详情的网页视图。这里没有 X5 内核，网页由 android.webkit.WebView 显示：脚本打开，链接在本视图内
 * 打开；getX5WebViewExtension 返回 null（X5 内核未加载），所以 X5 的视频模式设置不会执行。
 */
public class X5WebView extends WebView {

    public X5WebView(Context context) {
        super(context);
        initWebViewSettings();
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebViewSettings();
    }

    private void initWebViewSettings() {
        WebSettings webSetting = getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the url here and returning true keeps link navigation inside this view
                // instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
    }

    /**
     * The view that shows the page.
     */
    public View getView() {
        return this;
    }

    public IX5WebViewExtension getX5WebViewExtension() {
        return null;
    }

    /**
     * The X5 core's extra settings.
     */
    public interface IX5WebViewExtension {
        Object invokeMiscMethod(String method, Bundle data);
    }
}
