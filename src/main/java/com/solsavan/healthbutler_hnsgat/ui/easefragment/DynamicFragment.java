/*
 * Drives the friends-moments feed: a header with my cover, avatar and nickname, a paged list of
 * posts, and an inline comment box. refreshUI loads one page at a time; a pull refresh restarts at
 * page 1, and scrolling to the bottom requests the next page. Adapter callbacks store which post,
 * and optionally which reply, the comment box targets in `commentDynamic` and `child`.
 * commitComment reads that pair. Likes, replies and deletes update the local list after the server
 * confirms, without reloading. Cover photos go through the host activity's result handling, which
 * calls uploadImage.
 */
package com.solsavan.healthbutler_hnsgat.ui.easefragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.AppContext;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.adapter.EaseDynamicAdapter;
import com.solsavan.healthbutler_hnsgat.bean.DynamicContent;
import com.solsavan.healthbutler_hnsgat.bean.ReplyComment;
import com.solsavan.healthbutler_hnsgat.bean.Thuser;
import com.solsavan.healthbutler_hnsgat.fragment.SimpleBaseFragment;
import com.solsavan.healthbutler_hnsgat.ui.EaseEditNewsActivity;
import com.solsavan.healthbutler_hnsgat.ui.EaseFriendDynamicActivity;
import com.solsavan.healthbutler_hnsgat.ui.InteractionActivity;
import com.solsavan.healthbutler_hnsgat.util.ELog;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好友动态：我的封面和好友圈动态，可评论、回复、点赞，编辑或删除自己的动态
 */
public class DynamicFragment extends SimpleBaseFragment {

	private static final String TAG = "DynamicFragment";
	/**
	 * Page size sent as "pagecount"; the page number goes in "pagemax".
	 */
	private static final int PAGE_COUNT = 10;

	/**
	 * 拍照保存的封面图片路径，拍照返回后上传
	 */
	public String newPhotoPath;

	private View rootView;
	private SwipeRefreshLayout layout;
	private ListView listView;
	private View layoutComment;
	private EditText commentContent;
	private View footView;
	private LinearLayout loadMore;
	private TextView loading;
	private ImageView headBg;
	private ImageView headAvatar;
	private TextView headNick;

	/**
	 * Shared with the adapter by reference. Every change here must be followed by
	 * notifyDataSetChanged.
	 */
	private List<DynamicContent> news = new ArrayList<DynamicContent>();
	private EaseDynamicAdapter mAdapter;
	/**
	 * The post the open comment box will reply to; null until an adapter callback sets it.
	 */
	private DynamicContent commentDynamic;
	/**
	 * The reply being answered. Null means a top-level comment on `commentDynamic`.
	 */
	private ReplyComment child;
	/**
	 * 1-based page number. It is incremented before a load-more request and rolled back when that
	 * page brings nothing.
	 */
	private int currPage = 1;
	/**
	 * Updated on every scroll event and read when scrolling stops, to decide whether to load the
	 * next page.
	 */
	private boolean isBottom = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.activity_news, null);
			initView(inflater);
			getHead();
			// Shows the spinner for the first load, which refreshUI's callbacks turn off.
			layout.setRefreshing(true);
			refreshUI(false);
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	private void initView(LayoutInflater inflater) {
		layout = (SwipeRefreshLayout) rootView.findViewById(R.id.pullToRefreshView);
		listView = (ListView) rootView.findViewById(R.id.news_list);
		layoutComment = rootView.findViewById(R.id.layout_comment);
		commentContent = (EditText) rootView.findViewById(R.id.comment_content);
		Button commit = (Button) rootView.findViewById(R.id.commit_comment);
		rootView.findViewById(R.id.show_error).setVisibility(View.GONE);
		rootView.findViewById(R.id.news_top).setVisibility(View.GONE);

		View headView = inflater.inflate(R.layout.ease_new_head, null);
		headBg = (ImageView) headView.findViewById(R.id.img_head);
		headAvatar = (ImageView) headView.findViewById(R.id.img_avatar);
		headNick = (TextView) headView.findViewById(R.id.head_nick);
		headBg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeCover();
			}
		});
		// The header counts in the list's positions and in totalItemCount used for bottom
		// detection.
		listView.addHeaderView(headView);
		footView = inflater.inflate(R.layout.ease_new_foot_item, null);
		loadMore = (LinearLayout) footView.findViewById(R.id.load_more);
		loading = (TextView) footView.findViewById(R.id.loading);
		// The footer stays hidden until a page with posts arrives.
		footView.setVisibility(View.GONE);
		listView.addFooterView(footView);

		mAdapter = new EaseDynamicAdapter(news, mContext);
		mAdapter.setCommentListener(new EaseDynamicAdapter.CommentListener() {
			@Override
			public void newComment(DynamicContent content) {
				commentDynamic = content;
				// Clearing the reply target makes the next submit a top-level comment.
				child = null;
				commentContent.setHint("");
				showComment(true);
			}
		});
		mAdapter.setReplyListener(new EaseDynamicAdapter.ReplyListener() {
			@Override
			public void reply(View v, ReplyComment item, DynamicContent parent) {
				commentDynamic = parent;
				child = item;
				commentContent.setHint("回复:" + item.nickname);
				showComment(true);
			}
		});
		mAdapter.setListener(new EaseDynamicAdapter.EditNewListener() {
			@Override
			public void editListener(View v, final DynamicContent content) {
				new AlertDialog.Builder(mContext).setItems(new String[]{"编辑", "删除"}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							// Started on the host activity, so the edit result arrives there under
							// REQUEST_CODE_EDIT_NEW rather than in this fragment.
							getActivity().startActivityForResult(new Intent(mContext, EaseEditNewsActivity.class)
									.putExtra("content", content), InteractionActivity.REQUEST_CODE_EDIT_NEW);
						} else {
							deleteDynamic(content);
						}
					}
				}).show();
			}
		});
		mAdapter.setPriseClickListener(new EaseDynamicAdapter.PriseClickListener() {
			@Override
			public void prise(DynamicContent content) {
				priseDynamic(content);
			}
		});
		mAdapter.setAvatarClickListenr(new EaseDynamicAdapter.AvatarClickListenr() {
			@Override
			public void onAvatarClick(View v, DynamicContent content) {
				startActivity(new Intent(mContext, EaseFriendDynamicActivity.class)
						.putExtra("friendid", content.uid).putExtra("friendnick", content.nickname));
			}
		});
		listView.setAdapter(mAdapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads the next page only when scrolling has stopped at the bottom and something
				// is already listed, so an empty feed does not page.
				if (isBottom && scrollState == SCROLL_STATE_IDLE && news.size() > 0) {
					currPage++;
					refreshUI(true);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// totalItemCount includes header and footer. With 10 posts, total is 12, so first
				// visible 5 plus 7 visible items counts as the bottom.
				isBottom = firstVisibleItem + visibleItemCount == totalItemCount;
			}
		});
		layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Redundant with refreshUI(false), which resets the page itself.
				currPage = 1;
				refreshUI(false);
			}
		});
		commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commitComment();
			}
		});
	}

	private void showComment(boolean show) {
		layoutComment.setVisibility(show ? View.VISIBLE : View.GONE);
		if (show) {
			// Hiding the box also dismisses the keyboard, which otherwise stays up after the field
			// disappears.
			commentContent.requestFocus();
		} else {
			InputMethodManager imm = (InputMethodManager) mContext.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(commentContent.getWindowToken(), 0);
		}
	}

	/**
	 * 我的封面、头像和昵称
	 */
	private void getHead() {
		RequestParams params = new RequestParams();
		params.put("type", "InteractionAPI");
		params.put("action", "GetUserZT");
		params.put("authtoken", AppContext.getInstance().getUserToken());
		params.put("uid", AppContext.getInstance().getChatUid());
		HttpUtil.get1(params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				try {
					JSONObject object = new JSONObject(new String(bytes));
					if (getResultState(object)) {
						JSONObject o = object.getJSONObject("Data");
						headNick.setText(o.optString("fname"));
						// Cover and avatar keep their layout defaults when the server returns no
						// URL.
						if (!TextUtils.isEmpty(o.optString("imgurl"))) {
							Tool.displayImage(mContext, o.optString("imgurl"), headBg);
						}
						if (!TextUtils.isEmpty(o.optString("txurl"))) {
							Tool.displayImage(mContext, o.optString("txurl"), headAvatar);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
			}
		});
	}

	/**
	 * 更换封面：拍照或从相册选择，结果由宿主界面交回uploadImage
	 */
	private void changeCover() {
		new AlertDialog.Builder(mContext).setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					// The camera writes straight to external storage, so it is refused when no
					// card is mounted.
					if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						Tool.DisplayToast_Short(mContext, "SD卡不存在!");
						return;
					}
					File dir = new File(Environment.getExternalStorageDirectory() + "/jianKangGuanjia/Image/");
					if (!dir.exists()) {
						dir.mkdirs();
					}
					// The file is named after the current time to the second, under an app folder
					// created on demand.
					newPhotoPath = dir.getPath() + "/" + new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date()) + ".jpg";
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// With EXTRA_OUTPUT the camera saves the full image at newPhotoPath instead of
					// returning data in the result.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(newPhotoPath)));
					// Started on the host activity so its onActivityResult receives the request
					// code.
					getActivity().startActivityForResult(intent, InteractionActivity.REQUEST_CODE_TAKE_PICTURE);
				} else {
					Intent intent = new Intent(Intent.ACTION_PICK, null);
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					getActivity().startActivityForResult(intent, InteractionActivity.REQUEST_CODE_SELPIC_LOCAL);
				}
			}
		}).show();
	}

	/**
	 * 上传封面图片，服务器将其存为我的封面（tpath "zt"）
	 */
	public void uploadImage(String path) {
		// Empty or null paths, for example a cancelled pick, are ignored.
		if (TextUtils.isEmpty(path)) {
			return;
		}
		RequestParams params = new RequestParams();
		params.put("tpath", "zt");
		params.put("small", "1");
		params.put("uid", AppContext.getInstance().getChatUid());
		try {
			// Fails early if the file is gone, before any dialog is shown.
			params.put("image", new File(path));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Tool.DisplayToast_Short(mContext, "图片不存在");
			return;
		}
		dialog.show();
		HttpUtil.post(params, "im", "webupload", new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dialog.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(new String(responseBody).trim());
					JSONArray data = jsonObject.optJSONArray("data");
					// Success needs the "success" field to parse as true and a non-empty data
					// array. The first element is taken as the new cover URL and shown at once.
					if (Boolean.parseBoolean(jsonObject.optString("success")) && data != null && data.length() > 0) {
						Tool.displayImage(mContext, data.optString(0), headBg);
						return;
					}
					Tool.DisplayToast_Short(mContext, "封面上传失败");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				dialog.dismiss();
				Tool.DisplayToast_Short(mContext, "封面上传失败,请检查网络设置");
			}
		});
	}

	/**
	 * 获取好友圈动态
	 */
	public void refreshUI(final boolean more) {
		// A fresh load always starts from page 1; load-more uses the already incremented page.
		if (!more) {
			currPage = 1;
		}
		RequestParams params = new RequestParams();
		params.put("method", "mymsglist");
		params.put("type", "im");
		params.put("uid", AppContext.getInstance().getChatUid());
		params.put("pagecount", PAGE_COUNT);
		params.put("pagemax", currPage);
		HttpUtil.get(params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int what, Header[] headers, byte[] bytes) {
				layout.setRefreshing(false);
				String result = new String(bytes);
				ELog.e(TAG, result);
				try {
					JSONObject obj = new JSONObject(result);
					// A success value other than "true" shows an error and leaves currPage and the
					// list as they were.
					if (obj.getString("success").equals("true")) {
						JSONArray array = obj.getJSONArray("data");
						if (array.length() > 0) {
							// A fresh load replaces the list only once the new page has arrived,
							// so the old posts stay visible until then.
							if (!more) {
								news.clear();
							}
							for (int i = 0; i < array.length(); i++) {
								news.add(parseContent(array.getJSONObject(i)));
							}
							// A non-empty page shows the footer's load-more state.
							footView.setVisibility(View.VISIBLE);
							loadMore.setVisibility(View.VISIBLE);
							loading.setVisibility(View.GONE);
						} else {
							if (!more) {
								news.clear();
							}
							// An empty page: if posts are already shown, the footer switches to
							// its other text; if nothing is shown, the footer is hidden and a
							// notice appears.
							if (news.size() > 0) {
								loading.setVisibility(View.VISIBLE);
								loadMore.setVisibility(View.GONE);
							} else {
								footView.setVisibility(View.GONE);
								Tool.DisplayToast_Short(mContext, "暂无动态");
							}
							if (more) {
								// Rolls back the optimistic increment. For example, if page 3
								// comes back empty, currPage returns to 2 and the next scroll asks
								// for page 3 again.
								currPage--;
							}
						}
						mAdapter.notifyDataSetChanged();
					} else {
						Tool.DisplayToast_Short(mContext, "请求列表失败");
					}
				} catch (JSONException e) {
					// A malformed page is treated like an empty one for paging, so the same page
					// is requested next time.
					if (more) {
						currPage--;
					}
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				layout.setRefreshing(false);
				// Network failures also roll back a load-more page; a fresh load stays at page 1.
				if (more) {
					currPage--;
				}
				Tool.DisplayToast_Short(mContext, "请求列表失败,请检查网络设置");
			}
		});
	}

	/**
	 * optString and optInt fill missing fields with empty strings and zeros. Only a non-object
	 * entry inside children or thusers throws.
	 */
	private DynamicContent parseContent(JSONObject o) throws JSONException {
		DynamicContent content = new DynamicContent();
		content.avatar = o.optString("avatar");
		content.approval = o.optInt("approval");
		content.date = o.optString("date");
		content.hits = o.optInt("hits");
		content.id = o.optString("id");
		content.msg = o.optString("msg");
		content.publicstate = o.optInt("publicstate");
		content.type = o.optInt("type");
		content.uid = o.optString("uid");
		content.nickname = o.optString("nickname");
		content.location = o.optString("location");
		content.links = new ArrayList<String>();
		JSONArray links = o.optJSONArray("links");
		// Missing arrays give empty lists, never null, so the adapter can iterate them directly.
		for (int j = 0; links != null && j < links.length(); j++) {
			content.links.add(links.optString(j));
		}
		content.children = new ArrayList<ReplyComment>();
		JSONArray replays = o.optJSONArray("children");
		for (int j = 0; replays != null && j < replays.length(); j++) {
			JSONObject replay = replays.getJSONObject(j);
			ReplyComment child = new ReplyComment();
			child.id = replay.optString("id");
			child.msg = replay.optString("msg");
			child.uid = replay.optString("uid");
			child.nickname = replay.optString("nickname");
			child.quid = replay.optString("quid");
			child.qnickname = replay.optString("qnickname");
			content.children.add(child);
		}
		content.thusers = new ArrayList<Thuser>();
		JSONArray thu = o.optJSONArray("thusers");
		for (int j = 0; thu != null && j < thu.length(); j++) {
			JSONObject thuser = thu.getJSONObject(j);
			Thuser user = new Thuser();
			user.fuserid = thuser.optString("fuserid");
			user.fuid = thuser.optString("fuid");
			user.fname = thuser.optString("fname");
			content.thusers.add(user);
			// Marks the post as liked when my chat uid is among the likers; priseDynamic uses this
			// flag to decide between like and unlike.
			if (AppContext.getInstance().getChatUid().equals(user.fuid)) {
				content.prised = true;
			}
		}
		return content;
	}

	private void commitComment() {
		final String msg = commentContent.getText().toString();
		if (TextUtils.isEmpty(msg)) {
			Tool.DisplayToast_Short(mContext, "说点儿什么吧!");
			return;
		}
		// No target post means nothing to reply to, so the box simply closes.
		if (commentDynamic == null) {
			showComment(false);
			return;
		}
		RequestParams params = new RequestParams();
		params.put("method", "replymsg");
		params.put("type", "im");
		params.put("uid", AppContext.getInstance().getChatUid());
		params.put("msg", msg);
		params.put("msgid", commentDynamic.id);
		// Empty quid and pid make the server treat this as a top-level comment, not a reply.
		params.put("quid", child != null ? child.uid : "");
		params.put("pid", child != null ? child.id : "");
		HttpUtil.get(params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				try {
					JSONObject obj = new JSONObject(new String(bytes));
					if (obj.getString("success").equals("true")) {
						Tool.DisplayToast_Short(mContext, "回复成功");
						commentContent.setText("");
						showComment(false);
						// On success the reply is built locally and appended to the post, so it
						// appears without reloading the page.
						ReplyComment reply = new ReplyComment();
						reply.id = commentDynamic.id;
						reply.uid = AppContext.getInstance().getChatUid();
						reply.nickname = AppContext.currentUserNick;
						reply.msg = msg;
						reply.quid = child != null ? child.uid : "";
						reply.qnickname = child != null ? child.nickname : "";
						commentDynamic.children.add(reply);
						mAdapter.notifyDataSetChanged();
					} else {
						Tool.DisplayToast_Short(mContext, TextUtils.isEmpty(obj.optString("msg")) ? "回复失败" : obj.optString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				Tool.DisplayToast_Short(mContext, "回复失败,请检查网络设置");
			}
		});
	}

	/**
	 * One request toggles the like. Local state flips only after the server reports success;
	 * failures change nothing.
	 */
	private void priseDynamic(final DynamicContent content) {
		RequestParams params = new RequestParams();
		params.put("type", "InteractionAPI");
		params.put("action", "DTTHumb");
		params.put("fuid", AppContext.getInstance().getChatUid());
		params.put("authtoken", AppContext.getInstance().getUserToken());
		params.put("fid", content.id);
		HttpUtil.get1(params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				try {
					if (getResultState(new JSONObject(new String(bytes)))) {
						Thuser user = new Thuser();
						user.fuid = AppContext.getInstance().getChatUid();
						user.fname = AppContext.currentUserNick;
						user.fuserid = "";
						// The flag decides the direction: already liked removes my entry,
						// otherwise adds one with my uid and nickname.
						if (content.prised) {
							content.prised = false;
							content.thusers.remove(user);
						} else {
							content.prised = true;
							content.thusers.add(user);
						}
						mAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
			}
		});
	}

	private void deleteDynamic(final DynamicContent content) {
		RequestParams params = new RequestParams();
		params.put("method", "delmsg");
		params.put("type", "im");
		params.put("uid", AppContext.getInstance().getChatUid());
		params.put("msgid", content.id);
		HttpUtil.get(params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				try {
					JSONObject obj = new JSONObject(new String(bytes));
					if (obj.getString("success").equals("true")) {
						Tool.DisplayToast_Short(mContext, "删除成功");
						// Removed by reference, the same object the adapter passed to the
						// edit/delete callback.
						news.remove(content);
						mAdapter.notifyDataSetChanged();
					} else {
						Tool.DisplayToast_Short(mContext, TextUtils.isEmpty(obj.optString("msg")) ? "删除失败" : obj.optString("msg"));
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
}
