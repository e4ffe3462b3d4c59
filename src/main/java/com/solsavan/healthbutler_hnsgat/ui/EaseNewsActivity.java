/*
 * Shows a paged list of dynamics fetched from the server for the current chat uid. It lets the
 * user comment on them, reply to comments, and edit or delete them. onCreate registers a
 * connectivity receiver and binds the views, then setUpView wires the adapter callbacks and loads
 * page 1 through refreshUI. currPage is shared by pull-to-refresh, scroll-to-bottom paging and the
 * request callbacks, which step it back when a page yields nothing. The adapter callbacks set the
 * comment target in commentDynamic and child, commitComment reads it, and refreshList appends the
 * posted reply locally.
 */
package com.solsavan.healthbutler_hnsgat.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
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
import com.solsavan.healthbutler_hnsgat.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import widget.ExSimpleDialog;

/**
 * 动态界面
 */
@SuppressWarnings("deprecation")
public class EaseNewsActivity extends EaseBaseActivity {

    private static final String TAG = "EaseNewsActivity";
    /**
     * 分页条数
     */
    private static final int PAGE_COUNT = 10;
    /**
     * Request code for the edit screen; onActivityResult matches it to reload the list after a
     * successful edit.
     */
    public static final int REQUEST_CODE_EDIT_NEW = 9;
    private SwipeRefreshLayout layout;
    /**
     * Backing list shared with the adapter. It is changed in place and followed by
     * notifyDataSetChanged, so it must stay the same instance after setUpView creates it.
     */
    private List<DynamicContent> news;
    private ListView listView;
    private LinearLayout load_more;
    private TextView error;
    private PopupWindow window;

    /**
     * Dynamic that the next submitted comment targets. commitComment reads its id and uid, so a
     * comment or reply callback must set it first.
     */
    private DynamicContent commentDynamic;
    /**
     * Comment being replied to. Null means a direct comment on commentDynamic; non-null adds its
     * id to the request as pid.
     */
    private ReplyComment child;

    private ConnectionReceiver receiver;
    /**
     * Set to true by the reply callback and to false by the direct comment callback.
     */
    private boolean replyChild = false;
    private boolean wifi = false, gprs = false, netAvaiable = true;
    private PullToRefreshView pullToRefreshView;
    private EaseDynamicAdapter mAdapter;
    /**
     * 1-based page number sent as pagemax. It is incremented before a load-more request and
     * decremented when a request fails or returns nothing, so the next attempt asks for the same
     * page again.
     */
    private int currPage = 1;
    private boolean more = false;
    /**
     * Updated by onScroll on every scroll and read when scrolling stops.
     */
    private boolean isBottom = false;
    private RelativeLayout layout_comment;
    private Button commit_comment;
    private EditText comment_content;
    /**
     * Obtained in onCreate before any handler that hides the keyboard can run.
     */
    protected InputMethodManager inputMethodManager;

    /**
     * Binds the view fields from activity_news. It must run after setContentView and before
     * setUpView, which dereferences them.
     */
    private void initView() {
        layout = (SwipeRefreshLayout) findViewById(R.id.pullToRefreshView);
        listView = (ListView) findViewById(R.id.news_list);
        error = (TextView) findViewById(R.id.show_error);
        layout_comment = (RelativeLayout) findViewById(R.id.layout_comment);
        commit_comment = (Button) findViewById(R.id.commit_comment);
        comment_content = (EditText) findViewById(R.id.comment_content);
    }

    /**
     * 设置评论框的显示和隐藏
     *
     * @param visible true 显示  false 隐藏
     */
    private void showCommentLayout(boolean visible) {
        if (visible) {
            layout_comment.setVisibility(View.VISIBLE);
        } else {
            layout_comment.setVisibility(View.GONE);
        }
    }

    @Override
    protected void hideSoftKeyboard() {
        // Does nothing when the window's soft input mode is SOFT_INPUT_STATE_HIDDEN. Otherwise it
        // hides the keyboard through the focused view's window token, and does nothing if no view
        // has focus.
        if (getWindow().getAttributes().softInputMode !=
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void setUpView() {
        //下拉刷新，获取
        layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh always restarts from page 1 and passes more as false, so the
                // list is replaced instead of appended to.
                currPage = 1;
                refreshUI(false);
            }
        });
        news = new ArrayList<DynamicContent>();
        // The adapter gets the same list instance that the request callbacks later clear and fill.
        mAdapter = new EaseDynamicAdapter(news, this);
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the list closes the comment box, keyboard and popup. Returning
                // false lets the ListView still handle the event for scrolling and clicks.
                showCommentLayout(false);
                hideSoftKeyboard();
                if (window != null && window.isShowing()) {
                    window.dismiss();
                }
                return false;
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

                // Loads the next page only when the last row is visible and scrolling has just
                // stopped. A fling past the end therefore triggers one request, not one per scroll
                // frame.
                if (isBottom && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    currPage++;
                    refreshUI(true);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: first visible row 5 with 5 rows visible gives 5 + 5 == 10 total rows,
                // so the last row is on screen.
                isBottom = (firstVisibleItem + visibleItemCount) == totalItemCount;
            }
        });
        mAdapter.setCommentListener(new EaseDynamicAdapter.CommentListener() {
            @Override
            public void newComment(DynamicContent content) {
                comment_content.requestFocus();
                comment_content.setHint("");
                // A direct comment clears the reply flag, the hint and the reply target.
                replyChild = false;
                child = null;
                showCommentLayout(true);
                // Stores the dynamic as the comment target. child was cleared above, so the
                // request will carry no pid.
                startComment(content);
                ELog.e(TAG, "startComment");
            }
        });
        mAdapter.setListener(new EaseDynamicAdapter.EditNewListener() {
            @Override
            public void editListener(View tv, DynamicContent content) {
                ELog.e(TAG, "showPopupWindow");
                showDelCheckDialog(content);
            }
        });
        mAdapter.setReplyListener(new EaseDynamicAdapter.ReplyListener() {
            @Override
            public void reply(View tv, ReplyComment item, DynamicContent parent) {
                showCommentLayout(true);
                // The hint shows the nickname of the comment being answered; replyChild then
                // stores both the parent dynamic and that comment.
                comment_content.setHint("回复:" + item.nickname);
                replyChild = true;
                replyChild(parent, item);
            }
        });
        mAdapter.setAvatarClickListenr(new EaseDynamicAdapter.AvatarClickListenr() {
            @Override
            public void onAvatarClick(View v, DynamicContent content) {
                // Opens the poster's dynamic page, passing the poster's uid under friendid.
                startActivity(new Intent(mContext, EaseFriendDynamicActivity.class).putExtra
                        ("friendid", content.uid));
            }
        });
        listView.setAdapter(mAdapter);
        commit_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitComment();
            }
        });
        // This shows the refresh spinner. Calling setRefreshing does not fire onRefresh, so the
        // first page is requested here directly.
        layout.setRefreshing(true);
        refreshUI(false);
    }

    private void showDelCheckDialog(final DynamicContent content) {
        ExSimpleDialog dialog = new ExSimpleDialog(this);
    }

    /**
     * Shows a 200-pixel-wide drop-down below v whose list maps row 0 to edit and row 1 to delete
     * for the given dynamic. The popup is kept in window so the list touch listener can dismiss
     * it.
     */
    private void showPopupWindow(View v, final DynamicContent content) {
        window = new PopupWindow();
        View view = View.inflate(mContext, R.layout.ease_edit_comment_item, null);
        ListView list = (ListView) view.findViewById(R.id.comment_edit_list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissed before acting, so it is gone when the edit screen opens or the delete
                // request starts. Any other row position only closes the popup.
                window.dismiss();
                switch (position) {
                    case 0:
                        editDynamic(content);
                        break;
                    case 1:
                        deleteDynamic(content);
                        break;
                }
            }
        });
        window.setWidth(200);
        window.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        window.setContentView(view);
        window.showAsDropDown(v);
    }

    /**
     * Asks the server to delete the dynamic by id for the current chat uid. On a success response
     * the object is removed from news and the list redrawn; otherwise the server's msg, or a
     * default text, is shown.
     */
    private void deleteDynamic(final DynamicContent content) {
        ELog.e(TAG, "删除动态" + content.id);
        RequestParams params = new RequestParams();
        params.put("method", "delmsg");
        params.put("type", "im");
        params.put("uid", AppContext.getInstance().getChatUid());
        params.put("msgid", content.id);
        HttpUtil.get(params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String result = new String(bytes);
                ELog.e(TAG, result);
                try {
                    JSONObject obj = new JSONObject(result);
                    // getString throws JSONException when success is absent, which lands in the
                    // catch with no toast. The value must be exactly the string true.
                    if (obj.getString("success").equals("true")) {
                        Tool.DisplayToast_Short(mContext, "删除成功");
                        // remove(Object) matches content through equals against the items in news,
                        // then the adapter redraws without it.
                        news.remove(content);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        String msg = obj.optString("msg");
                        if (TextUtils.isEmpty(msg)) {
                            Tool.DisplayToast_Short(mContext, "删除失败");
                        } else {
                            Tool.DisplayToast_Short(mContext, msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // A network failure only shows a toast; the list is left unchanged.
                Tool.DisplayToast_Short(mContext, "删除失败,请检查您的网络设置");
            }
        });
    }

    private void editDynamic(DynamicContent content) {
        ELog.e(TAG, "修改动态" + content.id);
        // The dynamic is passed whole as an extra, so DynamicContent must be Serializable or
        // Parcelable. The result comes back to onActivityResult under REQUEST_CODE_EDIT_NEW.
        Intent intent = new Intent(this, EaseEditNewsActivity.class);
        intent.putExtra("content", content);
        startActivityForResult(intent, REQUEST_CODE_EDIT_NEW);
    }

    private void startComment(DynamicContent content) {
        this.commentDynamic = content;
    }

    /**
     * Stores both the dynamic and the comment being answered; commitComment then sends the
     * comment's id as pid.
     */
    private void replyChild(DynamicContent parent, ReplyComment item) {
        this.commentDynamic = parent;
        this.child = item;
    }

    /**
     * Sends the typed text as a reply to commentDynamic and adds pid only when child is set. Empty
     * text shows a prompt and sends nothing.
     */
    private void commitComment() {
        final String msg = comment_content.getText().toString();
        if (TextUtils.isEmpty(msg)) {
            Tool.DisplayToast_Short(mContext, "说点儿什么吧!");
        } else {
            showWateDialog("正在提交...");
            if (replyChild) {
            }
            final String msgid = commentDynamic.id;
            RequestParams params = new RequestParams();
            params.put("method", "replymsg");
            params.put("type", "im");
            params.put("uid", AppContext.getInstance().getChatUid());
            params.put("msg", msg);
            params.put("msgid", msgid);
            // quid is the uid of the dynamic's poster, taken from the target dynamic rather than
            // from child.
            params.put("quid", commentDynamic.uid);
            // no reply target yet when commenting directly on a dynamic
            if (child != null) {
                params.put("pid", child.id);
            }
            HttpUtil.get(params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    // The wait dialog is hidden on success and on failure.
                    hideWateDialog();
                    hideSoftKeyboard();
                    String result = new String(bytes);
                    ELog.e(TAG, result);
                    try {
                        JSONObject obj = new JSONObject(result);
                        if (obj.getString("success").equals("true")) {
                            Tool.DisplayToast_Short(mContext, "回复成功");
                            comment_content.setText("");
                            showCommentLayout(false);
                            // Passes the outer msg captured from the input, not the server
                            // message, so the new reply is appended without reloading the page.
                            refreshList(msg);
                        } else {
                            // This msg belongs to the callback and holds only the server's error
                            // text; it does not replace the submitted text.
                            String msg = obj.optString("msg");
                            if (TextUtils.isEmpty(msg)) {
                                Tool.DisplayToast_Short(mContext, "回复失败");
                            } else {
                                Tool.DisplayToast_Short(mContext, msg);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    hideWateDialog();
                    hideSoftKeyboard();
                    // The input text is cleared only on success, so after a network failure it
                    // stays in the box for another try.
                    Tool.DisplayToast_Short(mContext, "回复失败,请检查网络设置");
                }
            });

        }
    }

    /**
     * Appends a reply built locally from the own chat uid, nickname and text to commentDynamic's
     * children, then redraws. The reply shows before the next reload, but it carries no id, quid
     * or qnickname.
     */
    private void refreshList(String msg) {
        ReplyComment reply = new ReplyComment();
        reply.uid = AppContext.getInstance().getChatUid();
        reply.nickname = AppContext.currentUserNick;
        reply.msg = msg;
        // indexOf uses equals to find the target in news, and set writes back the same object that
        // was just modified.
        int s = news.indexOf(commentDynamic);
        commentDynamic.children.add(reply);
        news.set(s, commentDynamic);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Requests page currPage with PAGE_COUNT items. When more is true the parsed items are
     * appended; otherwise they replace the list. Both success and failure stop the refresh
     * spinner.
     */
    private void refreshUI(final boolean more) {
        RequestParams params = new RequestParams();
        params.put("method", "mymsglist");
        params.put("type", "im");
        params.put("uid", AppContext.getInstance().getChatUid());
        params.put("pagecount", PAGE_COUNT);
        params.put("pagemax", currPage);
        HttpUtil.get(params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int what, Header[] headers, byte[] bytes) {
                // The spinner is stopped before parsing, so a parse error also ends the refresh
                // animation.
                layout.setRefreshing(false);
                String result = new String(bytes);
                ELog.e(TAG, result);
                try {
                    JSONObject obj = new JSONObject(result);
                    if (obj.getString("success").equals("true")) { //获取动态列表成功
                        JSONArray array = obj.getJSONArray("data");
                        // A success response with an empty data array means the requested page has
                        // no items.
                        if (array != null && array.length() > 0) {
                            List<DynamicContent> temp = new ArrayList<DynamicContent>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject o = array.getJSONObject(i);
                                String avatar = o.optString("avatar");
                                int approval = o.optInt("approval");
                                String date = o.optString("date");
                                int hits = o.optInt("hits");
                                String id = o.optString("id");
                                String msg = o.optString("msg");
                                int publicstate = o.optInt("publicstate");
                                int type = o.optInt("type");
                                String uid = o.optString("uid");
                                String nickname = o.optString("nickname");
                                String location = o.optString("location");
                                ELog.e(TAG, nickname + "," + location);
                                JSONArray links = o.getJSONArray("links");
                                ArrayList<String> urls = new ArrayList<String>();
                                if (links.length() > 0) {
                                    for (int j = 0; j < links.length(); j++) {
                                        String link = links.optString(j);
                                        urls.add(link);
                                    }
                                }
                                JSONArray replays = o.getJSONArray("children");
                                ArrayList<ReplyComment> childrens = new ArrayList<ReplyComment>();
                                if (replays.length() > 0) {
                                    // Replies are read from last to first, so the JSON order [a,
                                    // b, c] becomes [c, b, a] in children.
                                    for (int n = replays.length() - 1; n >= 0; n--) {
                                        JSONObject replay = replays.getJSONObject(n);
                                        String c_id = replay.optString("id");
                                        String c_msg = replay.optString("msg");
                                        String c_uid = replay.optString("uid");
                                        String c_nickname = replay.optString("nickname");
                                        String c_quid = replay.optString("quid");
                                        String c_qnickname = replay.optString("qnickname");
                                        ReplyComment child = new ReplyComment();
                                        child.id = c_id;
                                        child.msg = c_msg;
                                        child.nickname = c_nickname;
                                        child.uid = c_uid;
                                        child.quid = c_quid;
                                        child.qnickname = c_qnickname;
                                        childrens.add(child);
                                    }
                                }
                                // optJSONArray yields null when "thusers" is absent or is not an
                                // array. In that case the thusers list below is left
                                // empty. "links" and
                                // "children" use getJSONArray and throw JSONException when
                                // missing.
                                JSONArray thu = o.optJSONArray("thusers");
                                ArrayList<Thuser> thusers = new ArrayList<Thuser>();
                                if (thu != null && thu.length() > 0) {
                                    for (int m = 0; m < thu.length(); m++) {
                                        JSONObject thuser = thu.getJSONObject(m);
                                        String thu_id = thuser.optString("fuserid");
                                        String thu_uid = thuser.optString("fuid");
                                        String thu_name = thuser.optString("fname");
                                        Thuser tUser = new Thuser();
                                        tUser.fuserid = thu_id;
                                        tUser.fuid = thu_uid;
                                        tUser.fname = thu_name;
                                        thusers.add(tUser);
                                    }
                                }
                                DynamicContent content = new DynamicContent();
                                content.avatar = avatar;
                                content.approval = approval;
                                content.date = date;
                                content.hits = hits;
                                content.id = id;
                                content.msg = msg;
                                content.publicstate = publicstate;
                                content.type = type;
                                content.uid = uid;
                                content.nickname = nickname;
                                ELog.e(TAG, nickname);
                                content.location = location;
                                ELog.e(TAG, location);
                                content.links = urls;
                                content.children = childrens;
                                content.thusers = thusers;
                                temp.add(content);
                            }
                            // For load-more the new page goes after the existing items. For a
                            // refresh the old list is cleared first, so pulling to refresh does
                            // not double the rows.
                            if (more) {
                                news.addAll(temp);
                            } else {
                                news.clear();
                                news.addAll(temp);
                            }
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // Empty page: if items are already shown it was the last page;
                            // otherwise there is nothing at all.
                            if (news.size() > 0) {
                                Tool.DisplayToast_Short(mContext, "最后一页了");
                            } else {
                                Tool.DisplayToast_Short(mContext, "暂无动态");
                            }
                            // Steps the counter back so the next scroll to the bottom asks for the
                            // same page. For example, an empty page 3 leaves currPage at 2, and
                            // the next load-more requests 3 again.
                            currPage--;
                        }
                    } else {
                        Tool.DisplayToast_Short(mContext, "请求列表失败");
                    }
                } catch (JSONException e) {
                    // JSON errors, including a missing links or children array, are reported as no
                    // more items, and the page is stepped back the same way.
                    if (currPage > 0) {
                        Tool.DisplayToast_Short(mContext, "暂无更多动态");
                    } else {
                        Tool.DisplayToast_Short(mContext, "暂无动态");
                    }
                    currPage--;
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                layout.setRefreshing(false);
                // A network failure also steps the page back, so the failed page is asked for
                // again on the next load.
                currPage--;
                Tool.DisplayToast_Short(mContext, "请求列表失败,请检查网络设置");
            }
        });
    }

    /**
     * Public methods taking a single View, such as this one, setNetWork and back, have the form
     * used for click handlers named in a layout.
     */
    public void addNew(View v) {
        startActivity(new Intent(mContext, PublishedActivity.class));
    }

    public void setNetWork(View v) {
        // Opens the system wireless settings so the user can turn on a network.
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful edit reloads. The reload first resets the page number to 1.
        if (resultCode == RESULT_OK) {
            // Only REQUEST_CODE_EDIT_NEW is handled; any other request code is ignored.
            switch (requestCode) {
                case REQUEST_CODE_EDIT_NEW://编辑完成
                    currPage = 1;
                    refreshUI(false);
                    break;
            }
        }
    }

    /**
     * Listens for CONNECTIVITY_ACTION broadcasts; onDestroy unregisters this same receiver
     * instance.
     */
    private void registerReceivers() {
        receiver = new ConnectionReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(receiver, filter);
    }

    public void back(View v) {
        finish();
    }

    /**
     * Reacts to connectivity changes by showing or hiding the error view and updating the
     * netAvaiable, gprs and wifi flags.
     */
    class ConnectionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager manager = (ConnectivityManager)
                    getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            // A null active network falls into the else branch and counts as available; only an
            // active network that reports unavailable shows the error view.
            if (info != null && !info.isAvailable()) {
                error.setVisibility(View.VISIBLE);
                netAvaiable = false;
            } else {
                netAvaiable = true;
                NetworkInfo mobNetInfo =
                        manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiNetInfo =
                        manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // Mobile is checked before Wi-Fi, so gprs is set when both report connected. If
                // neither is connected, the error view and both flags keep their previous values.
                if (mobNetInfo != null && mobNetInfo.isConnected()) {
                    error.setVisibility(View.GONE);
                    gprs = true;
                    wifi = false;
                } else if (wifiNetInfo != null && wifiNetInfo.isConnected()) {
                    error.setVisibility(View.GONE);
                    gprs = false;
                    wifi = true;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The receiver is registered before the views are bound; setUpView comes last because it
        // uses the bound views and starts the first load.
        registerReceivers();
        initView();
        setUpView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate so it is not leaked past this activity.
        unregisterReceiver(receiver);
    }

    @Override
    public void onBackPressed() {
        // An open comment box is closed first, so back leaves the screen only when the box is
        // already hidden.
        if (layout_comment.getVisibility() == View.VISIBLE) {
            layout_comment.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }
}
