/*
 * Shows the app image from AppContext.getAppewm in a small view and a full-size overlay, and
 * offers a share of text fetched from the server. onCreate calls setGui to bind views and load the
 * image, then init to wire clicks, build the waiting dialog, start the share-info request and load
 * the two animations. The share-info reply is parsed off the request callback and passed through
 * handler into sharemap. The more_share button then reads sharemap to log a visit and open
 * UmengShareUtil. Tapping the small image animates the overlay in, and tapping the overlay
 * animates it out. A long press offers an APK download. onActivityResult forwards results to the
 * Umeng SSO handler.
 */
package com.solsavan.healthbutler_hnsgat;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.base.BaseActivity;
import com.solsavan.healthbutler_hnsgat.constant.AppConstant;
import com.solsavan.healthbutler_hnsgat.util.ApkDownLoad;
import com.solsavan.healthbutler_hnsgat.util.Client;
import com.solsavan.healthbutler_hnsgat.util.ELog;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.L;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.util.UmengShareUtil;
import com.solsavan.healthbutler_hnsgat.util.UtilMethed;
import com.solsavan.healthbutler_hnsgat.view.ConfirmDialog;
import com.solsavan.healthbutler_hnsgat.view.WaitingDialog;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享页，展示应用二维码 <BR>
 */
public class SharedThinkChangeActivity extends BaseActivity implements View.OnClickListener{

	private Button btnBack;
	private ImageView ewm;
	private ImageView big_ewm;

	private Animation in;
	private Animation out;
	private Button more;
	private UmengShareUtil umengshare;
	private WaitingDialog waitingDialog;
	/**
	 * Stays null until a share-info reply with success, msg and data keys has been parsed. All
	 * three values are stored as strings.
	 */
	private Map<String, Object> sharemap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shared_think_change);
		// setGui must run before init, which attaches listeners to the views setGui looks up.
		setGui();
		init();
	}
	@Override
	public void setGui() {
		btnBack=(Button) findViewById(R.id.btn_back);
		more=(Button) findViewById(R.id.more_share);
		ewm=(ImageView) findViewById(R.id.imageView2);
		big_ewm=(ImageView) findViewById(R.id.big_ewm);
		// The same image goes into both the small view and the hidden full-size overlay.
		Tool.displayImage(this, AppContext.getInstance().getAppewm(), ewm);
		Tool.displayImage(this, AppContext.getInstance().getAppewm(), big_ewm);
		ewm.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				/**下载APK*/
				isUpdateVeriosn();
				// Returning true consumes the long press, so the same touch does not also fire the
				// click that opens the overlay.
				return true;
			}
		});
	}

	/**
	 * 显示是否下载提示
	 */
	private void isUpdateVeriosn() {
		
		// Without a download URL from AppContext, only a toast is shown and no dialog opens.
		if (TextUtils.isEmpty(AppContext.getInstance().getAndappdownurl())) {
			
			Tool.DisplayToast_Long(this, "未获取到下载地址");
			
		} else {
			
			final ConfirmDialog cdialog = new ConfirmDialog(this);
			cdialog.setTitle("提示");
			cdialog.setMessage("您需要根据二维码地址进行下载吗？");
			cdialog.show();
			cdialog.setBnt1Name("取消");
			cdialog.setBnt2Name("确定");
			// The listener starts ApkDownLoad on the AppContext URL and then dismisses the dialog.
			cdialog.setButtonListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					UtilMethed.ShowToast(SharedThinkChangeActivity.this, "开始下载");
					new ApkDownLoad(SharedThinkChangeActivity.this, AppContext.getInstance().getAndappdownurl(), "HealthButler", "版本升级")
							.execute();
					cdialog.dismiss();
				}
			});
			cdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
				}
			});
		}

	}
	@Override
	public void init() {
		btnBack.setOnClickListener(this);
		more.setOnClickListener(this);
		ewm.setOnClickListener(this);
		big_ewm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ELog.e("SharedThinkChangeActivity","hide big ewm");
				hideBIGEWWM();
			}
		});
		
		// The dialog cannot be cancelled or touched away, so it stays up until sharePersonInfo's
		// callback dismisses it.
		waitingDialog=new WaitingDialog(this);
		waitingDialog.setCanceledOnTouchOutside(false);
		waitingDialog.setCancelable(false);
		waitingDialog.setMsg("请稍等...");
		waitingDialog.setCanceledOnTouchOutside(false);
		// The request is asynchronous. sharemap stays null until the reply is handled, so
		// more_share only toasts before then.
		sharePersonInfo();
		
		in = AnimationUtils.loadAnimation(this, R.anim.anim_in);
		out = AnimationUtils.loadAnimation(this, R.anim.anim_out);
        // Shows the overlay and clears the animation once it ends. showBigEWM installs an
        // equivalent listener again before each run.
        in.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            	big_ewm.setVisibility(View.VISIBLE);
            	ELog.e("SharedThinkChangeActivity","show animaton start");
            }
            @Override
            public void onAnimationEnd(Animation animation) {
            	big_ewm.setVisibility(View.VISIBLE);
            	ELog.e("SharedThinkChangeActivity","show animaton end");
            	big_ewm.clearAnimation();
            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
		out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            	ELog.e("SharedThinkChangeActivity","hide animaton start");
            }
            @Override
            public void onAnimationEnd(Animation animation) {
            	// The overlay is hidden only when the out animation finishes, so it stays visible
            	// while fading away.
            	big_ewm.setVisibility(View.GONE);
            	ELog.e("SharedThinkChangeActivity","hide animaton end");
            	big_ewm.clearAnimation();
            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.imageView2:
			showBigEWM();
			ELog.e("SharedThinkChangeActivity", "show big ewm");
			break;
		case R.id.more_share:
			// sharemap is still null if the request has not finished, failed, or lacked one of its
			// keys.
			if (sharemap != null) {
				appVisitStatistic();
				// The server's "data" string is passed as both text arguments of the share helper.
				umengshare = new UmengShareUtil(this, this, sharemap.get("data").toString(), sharemap.get("data").toString());
				umengshare.ShareMyContent();
			} else {
				UtilMethed.ShowToast(this, "你没有要分享的内容");
			}
			break;
		default:
			break;
		}
	}
	
	private void showBigEWM(){
		  in.setAnimationListener(new  Animation.AnimationListener() {
	            @Override
	            public void onAnimationStart(Animation animation) {
	            	big_ewm.setVisibility(View.VISIBLE);
	            	ELog.e("SharedThinkChangeActivity","show animaton start");
	            }
	            @Override
	            public void onAnimationEnd(Animation animation) {
	            	big_ewm.setVisibility(View.VISIBLE);
	            	ELog.e("SharedThinkChangeActivity","show animaton end");
	            	big_ewm.clearAnimation();
	            }
	            @Override
	            public void onAnimationRepeat(Animation animation) {

	            }
	        });
		// Clearing first stops a running out animation, whose end handler would otherwise hide the
		// overlay. Making it visible before starting ensures the in animation is drawn.
		big_ewm.clearAnimation();
		big_ewm.setAnimation(in);
		big_ewm.setVisibility(View.VISIBLE);
		in.start();
	}
	private void hideBIGEWWM(){
		big_ewm.clearAnimation();
		big_ewm.setAnimation(out);
		out.start();
	}
	
	/**app统计访问*/
	private void appVisitStatistic(){
		// Builds a GET to BASE_URL with type=visit, method=android, module "5.10", an empty cid
		// and the user token. The reply is only logged, and failures are ignored.
		RequestParams params=new RequestParams();
		params.put("type", "visit");
		params.put("method", "android");
		params.put("module", "5.10");
		params.put("cid", "");
		params.put("authtoken", AppContext.getInstance().getUserToken());
		
		if (params!=null) {
			Client.mClient.get(AppConstant.BASE_URL, params, new  AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					L.i("--------app统计访问的結果->>" + new String(responseBody));
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {

				}
			});
		}
		
		
	}
	
	/**
	 * Created during construction on the main thread. sharemap is therefore written on the same
	 * thread that reads it in onClick.
	 */
	Handler handler=new  Handler()
	{
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) 
		{
			switch (msg.what) 
			{
				case SharePersonInfo:
				{
					sharemap=(Map<String, Object>) msg.obj;
				}break;
				default:
					break;
			}
		};
	};
	/**
	 * The only message code handler acts on. It tags the parsed share-info map.
	 */
	private static final int SharePersonInfo=100002;
	/**分享时的数据请求**/
	private void sharePersonInfo(){
		waitingDialog.show();
		RequestParams params=new RequestParams();
		params.put("type", "login");
		params.put("method", "shareinfo");
		params.put("authtoken", AppContext.getInstance().getUserToken());
		HttpUtil.get(params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// Dismissed before parsing so it closes even when the JSON is malformed. On
				// failure onFailure dismisses it.
				waitingDialog.dismiss();
				String content=new String(responseBody);
				Map<String, Object> map=new HashMap<String, Object>();
				try
				{
					JSONObject jsonObject=new JSONObject(content);
					// getString throws JSONException if any of the three keys is missing. The map
					// is then never sent, and sharemap stays as it was.
					String success = jsonObject.getString("success");
					String msg = jsonObject.getString("msg");
					String data = jsonObject.getString("data");
					map.put("success", success);
					map.put("msg", msg);
					map.put("data", data);
					// Hands the map to handler under SharePersonInfo, where handleMessage stores
					// it as sharemap.
					UtilMethed.SendHandlerMsg(handler, SharePersonInfo, map);
				} catch (JSONException e)
				{
					e.printStackTrace();
				}catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				waitingDialog.dismiss();

			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		/**使用SSO授权必须添加如下代码 */
		super.onActivityResult(requestCode, resultCode, data);
		// Looks up an SSO handler by request code. Only non-null handlers get the result, so other
		// results pass through untouched.
		UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig().getSsoHandler(requestCode) ;
		if(ssoHandler != null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	

}
