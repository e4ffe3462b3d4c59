/*
 * Shows the user's consultation tickets in a pull-to-refresh list and opens a chat with the
 * assigned counsellor when an open ticket is tapped. initParms creates listdata and the adapter
 * before initWidgetView binds them to the list. actResume and pull-down both call refreshData,
 * which requests method "myticket"; parseMyConsultationList then replaces the contents of listdata
 * and stops the refresh header and progress dialog. Tapping a ticket with status "0" opens
 * ChatActivity directly when the chat client is already logged in as this account's chat user.
 * Otherwise it first logs in with the stored chat credentials and opens the chat in the login
 * callback.
 */
package com.solsavan.healthbutler_hnsgat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.base.IBaseActivity;
import com.solsavan.healthbutler_hnsgat.ui.ChatActivity;
import com.solsavan.healthbutler_hnsgat.util.ELog;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.JacksonJsonUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.util.UtilMethed;
import com.solsavan.healthbutler_hnsgat.view.ReLoginDialog;
import com.solsavan.healthbutler_hnsgat.whgresp.healthinquiry.adapter.MyConsultAdapter;
import com.solsavan.healthbutler_hnsgat.whgresp.healthinquiry.bean.MyConsultModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyConsultationActivity extends IBaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    @ViewInject(R.id.menu1_iv)
    private ImageView menu1_iv;

    @ViewInject(R.id.title_tv)
    private TextView title_tv;

    @ViewInject(R.id.back_tv)
    private TextView back_tv;

    @ViewInject(R.id.back_ly)
    private LinearLayout back_ly;

    /**
     * Static reference to the most recently initialised screen; initWidgetView assigns it.
     */
    public static MyConsultationActivity instance = null;

    /**
     * Created in initParms and handed to the adapter. It is only cleared and refilled in place, so
     * the adapter keeps the same list object.
     */
    private List<MyConsultModel> listdata;
    private MyConsultAdapter adapter;

    @ViewInject(R.id.consultation_pullrlistv)
    private PullToRefreshListView consultation_pullrlistv;

    private ReLoginDialog reLoginDialog;

    private int pageNow = 1;

    /**
     * Sends the auth token with type "eadv" and method "myticket". The response body goes to
     * parseMyConsultationList, and failures only stop the spinners.
     */
    private void getMyConsultationList(String page_max) {
        RequestParams params = new RequestParams();
        params.put("authtoken", AppContext.getInstance().getUserToken());

        params.put("method", "myticket");

        params.put("type", "eadv");
        HttpUtil.get(params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog(false);
                if (!consultation_pullrlistv.isRefreshing()) {
                    consultation_pullrlistv.setRefreshing();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The progress dialog and refresh header are closed inside parseMyConsultationList
                // on every path.
                String result = new String(responseBody);
                parseMyConsultationList(result);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Mirrors the cleanup done on every parse path, so a failed request leaves neither
                // the header nor the dialog showing.
                if (consultation_pullrlistv.isRefreshing()) {
                    consultation_pullrlistv.onRefreshComplete();
                }
                closeProgressDialog();
            }
        });
    }

    private void parseMyConsultationList(String result) {

        try {
            // Whitespace is trimmed before parsing. org.json's getString turns a boolean true into
            // "true", so both true and "true" count as success.
            JSONObject jsonObject = new JSONObject(result.trim());
            if (jsonObject.getString("success").equals("true")) {
                try {
                    // Jackson maps the data array to MyConsultModel[] before listdata is cleared.
                    // If the mapping throws, the previous rows stay visible.
                    MyConsultModel[] tempModels = (MyConsultModel[]) JacksonJsonUtil
                            .jsonToBean(jsonObject.getJSONArray("data").toString(),
                                    MyConsultModel[].class);
                    // Clear-then-addAll replaces the rows rather than appending, and keeps the
                    // list object the adapter holds.
                    if (listdata != null) {
                        listdata.clear();
                    }
                    listdata.addAll(Arrays.asList(tempModels));
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The finally block stops the spinners whether the mapping succeeded or threw.
                    if (consultation_pullrlistv.isRefreshing()) {
                        consultation_pullrlistv.onRefreshComplete();
                    }
                    closeProgressDialog();
                }
            } else {
                // getString throws when msg is missing. That jump lands in the outer catch, which
                // performs the same cleanup.
                Tool.DisplayToast_Long(this, jsonObject.getString("msg"));
                if (consultation_pullrlistv.isRefreshing()) {
                    consultation_pullrlistv.onRefreshComplete();
                }
                closeProgressDialog();
            }
        } catch (JSONException e) {
            // Reached for an unparsable body or a missing success key; no rows change and no
            // message is shown.
            e.printStackTrace();
            if (consultation_pullrlistv.isRefreshing()) {
                consultation_pullrlistv.onRefreshComplete();
            }
            closeProgressDialog();
        }
    }

    @Override
    public RequestParams appVisitStatisticsParms() {
        // Visit-statistics parameters, sent with the module number and an empty cid.
        RequestParams params = new RequestParams();
        params.put("type", "visit");
        params.put("method", "android");
        params.put("module", "2.10"); // 模块编号
        params.put("cid", "");
        params.put("authtoken", AppContext.getInstance().getUserToken());
        return params;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_ly:

                finish();

                break;

            // 自由网络咨询
            case R.id.menu1_iv:
                UtilMethed.GotoSomeWhereActivityNofinish(this, FreeConsultationActivity.class);

                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // PullToRefreshListView places its own header view ahead of the data rows, so the first
        // ticket arrives at position 1.
        MyConsultModel tempModel = listdata.get(position - 1);

        ELog.e(TAG, "doctor name is-->" + tempModel.getDoctorname());

        // Only status "0" opens a chat; any other status shows the "closed" toast.
        if (tempModel != null && tempModel.getStatuscode().equals("0")) {

            String doctorId = tempModel.getDoctorid();
            // The chat account's user id and token come from AppContext and are used for the login
            // below.
            String chatUid = AppContext.getInstance().getChatUid();
            String chatToken = AppContext.getInstance().getChatToken();

            Log.e(MyConsultationActivity.class.getSimpleName(), chatUid + "---");
            // A ticket without a doctor id has no one to chat with, so the method stops here after
            // the toast.
            if (TextUtils.isEmpty(doctorId)) {
                Toast.makeText(this, "当前咨询没有分配到咨询师", Toast.LENGTH_SHORT).show();
                return;
            } else {

                String loginedUser = DemoHelper.getInstance().getCurrentUsernName();
                Log.e(MyConsultationActivity.class.getSimpleName(), "loginedUser---" + loginedUser);

                // When the chat client is already logged in as this account's chat user, the login
                // step is skipped and the chat opens straight away.
                if (!TextUtils.isEmpty(loginedUser) && loginedUser.equals(chatUid) && DemoHelper.getInstance().isLoggedIn()) {//已登录且为同一用户时直接进入聊天
                    Intent intent = new Intent();
                    intent.setClass(this, ChatActivity.class);
                    Bundle bundle = new Bundle();
                    Log.e(MyConsultationActivity.class.getSimpleName(), "---->" + tempModel.getDoctorid());
                    bundle.putString("userId", tempModel.getDoctorid());
                    bundle.putString("nickname", tempModel.getDoctorname());
                    intent.putExtras(bundle);
                    startActivity(intent);
                    AppContext.huanxinLogined = true;
                    return;
                } else if (!TextUtils.isEmpty(chatUid) && !TextUtils.isEmpty(chatToken)) {

                    // The user name is recorded before the asynchronous login, so it is already
                    // set when the callbacks run.
                    DemoHelper.getInstance().setCurrentUserName(chatUid);
                    // The login is asynchronous; the chat screen opens only from onSuccess. The
                    // callbacks may arrive off the main thread, which is why onError posts its
                    // toast through runOnUiThread.
                    EMClient.getInstance().login(chatUid, chatToken, new EMCallBack() {


                        @Override
                        public void onSuccess() {
                            Log.e(MyConsultationActivity.class.getSimpleName(), "login success");
                            // ** 第一次登录或者之前logout后再登录，加载所有本地群和回话
                            // ** manually load all local groups and
                            // conversations in case we are auto login
                            EMClient.getInstance().groupManager().loadAllGroups();
                            // Loads the stored conversations, then the nickname is pushed and the
                            // profile is fetched before the chat screen opens.
                            EMClient.getInstance().chatManager().loadAllConversations();
                            EMClient.getInstance().updateCurrentUserNick(AppContext.currentUserNick.trim());
                            AppContext.huanxinLogined = true;
                            DemoHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();

                            Intent intent = new Intent();
                            intent.setClass(MyConsultationActivity.this, ChatActivity.class);
                            Bundle bundle = new Bundle();
                            Log.e(MyConsultationActivity.class.getSimpleName(), "---->" + tempModel.getDoctorid());
                            bundle.putString("userId", tempModel.getDoctorid());
                            bundle.putString("nickname", tempModel.getDoctorname());
                            intent.putExtras(bundle);
                            startActivity(intent);

                        }

                        @Override
                        public void onProgress(int i, String s) {

                        }

                        @Override
                        public void onError(int i, String s) {
                            // The SDK's error text is logged and is also added to the user-facing
                            // toast.
                            Log.e(MyConsultationActivity.class.getSimpleName(), "login failed" + s);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Tool.DisplayToast_Short(MyConsultationActivity.this, "互动加载失败" + s);
                                }
                            });
                        }
                    });


                } else {
                    // Without both a chat uid and a chat token, no login can be attempted.
                    Toast.makeText(this, "当前不可用", Toast.LENGTH_SHORT).show();
                }
            }

        } else {
            UtilMethed.ShowToast(this, "咨询已经关闭");
        }

    }

    @Override
    public int getStatusBarTintResource() {
        return 0;
    }

    @Override
    public void initParms(Bundle mbundle) {

        // Must run before initWidgetView, which hands this adapter to the pull-to-refresh list.
        listdata = new ArrayList<MyConsultModel>();
        adapter = new MyConsultAdapter(this, listdata);
    }

    @Override
    public int bindLayout() {
        return R.layout.my_consultation_activity;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initWidgetView(View view) {
        // Publishes this screen through the static field.
        this.instance = this;
        menu1_iv.setBackgroundResource(R.drawable.healthy_consult);
        title_tv.setText(getResources().getString(R.string.my_consultation));
        back_ly.setOnClickListener(this);
        menu1_iv.setOnClickListener(this);
        back_tv.setVisibility(View.GONE);
        consultation_pullrlistv.setOnItemClickListener(this);
        consultation_pullrlistv.setOnRefreshListener(this);
        consultation_pullrlistv.setAdapter(adapter);
        // The weak reference lets AppContext track this screen without keeping it alive after it
        // is destroyed.
        AppContext.getInstance().pushTask(new WeakReference<IBaseActivity>(this));
    }

    @Override
    public void actResume() {

        // Reloading on every resume means the list is fetched again after returning from the chat
        // or the free-consultation screen.
        refreshData();
    }

    @Override
    public void actDestroy() {

    }

    public void refreshData() {
        this.getMyConsultationList("" + pageNow);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        refreshData();

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

}
