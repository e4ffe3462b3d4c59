/*
 * Shows the full text of one notice. init copies the id, type id and title from the intent extras
 * and shows the title at once. getData then asks the server for the notice, and parseGetData
 * checks the reply before loadUrlInit renders its HTML body in the WebView. setGui must run before
 * init, because init writes into the views that setGui looks up. The screen adds itself to
 * AppContext's activity stack in init and removes itself in onDestroy.
 */
package com.solsavan.healthbutler_hnsgat;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.base.BaseActivity;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.ReLoginDialog;

import java.lang.ref.WeakReference;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公告详细内容
 */
public class NoticesInfoActivity extends BaseActivity implements View.OnClickListener
{
	private static final String TAG = "NoticesInfoActivity";
	private LinearLayout back_layout;
	
	private WebView webView;
	private ProgressBar progressBar;
    private TextView tvTitle;
    
    private String fid;//公告id
    private String ftypeid;//公告类型id
    private String ftitle;//公告标题
    
    private ReLoginDialog reLoginDialog ;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_webview);
		setGui();
		init();
	}
	
	/**
	 * 初始化组件
	 */
	@Override
	public void setGui()
	{
		back_layout=(LinearLayout) findViewById(R.id.back_layout);
		webView = (WebView)findViewById(R.id.webView);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		tvTitle = (TextView) findViewById(R.id.tv_ftitle);
	}
	
	
	/**
	 * 初始化数据
	 */
	@Override
	public void init()
	{
		Tool.translucentStatusNavigationBar(this, R.color.mainColor);
		// The response handlers read context for toasts and the re-login dialog, so it must be set
		// before getData starts the request.
		context=this;
		
		fid=getIntent().getStringExtra("id");
        ftypeid=getIntent().getStringExtra("typeid");
        ftitle=getIntent().getStringExtra("ftitle");
        tvTitle.setText(ftitle);
		back_layout.setOnClickListener(this);
		getData();
		

		
		//Activity栈管理
		AppContext.getInstance().pushTask(new WeakReference<Activity>(this));
	}
	
	/**
	 * 当这个Activity销毁时
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		/**Activity栈管理*/AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
	}
	/**
	 * 加载数据
	 */
	private void getData() {
		RequestParams params=new RequestParams();
		params.put("authtoken", AppContext.getInstance().getUserToken());
		params.put("method", "geymyannouncementdetail");
		params.put("type", "announcement");
		// fid and ftypeid come from the "id" and "typeid" intent extras read in init.
		params.put("announcementid",fid);
		params.put("announcetype", ftypeid);
		
		HttpUtil.get(params, new AsyncHttpResponseHandler()
		{
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// The reply bytes are decoded with the platform default charset before they are
				// parsed as JSON.
				parseGetData(new String(responseBody));
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Log.e(TAG,"获取服务器数据失败。");
				Tool.DisplayToast_Long(context, getString(R.string.error_service));
			}
		});
	
		
	}
	
	/**
	 * 解析返回值
	 * @param result
	 */
	private void parseGetData(String result)
	{
		Log.e(TAG, result.trim());
		JSONObject jsonObject;
		try {
			jsonObject =new JSONObject(result.trim());
			// getString throws JSONException when "sign" is absent. The whole reply then falls to
			// the catch block's generic error toast, so every reply must carry this key.
			String signValue = jsonObject.getString("sign").trim();
			// "1" opens the re-login dialog with the server's msg. The success check below still
			// runs afterwards.
			if(signValue!=null && signValue.equals("1")){
				reLoginDialog = new ReLoginDialog(context);
				reLoginDialog.setMsg(jsonObject.getString("msg"));
	        	reLoginDialog.show();
	        }
			
			// Only the exact text "true", after trimming, counts as success. Any other value shows
			// the server's msg as a toast.
			if(jsonObject.getString("success").trim().equals("true"))
			{
				String content=jsonObject.getString("content");
				loadUrlInit(content);
			}
			else
			{
				Tool.DisplayToast_Long(context, jsonObject.getString("msg").trim());
			}
		} catch (JSONException e1) {
			Tool.DisplayToast_Long(context, getString(R.string.error_service));
			e1.printStackTrace();
		}

		
	}
	
	private void loadUrlInit(String content) {
		// content is HTML text rather than an address, so it is loaded as data in UTF-8 with no
		// base URL.
		webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
	
	webView.setWebViewClient(new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return false;
		}
	});
		
	}
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		// The back area is the only view wired to this listener, and it simply closes the screen.
		case R.id.back_layout:
			this.finish();
			break;
		default:
			break;
		}
	}
	
	
}
