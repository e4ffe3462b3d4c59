/*
 * Shows a paged, pull-to-refresh list of articles for one catalog, whose id and title come from
 * the launch bundle. GetCatalogInfoList fetches pages of 10 and either replaces or appends to
 * exps, which is the list the adapter displays. currPage is moved before each request and moved
 * back when a later page fails or comes back empty. Tapping a row opens InformationInfoActivity
 * for a result and remembers the row in index. When that screen returns OK, the same row's like,
 * comment and share counts are raised locally and the row is marked read, without fetching the
 * list again.
 */
package com.solsavan.healthbutler_hnsgat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.adapter.ExploitListAdapter;
import com.solsavan.healthbutler_hnsgat.base.IBaseActivity;
import com.solsavan.healthbutler_hnsgat.bean.ExploitBean;
import com.solsavan.healthbutler_hnsgat.entity.Information;
import com.solsavan.healthbutler_hnsgat.util.ELog;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 健康科普
 */
public class TeamDetailActivity extends IBaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * The page number, starting at 1, is sent as pagemax. It is raised before a load-more and
     * lowered when that page brings nothing, so the next pull-up asks for the same page again.
     */
    private int currPage = 1;
    private Handler uiHandler = new Handler();
    private PullToRefreshListView exploitList;
    private ExploitListAdapter mAdapter;
    private View emptyView;
    private TextView showTitle;
    private String id;
    private String title;
    /**
     * Set on each row tap and read in onActivityResult. It is an index into exps, not the list
     * position.
     */
    int index;// 记录当前item的位置
    /**
     * Lets onActivityResult pick out the result coming back from the detail screen.
     */
    static final int REQUESTCODE = 2;

    /**
     * This is the same list instance given to the adapter, so changing it and then calling
     * notifyDataSetChanged updates the rows. Assigning a new list here would stop the adapter from
     * seeing changes.
     */
    private ArrayList<ExploitBean> exps;

    @Override
    public RequestParams appVisitStatisticsParms() {
        return null;
    }

    @Override
    public int getStatusBarTintResource() {
        return R.drawable.newhint;
    }

    /**
     * id becomes the cid request parameter, and title is shown in the header by initWidgetView, so
     * both must be set before that method runs.
     */
    @Override
    public void initParms(Bundle mbundle) {
        id = mbundle.getString("id");
        title = mbundle.getString("title");
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_team_detail;
    }

    public void back(View v) {
        finish();
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void actResume() {

    }

    @Override
    public void actDestroy() {

    }

    /**
     * 刷新监听
     *
     * @param refreshView
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Both pull handlers do nothing while ThinkHealthActivity.IDS is null. Otherwise a
        // pull-down resets to page 1 and replaces the list.
        if (null == ThinkHealthActivity.IDS) {
            return;
        }
        currPage = 1;
        GetCatalogInfoList(false);
    }

    /**
     * 加载监听
     *
     * @param refreshView
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (null == ThinkHealthActivity.IDS) {
            return;
        }
        // For example, with pages 1 and 2 loaded, currPage becomes 3 and that page's rows are
        // appended. If page 3 is empty, currPage drops back to 2.
        currPage += 1;
        GetCatalogInfoList(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback and message posted to uiHandler.
        uiHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 初始化控件
     *
     * @param view
     */
    @Override
    public void initWidgetView(View view) {
        exploitList = (PullToRefreshListView) view.findViewById(R.id.exploit_list);
        showTitle = (TextView) view.findViewById(R.id.title);
        showTitle.setText(title);
        // Mode.BOTH enables both pull-down refresh and pull-up load, which drive the two handlers
        // above.
        exploitList.setMode(PullToRefreshBase.Mode.BOTH);
        exploitList.setOnRefreshListener(this);
        exps = new ArrayList<>();
        mAdapter = new ExploitListAdapter(mContext, exps);
        exploitList.setAdapter(mAdapter);
        emptyView = View.inflate(this, R.layout.emptyview, null);
        // Tapping the empty view retries from page 1 and replaces the list.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currPage = 1;
                GetCatalogInfoList(false);
            }
        });
        exploitList.setEmptyView(emptyView);
        exploitList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list's positions run one ahead of exps, so position 1 maps to bean index 0.
                index = position - 1;
                ExploitBean exploitBean = exps.get(index);
                // Rows without a URL show a "no details" message and do not open the detail
                // screen.
                if (TextUtils.isEmpty(exploitBean.getUrl())) {
                    Tool.DisplayToast_Long(mContext, "暂无详情");
                    return;
                }
                Information information = new Information(exploitBean.getId(), exploitBean.getBrief(),
                        exploitBean.getUrl(), exploitBean.getDate(), exploitBean.getPrise(), "0",
                        exploitBean.getShareCount(), exploitBean.getFtp(), "", exploitBean.getMaker(),
                        exploitBean.getPriseMark(), exploitBean.getComNum(),exploitBean.getReaded(),"1");
                Tool.submitRedPoint(exploitBean.getId(), mContext);
                // The result from this screen comes back to onActivityResult under REQUESTCODE,
                // which then updates the row saved in index.
                startActivityForResult(new Intent(mContext, InformationInfoActivity.class).putExtra("informaiton", information), REQUESTCODE);
            }
        });
        // The first load shows the progress dialog, and both response callbacks close it.
        showProgressDialog(true);
        GetCatalogInfoList(false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 获取资讯列表
     */
    private void GetCatalogInfoList(final boolean appand) {
        // appand set to true adds the page to the end of exps, and false replaces the list.
        // pagecount is the page size (10) and pagemax carries currPage.
        RequestParams params = new RequestParams();
        params.put("type", "InfoAPI");
        params.put("action", "GetCatalogInfoList");
        params.put("authtoken", AppContext.getInstance().getUserToken());
        params.put("pagecount", 10);
        params.put("pagemax", currPage);
        params.put("cid", id);

        HttpUtil.get1(params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                closeProgressDialog();
                exploitList.onRefreshComplete();
                // A null body stops here after the dialog and refresh indicator are closed,
                // leaving the list and currPage as they were.
                if (null == bytes) {
                    return;
                }

                String result = new String(bytes);
                Log.e(TAG, result);
                try {
                    JSONObject response = new JSONObject(result);
                    // When the result state is not successful, a page after the first is rolled
                    // back. Page 1 stays as it is.
                    if (getResultState(response)) {
                        JSONArray data = response.getJSONArray("Data");
                        JSONObject object;

                        ArrayList<ExploitBean> temp = new ArrayList<>();

                        // Every field is read with optString, so a missing key gives "" instead of
                        // throwing. Only a missing Data array or a non-object entry reaches the
                        // catch.
                        for (int s = 0; s < data.length(); s++) {
                            object = data.getJSONObject(s);
                            String DZBS = object.optString("DZBS");
                            String DZS = object.optString("DZS");
                            String FBR = object.optString("FBR");
                            String FTP = object.optString("FTP");
                            String FURL = object.optString("FURL");
                            String READED = object.optString("READED");
                            String RN = object.optString("RN");
                            String XXID = object.optString("XXID");
                            String XXSJ = object.optString("XXSJ");
                            String XXMC = object.optString("XXMC");
                            String PLS = object.optString("PLS");
                            String FXS = object.optString("FXS");
                            String XXNR = object.optString("XXNR");
                            String FISTOP = object.optString("FISTOP");
                            ExploitBean bean = new ExploitBean();
                            bean.setId(XXID);
                            bean.setBrief(XXMC);
                            bean.setPrise(DZS);
                            bean.setPriseMark(DZBS);
                            bean.setMaker(FBR);
                            bean.setDate(XXSJ);
                            bean.setFtp(FTP);
                            bean.setUrl(FURL);
                            bean.setReaded(READED);
                            bean.setComNum(PLS);
                            bean.setShareCount(FXS);
                            bean.setIsTop(FISTOP);
                            temp.add(bean);
                        }
                        // A page with no rows leaves exps untouched, even on a refresh. In that
                        // case currPage is lowered without a floor, so an empty pull-down sets it
                        // to 0 and the next pull-up asks for page 1 again.
                        if (temp.size() > 0) {
                            // The old rows are cleared only once new rows have arrived, so an
                            // empty or failed refresh keeps the rows already shown.
                            if (!appand) {
                                exps.clear();
                            }
                            exps.addAll(temp);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            Tool.DisplayToast_Long(mContext, "暂无更多咨询");
                            currPage--;
                        }
                    } else {
                        if (currPage > 1)
                            currPage--;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                ELog.e(TAG, "server error");
                closeProgressDialog();
                exploitList.onRefreshComplete();
                // A network failure undoes the page increment of a load-more. Page 1 is never
                // lowered here.
                if (currPage > 1)
                    currPage--;
            }
        });
    }

    /**
     * Each true extra adds one to the matching count on the row saved in index, and the row is
     * always marked read. For example, a prise of "12" with isParise true becomes "13" and its
     * mark becomes "1".
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "onActivityResult" + requestCode + "," + resultCode);
        if (resultCode == Activity.RESULT_OK && requestCode == REQUESTCODE) {
            boolean isParise = data.getBooleanExtra("isParise", false);
            boolean commed = data.getBooleanExtra("commed", false);
            boolean isShared = data.getBooleanExtra("isShared", false);
            ExploitBean exploitBean = exps.get(index);
            if (isParise) {
                exploitBean.setPriseMark("1");
                // The counts are stored as strings from the server. A count that cannot be parsed
                // is taken as 0, for example when optString returned "" for a missing key.
                int prise = Tool.parseCount(exploitBean.getPrise());
                exploitBean.setPrise(String.valueOf(prise + 1));
            }
            if (commed) {
                int comNum = Tool.parseCount(exploitBean.getComNum());//将string转化成为int类型数据
                exploitBean.setComNum(String.valueOf(comNum + 1));
            }
            if (isShared) {
                int shareNum = Tool.parseCount(exploitBean.getShareCount());//将string转化成为int类型数据
                exploitBean.setShareCount(String.valueOf(shareNum + 1));
            }
            exploitBean.setReaded("1");
            exps.set(index, exploitBean);
            mAdapter.notifyDataSetChanged();
        }
    }
}
