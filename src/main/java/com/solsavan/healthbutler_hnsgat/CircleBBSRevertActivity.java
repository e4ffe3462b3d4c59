/*
 * Submits one reply. init reads the target ids from the intent and picks the title by whether a
 * reply id was given. submit checks the text and sends it with those ids. When the server reports
 * success, the screen finishes with InformationInfoCommentActivity.RESULT_CODE, which the opening
 * screen checks before reloading. On any other outcome the typed text stays in the box for another
 * try.
 */
package com.solsavan.healthbutler_hnsgat;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.base.BaseActivity;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.util.UtilMethed;
import com.solsavan.healthbutler_hnsgat.view.WaitingDialog;

import java.lang.ref.WeakReference;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发表回复：回复帖子(bbsId)或其中一条回复(revertRevertId)；
 * 资讯、活动的评论以fid传入被评论的对象
 */
public class CircleBBSRevertActivity extends BaseActivity implements View.OnClickListener {

	private Button btnBack;
	private Button btnSubmit;
	private TextView tvTitle;
	private EditText editContent;
	private WaitingDialog dialog;

	/**
	 * All four ids come only from extras and any of them may be null. replyid and fid are sent as
	 * empty strings when null, while postid and bandid are passed as they arrive.
	 */
	private String circleId;
	private String bbsId;
	private String revertRevertId;
	private String fid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_circle_bbs_revert);
		setGui();
		init();
	}

	@Override
	public void setGui() {
		btnBack = (Button) findViewById(R.id.btn_back);
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		editContent = (EditText) findViewById(R.id.edit_content);
	}

	@Override
	public void init() {
		context = this;
		circleId = getIntent().getStringExtra("circleId");
		bbsId = getIntent().getStringExtra("bbsId");
		revertRevertId = getIntent().getStringExtra("revertRevertId");
		fid = getIntent().getStringExtra("fid");
		// Replying to a specific reply shows a different title from commenting on the post itself.
		tvTitle.setText(TextUtils.isEmpty(revertRevertId) ? "发表评论" : "回复");
		dialog = new WaitingDialog(context);
		dialog.setMsg("正在提交...");
		btnBack.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		AppContext.getInstance().pushTask(new WeakReference<Activity>(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
	}

	private void submit() {
		// Trimmed, so input that is only whitespace counts as empty and nothing is sent.
		String content = editContent.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			Tool.DisplayToast_Short(context, "说点儿什么吧");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("method", "replypost2");
		params.put("type", "bbs");
		params.put("authtoken", AppContext.getInstance().getUserToken());
		params.put("postid", bbsId);
		params.put("bandid", circleId);
		params.put("replyid", revertRevertId == null ? "" : revertRevertId);
		params.put("fid", fid == null ? "" : fid);
		params.put("content", content);
		// from carries device information built by UtilMethed.getCreatePhoneInfo.
		params.put("from", UtilMethed.getCreatePhoneInfo());
		// Shown until one of the callbacks dismisses it.
		dialog.show();
		HttpUtil.get(params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dialog.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(new String(responseBody).trim());
					// The server's msg is shown whether or not the reply succeeded.
					Tool.DisplayToast_Short(context, jsonObject.getString("msg"));
					if (jsonObject.getString("success").trim().equals("true")) {
						// Only success sets a result and closes; otherwise the screen stays open
						// with the typed text.
						setResult(InformationInfoCommentActivity.RESULT_CODE);
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A response that cannot be parsed is reported as a failed reply, and nothing
					// is returned to the caller.
					Tool.DisplayToast_Short(context, "回复失败");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				dialog.dismiss();
				// A network failure keeps the screen and its text so the user can submit again.
				Tool.DisplayToast_Short(context, getString(R.string.error_service));
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_submit:
			submit();
			break;
		default:
			break;
		}
	}
}
