package com.solsavan.healthbutler_hnsgat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.adapter.ReadUserAdapter;
import com.solsavan.healthbutler_hnsgat.base.IBaseActivity;
import com.solsavan.healthbutler_hnsgat.entity.InteractionNotice;
import com.solsavan.healthbutler_hnsgat.entity.ReadUser;
import com.solsavan.healthbutler_hnsgat.ui.MyHttpResponseHandler;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公告详情：公告内容及已读、未读人员，可拨打人员电话
 */
public class InteractionNoticeInfoActivity extends IBaseActivity implements View.OnClickListener, ReadUserAdapter.onClickCallPhone {

	@ViewInject(R.id.back_ly)
	private LinearLayout back_ly;
	@ViewInject(R.id.title_tv)
	private TextView title_tv;
	@ViewInject(R.id.menu1_tv)
	private TextView menu1_tv;
	@ViewInject(R.id.listView)
	private ListView listView;

	private TextView tvTitle;
	private TextView tvInfo;
	private TextView tvContent;
	private ImageView imgNotice;
	private TextView tvRead;
	private TextView tvUnread;

	private InteractionNotice notice;
	private List<ReadUser> readUsers = new ArrayList<ReadUser>();
	private List<ReadUser> unreadUsers = new ArrayList<ReadUser>();
	private List<ReadUser> showUsers = new ArrayList<ReadUser>();
	private ReadUserAdapter adapter;
	private boolean showRead = true;

	@Override
	public RequestParams appVisitStatisticsParms() {
		return null;
	}

	@Override
	public int getStatusBarTintResource() {
		return 0;
	}

	@Override
	public void initParms(Bundle parms) {
		notice = (InteractionNotice) parms.getSerializable("InteractionNotice");
	}

	@Override
	public int bindLayout() {
		return R.layout.screen_interaction_notice_info;
	}

	@Override
	public View bindView() {
		return null;
	}

	@Override
	public void initWidgetView(View view) {
		AppContext.getInstance().pushTask(new WeakReference<Activity>(this));
		title_tv.setText("公告详情");
		menu1_tv.setText("");
		back_ly.setOnClickListener(this);

		View head = View.inflate(this, R.layout.screen_interaction_notice_info_head, null);
		tvTitle = (TextView) head.findViewById(R.id.tv_notice_title);
		tvInfo = (TextView) head.findViewById(R.id.tv_notice_info);
		tvContent = (TextView) head.findViewById(R.id.tv_notice_content);
		imgNotice = (ImageView) head.findViewById(R.id.img_notice);
		tvRead = (TextView) head.findViewById(R.id.tv_read);
		tvUnread = (TextView) head.findViewById(R.id.tv_unread);
		tvRead.setOnClickListener(this);
		tvUnread.setOnClickListener(this);
		listView.addHeaderView(head, null, false);

		adapter = new ReadUserAdapter(this, showUsers);
		adapter.setOnClickCallPhone(this);
		listView.setAdapter(adapter);

		showNotice(notice.getFTITLE(), notice.getFCREATENAME(), notice.getFTIME(), notice.getFCONTENT(), notice.getFIMGURLBIG());
		showTab();
		getDetail();
	}

	@Override
	public void actResume() {

	}

	@Override
	public void actDestroy() {
		AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
	}

	private void showNotice(String title, String creater, String time, String content, String img) {
		tvTitle.setText(title);
		tvInfo.setText((creater == null ? "" : creater) + "  " + (time == null ? "" : time));
		tvContent.setText(content);
		if (!TextUtils.isEmpty(img) && !"null".equals(img)) {
			imgNotice.setVisibility(View.VISIBLE);
			Tool.displayImage(mContext, img, imgNotice);
		} else {
			imgNotice.setVisibility(View.GONE);
		}
	}

	/**
	 * 公告详情，同时记为已读; the readers are asked for once it has answered, so they include this user
	 */
	private void getDetail() {
		RequestParams params = new RequestParams();
		params.put("type", "InteractionAPI");
		params.put("action", "GetNoticeDetail");
		params.put("fid", notice.getFNID());
		params.put("authtoken", AppContext.getInstance().getUserToken());
		HttpUtil.get1(params, new MyHttpResponseHandler(this) {
			@Override
			public void httpOnSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject object = new JSONObject(new String(responseBody).trim());
					JSONObject data = object.optJSONObject("Data");
					if (Boolean.parseBoolean(object.optString("success")) && data != null) {
						showNotice(data.optString("FTITLE", notice.getFTITLE()), data.optString("FCREATENAME", notice.getFCREATENAME()),
								data.optString("FTIME", notice.getFTIME()), data.optString("FCONTENT", notice.getFCONTENT()),
								data.optString("FIMGURLBIG", notice.getFIMGURLBIG()));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				getReadUsers();
			}

			@Override
			public void httpOnFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				getReadUsers();
			}
		});
	}

	/**
	 * 已读(Data)与未读(Data1)人员
	 */
	private void getReadUsers() {
		RequestParams params = new RequestParams();
		params.put("type", "InteractionAPI");
		params.put("action", "GetNoticeReadAndNoRead");
		params.put("fid", notice.getFNID());
		params.put("authtoken", AppContext.getInstance().getUserToken());
		showProgressDialog(false, false);
		HttpUtil.get1(params, new MyHttpResponseHandler(this) {
			@Override
			public void httpOnSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				closeProgressDialog();
				try {
					JSONObject object = new JSONObject(new String(responseBody).trim());
					if (Boolean.parseBoolean(object.optString("success"))) {
						readUsers.clear();
						unreadUsers.clear();
						parseUsers(object.optJSONArray("Data"), readUsers);
						parseUsers(object.optJSONArray("Data1"), unreadUsers);
						showTab();
					} else {
						Tool.DisplayToast_Short(mContext, object.optString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void httpOnFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				closeProgressDialog();
			}
		});
	}

	private void parseUsers(JSONArray array, List<ReadUser> users) throws JSONException {
		if (array == null) {
			return;
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			ReadUser user = new ReadUser(o.optString("FNID"), o.optString("FNUID"), o.optString("FSEETIME"),
					o.optString("FSEX"), o.optString("FUSERID"), o.optString("FUSERNAME"));
			user.setFPHONE(o.optString("FPHONE"));
			user.setFHEADIMAGE(o.optString("FHEADIMAGE"));
			users.add(user);
		}
	}

	private void showTab() {
		tvRead.setText("已读(" + readUsers.size() + ")");
		tvUnread.setText("未读(" + unreadUsers.size() + ")");
		tvRead.setTextColor(showRead ? Color.parseColor("#1E9E8B") : Color.parseColor("#7F8C8D"));
		tvUnread.setTextColor(showRead ? Color.parseColor("#7F8C8D") : Color.parseColor("#1E9E8B"));
		showUsers.clear();
		showUsers.addAll(showRead ? readUsers : unreadUsers);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void callPhone(ReadUser readUser) {
		if (TextUtils.isEmpty(readUser.getFPHONE())) {
			Tool.DisplayToast_Short(mContext, "未获取到电话号码");
			return;
		}
		startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + readUser.getFPHONE())));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ly:
			finish();
			break;
		case R.id.tv_read:
			showRead = true;
			showTab();
			break;
		case R.id.tv_unread:
			showRead = false;
			showTab();
			break;
		default:
			break;
		}
	}
}
