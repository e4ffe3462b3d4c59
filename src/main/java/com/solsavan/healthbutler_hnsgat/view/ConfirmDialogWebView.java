/*
 * A ConfirmDialog variant whose layout shows a WebView where the message text would be. setMessage
 * is redirected to load a page, while the title and buttons behave as in ConfirmDialog.
 */
package com.solsavan.healthbutler_hnsgat.view;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solsavan.healthbutler_hnsgat.R;

/**
 * Name：ConfirmDialogWebView
 * Desc：内容是网页的确认框，setMessage 传入网页地址。
 */
public class ConfirmDialogWebView extends ConfirmDialog {

    private WebView webView;

    public ConfirmDialogWebView(Context context) {
        super(context, R.layout.view_confirm_dialog_webview);
        webView = (WebView) findViewById(R.id.view_confirm_webview);
        // Links open inside the dialog instead of in a browser.
        webView.setWebViewClient(new WebViewClient());
    }

    /**
     * Loads the page at url.
     */
    @Override
    public void setMessage(String url) {
        // Each call starts a new load in the same WebView.
        webView.loadUrl(url);
    }
}
