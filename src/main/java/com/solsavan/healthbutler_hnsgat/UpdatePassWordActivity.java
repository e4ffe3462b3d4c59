/*
 * Lets a logged-in user change their password. onCreate binds the form views in setGui, then init
 * registers the screen in the app's task list and wires the two buttons. A confirm tap checks the
 * three trimmed fields locally before updatePassWord posts the old and new passwords with the user
 * token, showing a waiting dialog until the reply arrives. parseUpdatePassWord reads the JSON
 * reply: on success it logs out, opens the login screen and calls removeAll on the task list, and
 * otherwise it shows the server's message. onDestroy removes the screen from the task list.
 */
package com.solsavan.healthbutler_hnsgat;

import android.app.Activity;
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
import com.solsavan.healthbutler_hnsgat.util.LoginService;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.WaitingDialog;

import java.lang.ref.WeakReference;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码界面
 */
public class UpdatePassWordActivity extends BaseActivity implements View.OnClickListener {
	private Button btnBack;
	private EditText editOldPassWord;
	private EditText editNewPassWord;
	private EditText editConfirmPassWord;
	private Button btnConifrm;
	private WaitingDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_password);
        setGui();
        // setGui must run before init, because init attaches listeners to the buttons that setGui
        // looks up; in the reverse order those fields would still be null.
        init();
	}

	@Override
	public void setGui() {
		btnBack= (Button) findViewById(R.id.btn_back);
        editOldPassWord= (EditText) findViewById(R.id.edit_old_password);
        editNewPassWord= (EditText) findViewById(R.id.edit_new_password);
        editConfirmPassWord= (EditText) findViewById(R.id.edit_confirm_password);
        btnConifrm= (Button) findViewById(R.id.btn_confirm);

	}

	@Override
	public void init() {
		context = UpdatePassWordActivity.this;
		//加入任务堆栈数组
		AppContext.getInstance().pushTask(new WeakReference<Activity>((Activity) context));
		btnBack.setOnClickListener(this);
		dialog=new WaitingDialog(context);
		dialog.setMsg("请稍等……");
		btnConifrm.setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		case R.id.btn_confirm:
			// Checks run in order and stop at the first failure, so only one toast shows; for
			// example, with both the old and new fields empty, only the old one is reported.
			// Values are trimmed, so whitespace-only input counts as empty, and "abc " matches
			// "abc" in the confirm check.
			if (TextUtils.isEmpty(editOldPassWord.getText().toString().trim())) {
				Tool.DisplayToast_Long(context, "您未输入旧密码");
				break;
			} else if(TextUtils.isEmpty(editNewPassWord.getText().toString().trim())){
				Tool.DisplayToast_Long(context, "您未输入新密码");
				break;
			}else if(TextUtils.isEmpty(editConfirmPassWord.getText().toString().trim())){
				Tool.DisplayToast_Long(context, "您未输入确认新密码");
				break;
			}else if(!editNewPassWord.getText().toString().trim().equals(editConfirmPassWord.getText().toString().trim())){
				Tool.DisplayToast_Long(context, "您输入的新密码和确认新密码不一样，请重新输入");
				break;
			}
			updatePassWord(editOldPassWord.getText().toString().trim(), editNewPassWord.getText().toString().trim());
			break;

		default:
			break;
		}

	}

	private void updatePassWord(final String oldPassword,
			final String newPassWord) {
		RequestParams params = new RequestParams();// 封装请求参数
		params.put("authtoken", AppContext.getInstance().getUserToken());
		params.put("method", "updatemypwd");
		params.put("type", "login");
		params.put("newpwd", newPassWord);
		params.put("oldpwd", oldPassword);
		dialog.show();
		HttpUtil.post(params, "login", "updatemypwd", new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] data) {
				// The dialog is dismissed on both the success and failure paths; the failure path
				// does nothing else.
				dialog.dismiss();
					// new String(data) decodes the reply bytes with the platform default charset.
					parseUpdatePassWord(new String(data));
			
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] data, Throwable throwable) {
				dialog.dismiss();
			}
		});
	}
	
	private void parseUpdatePassWord(String result){
		try {
			JSONObject jsonObject=new JSONObject(result.trim());
			// success is compared as text, so both a JSON boolean true and the string "true" pass.
			// A missing success or msg key throws JSONException, which ends in the generic failure
			// toast.
			if(jsonObject.getString("success").trim().equals("true")){
				Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
				//退出登录
				LoginService.userLogOut(context);
				Intent intent=new Intent();
				intent.setClass(context, LoginActivity.class);
				startActivity(intent);
				//类似App关闭
				AppContext.getInstance().removeAll();
			}else{
				Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
			}
		} catch (JSONException e) {
			Tool.DisplayToast_Long(context, "修改密码失败");
			e.printStackTrace();
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		//去除任务堆栈数组
		AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
	}
}
