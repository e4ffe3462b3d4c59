/*
 * Shows the paged list of replies for an Information item passed in the "information" extra, and
 * lets the user refresh, load more, praise a reply or write a new one. getData sends the list
 * query with the current page, and parseGetData fills the shared circleInfoBBSs list that the
 * adapter displays: it replaces the list on a first-page load and appends to it on a footer load.
 * Reply actions open CircleBBSRevertActivity for a result. A matching result reloads page 1 and
 * sets commed, which goes back to the caller with result code 2 when this screen closes.
 */
package com.solsavan.healthbutler_hnsgat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.adapter.CircleInfoBBSAdapter;
import com.solsavan.healthbutler_hnsgat.base.BaseActivity;
import com.solsavan.healthbutler_hnsgat.entity.CircleInfoBBS;
import com.solsavan.healthbutler_hnsgat.entity.Information;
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
 * The activity is the listener for its own buttons, for the pull-to-refresh header and footer, and
 * for the adapter's comment and praise callbacks, so every user action arrives in one of its
 * methods.
 */
public class InformationInfoCommentActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener,
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener,
		CircleInfoBBSAdapter.onClickCommentListener,
		CircleInfoBBSAdapter.onClickPraiseListener {
	private final String TAG = getClass().getSimpleName();
	private Button btnBack, btnRevert;
	private PullToRefreshView pullToRefreshView;
	private ListView listView;
	/**
	 * The activity owns this list and hands it to the adapter. parseGetData changes it in place
	 * and then notifies the adapter, so it must keep the same instance.
	 */
	private List<CircleInfoBBS> circleInfoBBSs;
	private CircleInfoBBSAdapter circleInfoBBSAdapter;
	private Information information;// 外界参数,信息
	/**
	 * The 1-based page number is sent as pagemax. A header refresh or a reply result resets it to
	 * 1, and a footer refresh increments it.
	 */
	private int page = 1;
	private ReLoginDialog reLoginDialog;
	private WaitingDialog dialog;
	/**
	 * Request code for starting CircleBBSRevertActivity. onActivityResult reloads only when this
	 * code comes back together with RESULT_CODE.
	 */
	private static final int REQUEST_CODE = 0x0b;// 回复
	/**
	 * onActivityResult reacts only to this result code. It is public so that other classes can set
	 * it.
	 */
	public static final int RESULT_CODE = 0x1b;// 回复
	/**
	 * Set to true once a reply result arrives. It is returned in the "commed" extra with result
	 * code 2, by both the back key and the back button.
	 */
	private boolean commed=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information_info_comment);
		setGui();
		// init must run after setGui, because it attaches listeners to the views that setGui looks
		// up.
		init();
	}

	@Override
	public void setGui() {
		btnBack = (Button) findViewById(R.id.btn_back);
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pullToRefreshView);
		listView = (ListView) findViewById(R.id.listView);
		btnRevert = (Button) findViewById(R.id.btn_bbsInfo_revertLord);
	}

	@Override
	public void init() {
		context = this;
		btnRevert.setOnClickListener(this);
		dialog = new WaitingDialog(context);
		dialog.setMsg("请稍等……");
		// Precondition: the caller supplies this extra. getData and every reply intent read
		// information.getId().
		information = (Information) getIntent()
				.getSerializableExtra("information");
		circleInfoBBSs = new ArrayList<CircleInfoBBS>();
		circleInfoBBSAdapter = new CircleInfoBBSAdapter(context, circleInfoBBSs);
		listView.setAdapter(circleInfoBBSAdapter);
		listView.setOnItemClickListener(this);
		btnBack.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
		circleInfoBBSAdapter.setOnClickCommentListener(this);
		circleInfoBBSAdapter.setOnClickPraiseListener(this);
		// The first load asks for page 1 with isAdd false, so whatever it returns replaces the
		// list.
		getData(page, false);
		// Paired with the removeTask call in onDestroy.
		AppContext.getInstance().pushTask(
				new WeakReference<Activity>(InformationInfoCommentActivity.this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppContext.getInstance().removeTask(
				new WeakReference<Activity>(InformationInfoCommentActivity.this));
	}

	/**
	 * 获取数据
	 */
	private void getData(int page, final boolean isAdd) {
		// The page number goes to pagemax with 20 rows per page, and fid selects the information
		// item. postid and bandid are sent as -1 and replyid as an empty string.
		RequestParams requestParams = new RequestParams();
		requestParams.put("method", "postreplyotherlist");
		requestParams.put("authtoken", AppContext.getInstance().getUserToken());
		requestParams.put("type", "bbs");
		requestParams.put("postid", "-1");
		requestParams.put("bandid", "-1");
		requestParams.put("replyid", "");
		requestParams.put("fid", information.getId());
		requestParams.put("pagemax", String.valueOf(page));
		requestParams.put("pagecount", "20");

		HttpUtil.get(requestParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// Both refresh indicators are completed, whichever pull started the request, so
				// neither is left spinning.
				pullToRefreshView.onHeaderRefreshComplete();
				pullToRefreshView.onFooterRefreshComplete();
				parseGetData(new String(arg2), isAdd);
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				// Only an appending request undoes its page step. For example, a failed load of
				// page 3 puts page back to 2, so the next footer pull asks for page 3 again.
				if (isAdd) {
					InformationInfoCommentActivity.this.page--;
				}
				pullToRefreshView.onHeaderRefreshComplete();
				pullToRefreshView.onFooterRefreshComplete();
			}
		});
	}

	/**
	 * 解析获取到的数据
	 */
	private void parseGetData(String result, boolean isAdd) {
		Log.e(TAG, result);
		try {
			JSONObject jsonObject = new JSONObject(result.trim());
			String sign = jsonObject.getString("sign").trim();
			// When sign is 1, a re-login dialog shows the server's message, but parsing still goes
			// on to the success check below.
			if (sign != null && sign.equals("1")) {
				reLoginDialog = new ReLoginDialog(context);
				reLoginDialog.setMsg(jsonObject.getString("msg"));
				reLoginDialog.show();
			}
			if (jsonObject.getString("success").equals("true")) {
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				// An empty page changes nothing when rows already exist, so a footer pull past the
				// last page keeps the current list.
				if (jsonArray.length() > 0) {
					// A first-page load clears the list before adding rows, while a footer load
					// appends. For example, two full pages give 40 rows.
					if (!isAdd) {
						circleInfoBBSs.clear();
					}
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject bbsJsonObject = jsonArray.getJSONObject(i);
						String id = bbsJsonObject.getString("tzid");
						String parentId = bbsJsonObject.getString("tzpid");
						String circleId = bbsJsonObject.getString("qzid");
						String title = bbsJsonObject.getString("tzbt");
						String content = bbsJsonObject.getString("tznr");
						String isTop = bbsJsonObject.getString("top");
						String isHot = bbsJsonObject.getString("hot");
						String revertAmount = bbsJsonObject.getString("hfs");
						String addPersonId = bbsJsonObject.getString("tjrid");
						String addPerson = bbsJsonObject.getString("tjrmc");
						String addDate = bbsJsonObject.getString("tjsj");
						String nick = bbsJsonObject.getString("nc");
						String iconURl = bbsJsonObject.getString("tx");
						String pictures = bbsJsonObject.getString("tztp");
						String praiseNo = bbsJsonObject.getString("dzs");
						String isPraise = bbsJsonObject.getString("dzbs");
						String commedNick = bbsJsonObject.getString("yync");
						// getInt needs yyhfid to be numeric. Any missing key, or a value that
						// cannot be read this way, throws JSONException, and the catch below ends
						// the parse of the rest of the page.
						int commedID=bbsJsonObject.getInt("yyhfid");
						JSONArray jArray;
						try {
							// img is optional. When reading it fails, an empty array is used, so
							// the row gets a zero-length image array.
							jArray = bbsJsonObject.getJSONArray("img");
						} catch (Exception e) {
							jArray = new JSONArray("[]");
							e.printStackTrace();
						}
						String[] image;
						if (jArray.length() > 0) {
							image = new String[jArray.length()];
							for (int j = 0; j < jArray.length(); j++) {
								image[j] = jArray.getString(j);
							}
						} else {
							image = new String[0];
						}

						CircleInfoBBS circleInfoBBS = new CircleInfoBBS(id,
								parentId, circleId, content, title, isTop,
								isHot, revertAmount, addPersonId, addPerson,
								addDate, nick, iconURl, pictures, praiseNo,
								isPraise, "", image, commedNick,commedID);
						circleInfoBBSs.add(circleInfoBBS);
					}
					// A single notify after the loop redraws all the rows added from this page.
					circleInfoBBSAdapter.notifyDataSetChanged();
				} else if (circleInfoBBSs.size() == 0) {
					Intent intent = new Intent();
					intent.putExtra("circleId", "-1");
					intent.putExtra("bbsId", "-1");
					intent.putExtra("revertRevertId", "");
					intent.putExtra("fid", information.getId());
					intent.putExtra("IS_CIRCLE", false);
					intent.setClass(context, CircleBBSRevertActivity.class);
					startActivityForResult(intent, REQUEST_CODE);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onBackPressed() {
		// Result code 2 carries commed, so the caller can tell whether a reply was posted here.
		// The back button in onClick sends the same result.
		setResult(2, new Intent().putExtra("commed", commed));
		super.onBackPressed();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back: {
			setResult(2, new Intent().putExtra("commed", commed));
			finish();
			break;
		}
		case R.id.btn_bbsInfo_revertLord: {
			Intent intent = new Intent();
			intent.putExtra("circleId", "-1");
			intent.putExtra("bbsId", "-1");
			intent.putExtra("revertRevertId", "");
			intent.putExtra("fid", information.getId());
			intent.putExtra("IS_CIRCLE", false);
			intent.setClass(context, CircleBBSRevertActivity.class);
			// An empty revertRevertId marks a reply to the information item itself rather than to
			// a listed row.
			startActivityForResult(intent, REQUEST_CODE);
			break;
		}
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode==REQUEST_CODE&&resultCode==RESULT_CODE) {
			// After a reply is posted, the list is reloaded from page 1 with isAdd false, as a
			// header pull does.
			page = 1;
			getData(page, false);
			Log.e(TAG, "commed");
			commed=true;//监听回复信息
		}
	}
	/**
	 * Row taps do nothing. Actions reach the activity through the adapter's comment and praise
	 * callbacks.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Only the view with the pullToRefreshView id is handled, and other sources are ignored.
		switch (view.getId()) {
		case R.id.pullToRefreshView: {
			// The page is advanced before the request and rolled back if the request fails.
			page = page + 1;
			getData(page, true);
			break;
		}
		default:
			break;
		}

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		switch (view.getId()) {
		case R.id.pullToRefreshView: {
			page = 1;
			getData(page, false);
			break;
		}
		default:
			break;
		}

	}

	@Override
	public void onClickParise(int position, final CircleInfoBBS circleInfoBBS) {
		// An isPraise of "1", after trimming, means this row was already praised, so a toast is
		// shown and no request is sent.
		if (circleInfoBBS.getIsPraise().trim().equals("1")) {
			Tool.DisplayToast_Long(context, "您已经点赞过");
		} else {
			// The request names this row's id with ftype 6 and fvaluetype 1. The waiting dialog
			// stays up until either callback dismisses it.
			RequestParams requestParams = new RequestParams();
			requestParams.put("authtoken", AppContext.getInstance()
					.getUserToken());
			requestParams.put("method", "eventappdz");
			requestParams.put("type", "eventcode");
			requestParams.put("ftid", circleInfoBBS.getId());
			requestParams.put("ftype", "6");
			requestParams.put("fvaluetype", "1");
			dialog.show();
			HttpUtil.get(requestParams, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					dialog.dismiss();
					parseClickParise(new String(arg2), circleInfoBBS);
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {
					dialog.dismiss();
				}
			});
		}

	}

	/**
	 * 解析点赞数据
	 */
	private void parseClickParise(String result, CircleInfoBBS circleInfoBBS) {
		try {
			JSONObject jsonObject = new JSONObject(result.trim());
			if (jsonObject.getString("success").trim().equals("true")) {
				Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
				// The count is updated on the device instead of by reloading, so a dzs of "4"
				// becomes "5". isPraise is set to "1" so that a second tap is refused without a
				// request.
				circleInfoBBS.setPraiseNo(""
						+ (Integer.parseInt(circleInfoBBS.getPraiseNo()) + 1));
				circleInfoBBS.setIsPraise("1");
				circleInfoBBSAdapter.notifyDataSetChanged();
			} else {
				Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A reply that cannot be parsed as JSON still shows the user a failure toast.
			Tool.DisplayToast_Long(context, "点赞失败");

		}
	}

	@Override
	public void onClickComment(int position, CircleInfoBBS circleInfoBBS) {
		Intent intent = new Intent();
		intent.putExtra("circleId", "-1");
		intent.putExtra("bbsId", "-1");
		// Unlike the reply button, which sends an empty revertRevertId, this sends the tapped
		// row's id to the reply screen.
		intent.putExtra("revertRevertId", circleInfoBBS.getId());
		intent.putExtra("fid", information.getId());
		intent.putExtra("IS_CIRCLE", false);
		intent.setClass(context, CircleBBSRevertActivity.class);
		startActivityForResult(intent, REQUEST_CODE);

	}
}
