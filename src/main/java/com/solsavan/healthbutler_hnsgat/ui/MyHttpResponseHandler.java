/*
 * Every successful response goes first to the subclass's httpOnSuccess and is then checked for a
 * server request to log in again; failures are logged and passed on to httpOnFailure.
 */
package com.solsavan.healthbutler_hnsgat.ui;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.orhanobut.logger.Logger;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.ReLoginDialog;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public abstract  class MyHttpResponseHandler extends AsyncHttpResponseHandler {
	private Context context;
	private ReLoginDialog reLoginDialog;
	public MyHttpResponseHandler(Context context) {
		this.context = context;
	}
	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		httpOnSuccess(statusCode, headers, responseBody);
		//判断是否需要重新登录
		try {
			// The body must be a JSON object with a "sign" field, otherwise a failure toast
			// follows the subclass's handling. When sign is "1" and a context exists, a dialog
			// shows the "msg" field.
			JSONObject signObject= new JSONObject(new String(responseBody));
			String sign=signObject.getString("sign").trim();
			if (sign!=null) {
				if (sign.equals("1")) {
					//需要重新登录
					if (context!=null) {
						reLoginDialog=new ReLoginDialog(context);
						reLoginDialog.setMsg(signObject.getString("msg"));
						reLoginDialog.show();
					}
					
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
			Tool.DisplayToast_Short(context, "请求数据失败");
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		Logger.d(error.toString());
		httpOnFailure(statusCode, headers, responseBody, error);
	}
	public abstract void httpOnSuccess(int statusCode, Header[] headers,
			byte[] responseBody);
	public abstract void httpOnFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error);

}
