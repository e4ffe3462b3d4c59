/*
 * Lists mental-health articles from the server four at a time, lets the user move to the next
 * page, and opens two server-supplied web pages for online counselling and for assessment.
 * initWidgetView wires the click handlers, binds mAdapter to the shared mhbs list and requests
 * page 1. Each GetCatalogInfoList response replaces the contents of mhbs, but only when it holds
 * at least one item. Tapping an article stores its position in index and starts the detail screen
 * for a result; onActivityResult then raises the praise, comment and share counts on that same
 * item and marks it read. The two URL fetchers follow the same flow and open
 * AppLinkDetailsActivity only when the server sets isclick to "1".
 */
package com.solsavan.healthbutler_hnsgat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.adapter.MentalHealthAdapter;
import com.solsavan.healthbutler_hnsgat.base.IBaseActivity;
import com.solsavan.healthbutler_hnsgat.entity.Information;
import com.solsavan.healthbutler_hnsgat.ui.MyHttpResponseHandler;
import com.solsavan.healthbutler_hnsgat.util.ELog;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 心理服务界面
 */
public class MentalHealthActivity extends IBaseActivity implements View.OnClickListener {

    /**
     * Backing list shared with mAdapter. It is only changed in place (clear, addAll, set), so the
     * adapter keeps seeing the same list object and only needs notifyDataSetChanged after each
     * change.
     */
    private ArrayList<Information> mhbs;
    @ViewInject(R.id.go_wenjuan)
    private ImageView img_wenjuan;
    @ViewInject(R.id.zixun)
    private ImageView img_zixun;

    @Override
    public int getStatusBarTintResource() {
        return R.drawable.newhint;
    }

    private MentalHealthAdapter mAdapter;
    @ViewInject(R.id.listView)
    private ListView listView;
    @ViewInject(R.id.change)
    private TextView change;
    @ViewInject(R.id.scroolView)
    private ScrollView scrollView;
    /**
     * Main-thread handler used for the delayed scroll-to-top; actDestroy clears its queue so that
     * runnable cannot run after the screen is gone.
     */
    private Handler uiHandler = new Handler();
    /**
     * One-based page number sent as pagemax. It starts at 1 and the "change" button adds one per
     * tap.
     */
    private int pageIndex = 1;
    public static SparseArray<String> IDS;

    @Override
    public void initParms(Bundle mbundle) {

    }

    @Override
    public int bindLayout() {
        return R.layout.activity_mental_health;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initWidgetView(View view) {
        // All three click targets route to onClick below, which switches on the view id.
        change.setOnClickListener(this);
        img_zixun.setOnClickListener(this);
        img_wenjuan.setOnClickListener(this);
        mhbs = new ArrayList();
        mAdapter = new MentalHealthAdapter(mhbs, mContext);
        listView.setAdapter(mAdapter);
        // The ListView sits inside scrollView; this call is repeated after every list refresh in
        // GetCatalogInfoList, so the list is handled again each time its rows change.
        Tool.setListViewHeightBasedOnChildren(listView);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Information info = (Information) listView
                        .getItemAtPosition(position);
                // Remembered for onActivityResult, which reads and updates the row at this same
                // position. No header views are added to listView here, so the position is also
                // the row's index in mhbs.
                index = position;
                // The extra key is spelled "informaiton" and must match exactly what the receiving
                // activity reads.
                Intent intent = new Intent(mContext, InformationInfoActivity.class).putExtra(
                        "informaiton", info);
                // REQUESTCODE makes the detail screen's result reach the REQUESTCODE branch of
                // onActivityResult.
                startActivityForResult(intent, REQUESTCODE);
                Tool.submitRedPoint(info.getId(), getApplicationContext());
            }
        });
        // Posting with a short delay lets the scroll run after the first layout pass. The view
        // therefore starts at the top instead of where the list's layout left it.
        uiHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        }, 10);
        // GetCatalogInfoList's callbacks close this dialog on both success and failure.
        showProgressDialog(false);
        GetCatalogInfoList(pageIndex);
    }

    @Override
    public void actResume() {

    }

    @Override
    public void actDestroy() {
        // A null token removes every pending callback and message on this handler, including the
        // delayed scroll.
        uiHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zixun:// 网络心理咨询
                getZXUrlFromServer();

                break;
            case R.id.go_wenjuan://心理测评
                getUtlFromServer();

                break;
            // Each tap asks for the next page. A non-empty response replaces the visible rows
            // rather than appending to them, so at most one page is shown at a time.
            case R.id.change:
                pageIndex += 1;
                showProgressDialog(false);
                GetCatalogInfoList(pageIndex);
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the counselling page address with method getxlzxurl. Apart from that method name,
     * the handling matches getUtlFromServer.
     */
    private void getZXUrlFromServer(){
        showProgressDialog(true);
        RequestParams mParams = new RequestParams();
        mParams.put("type", "login");
        mParams.put("method", "getxlzxurl");
        mParams.put("authtoken", AppContext.getInstance().getUserToken());
        HttpUtil.get(mParams, new MyHttpResponseHandler(this){

            @Override
            public void httpOnSuccess(int i, Header[] headers, byte[] bytes) {
                // The dialog is closed first, so it is dismissed even if the body later fails to
                // parse.
                closeProgressDialog();
                String data = new String(bytes);
                Log.e(TAG, data);
                JSONObject js;
                try {
                    js = new JSONObject(data);
                    // getResultState is the inherited success test. After a success, optString
                    // returns "" when isclick is missing, so only a literal "1" opens the page;
                    // any other value shows the "under construction" toast.
                    if (getResultState(js)) {
                        String url=js.optString("furl");
                        if(js.optString("isclick").equals("1")){//允许跳转
                            Intent intent=new Intent();
                            intent.setClass(mContext, AppLinkDetailsActivity.class);
                            intent.putExtra("url",url);
                            intent.putExtra("show",1);
                            startActivity(intent);

                        }else {
                            Tool.DisplayToast_Short(getApplication(),"正在努力建设中,敬请期待!");
                        }

                    } else {
                        // optString yields "" for a missing msg, so TextUtils.isEmpty falls back
                        // to the generic load-failure toast.
                        String msg = js.optString("msg");
                        if (!TextUtils.isEmpty(msg)) {
                            Tool.DisplayToast_Short(getApplicationContext(),
                                    msg);
                        } else {
                            Tool.DisplayToast_Short(getApplicationContext(), "加载失败");
                        }
                    }
                } catch (JSONException e1) {
                    // The dialog was already closed at the top, so a malformed body leaves no
                    // spinner behind and shows no message.
                    e1.printStackTrace();
                }

            }

            @Override
            public void httpOnFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // A network or HTTP failure shows a toast and closes the dialog opened at the
                // start of the request.
                Tool.DisplayToast_Short(getApplicationContext(),"请求失败...");
                closeProgressDialog();
            }
        });
    }

    /**
     * Fetches the assessment page address with method getxlcpurl. The success test, the isclick
     * rule and the error toasts are the same as in getZXUrlFromServer.
     */
    private void getUtlFromServer(){
        showProgressDialog(true);
        RequestParams mParams = new RequestParams();
        mParams.put("type", "login");
        mParams.put("method", "getxlcpurl");
        mParams.put("authtoken", AppContext.getInstance().getUserToken());
        HttpUtil.get(mParams, new MyHttpResponseHandler(this){

            @Override
            public void httpOnSuccess(int i, Header[] headers, byte[] bytes) {
                closeProgressDialog();
                String data = new String(bytes);
                Log.e(TAG, data);
                JSONObject js;
                try {
                    js = new JSONObject(data);
                    if (getResultState(js)) {
                        String url=js.optString("furl");
                        if(js.optString("isclick").equals("1")){//允许跳转
                            Intent intent=new Intent();
                            intent.setClass(mContext, AppLinkDetailsActivity.class);
                            intent.putExtra("url",url);
                            intent.putExtra("show",1);
                            startActivity(intent);

                        }else {
                            Tool.DisplayToast_Short(getApplication(),"正在努力建设中,敬请期待!");
                        }

                    } else {
                        String msg = js.optString("msg");
                        if (!TextUtils.isEmpty(msg)) {
                            Tool.DisplayToast_Short(getApplicationContext(),
                                    msg);
                        } else {
                            Tool.DisplayToast_Short(getApplicationContext(), "加载失败");
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }

            @Override
            public void httpOnFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Tool.DisplayToast_Short(getApplicationContext(),"请求失败...");
                closeProgressDialog();
            }
        });
    }
    /**
     * The View parameter matches the signature a layout's onClick attribute binds to.
     */
    public void back(View view) {
        finish();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    private void GetCatalog() {
        showProgressDialog(false);
        RequestParams params = new RequestParams();
        params.put("type", "InfoAPI");
        params.put("action", "GetCatalog");
        params.put("authtoken", AppContext.getInstance().getUserToken());
        params.put("ftype", 2);
        HttpUtil.get1(params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                closeProgressDialog();
                if (arg2 != null) {
                    String data = new String(arg2);
                    Log.e(TAG, data);
                    try {
                        JSONObject js = new JSONObject(data);
                        if (getResultState(js)) {

                            IDS = new SparseArray<String>();
                            JSONArray ja = js.getJSONArray("Data");
                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject jo = ja.getJSONObject(i);
                                IDS.put(i, jo.optString("FCATALOGID", ""));
                            }
                            GetCatalogInfoList(pageIndex);
                        }

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                  Throwable arg3) {
                ELog.e(TAG, "server error");
            }
        });
    }

    /**
     * 获取信息列表
     */
    private void GetCatalogInfoList(int pageIndex) {
        // The pageIndex parameter shadows the field. It is sent as pagemax, with pagecount fixed
        // at 4. For example, the second tap on "change" sends pagecount=4 and pagemax=3, together
        // with the fixed column id.
        RequestParams params = new RequestParams();
        params.put("type", "InfoAPI");
        params.put("action", "GetCatalogInfoList");
        params.put("authtoken", AppContext.getInstance().getUserToken());
        params.put("pagecount", 4);
        params.put("pagemax", pageIndex);
        // 心理服务栏目 id
        params.put("cid", "a09b2dd8-fba2-4372-a647-29529797");
        HttpUtil.get1(params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                // The dialog is closed before any parsing, so every success path dismisses it.
                closeProgressDialog();
                // A null body is skipped, which leaves the current rows and shows no message.
                if (arg2 != null) {
                    String data = new String(arg2);
                    Log.e(TAG, data);
                    try {
                        JSONObject js = new JSONObject(data);
                        if (getResultState(js)) {
                            JSONArray ja = js.getJSONArray("Data");
                            // Rows are collected in temp first, so a JSONException on any item
                            // leaves mhbs and the visible page untouched.
                            ArrayList<Information> temp = new ArrayList<Information>();
                            for (int i = 0; i < ja.length(); i++) {

                                JSONObject jo = ja.getJSONObject(i);
                                String DZBS = jo.optString("DZBS");// 点赞标识

                                String DZS = jo.optString("DZS");// 点赞数

                                String FBR = jo.optString("FBR");// 发布人

                                String FTP = jo.optString("FTP");// 图片路径

                                String FURL = jo.optString("FURL");// 文章分享地址
                                String READED = jo.optString("READED");//阅读状态
                                jo.optString("RN");
                                String XXID = jo.optString("XXID");// 主键

                                String XXSJ = jo.optString("XXSJ");// 日期

                                String XXMC = jo.optString("XXMC");// 新闻标题

                                String PLS = jo.optString("PLS");// 评论数

                                String FXS = jo.optString("FXS");// 分享数

                                String FISTOP = jo.optString("FISTOP");
                                // The constructor arguments are positional. The two empty strings
                                // and the trailing "1" are the same for every row built here, and
                                // FISTOP is set separately because the constructor does not take
                                // it.
                                Information bean = new Information(
                                        XXID, XXMC, FURL, XXSJ, DZS, "", FXS,
                                        FTP, "", FBR, DZBS, PLS, READED, "1");
                                bean.setFISTOP(FISTOP);
                                temp.add(bean);

                            }
                            // Only a non-empty page replaces the rows. An empty Data array keeps
                            // the current page on screen and shows the "no more" toast instead.
                            if (temp.size() > 0) {
                                mhbs.clear();
                                mhbs.addAll(temp);
                                mAdapter.notifyDataSetChanged();
                                Tool.setListViewHeightBasedOnChildren(listView);
                            } else {
                                Tool.DisplayToast_Long(mContext, "暂无更多资讯");
                            }

                        }

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                  Throwable arg3) {
                // On failure the dialog is closed and the error is only logged; mhbs is not
                // changed.
                closeProgressDialog();
                ELog.e(TAG, "server error");
            }
        });
    }

    /**
     * Request code shared by the item-click launch and the switch in onActivityResult.
     */
    private static final int REQUESTCODE = 2;
    /**
     * Position of the most recently tapped row. It is written in onItemClick before the detail
     * screen starts.
     */
    private int index;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. A cancelled or otherwise finished detail screen leaves the
        // row unchanged, not even marked as read.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUESTCODE:
                    // Each flag defaults to false when absent, and each true flag adds exactly one
                    // to its count. The stored string is read through Tool.parseCount,
                    // incremented, and stored back as a string; for example, if "5" parses to 5,
                    // the praise amount becomes "6".
                    boolean isParise = data.getBooleanExtra("isParise", false);
                    boolean commed = data.getBooleanExtra("commed", false);
                    boolean isShared = data.getBooleanExtra("isShared", false);

                    Information bean = (Information) listView
                            .getItemAtPosition(index);
                    if (isParise) {
                        bean.setIsPraise("1");
                        int priseCount = Tool.parseCount(bean
                                .getPraiseAmount());
                        bean.setPraiseAmount(String.valueOf(priseCount + 1));
                    }
                    if (commed) {
                        int commCount = Tool.parseCount(bean
                                .getCommentAmount());
                        bean.setCommentAmount(String.valueOf(commCount + 1));
                    }
                    if (isShared) {
                        int shareCount = Tool.parseCount(bean.getShareAmout());
                        bean.setShareAmout(String.valueOf(shareCount + 1));
                    }
                    bean.setReaded("1");
                    // bean is the same object already held at index, so the redraw comes from
                    // notifyDataSetChanged, which shows the new counts and the read state.
                    mhbs.set(index, bean);
                    mAdapter.notifyDataSetChanged();
                    break;

                default:
                    break;
            }
        }

    }

    @Override
    public RequestParams appVisitStatisticsParms() {
        return null;
    }
}
