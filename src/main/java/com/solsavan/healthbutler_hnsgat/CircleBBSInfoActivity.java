/*
 * Shows a forum post with its replies and lets the user reply or like. getData requests a page of
 * 20 entries, and parseGetData either replaces reverts on refresh or appends to it on load-more.
 * The adapter shares that list and calls back into onClickParise and onButton. page is the shared
 * cursor: onHeaderRefresh resets it to 1, onFooterRefresh increments it before requesting, and
 * every failed load-more steps it back so the same page is requested next time. Replies are
 * written in CircleBBSRevertActivity, and a successful reply triggers a reload from page 1 in
 * onActivityResult.
 */
package com.solsavan.healthbutler_hnsgat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.adapter.CircleBBSRevertAdapter;
import com.solsavan.healthbutler_hnsgat.base.BaseActivity;
import com.solsavan.healthbutler_hnsgat.entity.CircleBBSRevert;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.PullToRefreshView;
import com.solsavan.healthbutler_hnsgat.view.ReLoginDialog;
import com.solsavan.healthbutler_hnsgat.view.WaitingDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帖子详情：帖子（1楼）和全部回复，可回复楼主、回复某条回复、点赞
 */
public class CircleBBSInfoActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,
		CircleBBSRevertAdapter.onClickPraiseListener, CircleBBSRevertAdapter.onClickListerenRevert {

	/**
	 * Request code for the reply screen; onActivityResult reloads only for this code.
	 */
	private static final int REQUEST_CODE = 0x0b;

	private Button btnBack;
	private Button btnRevertLord;
	private ListView listView;
	private PullToRefreshView pullToRefreshView;

	private List<CircleBBSRevert> reverts;
	private CircleBBSRevertAdapter adapter;
	private ReLoginDialog reLoginDialog;
	private WaitingDialog dialog;

	private String circleBBSId;
	/**
	 * Starts empty and is overwritten with each parsed entry's qzid, so it holds the value from
	 * the last parsed entry. A reply opened before the first successful load sends an empty circle
	 * id.
	 */
	private String circleId = "";
	private boolean isCircle;
	/**
	 * 1-based page index sent as pagemax. After a failed load-more it returns to the last page
	 * that succeeded.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information_info_comment);
		setGui();
		init();
	}

	@Override
	public void setGui() {
		btnBack = (Button) findViewById(R.id.btn_back);
		btnRevertLord = (Button) findViewById(R.id.btn_bbsInfo_revertLord);
		listView = (ListView) findViewById(R.id.listView);
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pullToRefreshView);
	}

	@Override
	public void init() {
		context = this;
		circleBBSId = getIntent().getStringExtra("circleBBSId");
		// Defaults to true when the caller does not set it; this screen only forwards it to the
		// reply screen.
		isCircle = getIntent().getBooleanExtra("IS_CIRCLE", true);
		dialog = new WaitingDialog(context);
		dialog.setMsg("请稍等……");

		reverts = new ArrayList<CircleBBSRevert>();
		adapter = new CircleBBSRevertAdapter(reverts, context);
		adapter.setOnClickPraiseListener(this);
		adapter.setClickListerenRevert(this);
		listView.setAdapter(adapter);

		btnBack.setOnClickListener(this);
		btnRevertLord.setOnClickListener(this);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
		// The initial load replaces the list, the same as a pull-down refresh.
		getData(page, false);
		AppContext.getInstance().pushTask(new WeakReference<Activity>(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
	}

	/**
	 * 获取帖子及回复
	 */
	private void getData(int page, final boolean isAdd) {
		RequestParams params = new RequestParams();
		params.put("method", "postreplylist");
		params.put("type", "bbs");
		params.put("authtoken", AppContext.getInstance().getUserToken());
		params.put("postid", circleBBSId);
		// pagemax carries the page number and pagecount the page size, both sent as strings.
		params.put("pagemax", String.valueOf(page));
		params.put("pagecount", "20");
		HttpUtil.get(params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// Both refresh indicators are stopped whichever one started the request, since the
				// handler does not track which was active.
				pullToRefreshView.onHeaderRefreshComplete();
				pullToRefreshView.onFooterRefreshComplete();
				parseGetData(new String(responseBody), isAdd);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				pullToRefreshView.onHeaderRefreshComplete();
				pullToRefreshView.onFooterRefreshComplete();
				// Undoes the increment made by onFooterRefresh so the next pull asks for the same
				// page. A failed refresh needs no undo because page is already 1.
				if (isAdd) {
					CircleBBSInfoActivity.this.page--;
				}
				Tool.DisplayToast_Long(context, getString(R.string.error_service));
			}
		});
	}

	private void parseGetData(String result, boolean isAdd) {
		try {
			JSONObject jsonObject = new JSONObject(result.trim());
			// When sign is "1", a relogin dialog with the server's msg is shown, but parsing
			// continues, so data in the same response is still listed. A missing sign, success or
			// data field throws JSONException and ends in the "no data" toast.
			if (jsonObject.getString("sign").trim().equals("1")) {
				reLoginDialog = new ReLoginDialog(context);
				reLoginDialog.setMsg(jsonObject.getString("msg"));
				reLoginDialog.show();
			}
			if (jsonObject.getString("success").trim().equals("true")) {
				JSONArray array = jsonObject.getJSONArray("data");
				// Three cases: data present (replace on refresh, append on load-more), empty on
				// load-more (no more pages, so step back), and empty on refresh (clear the list).
				if (array.length() > 0) {
					if (!isAdd) {
						reverts.clear();
					}
					for (int i = 0; i < array.length(); i++) {
						JSONObject o = array.getJSONObject(i);
						circleId = o.optString("qzid");
						JSONArray imgs = o.optJSONArray("img");
						// A missing img array gives an empty array rather than null, so every
						// entry carries an image array.
						String[] image = new String[imgs == null ? 0 : imgs.length()];
						for (int j = 0; j < image.length; j++) {
							image[j] = imgs.getString(j);
						}
						// Values are passed by position to the CircleBBSRevert constructor, so
						// their order must match it. The two counters default to "0" when absent.
						reverts.add(new CircleBBSRevert(o.optString("tzid"), o.optString("tzpid"),
								o.optString("qzid"), o.optString("tzbt"), o.optString("tznr"),
								o.optString("top"), o.optString("hot"), o.optString("hfs"),
								o.optString("tjrid"), o.optString("tjrmc"), o.optString("tjsj"),
								o.optString("nc"), o.optString("tx"), o.optString("lc"),
								o.optString("yyhfid"), o.optString("yync"), o.optString("yybt"),
								o.optString("yysj"), o.optString("yylc"), image,
								o.optString("dzs", "0"), o.optString("dzbs", "0"), o.optString("ly")));
					}
				} else if (isAdd) {
					page--;
					Tool.DisplayToast_Long(context, getString(R.string.no_more_data));
				} else {
					reverts.clear();
				}
				// Runs for all three outcomes, so an emptied list is redrawn as well.
				adapter.notifyDataSetChanged();
			} else {
				if (isAdd) {
					page--;
				}
				Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
			}
		} catch (JSONException e) {
			if (isAdd) {
				page--;
			}
			e.printStackTrace();
			Tool.DisplayToast_Long(context, "未获取到数据");
		}
	}

	private void revert(String revertRevertId) {
		Intent intent = new Intent();
		// revertRevertId is empty when replying to the post itself and holds the target reply's id
		// otherwise. The reply screen uses it to pick its title.
		intent.putExtra("circleId", circleId);
		intent.putExtra("bbsId", circleBBSId);
		intent.putExtra("revertRevertId", revertRevertId);
		intent.putExtra("IS_CIRCLE", isCircle);
		intent.setClass(context, CircleBBSRevertActivity.class);
		startActivityForResult(intent, REQUEST_CODE);
	}

	@Override
	public void onButton(CircleBBSRevert circleBBSRevert) {
		revert(circleBBSRevert.getId());
	}

	@Override
	public void onClickParise(int position, final CircleBBSRevert circleBBSRevert) {
		// Only the locally stored flag is checked; "1" means this entry is already liked.
		if (circleBBSRevert.getIsPraise().trim().equals("1")) {
			Tool.DisplayToast_Long(context, "您已经点赞过");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("authtoken", AppContext.getInstance().getUserToken());
		params.put("method", "eventappdz");
		params.put("type", "eventcode");
		params.put("ftid", circleBBSRevert.getId());
		params.put("ftype", "6");
		params.put("fvaluetype", "1");
		// The waiting dialog is dismissed in both callbacks.
		dialog.show();
		HttpUtil.get(params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dialog.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(new String(responseBody).trim());
					// The server's msg is shown whether or not the like succeeded.
					Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
					if (jsonObject.getString("success").trim().equals("true")) {
						// On success the count and flag are updated in place on the shared entry,
						// for example "12" becomes "13", so the row changes without a reload.
						circleBBSRevert.setPraiseNo((Integer.parseInt(circleBBSRevert.getPraiseNo()) + 1) + "");
						circleBBSRevert.setIsPraise("1");
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Tool.DisplayToast_Long(context, "点赞失败");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// A network failure only hides the dialog; the entry stays unchanged and no
				// message is shown.
				dialog.dismiss();
			}
		});
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Pull-down always restarts at the first page and replaces the list.
		page = 1;
		getData(page, false);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Advanced before the request. Failure in getData, and an empty or unsuccessful response
		// in parseGetData, step it back.
		page++;
		getData(page, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_bbsInfo_revertLord:
			// An empty reply id means a reply to the post itself.
			revert("");
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The reply screen reports success with InformationInfoCommentActivity.RESULT_CODE. Any
		// other result, including going back, does not reload.
		if (requestCode == REQUEST_CODE && resultCode == InformationInfoCommentActivity.RESULT_CODE) {
			page = 1;
			getData(page, false);
		}
	}
}
