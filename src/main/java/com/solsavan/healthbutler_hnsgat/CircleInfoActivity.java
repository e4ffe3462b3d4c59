/*
 * Shows one circle's header and its full post list, and lets the user join, leave or post. init
 * reads the "IS_CIRCLE" flag and the serialized Circle from the launching Intent. When the flag is
 * false, the header is hidden and the circle's id is reused as the key for the posts fragment and
 * the post screen. The join button sends a join or quit request, chosen from the circle's current
 * membership flag. On success it flips that flag locally, relabels the button and broadcasts the
 * change so other screens can react.
 */
package com.solsavan.healthbutler_hnsgat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.base.BaseActivity;
import com.solsavan.healthbutler_hnsgat.constant.ActionConstant;
import com.solsavan.healthbutler_hnsgat.entity.Circle;
import com.solsavan.healthbutler_hnsgat.fragment.CircleInfoBSSAllFragment;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.WaitingDialog;
import com.solsavan.healthbutler_hnsgat.whgresp.postmessage.CirclePostMessageActivity;

import java.lang.ref.WeakReference;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子详情：圈子简介、加入/退出、发帖，下方为圈子的全部帖子。
 * IS_CIRCLE为false时是活动评论区，circle的id即活动id
 */
public class CircleInfoActivity extends BaseActivity implements View.OnClickListener {

	private Button btnBack;
	private Button btnPost;
	private Button btnJoin;
	private TextView tvTitle;
	private TextView tvDescription;
	private TextView tvMembers;
	private View viewHead;

	/**
	 * Passed in by the caller; its id keys the post list, the join request and the post screen,
	 * and its membership flag is rewritten here after a successful join or quit.
	 */
	private Circle circle;
	/**
	 * Defaults to true when the caller sets no "IS_CIRCLE" extra.
	 */
	private boolean isCircle;
	private WaitingDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_circle_info);
		setGui();
		// setGui must run before init, because init attaches listeners to and fills the views that
		// setGui looks up.
		init();
	}

	@Override
	public void setGui() {
		btnBack = (Button) findViewById(R.id.btn_back);
		btnPost = (Button) findViewById(R.id.btn_post);
		btnJoin = (Button) findViewById(R.id.btn_join);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvDescription = (TextView) findViewById(R.id.tv_description);
		tvMembers = (TextView) findViewById(R.id.tv_members);
		viewHead = findViewById(R.id.view_head);
	}

	@Override
	public void init() {
		context = this;
		isCircle = getIntent().getBooleanExtra("IS_CIRCLE", true);
		circle = (Circle) getIntent().getSerializableExtra("circle");
		dialog = new WaitingDialog(context);
		dialog.setMsg("请稍等……");
		btnBack.setOnClickListener(this);
		btnPost.setOnClickListener(this);
		btnJoin.setOnClickListener(this);

		// Only a real circle has a name, description and counts to show; the comment-area case
		// hides the whole header, so the join button is never reachable there.
		if (isCircle) {
			tvTitle.setText(circle.getName());
			tvDescription.setText(circle.getDescription());
			tvMembers.setText("成员：" + circle.getMembers() + "    帖子：" + circle.getBbsAmount());
			showJoinState();
		} else {
			tvTitle.setText("评论区");
			viewHead.setVisibility(View.GONE);
		}

		// The posts fragment is keyed by circle.getId() in both modes.
		getSupportFragmentManager().beginTransaction()
				.add(R.id.container, CircleInfoBSSAllFragment.newInstance(circle.getId())).commit();
		// Registered in the app-wide task list here and removed again in onDestroy.
		AppContext.getInstance().pushTask(new WeakReference<Activity>(this));
	}

	private boolean isJoined() {
		// Membership is the string "1"; any other value, including null, counts as not joined, and
		// putting the constant first avoids a null check.
		return "1".equals(circle.getAddCircleIdentify());
	}

	private void showJoinState() {
		btnJoin.setText(isJoined() ? "退出圈子" : "加入圈子");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
	}

	/**
	 * 加入或退出圈子
	 */
	private void joinOrExit() {
		// Captured before the request: not joined sends "joinband", joined sends "quitmyband";
		// being final, the callback stores the flag that matches the request actually sent.
		final boolean join = !isJoined();
		RequestParams params = new RequestParams();
		params.put("type", "bbs");
		params.put("method", join ? "joinband" : "quitmyband");
		params.put("bandid", circle.getId());
		params.put("authtoken", AppContext.getInstance().getUserToken());
		dialog.show();
		HttpUtil.get(params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dialog.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(new String(responseBody).trim());
					Tool.DisplayToast_Short(context, jsonObject.getString("msg"));
					// The server's message is toasted whatever the outcome, but only a "true"
					// success field changes local state; e.g. flag "0", success "true" gives flag
					// "1" and the button then reads 退出圈子.
					if (jsonObject.getString("success").trim().equals("true")) {
						circle.setAddCircleIdentify(join ? "1" : "0");
						showJoinState();
						// Listeners for this action learn that membership changed; the extra is
						// always true.
						Intent intent = new Intent(ActionConstant.CIRLE_JOIN_EXIT_UPDATE);
						intent.putExtra("circleJoinExit", true);
						sendBroadcast(intent);
					}
				} catch (JSONException e) {
					// A malformed body is only logged; the dialog was already dismissed above, so
					// the screen stays usable.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				dialog.dismiss();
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
		case R.id.btn_join:
			joinOrExit();
			break;
		case R.id.btn_post:
			Intent intent = new Intent(context, CirclePostMessageActivity.class);
			intent.putExtra("circleId", circle.getId());
			// The post screen is told whether the id belongs to a circle or to an activity's
			// comment area.
			intent.putExtra("IS_CIRCLE", isCircle);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
