/*
 * Binds an email address to the logged-in account. The field is pre-filled from the launching
 * intent, and the trimmed entry is checked for emptiness and format before it is sent with the
 * user's auth token. On success the screen opens UpdatePassWordActivity, passes the address to
 * SettingActivity.instance and finishes. onCreate calls setGui before init, because init uses the
 * views that setGui finds.
 */
package com.solsavan.healthbutler_hnsgat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.base.BaseActivity;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.WaitingDialog;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class EmailBindingActivity extends BaseActivity implements View.OnClickListener {
	private Button btnBack;

	private EditText editEmail;
	private String email;
	private Button btnBind;
	/**
	 * Waiting dialog shown while the bind request runs and dismissed in both callbacks.
	 */
	private WaitingDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_email_bind);
		setGui();
		init();
	}

	@Override
	public void setGui() {
		btnBack = (Button) findViewById(R.id.btn_back);
		editEmail = (EditText) findViewById(R.id.edit_email);
		btnBind = (Button) findViewById(R.id.btn_bindEmail);
	}

	@Override
	public void init() {
		context = this;
		// The field starts empty when the intent carries no "email" extra.
		email=getIntent().getStringExtra("email");
		editEmail.setText(email);
		dialog = new WaitingDialog(context);
		dialog.setMsg("请稍等……");
		btnBack.setOnClickListener(this);
		btnBind.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_bindEmail:// 绑定邮箱
			//1.判断邮箱
			if(TextUtils.isEmpty(editEmail.getText().toString().trim())){
				Tool.DisplayToast_Long(context, "请输入您想要绑定的邮箱");
				break;
			}
			//2.邮箱格式
			if(!Tool.isEmail(editEmail.getText().toString().trim())){
				Tool.DisplayToast_Long(context, "请输入正确格式的邮箱");
				break;
			}
			bindEmail(editEmail.getText().toString().trim());
			break;
		default:
			break;
		}
	}

	private void bindEmail(String email) {
		RequestParams params = new RequestParams();
		// Sent as a GET request with method savepwdemail under type login, and the user is
		// identified by the auth token.
		params.put("method", "savepwdemail");
		params.put("type", "login");
		params.put("authtoken", AppContext.getInstance().getUserToken());
		params.put("email", email);
		dialog.show();
		HttpUtil.get(params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] str) {
				dialog.dismiss();
				parseBindEmail(new String(str));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] str, Throwable arg3) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * 解析绑定邮箱结果
	 * 
	 * @param result
	 */
	private void parseBindEmail(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result.trim());
			// getString throws when success or msg is missing, and the catch only logs, so such a
			// reply shows nothing. success must read exactly "true" after trimming, and case
			// matters.
			if (jsonObject.getString("success").trim().equals("true")) {
				Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
				Intent intent=new Intent();
				// The password screen starts before this one finishes. SettingActivity.instance
				// must be live to receive the field's untrimmed text.
				intent.setClass(this, UpdatePassWordActivity.class);
				startActivity(intent);
				SettingActivity.instance.setBindEmail(editEmail.getText().toString());
				finish();
			} else {
				Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
