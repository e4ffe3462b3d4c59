/*
 * Shows the link of a HomeFunction, passed in the "funtion" extra, inside a WebView, and first
 * shows a notice with its remark that opens the same link through an ACTION_VIEW intent. init
 * records a visit with Tool.statisticsCollection and shows a non-cancelable notice dialog. It then
 * loads the link behind a waiting dialog, which the WebViewClient dismisses when a page finishes.
 * The activity adds itself to AppContext's task list and removes itself on destroy.
 */
package com.solsavan.healthbutler_hnsgat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.solsavan.healthbutler_hnsgat.base.BaseActivity;
import com.solsavan.healthbutler_hnsgat.entity.HomeFunction;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.WaitingDialog;

import java.lang.ref.WeakReference;

public class HealthInsuranceActivity extends BaseActivity implements
		View.OnClickListener {

	private Button btnBack;
	private WebView webView;
	private WaitingDialog dialog;
	private HomeFunction function;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_health_insurance);
		setGui();
		init();
	}

	public void setGui() {
		btnBack = (Button) findViewById(R.id.btn_back);
		webView = (WebView) findViewById(R.id.webView);
	}

	public void init() {
		context = this;
		// 记录页面访问
		Tool.statisticsCollection("1.04", null);
		btnBack.setOnClickListener(this);
		dialog = new WaitingDialog(context);
		dialog.setMsg("正在加载中……");
		// Requires the caller to put a HomeFunction under the key "funtion", because the rest of
		// init dereferences it.
		function = (HomeFunction) getIntent().getSerializableExtra("funtion");

		// setCancelable(false) means only the confirm button closes the notice, and that button
		// always launches the link.
		new AlertDialog.Builder(context).setMessage(function.getRemark())
				.setTitle("温馨提醒").setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri
								.parse(function.getLink()));
						startActivity(myIntent);
					}
				}).show();

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				dialog.dismiss();
			}
		});
		webView.loadUrl(function.getLink());
		dialog.show();
		webView.reload();// 刷新
		// 加入该类到任务栈中
		AppContext.getInstance().pushTask(new WeakReference<Activity>(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 2000 combined with RESULT_OK also closes this screen; other codes and
		// results are ignored.
		switch (requestCode) {
		case 2000:
			if (resultCode == RESULT_OK) {
				finish();
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}
	}

}
