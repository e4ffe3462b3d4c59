/*
 * Checks a person's name and 18-character ID card number with the server before adding them as a
 * family member. A tap on the verify button runs submitVerificationData, which validates both
 * fields and sends a GET through HttpUtil. parseSubmitVerificationData then fills the shared
 * fields flag, code, name, phone, birthday, sex and idcard from the response. onSuccess reads
 * those fields and either opens FamilyMemberAddMembersActivity with them as extras or shows a
 * refusal and closes.
 */
package com.solsavan.healthbutler_hnsgat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.base.BaseActivity;
import com.solsavan.healthbutler_hnsgat.entity.FamilyMemberVerification;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;

import java.lang.ref.WeakReference;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加家庭成员之身份验证界面
 * 
 *
 */
public class FamilyMemberAddMembersVerificationActivity extends BaseActivity
		implements View.OnClickListener {
	private Button btnBack,btnVerification;
	private EditText etName,etIdCard;
	private FamilyMemberVerification fmv;
	private final static String TAG = "FamilyMember";
	//验证成功传过来的数据
	private  String flag, code, name, phone, birthday , sex,idcard;	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_members_verification);
		// setGui must run before init, because init attaches click listeners to the buttons that
		// setGui looks up.
		setGui();
		init();
	}
	@Override
	public void setGui() {
		btnBack=(Button)findViewById(R.id.btn_back);
		etName=(EditText)findViewById(R.id.et_add_members_name);
		etIdCard=(EditText)findViewById(R.id.et_add_members_IDCard);
		btnVerification=(Button)findViewById(R.id.btn_verification);
	}
	@Override
	public void init() {
		context=this;
		Tool.translucentStatusNavigationBar(this, R.color.mainColor);
		btnVerification.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		// Registers this screen in the app-wide task list held by AppContext; onDestroy removes it
		// again.
		AppContext.getInstance().pushTask(new WeakReference<Activity>(this));
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
	}
	/**
	 * 提交验证信息
	 */
	 private void submitVerificationData() {
			// The fixed request fields are filled first, but the request is sent only when both
			// input checks below pass; otherwise a toast is shown and nothing goes out.
			RequestParams params=new RequestParams();
			params.put("authtoken", AppContext.getInstance().getUserToken());
			params.put("method", "getfamilybyidcard");
			params.put("type", "family");
			String inName=etName.getText().toString();
			if (TextUtils.isEmpty(inName)) {
				Tool.DisplayToast_Long(context, "姓名不能为空！");
			}else {
				params.put("name", inName);
				String idCard=etIdCard.getText().toString();
				// The ID card must be exactly 18 characters, so a 17-character entry shows this
				// toast and sends no request; only the length is checked, not the content.
				if (TextUtils.isEmpty(idCard) ||idCard.length()!=18) {
					Tool.DisplayToast_Long(context, "请填入真实的身份证");
				}else {
					params.put("idcard", idCard);
					HttpUtil.get(params, new AsyncHttpResponseHandler() {
						
						@Override
						public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
							// Decodes the body with the platform default charset, and parsing then
							// fills the member fields that the branch below reads.
							String result = new String(arg2);									
							parseSubmitVerificationData(result);
      
                 	        Intent intent = new Intent();
							try {
								// Only flag values "1" and "2" lead on to the add screen with the
								// parsed details; any other value shows the refusal and closes
								// this screen.
								if (flag.equals("1") || flag.equals("2")) {
		                 	        intent.putExtra("flag", flag);
		                 	        intent.putExtra("name", name);
		                 	        intent.putExtra("phone", phone);
		                 	        intent.putExtra("code", code);
		                 	        intent.putExtra("birthday", birthday);
		                 	        intent.putExtra("sex", sex);
		                 	        intent.putExtra("idcard", idcard);	                 	        
		                 	        intent.setClass(context,FamilyMemberAddMembersActivity.class);
		                 	        startActivity(intent);
		                 	        finish();							
								}else {
	                 	        	Tool.DisplayToast_Long(context, "不可添加为家庭成员");
	                 	        	finish();
		                 	        
								}
							} catch (Exception e) {
								// Any exception from the block above, such as flag never having
								// been set by parsing, ends the same way as a refusal.
								Tool.DisplayToast_Long(context, "不可添加为家庭成员");
								finish();
								e.printStackTrace();
							}
						
					
							
						}

						// A network or HTTP failure only shows a service error toast and leaves
						// the screen open, so the user can try again.
						@Override
						public void onFailure(int arg0, Header[] arg1, byte[] arg2,
								Throwable arg3) {
							Tool.DisplayToast_Long(context,
									getString(R.string.error_service));
						}
					});
				}
			}
	 }
	 /**
	  * 解析验证约束返回数据
	  */
	 private void parseSubmitVerificationData(String result) {
		Log.e(TAG, result.trim());
		String msg = null;
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(result.trim());
			// success is compared as the string "true" after trimming, and any other value takes
			// the msg branch.
			String success = jsonObject.getString("success").trim();
			if (success.equals("true")) {
				 
					 // Each getString throws JSONException when its key is missing, which skips
					 // the remaining assignments and shows the service error toast instead.
					 flag=jsonObject.getString("flag");
					 code=jsonObject.getString("code");
					 name =jsonObject.getString("name");
					 phone =jsonObject.getString("phone");
					 birthday = jsonObject.getString("birthday");
					 sex = jsonObject.getString("sex");
					 idcard=jsonObject.getString("idcard");
					
					
				
			} else {
				msg = jsonObject.getString("msg").trim();
				Tool.DisplayToast_Long(context, msg);
			}
		} catch (JSONException e) {
			Tool.DisplayToast_Long(context, getString(R.string.error_service));
			e.printStackTrace();
		}
	 }
	 
	 String[] strArr = null;
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.btn_verification://添加家庭成员		
				submitVerificationData();
				break;
			default:
				break;
			}
			

	}

}
