/*
 * Shows one chat contact's profile fetched from the server and decides which action buttons
 * appear. onCreate reads the "userId", "isfriend", "see" and "id" extras. setUpView then sets
 * button visibility from the local contact list, the viewing mode and the local group lookup, and
 * finally calls getFriendInfo. The response fills the views and stores nickName and allow, which
 * startChat, addFriend and more later pass to other screens; both stay null until the first
 * successful response. Returning from the edit screen with RESULT_OK reloads the profile, while
 * DEL_CODE closes this screen.
 */
package com.solsavan.healthbutler_hnsgat.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.easeui.domain.EaseUser;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.AppContext;
import com.solsavan.healthbutler_hnsgat.DemoHelper;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.util.ELog;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;

import java.lang.ref.WeakReference;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendDetailsActivity extends Activity {


	private static final String TAG = "FriendDetailsActivity";
	private ImageView avater;
	private TextView nick;
	private TextView ID;
	private TextView chick,date, type, num;
	private Button btn;
	private Button btn_chat;
	/**
	 * Starts from the "isfriend" extra. isFriend() may also set it to true, and the response
	 * handler reads it to decide whether the more entry is shown.
	 */
	private boolean isFriend = false;
	private String uid;
	private boolean seeMode = false;
	private String id ;
	private ProgressBar bar;

	private LinearLayout layout;
	private TextView more;
	private String allow;

	/**
	 * Result code that, when returned to onActivityResult for REQUEST_CODE, closes this screen.
	 */
	public final static int DEL_CODE = 8;
	private String nickName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_details);
		//将当前activity压入堆栈
		AppContext.getInstance().pushTask(new WeakReference<Activity>(this));
		uid = getIntent().getStringExtra("userId");
		isFriend = getIntent().getBooleanExtra("isfriend", false);
		seeMode = getIntent().getBooleanExtra("see", false);
		id = getIntent().getStringExtra("id");

		initView();
		setUpView();
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
		AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
    }

    private void initView(){
		avater = (ImageView) findViewById(R.id.friend_avater);
		nick = (TextView) findViewById(R.id.friend_nick);
		ID = (TextView) findViewById(R.id.friend_id);

		chick = (TextView) findViewById(R.id.friend_chick);

		date = (TextView) findViewById(R.id.friend_time);
		type = (TextView) findViewById(R.id.friend_type);
		num = (TextView) findViewById(R.id.friend_num);
		bar = (ProgressBar) findViewById(R.id.progressBar);
		layout = (LinearLayout) findViewById(R.id.friend_layout);

		btn = (Button) findViewById(R.id.add_friend);
		btn_chat  = (Button) findViewById(R.id.start_chat);


		more = (TextView) findViewById(R.id.more);
	}
	/** 是否为好友*/
	private boolean isFriend(){
		// Builds a bare EaseUser from uid and asks the cached contact collection whether it holds
		// an equal entry. On a match it also sets the isFriend field, so the later response
		// handler sees the updated flag.
		boolean b = false;
		EaseUser user = new EaseUser(uid);
		if(DemoHelper.getInstance().getContent().contains(user)){
			b = true;
			isFriend = true;
		}
		return b;
	}
	
	private void setUpView() {
		/** 若当前用户不为自己的好友则隐藏 聊天按钮*/
		ID.setText("ID:"+uid);
		// Runs only when the caller did not mark the user as a friend. The current user's own id
		// leaves the layout as is, and so does a contact found locally. Anyone else gets the info
		// layout hidden and the add button shown.
		if(!isFriend){
			/** 多方验证*/
			if(uid.equals(AppContext.getInstance().getChatUid())){

			}else{
				if(isFriend()){
				}else{
					layout.setVisibility(View.GONE);

					/** 不为好友添加点击事件*/
					btn.setVisibility(View.VISIBLE);
				}
			}
		}


		if(seeMode){
			/** 若当前用户为自己或退出指定好友 则隐藏聊天本分*/
			btn_chat.setVisibility(View.GONE);
		}

		// Runs after the seeMode check, so if the "id" extra names a group known to the chat SDK,
		// the chat button is shown again even in see mode, unless the profile is the current
		// user's own.
		if(!TextUtils.isEmpty(id)){
			EMGroup group = EMClient.getInstance().groupManager().getGroup(id);
			if(group!=null){
				if(!uid.equals(AppContext.getInstance().getChatUid()))
				btn_chat.setVisibility(View.VISIBLE);
			}
		}
		getFriendInfo();
	}

	public void getFriendInfo() {
		RequestParams params = new RequestParams();
		params.put("method", "getfriendinfo");
		params.put("type", "im");
		params.put("friendid", uid);
		params.put("uid", AppContext.getInstance().getChatUid());
		HttpUtil.get(params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				// Hides the loading indicator first, so it disappears even if parsing below fails.
				bar.setVisibility(View.GONE);

				if(isFriend){
					more.setVisibility(View.VISIBLE);
				}
				String json = new String(bytes);
				ELog.e(TAG,json);
				JSONObject obj = null;
				try {
					obj = new JSONObject(json);
					if (obj.get("success").equals("true")) {

						JSONObject o = obj.getJSONObject("data");
						/** 叫板时间*/
						String time = o.optString("date");
						/** 昵称*/
						String nickname = o.optString("nickname");
						/** 头像*/
						String path = o.optString("avatar");
						/** 用户类型*/
						String utype = o.optString("utype");
						/** 警员编号*/
						String policenumber = o.optString("policenumber");
						/** 签名*/
						String signature = o.optString("signature");
						/** 备注*/
						String remark = o.optString("remark");
						/** 是否允许查看个人空间*/
						allow = o.optString("allowvisit");

						// A remark is used instead of the nickname unless it is empty or the
						// literal text "null". For example, remark "null" with nickname "abc"
						// gives nickName "abc", shown as "(abc)".
						nickName = TextUtils.isEmpty(remark)|| remark.equals("null") ? nickname:remark;
						date.setText(time);
						nick.setText("("+nickName+")");
						Tool.displayImage(FriendDetailsActivity.this, path, avater);
						// Only utype "2" gets the counselor label; any other value, including an
						// empty one, shows the general-user label.
						if(utype.equals("2")){
							type.setText("咨询师");
						}else{
							type.setText("一般用户");
						}
						num.setText(policenumber);
						// An empty signature keeps whatever text the layout gave the view.
						if(!TextUtils.isEmpty(signature))
							chick.setText(signature);
					} else {
						Tool.DisplayToast_Short(FriendDetailsActivity.this, "好友信息获取失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				bar.setVisibility(View.GONE);
				Tool.DisplayToast_Short(FriendDetailsActivity.this, "好友信息获取失败,请检查网络设置");
				// A failed request closes the screen instead of leaving an empty profile.
				finish();
			}
		});
	}

	public void startChat(View v){
		Intent i = new Intent(FriendDetailsActivity.this, ChatActivity.class);
		// Reuses all extras this screen was opened with, so ChatActivity gets the same "userId"
		// and related values plus the resolved nickname. This screen then finishes.
		Bundle bundle = getIntent().getExtras();
		bundle.putString("nickname", nickName);
		i.putExtras(bundle);
		startActivity(i);
		finish();
	}

	public void addFriend(View v){
		Intent intent = new Intent(FriendDetailsActivity.this,
				AddContactActivity.class);
		intent.putExtra("uid", nickName);
		startActivity(intent);
	}

	public void more(View v){
		Intent i = new Intent(FriendDetailsActivity.this,EaseEditFriendActivity.class);
		i.putExtra("friendid", uid);
		i.putExtra("allow", allow);
		i.putExtra("nickname", nickName);
		startActivityForResult(i, REQUEST_CODE);
	}

	private static final int REQUEST_CODE = 144;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results for other request codes are ignored.
		if(requestCode == REQUEST_CODE){
			if(resultCode == Activity.RESULT_OK){
				getFriendInfo();
			}else if(resultCode == DEL_CODE){
				finish();
			}
		}
	}

	public void back(View v){
		finish();
	}
}
