/*
 * Implements a floating menu whose rows are injected with ViewInject and routed by view id in
 * onClick. The remind, gas and vote rows open their activities directly, and the scan row opens
 * CaptureActivity for a result. The QR row first fetches the user's profile from the server and
 * passes selected fields to QRCodeActivity. A scan result comes back through onActivityResult as
 * JSON. Depending on its ftype suffix, it either opens a person details screen or shows a confirm
 * dialog that posts the scanned code and id, then toasts the server's msg. Both dialogs are built
 * in initWidgetView, so that method has to run before any click arrives.
 */
package com.solsavan.healthbutler_hnsgat.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.AppContext;
import com.solsavan.healthbutler_hnsgat.CaptureActivity;
import com.solsavan.healthbutler_hnsgat.EasePersonDetailsActivity;
import com.solsavan.healthbutler_hnsgat.HeShunActivity;
import com.solsavan.healthbutler_hnsgat.QRCodeActivity;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.RemindActivity;
import com.solsavan.healthbutler_hnsgat.VoteTypeActivity;
import com.solsavan.healthbutler_hnsgat.base.IBaseFragment;
import com.solsavan.healthbutler_hnsgat.constant.ResultCodeConstant;
import com.solsavan.healthbutler_hnsgat.ui.MyHttpResponseHandler;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.LoadingDialog;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.WaitingDialog;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 右上角浮动菜单
 */
public class MenuRightFragment extends IBaseFragment implements View.OnClickListener  {
	/**
	 * initWidgetView dereferences all six injected rows, so injection has to be complete by the
	 * time it runs.
	 */
	@ViewInject(R.id.view_menu_right_notice)
	private LinearLayout view_menu_right_notice;
	@ViewInject(R.id.view_menu_right_scan)
	private LinearLayout view_menu_right_scan;
	@ViewInject(R.id.view_menu_right_gas)
	private LinearLayout view_menu_right_gas;
	@ViewInject(R.id.view_menu_right_remind)
	private LinearLayout view_menu_right_remind;
	@ViewInject(R.id.view_menu_right_vote)
	private LinearLayout view_menu_right_vote;
	@ViewInject(R.id.view_menu_right_ewm)
	private LinearLayout view_menu_right_ewm;
	/**
	 * waitingDialog covers the scan confirmation request and dialog covers the profile request;
	 * both stay null until initWidgetView creates them.
	 */
	private WaitingDialog waitingDialog;
	private LoadingDialog dialog;

	@Override
	public void initParms(Bundle parms) {
	}
	@Override
	public int bindLayout() {
		return R.layout.fragment_menu_right;
	}

	@Override
	public void initWidgetView( View view) {
		view_menu_right_notice.setOnClickListener(this);
		view_menu_right_scan.setOnClickListener(this);
		view_menu_right_gas.setOnClickListener(this);
		view_menu_right_remind.setOnClickListener(this);
		view_menu_right_vote.setOnClickListener(this);
		view_menu_right_ewm.setOnClickListener(this);
		// The QR row is offered only when a chat uid is known; a null or empty uid hides it with
		// GONE, so it takes no layout space.
		if (TextUtils.isEmpty(AppContext.getInstance().getChatUid())){
			view_menu_right_ewm.setVisibility(View.GONE);
		}
		waitingDialog = new WaitingDialog(getActivity());
		waitingDialog.setMsg("请稍等……");
		waitingDialog.setCanceledOnTouchOutside(false);
		dialog=new LoadingDialog(getActivity(),true);
	}

	@Override
	public RequestParams appVisitStatisticsParms() {
		return null;
	}

	@Override
	public View bindView() {
		return null;
	}
	@Override
	public void onClick(View v) {
		// A single Intent is shared by every branch; the QR branch and unmatched ids leave it
		// unused.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.view_menu_right_remind:
			intent.setClass(getActivity(), RemindActivity.class);
			startActivity(intent);
			break;
		case R.id.view_menu_right_scan:
			intent.setClass(getActivity(), CaptureActivity.class);
			// The capture screen is started for a result, but onActivityResult checks only the
			// result code, never this request code.
			startActivityForResult(intent, 1005);
			break;
		case R.id.view_menu_right_gas:
			intent.setClass(getActivity(), HeShunActivity.class);
			startActivity(intent);
			break;
		case R.id.view_menu_right_ewm:
			// The QR row starts no activity itself; QRCodeActivity opens only after the profile
			// request succeeds.
			getUserInfo();
			break;
		case R.id.view_menu_right_vote:
			intent.setClass(getActivity(), VoteTypeActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**获取个人信息*/
	private void getUserInfo() {
		// The loading dialog is shown before the request and dismissed in both the success and
		// failure callbacks. The request is identified by type "login" and method "myhomepage" and
		// carries the user's token.
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("type", "login");
		params.put("method", "myhomepage");
		params.put("authtoken", AppContext.getInstance().getUserToken());
		HttpUtil.get( params, new MyHttpResponseHandler(getActivity()) {
			@Override
			public void httpOnSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dialog.dismiss();
				String result = new String(responseBody);
				try {
					JSONObject tempJson = new JSONObject(result);
					// A missing success key makes getString throw, so the catch below only logs
					// and nothing is shown. The data fields use optString, so a missing field
					// becomes an empty extra instead of an error.
					if ("true".equals(tempJson.getString("success"))) {
						JSONObject json = tempJson.getJSONObject("data");
						final String dwdz =  json.optString("dwdz");
						final String ewm = json.optString("ewm");
						final  String avatarString = json.optString("headimage");
						final String sex = json.optString("sex");
						final String name = json.optString("xm");
						// The extra keys differ from the JSON keys: dwdz becomes addr, headimage
						// becomes avatar and xm becomes name.
						startActivity(new Intent(getActivity(),QRCodeActivity.class).putExtra("name",name)
								.putExtra("sex",sex).putExtra("addr",dwdz).putExtra("avatar",avatarString).putExtra("ewm",ewm));
					}else {
						// The server's msg is toasted; if msg is absent, getString throws and the
						// catch only logs.
						String info = tempJson.getString("msg");
						Tool.DisplayToast_Short(getActivity(), info);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void httpOnFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// A network failure only closes the dialog and shows the user no message.
				dialog.dismiss();
			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only CAPTURE_BACK_ACTION_SIGN is handled, and the returned Intent is expected to carry
		// JSON text under the "data" extra.
		if(resultCode == ResultCodeConstant.CAPTURE_BACK_ACTION_SIGN){
			switch (resultCode) {
			case ResultCodeConstant.CAPTURE_BACK_ACTION_SIGN:
				String json = data.getStringExtra("data");
				Log.e(TAG, "json-->"+json);
				try {
					JSONObject jsonObject = new JSONObject(json);
					String ftype = jsonObject.optString("ftype");
					// ftype is matched by suffix, so "x_act_sign_in" still reaches parseResult. A
					// missing ftype becomes "" through optString, matches no branch and is
					// ignored.
					if(ftype.endsWith("act_person_info")){
						startActivity(new Intent(getActivity(),EasePersonDetailsActivity.class).putExtra("json",json));
					}else if(ftype.endsWith("act_sign_up") || ftype.endsWith("act_sign_in") || ftype.endsWith("act_sign_out")){
						parseResult(json);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * title, id and code are all required; any missing key throws before a dialog is built, so
	 * nothing appears. "继续" sends the scan request, while "取消" only closes the dialog.
	 */
	private void parseResult(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result.trim());
			final String title = jsonObject.getString("title");
			final String id = jsonObject.getString("id");
			final String code = jsonObject.getString("code");
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(
					getActivity());
			alertDialog.setTitle("提示");
			alertDialog.setMessage(title);
			alertDialog.setPositiveButton("继续",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The request is built inside the confirm handler, so cancelling sends
							// nothing; code and id are captured as finals from the parsed JSON.
							RequestParams params = new RequestParams();
							params.put("method", "scan");
							params.put("type", "qrcode");
							params.put("code", code);
							params.put("id", id);
							params.put("authtoken", AppContext.getInstance()
									.getUserToken());
							waitingDialog.show();
							// A plain AsyncHttpResponseHandler is used here, unlike the
							// MyHttpResponseHandler used in getUserInfo.
							HttpUtil.get(params, new AsyncHttpResponseHandler() {
										@Override
										public void onSuccess(int statusCode,Header[] headers, byte[] responseBody) {
											waitingDialog.dismiss();
											parseScanPostData(new String(responseBody));
										}

										@Override
										public void onFailure(int statusCode,Header[] headers, byte[] responseBody,Throwable error) {
											waitingDialog.dismiss();
										}
									});
						}
					});
			alertDialog.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {}
					});
			// The back key cannot close this dialog, so the user has to pick one of the two
			// buttons.
			alertDialog.setCancelable(false);
			alertDialog.show();
		} catch (JSONException e) {
			e.printStackTrace();}}

	/**
	 * Whether success is "true" or not, the server's msg is shown as a long toast. An unparsable
	 * body or a missing key shows the fixed error text instead.
	 */
	private void parseScanPostData(String str) {
		try {
			JSONObject jsonObject = new JSONObject(str.trim());
			if (jsonObject.getString("success").equals("true")) {
				Tool.DisplayToast_Long(getActivity(),jsonObject.getString("msg"));
			} else {
				Tool.DisplayToast_Long(getActivity(),jsonObject.getString("msg"));
			}
		} catch (JSONException e) {
			Tool.DisplayToast_Long(getActivity(), "服务器发现错误");
			e.printStackTrace(); }}
	}
