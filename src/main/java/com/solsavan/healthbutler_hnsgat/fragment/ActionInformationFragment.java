/*
 * Loads the detail of the event passed to the host activity under the action intent extra and
 * shows its title and HTML body. init reads that Action, then getData requests the item by its
 * fVARCHAR6 value while a waiting dialog is shown. The dialog is dismissed on success and failure
 * alike. parseGetData fills the title view and the web view from the info object of the response.
 */
package com.solsavan.healthbutler_hnsgat.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.AppContext;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.base.BaseFragment;
import com.solsavan.healthbutler_hnsgat.entity.Action;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.view.ReLoginDialog;
import com.solsavan.healthbutler_hnsgat.view.WaitingDialog;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动内容详情——活动内容
 */
public class ActionInformationFragment extends BaseFragment implements
		View.OnClickListener {

	private static final String TAG = "ActionInformationFragment";

	private WebView webView;
	private TextView tvTitle;
	private WaitingDialog dialog;
	
	private Action action;

	private ReLoginDialog reLoginDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view and its single data request are created only once; later calls return the
		// cached view after detaching it from its old parent.
		if (rootView == null) {
			rootView = inflater.inflate(
					R.layout.fragment_action_information, null);
			setGui();
			init();
		}

		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void setGui() {
		tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
		webView = (WebView) rootView.findViewById(R.id.webView);

	}

	@Override
	public void init() {
		context = getActivity();
		dialog = new WaitingDialog(context);
		
		// The host activity's intent must carry an Action under the key action; without it, action
		// is null and reading fVARCHAR6 in getData throws.
		action = (Action) getActivity().getIntent().getSerializableExtra(
				"action");

		dialog.setMsg("请稍等……");
		getData();
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		/** 需要的参数 **/
		RequestParams params = new RequestParams();
		params.put("method", "infomation");
		params.put("type", "info");
		params.put("fid", action.getfVARCHAR6());
		params.put("authtoken", AppContext.getInstance().getUserToken());

		dialog.show();
		HttpUtil.get(params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				dialog.dismiss();
				parseGetData(new String(responseBody));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				dialog.dismiss();

			}

		});
	}

	/**
	 * 解析数据
	 * 
	 * @param result
	 *            服务返回数据
	 */
	private void parseGetData(String result) {
		Log.e(TAG, "资讯内容=" + result);
		try {
			JSONObject jsonObject = new JSONObject(result.trim());

			/* 是否需要重新登录 */
			String signValue = jsonObject.getString("sign").trim();
			// A relogin prompt does not stop parsing; if info or one of its keys is missing, the
			// JSONException is only printed and the screen stays empty.
			if (signValue != null && signValue.equals("1")) {
				reLoginDialog = new ReLoginDialog(context);
				reLoginDialog.setMsg(jsonObject.getString("msg"));
				reLoginDialog.show();
			}
			
			JSONObject infoObject = jsonObject.getJSONObject("info");
			String title = infoObject.getString("xxmc");
			String content = infoObject.getString("xxnr").trim();
			// org.json returns the text null for a JSON null value, so these checks skip empty
			// fields instead of displaying that word.
			if(! title.equals("null")) {
				tvTitle.setText(title);
			}
			if(! content.equals("null")) {
				// With a null base URL, the HTML string is loaded as an in-memory page and decoded
				// as UTF-8.
				webView.loadDataWithBaseURL(null, content,
							"text/html", "UTF-8", null);
				// Returning true after loadUrl keeps tapped links inside this web view instead of
				// handing them to another app.
				webView.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view,
							String url) {
						view.loadUrl(url);
						return true;
					}
				});
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
