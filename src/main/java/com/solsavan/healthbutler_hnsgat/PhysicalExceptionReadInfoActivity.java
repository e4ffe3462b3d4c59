/*
 * Shows one health-check abnormality explanation, picked by the "fid" intent extra, and lets the
 * user upvote it or report an error in it. init starts two independent server requests through
 * HttpUtil. The detail request fills the title, the name and the HTML body in the WebView. The
 * upvote request fills isThumb and countThumb. onClick reads isThumb to decide whether a new
 * upvote may be submitted, and a successful submit fetches the upvote data again so the count and
 * icon come from the server. The activity adds itself to AppContext's task list in init and
 * removes itself in onDestroy.
 */
package com.solsavan.healthbutler_hnsgat;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.base.BaseActivity;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.EncyclopediaCorrectionErrorDialog;
import com.solsavan.healthbutler_hnsgat.view.ReLoginDialog;
import com.solsavan.healthbutler_hnsgat.view.WaitingDialog;

import java.lang.ref.WeakReference;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 体检异常解读页面
 */
public class PhysicalExceptionReadInfoActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = "PhysicalExceptionReadInfoActivity";
	
	/** 返回*/
	private Button btnBack;
	/** 标题*/
	private TextView tvTitle;
	/** 名称*/
	private TextView tvName;
	/** 内容*/
	private WebView webView;
	/** fid 百科id*/
	private String fid;
	/** 点赞*/
	private ImageView ivThumb;
	/** 点赞数量*/
	private TextView tvCount;
	/** 是否点击过赞。0没有。1有*/
	private String isThumb;
	/** 点赞数量*/
	private String countThumb;
    /**纠错*/
    private ImageView ivCorrectionError;
    /** 等待dialog */
    private WaitingDialog waitingDialog;
    /**
     * Created anew each time a reply has sign "1", so it holds only the most recent re-login
     * dialog.
     */
    private ReLoginDialog reLoginDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_physical_exception_read_info);
		
		// setGui must run before init, because init attaches listeners to the views that setGui
		// looks up.
		setGui();
		init();
	}

	@Override
	public void setGui() {
		btnBack = (Button) findViewById(R.id.btn_back);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvName = (TextView) findViewById(R.id.tv_name);
		webView = (WebView) findViewById(R.id.webView_content);
		ivThumb = (ImageView) findViewById(R.id.iv_encyclopedia_thumb);
		tvCount = (TextView) findViewById(R.id.tv_thumb_count);
		ivCorrectionError = (ImageView) findViewById(R.id.iv_encyclopedia_thumb_error);
	}

	@Override
	public void init() {
		Tool.translucentStatusNavigationBar(this, R.color.mainColor);
		context = this;
		btnBack.setOnClickListener(this);
		
		// fid is passed unchanged to the detail, upvote-count, submit and correction calls, so
		// every request on this page refers to the same item.
		fid = this.getIntent().getStringExtra("fid");
		waitingDialog = new WaitingDialog(context);
		waitingDialog.setMsg("请稍等...");
		getInfo();

        //设置使用webView支持
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links tapped inside the loaded description open in this same WebView instead of
                // being handed to another app.
                view.loadUrl(url);
                return false;
            }
        });
        
        ivThumb.setOnClickListener(this);
        ivCorrectionError.setOnClickListener(this);
        // isThumb stays null until this reply is parsed, so a tap on the upvote icon before then
        // shows error_service rather than submitting.
        getServerThumbData();
        AppContext.getInstance().pushTask(new WeakReference<Activity>(this));
	}

	/**获取信息
	 */
	private void getInfo(){
        RequestParams params = new RequestParams();
        params.put("method", "thirdtjxmdetail");
        params.put("authtoken", AppContext.getInstance().getUserToken());
        params.put("type", "bitertanol");
        params.put("fid", fid);
        
        waitingDialog.show();
        HttpUtil.get(params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The dialog is dismissed before parsing, so a parse error toast is never left
				// behind the dialog. On failure the dialog only closes and no message is shown.
				waitingDialog.dismiss();
				parseGetInfo(new String(responseBody));
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				waitingDialog.dismiss();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
	}

	/**解析获取的信息
	 * @param result
	 */
	private void parseGetInfo(String result){
		Log.e(TAG, result);
		try {
			// getString throws JSONException when a key is absent. The success check runs before
			// JBMC and JBJD are read, so a failure reply shows its msg.
			JSONObject jsonObject = new JSONObject(result.trim());
			
			//判断返回值success
			if(!jsonObject.getString("success").trim().equals("true")){
				Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
				return;
			}
			
			//title,name
			String JBMC = jsonObject.getString("JBMC");
			tvTitle.setText(JBMC);
			tvName.setText(JBMC);
			
	      // Only the description of the first JBJD entry is shown. It is loaded as UTF-8 HTML with
	      // no base URL. An empty JBJD array throws JSONException, which the catch below reports.
	      webView.loadDataWithBaseURL(null, jsonObject.getJSONArray("JBJD").getJSONObject(0).getString("description"), "text/html",
	          "UTF-8", null);
		} catch (JSONException e) {
			e.printStackTrace();
			// The toast shows the R.string.JSONException text, formatted with the exception's
			// toString.
			Tool.DisplayToast_Long(context, getString(R.string.JSONException, e.toString()));
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back://返回
			finish();
			break;
		case R.id.iv_encyclopedia_thumb://点赞
			// isThumb is "0" only after the server has said this item is not yet upvoted. Any
			// other non-null value counts as already upvoted and just shows the encyclopediaThumb
			// notice.
			if(isThumb != null){
				if(isThumb.equals("0")){
					Log.e("isThumb:", isThumb);
					submitThumbData();
				}else{
					Tool.DisplayToast_Long(context, getResources().getString(R.string.encyclopediaThumb));
				}
			}else{
				Tool.DisplayToast_Long(context, getResources().getString(R.string.error_service));
			}
			break;
		case R.id.iv_encyclopedia_thumb_error://纠错
			// The dialog receives the same fid. With both cancel flags off, it can be closed only
			// through its own controls, not by Back or by tapping outside.
			EncyclopediaCorrectionErrorDialog correctionErrorDialog = new EncyclopediaCorrectionErrorDialog(context, fid);
			correctionErrorDialog.setCancelable(false);
			correctionErrorDialog.setCanceledOnTouchOutside(false);
			correctionErrorDialog.show();
			break;
		}
		
	}
	
	/**获得服务器点赞数
	 */
	private void getServerThumbData(){
		RequestParams thumbParams = new RequestParams();
		thumbParams.put("authtoken", AppContext.getInstance().getUserToken());
		thumbParams.put("method", "getupvotecount");
		thumbParams.put("type", "bitertanol");
		thumbParams.put("fid", fid);
		
		// Runs from init and again after each successful submit. A network failure toasts the
		// Throwable's text.
		HttpUtil.get(thumbParams, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				parseGetThumbData(new String(responseBody));
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Tool.DisplayToast_Long(context, error.toString());
			}
		});
	}
	
	/**解析服务器返回点赞数据
	 * @param result
	 */
	private void parseGetThumbData(String result){
		Log.e(TAG, "每条百科的点赞次数: " + result.trim());
		try {
			JSONObject jsonObject = new JSONObject(result.trim());
			String signValue = jsonObject.getString("sign").trim();
			// When sign is "1", the re-login dialog is shown but parsing goes on, so the success
			// check below still runs and may add a msg toast.
			if(signValue != null && signValue.equals("1")){
				reLoginDialog = new ReLoginDialog(context);
				reLoginDialog.setMsg(jsonObject.getString("msg"));
				reLoginDialog.show();
			}
			
			if(jsonObject.getString("success").trim().equals("true")){
				/*用于判断点赞状态：0没点赞；1已赞*/
				isThumb = jsonObject.getString("fisupvote").trim();
				/*用于显示点赞数*/
				countThumb = jsonObject.getString("fupvotecount").trim();
				tvCount.setText(countThumb);
				
				if(isThumb != null){
					// "0" shows the not-upvoted icon. Any other value, for example "1", shows the
					// upvoted icon.
					if(isThumb.equals("0")){//没有点赞过
						ivThumb.setImageResource(R.drawable.encyclopedia_thumb_no);
					}else{//已经点过赞
						ivThumb.setImageResource(R.drawable.encyclopedia_thumb_ok);
					}
				}else{
					Tool.DisplayToast_Long(context, getResources().getString(R.string.error_service));
				}
			}else{
				Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Tool.DisplayToast_Long(context, getString(R.string.JSONException, e.toString()));
		}
	}
	
	/**提交点赞数据到服务器
	 */
	private void submitThumbData(){
		RequestParams thumbParams = new RequestParams();
		thumbParams.put("authtoken", AppContext.getInstance().getUserToken());
		thumbParams.put("method", "eventappdz");
		thumbParams.put("type", "eventcode");
		thumbParams.put("ftid", fid);
		// These fixed request values are sent exactly as written, with the item id under ftid here
		// rather than fid.
		thumbParams.put("ftype", "5");
		thumbParams.put("fvaluetype", "1");
		thumbParams.put("fmsg", "百科点赞");
		
		HttpUtil.get(thumbParams, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				parseSubmitThumbData(new String(responseBody));
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Tool.DisplayToast_Long(context, error.toString());
			}
		});
	}
	
	/**解析提交服务器返回是否点赞成功
	 * @param result
	 */
	private void parseSubmitThumbData(String result){
		Log.e(TAG, "点赞是否成功: " + result.trim());
		try {
			JSONObject jsonObject = new JSONObject(result.trim());
			String signValue = jsonObject.getString("sign").trim();
			if(signValue != null && signValue.equals("1")){
				reLoginDialog = new ReLoginDialog(context);
				reLoginDialog.setMsg(jsonObject.getString("msg"));
				reLoginDialog.show();
			}
			
			
			// On success the count is not incremented locally. getServerThumbData is called so
			// that isThumb, the count and the icon all come from the server, and a second tap then
			// hits the already-upvoted branch. msg is toasted in both branches.
			if(jsonObject.getString("success").trim().equals("true")){
				//成功则向服务器取一次点赞数据
				getServerThumbData();
				Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
			}else{
				Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Tool.DisplayToast_Long(context, getString(R.string.JSONException, e.toString()));
		}
	}
}
