/*
 * Shows a web page inside the app. init reads the "url" and "title" extras, configures the WebView
 * and loads the url. The WebViewClient keeps link navigation inside the view and hides the
 * progress bar once a page finishes. A page title reported by the WebChromeClient fills the header
 * only when no title extra was given. The back key walks the WebView history before closing the
 * screen. The activity registers itself with AppContext's task list in init and removes itself in
 * onDestroy.
 */
package com.solsavan.healthbutler_hnsgat;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.base.BaseActivity;

import java.lang.ref.WeakReference;

/**
 * 应用内网页：打开调用方以"url"传入的链接，标题取"title"，没有时取网页自身的标题
 */
public class AppLinkDetailsActivity extends BaseActivity implements View.OnClickListener {

	private Button btnBack;
	private TextView tvTitle;
	private ProgressBar progressBar;
	private WebView webView;

	private String url;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_app_link_details);
		// setGui must run before init, because init uses the views that setGui looks up.
		setGui();
		init();
	}

	@Override
	public void setGui() {
		btnBack = (Button) findViewById(R.id.btn_back);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		webView = (WebView) findViewById(R.id.webView);
	}

	@Override
	public void init() {
		context = this;
		btnBack.setOnClickListener(this);
		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		// An empty or missing title extra leaves the header for onReceivedTitle to fill.
		if (!TextUtils.isEmpty(title)) {
			tvTitle.setText(title);
		}

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the url in this same view and returning true keeps clicked links inside
				// the WebView. It also adds them to the history that onKeyDown walks back through.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressBar.setVisibility(View.GONE);
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String pageTitle) {
				super.onReceivedTitle(view, pageTitle);
				// title here is the extra captured in init, not the page title, so a title passed
				// by the caller always wins over titles reported by pages.
				if (TextUtils.isEmpty(title) && pageTitle != null) {
					tvTitle.setText(pageTitle);
				}
			}
		});
		// With no url nothing loads and onPageFinished never fires, so the progress bar is hidden
		// here instead.
		if (TextUtils.isEmpty(url)) {
			progressBar.setVisibility(View.GONE);
		} else {
			webView.loadUrl(url);
		}
		AppContext.getInstance().pushTask(new WeakReference<Activity>(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键先在网页内后退
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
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
