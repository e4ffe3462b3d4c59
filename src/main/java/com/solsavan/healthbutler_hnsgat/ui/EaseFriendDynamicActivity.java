/*
 * Shows one friend's posts in a paged list under a profile header, and lets the signed-in user
 * like posts, comment on them, reply to comments and delete their own posts and comments. onCreate
 * reads the friend's id and nickname from the intent, then setUpView wires the list, the adapter
 * callbacks and the comment bar, and registerReceivers starts watching connectivity. refreshUI
 * loads one page chosen by currPage into the shared news list, and every success handler changes
 * that list in place before notifying mAdapter. Commenting takes two steps: an adapter callback
 * stores the target in commentDynamic (and child), then commitComment sends the text and reloads
 * page one.
 */
package com.solsavan.healthbutler_hnsgat.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.AppContext;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.adapter.EaseDynamicAdapter;
import com.solsavan.healthbutler_hnsgat.bean.DynamicContent;
import com.solsavan.healthbutler_hnsgat.bean.ReplyComment;
import com.solsavan.healthbutler_hnsgat.bean.Thuser;
import com.solsavan.healthbutler_hnsgat.util.ELog;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.util.UtilMethed;
import com.solsavan.healthbutler_hnsgat.view.PullToRefreshView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import widget.ExSimpleDialog;

public class EaseFriendDynamicActivity extends EaseBaseActivity{

	/**
	 * Swipe container; a pull resets to page one. Its spinner is switched on in setUpView when
	 * online and switched off by both refreshUI handlers.
	 */
	private SwipeRefreshLayout layout;
	private ListView listView;
	/**
	 * Network banner, shown whenever UtilMethed reports no connection, from onResume and from
	 * ConnectionReceiver.
	 */
	private TextView error;
	/**
	 * Backing list shared with mAdapter and changed in place by the request handlers, so each
	 * change must be followed by notifyDataSetChanged.
	 */
	private List<DynamicContent> news;
	private EaseDynamicAdapter mAdapter;
	private PullToRefreshView pullToRefreshView;
	private ConnectionReceiver receiver;
	/**
	 * Comment input bar, opened by the adapter's comment or reply callbacks and closed by a list
	 * touch or a successful reply.
	 */
	private RelativeLayout layout_comment;
	private Button commit_comment;
	private EditText comment_content;
	/**
	 * Assigned only by showPopupWindow; the list's touch listener dismisses it if it is showing.
	 */
	private PopupWindow window;
	/**
	 * Post that the next commitComment targets; startComment or replyChild must set it before the
	 * send button is used.
	 */
	private DynamicContent commentDynamic;
	private ReplyComment child;
	/**
	 * When true, commitComment and refreshList quote child's uid; newComment resets it to false.
	 */
	private boolean replyChild = false;
	/**
	 * The friend's id, used for the header and list requests; the signed-in user's own id is
	 * always read from AppContext instead.
	 */
	private String uid;
	private String nick;
	private TextView title_nick;
	private boolean wifi = false, gprs = false, netAvaiable = true;
	/**
	 * One-based page index sent as "pagemax". It is incremented before a load-more request and
	 * decremented when a page comes back empty or fails, so the next bottom scroll asks for the
	 * same page again.
	 */
	private int currPage = 1;
	private static final int PAGE_COUNT = 10;
	private boolean more = false;
	/**
	 * Footer row holding load_more and loading; refreshUI switches between them to show whether
	 * more pages may follow.
	 */
	private View footView;
	private LinearLayout load_more;
	private TextView loading;
	private View headView;
	private TextView head_nick;
	private ImageView head_bg;
	private ImageView head_avatar;
	public static final int REQUEST_CODE_EDIT_NEW = 9;
	private Context mContext;
	protected InputMethodManager inputMethodManager;
	/**
	 * Set in onScroll and read in onScrollStateChanged, so a load starts only once scrolling has
	 * stopped with the last row in view.
	 */
	private boolean isBottom = false;
	private static final String TAG = "EaseFriendDynamicActivity";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
        // Registers with the app-wide task list through a weak reference; onDestroy passes a new
        // weak reference when removing it.
        AppContext.getInstance().pushTask(new WeakReference<Activity>(this));
        
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The extras are read before setUpView because it uses nick for the title and getHead
		// sends uid.
		uid = getIntent().getStringExtra("friendid");
		nick = getIntent().getStringExtra("friendnick");
		mContext = this;
		initView();
		setUpView();
		// setUpView requests no list page itself. CONNECTIVITY_ACTION is a sticky broadcast, so
		// the receiver can run as soon as it is registered, and with news still empty it calls
		// refreshUI(false) for the first page.
		registerReceivers();
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		layout = (SwipeRefreshLayout) findViewById(R.id.pullToRefreshView);
		listView = (ListView) findViewById(R.id.news_list);
		error = (TextView) findViewById(R.id.show_error);
		layout_comment = (RelativeLayout) findViewById(R.id.layout_comment);
		commit_comment = (Button) findViewById(R.id.commit_comment);
		comment_content = (EditText) findViewById(R.id.comment_content);
		title_nick = (TextView) findViewById(R.id.friend_nick);
	}

	public void onResume() {
		super.onResume();
		// Checked on every resume because connectivity can change while the activity is paused.
		if (!UtilMethed.isNetWorkConnected(mContext)) {
			error.setVisibility(View.VISIBLE);
		} else {
			error.setVisibility(View.GONE);
		}
	}

	private void showCommentLayout(boolean show) {
		if (show) {
			layout_comment.setVisibility(View.VISIBLE);
		} else {
			layout_comment.setVisibility(View.GONE);
		}
	}

	protected void hideSoftKeyboard() {
		// Does nothing when the window's soft input mode is SOFT_INPUT_STATE_HIDDEN or when no
		// view has focus, since a focused view's window token is needed.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(
						getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 设置数据 *
	 */
	private void setUpView() {
		findViewById(R.id.titleLayout).setVisibility(View.VISIBLE);
		title_nick.setText(nick);
		layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			public void onRefresh() {
				// Page one with more=false makes refreshUI clear news and replace it instead of
				// appending.
				currPage = 1;
		    	refreshUI(false);
			}
		});
		
		news = new ArrayList<DynamicContent>();
		mAdapter = new EaseDynamicAdapter(news, mContext);
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				showCommentLayout(false);
				hideSoftKeyboard();
				if (window != null && window.isShowing()) {
					window.dismiss();
				}
				// Returning false leaves the touch unconsumed, so the list still scrolls and
				// handles clicks after the comment bar and popup close.
				return false;
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Example: ten posts plus header and footer give totalItemCount 12; with
				// firstVisibleItem 5 and visibleItemCount 7, isBottom is true, and once scrolling
				// goes idle page 2 is requested and appended.
				if(isBottom&&scrollState==SCROLL_STATE_IDLE){ 
					currPage++;
					refreshUI(true);
                } 
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The count includes the header and footer rows, so the footer has to be on
				// screen.
				isBottom = (firstVisibleItem + visibleItemCount == totalItemCount);
			}
		});
		mAdapter.setCommentListener(new EaseDynamicAdapter.CommentListener() {
			@Override
			public void newComment(DynamicContent self) {
				// A fresh comment on the post: the reply hint is cleared and replyChild is reset,
				// so no earlier reply target is quoted.
				comment_content.requestFocus();
				comment_content.setHint("");
				replyChild = false;
				showCommentLayout(true);
				startComment(self);
				ELog.e(TAG, "startComment");
			}
		});
		mAdapter.setListener(new EaseDynamicAdapter.EditNewListener() {
			@Override
			public void editListener(View v, DynamicContent self) {
				ELog.e(TAG, "showPopupWindow");
				showDelDialog(self);
			}
		});
		mAdapter.setReplyListener(new EaseDynamicAdapter.ReplyListener() {
			
			@Override
			public void reply(View v, ReplyComment child, DynamicContent parent) {
				// A comment written by the signed-in user opens a delete prompt. Any other comment
				// opens the input bar with a hint naming its author and stores it as the reply
				// target.
				if(child.uid.equals(AppContext.getInstance().getChatUid())){
					showDelDialog(child, parent);
				}else{
					showCommentLayout(true);
					comment_content.setHint("回复:"+child.nickname);
					replyChild = true;
					replyChild(parent,child);
				}
			}
		});
		mAdapter.setPriseClickListener(new EaseDynamicAdapter.PriseClickListener() {
			
			@Override
			public void prise(DynamicContent content) {
				priseDynamic(content);
			}
		});
		
		// The footer starts hidden and is shown by refreshUI once a page arrives. Header and
		// footer are attached before setAdapter, which older ListView versions require for header
		// views.
		footView = View.inflate(mContext, R.layout.ease_new_foot_item, null);
		load_more = (LinearLayout) footView.findViewById(R.id.load_more);
		loading = (TextView) footView.findViewById(R.id.loading);
		footView.setVisibility(View.GONE);
		listView.addFooterView(footView);
		headView = View.inflate(mContext, R.layout.ease_new_head, null);
		head_bg = (ImageView) headView.findViewById(R.id.img_head);
		head_avatar = (ImageView) headView.findViewById(R.id.img_avatar);
		head_nick=(TextView) headView.findViewById(R.id.head_nick);
		listView.addHeaderView(headView);
		listView.setAdapter(mAdapter);
		commit_comment.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				commitComment();
			}
		});
		// The spinner is shown only when online; it stays on until a refreshUI handler turns it
		// off.
		if (UtilMethed.isNetWorkConnected(mContext)) {
			layout.setRefreshing(true);
		}
		getHead();
	}
	
	
	/**
	 * Loads the friend's profile (nickname, background, avatar) with the user's token through
	 * HttpUtil.get1; getResultState decides success. An empty background URL falls back to a fixed
	 * image, an empty avatar URL leaves the avatar untouched, and network failure is ignored.
	 */
	private void getHead(){
		RequestParams params=new RequestParams();
		params.put("type","InteractionAPI");
		params.put("action","GetUserZT");
		params.put("authtoken", AppContext.getInstance().getUserToken());
		params.put("uid", uid);
		HttpUtil.get1(params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				String result=new String(bytes);
				try {
					JSONObject object=new JSONObject(result);
					if(getResultState(object)){
						JSONObject o=object.getJSONObject("Data");
						String fname=o.optString("fname");
						String imgurl=o.optString("imgurl");
						String txurl=o.optString("txurl");
						head_nick.setText(fname);
						if(!TextUtils.isEmpty(imgurl)){
							Tool.displayImage(mContext, imgurl, head_bg);
						}else{
							Tool.displayImage(mContext, "http://file-cdn.example/temp/12.jpg_640x409.jpeg", head_bg);
						}
						if(!TextUtils.isEmpty(txurl)){
							Tool.displayImage(mContext, txurl, head_avatar);
						}
					}else{
						String msg=object.optString("msg");
						if(!TextUtils.isEmpty(msg)){
							Tool.DisplayToast_Short(mContext, msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {}
		});
	}
	
	/**
	 * Sends the same request to like or unlike. After the server agrees, the local state flips
	 * according to content.prised, so a stale flag would apply the wrong change.
	 */
	private void priseDynamic(final DynamicContent content){
		RequestParams params=new RequestParams();
    	params.put("type", "InteractionAPI");
    	params.put("action", "DTTHumb");
    	params.put("fuid", AppContext.getInstance().getChatUid());
    	params.put("authtoken", AppContext.getInstance().getUserToken());
    	params.put("fid", content.id);
		HttpUtil.get1(params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				String result = new String(bytes);
				try {
					JSONObject object = new JSONObject(result);
					if (getResultState(object)) {
						int index=news.indexOf(content);
						// Entry for the signed-in user with an empty fuserid. List.remove finds
						// the entry to remove through Thuser's equals.
						Thuser user=new Thuser();
						user.fuid=AppContext.getInstance().getChatUid();
						user.fname=AppContext.currentUserNick;
						user.fuserid="";
						if(content.prised){
							content.prised=false;
							content.thusers.remove(user);
						}else{
							content.prised=true;
							content.thusers.add(user);
						}
						// Writes the same object back into its slot; the change is already visible
						// through the shared reference.
						news.set(index, content);
						mAdapter.notifyDataSetChanged();
                    } else {
                        String msg = object.optString("msg");
                        if (!TextUtils.isEmpty(msg)){
                            Tool.DisplayToast_Short(mContext, msg);
                        }
                    }
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes,
								  Throwable throwable) {
			}
		});
	}
	
	private void showDelDialog(final ReplyComment item,final DynamicContent parent){
		ExSimpleDialog dialog=new ExSimpleDialog(this);
		// Only the positive button deletes; any other button just closes the dialog.
		dialog.setMsgText("你确定要删除该评论吗?")
			  .setListener(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						deleteDynamic(item,parent);
						break;
					default:
						break;
					}
				}
			})
			  .setNegetiveButton("取消")
			  .setPositiveButton("确定")
			  .show();
	}
	
	/**
	 * 弹出删除动态框
	 */
	private void showDelDialog(final DynamicContent self){
		ExSimpleDialog dialog=new ExSimpleDialog(this);
		dialog.setMsgText("你确定要删除该动态吗?")
			  .setListener(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						deleteDynamic(self);
						break;
					default:
						break;
					}
				}
			})
			  .setNegetiveButton("取消")
			  .setPositiveButton("确定")
			  .show();
	}

	/**
	 * Row 0 of the popup edits the post and row 1 deletes it without confirmation; the popup is
	 * 200 pixels wide and drops down below the tapped view.
	 */
	private void showPopupWindow(View v, final DynamicContent self) {
		window = new PopupWindow();
		View view = View.inflate(mContext, R.layout.ease_edit_comment_item,null);
		ListView list = (ListView) view.findViewById(R.id.comment_edit_list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				window.dismiss();
				switch (position) {
				case 0:
					editDynamic(self);
					break;
				case 1:
					deleteDynamic(self);
					break;
				default:
					break;
				}
			}
		});
		window.setWidth(200);
		window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setContentView(view);
		window.showAsDropDown(v);
	}
	
	/**
	 * 删除动态
	 */
	private void deleteDynamic(final DynamicContent self) {
		// Deletes a post with the "delmsg" call, sending the signed-in user's id and the post id.
		// Success means the "success" field equals the string "true"; if that field is missing,
		// the JSONException is only logged and the list is unchanged.
		ELog.e(TAG, "删除动态" + self.id);
		RequestParams params=new RequestParams();
		params.put("method","delmsg");
		params.put("type", "im");
		params.put("uid",AppContext.getInstance().getChatUid());
		params.put("msgid", self.id);
		HttpUtil.get(params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				String result=new String(bytes);
				ELog.e(TAG, result);
				try {
					JSONObject obj=new JSONObject(result);
					if(obj.getString("success").equals("true")){
						Tool.DisplayToast_Short(mContext, "删除成功");
						// The post is removed by object, so it must be the same instance that is
						// held in news.
						news.remove(self);
						mAdapter.notifyDataSetChanged();
					}else{
						String msg=obj.optString("msg");
						if(TextUtils.isEmpty(msg)){
							Tool.DisplayToast_Short(mContext, "删除失败");
						}else{
							Tool.DisplayToast_Short(mContext, msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				Tool.DisplayToast_Short(mContext, "删除失败,请检查您的网络设置");
			}
		});
	}
	
	/**
	 * 删除评论
	 */
	private void deleteDynamic(final ReplyComment content,final DynamicContent parent) {
		// Deletes a comment with the same "delmsg" call as a post, passing the comment's id; on
		// success it is removed from its parent's children and the parent is written back into
		// news.
		ELog.e(TAG, "删除评论" + content.id);
		RequestParams params=new RequestParams();
		params.put("method","delmsg");
		params.put("type", "im");
		params.put("uid", AppContext.getInstance().getChatUid());
		params.put("msgid", content.id);
		HttpUtil.get(params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				String result=new String(bytes);
				ELog.e(TAG, result);
				try {
					JSONObject obj=new JSONObject(result);
					if(obj.getString("success").equals("true")){
						Tool.DisplayToast_Short(mContext, "删除成功");
						int index=news.indexOf(parent);
						parent.children.remove(content);
						news.set(index, parent);
						mAdapter.notifyDataSetChanged();
					}else{
						String msg=obj.optString("msg");
						if(TextUtils.isEmpty(msg)){
							Tool.DisplayToast_Short(mContext, "删除失败");
						}else{
							Tool.DisplayToast_Short(mContext, msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				Tool.DisplayToast_Short(mContext, "删除失败,请检查您的网络设置");
			}
		});
	}
	
	/**
	 * 编辑动态
	 */
	private void editDynamic(DynamicContent self) {
		ELog.e(TAG, "修改动态" + self.id);
		// Passes the whole post as the "content" extra for editing, so DynamicContent must be
		// storable in an Intent; the result comes back under REQUEST_CODE_EDIT_NEW.
		Intent intent=new Intent(mContext, EaseEditNewsActivity.class);
		intent.putExtra("content", self);
		startActivityForResult(intent, REQUEST_CODE_EDIT_NEW);
	}
	
	/**
	 * 开始评论
	 */
	private void startComment(DynamicContent self) {

		commentDynamic = self;
	}
	
	/**
	 * 回复评论
	 */
	private void replyChild(DynamicContent self,ReplyComment child) {
		commentDynamic = self;
		this.child=child;
	}

	/** 发表评论 */
	private void commitComment() {

		final String content = comment_content.getText().toString();
		// Empty text only shows a toast and sends nothing.
		if(TextUtils.isEmpty(content)){
			Tool.DisplayToast_Short(mContext, "说点儿什么吧!");
		}else {
			final String msg = content;
            // Throws if no comment or reply callback has set commentDynamic yet.
            String msgid = commentDynamic.id;
			RequestParams params = new RequestParams();
			params.put("method", "replymsg");
			params.put("type", "im");
			params.put("uid",
					AppContext.getInstance().getChatUid());
			params.put("msg", msg);
			params.put("msgid", msgid);
			// A reply to a comment sends the quoted author (quid) and parent comment id (pid); a
			// top-level comment sends both as empty strings.
			if(replyChild){
				params.put("quid", child.uid);
				params.put("pid", child.id);
			}else{
				params.put("quid", "");
				params.put("pid", "");
			}

			HttpUtil.get(params, new AsyncHttpResponseHandler() {
				public void onSuccess(int code, Header[] headers, byte[] datas) {
					//在添加评论前隐藏虚拟键盘
					hideSoftKeyboard();
					String result = new String(datas);
					ELog.e(TAG, result);
		            try {
		                JSONObject obj = new JSONObject(result);
		                if(obj.getString("success").equals("true")){
		                	Tool.DisplayToast_Short(mContext, "回复成功");
		                	comment_content.setText("");
		                	showCommentLayout(false);
		                	// The reply is first added locally and then page one is reloaded. The
		                	// reload replaces news entirely, so the local entry lasts only until
		                	// that response comes in.
		                	refreshList(msg);
		                	currPage = 1;
		                	refreshUI(false);
		                }else{
		                	String msg=obj.optString("msg");
		                	if(TextUtils.isEmpty(msg)){
		                		Tool.DisplayToast_Short(mContext, "回复失败");
		                	}else{
		                		Tool.DisplayToast_Short(mContext, msg);
		                	}
		                }
		            } catch (JSONException e) {
		                e.printStackTrace();
		            }
				}

				public void onFailure(int code, Header[] headers, byte[] datas,
						Throwable throwable) {
					hideSoftKeyboard();
					Tool.DisplayToast_Short(mContext, "回复失败,请检查网络设置");
				}
			});
		
		}
	}
	
	/**
	 * 更新评论列表
	 */
	private void refreshList(String msg) {
		// Builds the reply as the signed-in user with the sent text and appends it to
		// commentDynamic's children.
		ReplyComment reply = new ReplyComment();
		reply.uid = AppContext.getInstance().getChatUid();
		reply.nickname = AppContext.currentUserNick;
		reply.msg = msg;
		// The local reply takes the dynamic's id, not a comment id, because the server response
		// carries no new id; the reload that follows the reply brings the comment's own id.
		reply.id = commentDynamic.id;
		if(replyChild){
			// Quoted-user fields are filled only for replies to a comment, matching the quid that
			// commitComment sent.
			reply.quid = child.uid;
			reply.qnickname = child.nickname;
		}else{
			reply.quid = "";
			reply.qnickname = "";
		}
		// The list is updated locally from the sent text, so the reply appears before the page
		// is fetched again.
		int index = news.indexOf(commentDynamic);
		commentDynamic.children.add(reply);
		news.set(index, commentDynamic);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Loads page currPage of the friend's posts, ten per page, and rebuilds each post with its
	 * links, comments and likers. With more=true the page is appended to news, otherwise news is
	 * cleared first. Example: after page 1 (ten posts), a bottom scroll sets currPage to 2 and ten
	 * more are appended, giving 20.
	 */
	public void refreshUI(final boolean more) {
		
		RequestParams params=new RequestParams();
		params.put("method","msglist");
		params.put("type", "im");
		params.put("uid",uid);
		params.put("pagecount", PAGE_COUNT);
		params.put("pagemax", currPage);
		HttpUtil.get(params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int what, Header[] headers, byte[] bytes) {
				// The spinner is stopped before parsing, so it stops even if the parse throws.
				layout.setRefreshing(false);
				String result=new String(bytes);
				ELog.e(TAG, result);
				try {
					JSONObject obj=new JSONObject(result);
					if(obj.getString("success").equals("true")){
						JSONArray array=obj.getJSONArray("data");
						if(array!=null&&array.length()>0){
							List<DynamicContent> temp=new ArrayList<DynamicContent>(); 
							for (int i = 0; i < array.length(); i++) {
								JSONObject o=array.getJSONObject(i);
								String avatar=o.optString("avatar");
								int approval=o.optInt("approval");
								String date=o.optString("date");
								int hits=o.optInt("hits");
								String id=o.optString("id");
								String msg=o.optString("msg");
								int publicstate=o.optInt("publicstate");
								int type=o.optInt("type");
								String uid=o.optString("uid");
								String nickname=o.optString("nickname");
								String location=o.optString("location");
								
								// links and children are read with getJSONArray, so a post missing
								// either one throws, and the catch branch then rolls back the
								// page.
								JSONArray links=o.getJSONArray("links");
								ArrayList<String> urls=new ArrayList<String>();
								if(links.length()>0){
									for (int j= 0; j < links.length(); j++) {
										String link=links.optString(j);
										urls.add(link);
									}
								}
								
								JSONArray replays=o.getJSONArray("children");
								ArrayList<ReplyComment> childrens=new ArrayList<ReplyComment>();
								if(replays.length()>0){
									for (int j= 0; j < replays.length(); j++) {
										JSONObject replay=replays.getJSONObject(j);
										String c_id=replay.optString("id");
										String c_msg=replay.optString("msg");
										String c_uid=replay.optString("uid");
										String c_nickname=replay.optString("nickname");
										String c_quid=replay.optString("quid");
										String c_qnickname=replay.optString("qnickname");
										ReplyComment child=new ReplyComment();
										child.id=c_id;
										child.msg=c_msg;
										child.nickname=c_nickname;
										child.uid=c_uid;
										child.quid=c_quid;
										child.qnickname=c_qnickname;
										childrens.add(child);
									}
								}
								
								// thusers is optional: optJSONArray returns null for a missing
								// key, and the null check keeps the list empty.
								JSONArray thu=o.optJSONArray("thusers");
								ArrayList<Thuser> thusers=new ArrayList<Thuser>();
								if(thu!=null&&thu.length()>0){
									for (int j = 0; j < thu.length(); j++) {
										JSONObject thuser=thu.getJSONObject(j);
										String thu_id=thuser.optString("fuserid");
										String thu_uid=thuser.optString("fuid");
										String thu_name=thuser.optString("fname");
										Thuser tUser=new Thuser();
										tUser.fuserid=thu_id;
										tUser.fuid=thu_uid;
										tUser.fname=thu_name;
										thusers.add(tUser);
									}
								}
								
								DynamicContent content=new DynamicContent();
								content.avatar=avatar;
								content.approval=approval;
								content.date=date;
								content.hits=hits;
								content.id=id;
								content.msg=msg;
								content.publicstate=publicstate;
								content.type=type;
								content.uid=uid;
								content.nickname=nickname;
								content.location=location;
								content.links=urls;
								content.children=childrens;
								content.thusers=thusers;
                        		temp.add(content);
							}
							if(more){
								news.addAll(temp);
							}else{
								news.clear();
								news.addAll(temp);
							}
							// The footer appears once any page has loaded, so load-more state can
							// be shown.
							footView.setVisibility(View.VISIBLE);
							mAdapter.notifyDataSetChanged();
						}else{
							// An empty page with posts already listed marks the end: the footer
							// shows loading and hides load_more. An empty first load hides the
							// footer.
							if(news.size()>0){
								Tool.DisplayToast_Short(mContext, "最后一页了");
								loading.setVisibility(View.VISIBLE);
								load_more.setVisibility(View.GONE);
							}else{
								Tool.DisplayToast_Short(mContext, "暂无动态");
								footView.setVisibility(View.GONE);
							}
							// Example: page 3 comes back empty, currPage returns to 2, and the
							// next bottom scroll requests page 3 again.
							currPage--;
						}
					}else{
						// A non-"true" success value leaves currPage unchanged, unlike the
						// empty-page and failure branches.
						Tool.DisplayToast_Short(mContext, "请求列表失败");
					}
				} catch (JSONException e) {
					// This branch tests currPage instead of news.size(). A page greater than zero
					// shows the end-of-list footer state; otherwise the footer is hidden.
					if(currPage>0){
						Tool.DisplayToast_Short(mContext, "暂无更多动态");
    					loading.setVisibility(View.VISIBLE);
    					load_more.setVisibility(View.GONE);
					}else{
						Tool.DisplayToast_Short(mContext, "暂无动态");
						footView.setVisibility(View.GONE);
					}
					currPage--;
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				// The footer is hidden only while no posts are shown. The page rollback lets the
				// next scroll retry the request that failed.
				if(news.size()==0){
					footView.setVisibility(View.GONE);
				}
				loading.setVisibility(View.VISIBLE);
				load_more.setVisibility(View.GONE);
				layout.setRefreshing(false);
				currPage--;
				Tool.DisplayToast_Short(mContext, "请求列表失败,请检查网络设置");
			}
		});
	}

	/** 发布新动态 */
	public void addNew(View v) {
		startActivity(new Intent(mContext, PublishedActivity.class));
	}

	/**
	 * 注册网络状态监听
	 */
	private void registerReceivers() {
		receiver = new ConnectionReceiver();
		IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);   
		registerReceiver(receiver, filter);
	}

	/** 网络状态监听 */
	class ConnectionReceiver extends BroadcastReceiver {
		/**
		 * When the connection returns the banner is hidden, and the first page is loaded only if
		 * news is still empty, so a list already on screen is not reloaded.
		 */
		public void onReceive(Context context, Intent intent) {
			ELog.e(TAG, intent.getAction());
            if (UtilMethed.isNetWorkConnected(mContext)){
                error.setVisibility(View.GONE);
                if(news!=null&&news.size()==0){
                	refreshUI(false);
                }
            }else {
                error.setVisibility(View.VISIBLE);
            }
		}
	}

	/** 返回键点击 */
	public void back(View v) {
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate, so the receiver never outlives the activity.
		unregisterReceiver(receiver);
        AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
	}
	
}
