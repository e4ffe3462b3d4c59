/*
 * Shows the entries of one finals vote in a pull-to-refresh grid and lets the user vote for an
 * entry or play its video. The VoteTypeItem from the launch bundle supplies the vote id, big type
 * and type sent with every request, plus the ended flag and the rule text. getFinalsVoteList
 * fetches the entries and maps each JSON record into a VoteItem in the list the adapter was built
 * with. vote sends one vote and updates that entry locally instead of reloading. Loading starts
 * when the widgets are set up and again on pull-down or refresh.
 */
package com.solsavan.healthbutler_hnsgat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.RequestParams;
import com.orhanobut.logger.Logger;
import com.solsavan.healthbutler_hnsgat.adapter.FInalsVoteGridAdapter;
import com.solsavan.healthbutler_hnsgat.base.IBaseActivity;
import com.solsavan.healthbutler_hnsgat.bean.VoteItem;
import com.solsavan.healthbutler_hnsgat.bean.VoteTypeItem;
import com.solsavan.healthbutler_hnsgat.ui.MyHttpResponseHandler;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 决赛投票界面
 */
public class FinalsVoteActivity extends IBaseActivity {


    private static final String TAG = "FinalsVoteActivity";
    @ViewInject(R.id.finsls_vote_title)
    private TextView title;
    @ViewInject(R.id.finsls_vote_gride)
    private PullToRefreshGridView gridView;

    private FInalsVoteGridAdapter mAdapter;
    /**
     * Created once in initWidgetView and handed to the adapter. Later loads clear and refill this
     * same list instead of assigning a new one.
     */
    private List<VoteItem> items;
    /**
     * Stays null if the bundle is missing. Every request and the vote and help handlers read it,
     * so the screen depends on it.
     */
    private VoteTypeItem voteTypeItem;

    @Override
    public RequestParams appVisitStatisticsParms() {
        return null;
    }

    @Override
    public int getStatusBarTintResource() {
        return R.drawable.newhint;
    }

    @Override
    public void initParms(Bundle mbundle) {
        if (mbundle != null) {
            voteTypeItem = mbundle.getParcelable("item");
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_finals_vote;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initWidgetView(View view) {
        items = new ArrayList<VoteItem>();
        mAdapter = new FInalsVoteGridAdapter(items, FinalsVoteActivity.this);
        mAdapter.setListener(new FInalsVoteGridAdapter.OnVoteClickListener() {
            @Override
            public void onVoteClick(VoteItem item) {
                // The checks run in this order: an ended vote blocks every entry, then an entry
                // already voted for is refused. Only otherwise is the request sent.
                if (voteTypeItem.getEnded() == 1) {
                    Tool.DisplayToast_Short(getApplicationContext(), "比赛已结束,不能再进行投票");
                } else {
                    if (item.getIsVoted() == 1) {
                        Tool.DisplayToast_Short(getApplicationContext(), "您已经投过票了");
                    } else {
                        vote(item);
                    }
                }

            }
        });
        mAdapter.setPlayClickListener(new FInalsVoteGridAdapter.OnPlayClickListener() {
            @Override
            public void onPlayClick(VoteItem item) {
                String vUrl = item.getvUrl();
                Log.e(TAG, "onPlayClick  " + vUrl);
                // The literal text "null" is rejected along with an empty URL, so neither opens
                // the detail screen.
                if (!TextUtils.isEmpty(vUrl) && !vUrl.equals("null")) {
                    Intent intent = new Intent(FinalsVoteActivity.this, AppLinkDetailsActivity.class);
                    intent.putExtra("url", item.getvUrl());
                    startActivity(intent);

                }
            }
        });
        gridView.setAdapter(mAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                getFinalsVoteList();
            }

            // Pull-up does nothing, since each load fetches the whole list and there is no paging.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {

            }
        });

        // Only this first load shows the progress dialog. Pull-down and refresh(View) reload
        // without it, though the handler still calls closeProgressDialog.
        showProgressDialog(true);
        getFinalsVoteList();
    }

    @Override
    public void actResume() {

    }

    @Override
    public void actDestroy() {

    }

    public void back(View v) {
        this.finish();
    }

    public void refresh(View v) {
        getFinalsVoteList();
    }

    /**
     * Hands the vote's rule text on to VoteRuleActivity for display.
     */
    public void help(View v) {
        String rule = voteTypeItem.getRule();

        Log.e(TAG, "rule---" + rule);
        Intent intent = new Intent(FinalsVoteActivity.this, VoteRuleActivity.class);
        intent.putExtra("rule", rule);
        startActivity(intent);
    }

    private void getFinalsVoteList() {
        RequestParams params = new RequestParams();
        params.put("type", "VoteAPI");
        params.put("action", "GetContestList");
        params.put("fvoteid", voteTypeItem.getId());
        params.put("fbigtype", voteTypeItem.getBigType());
        params.put("ftype", voteTypeItem.getType());
        params.put("authtoken", AppContext.getInstance().getUserToken());
        // Both callbacks stop the pull-to-refresh animation and close the dialog, so neither is
        // left running whatever the outcome.
        HttpUtil.get1(params, new MyHttpResponseHandler(this) {
            @Override
            public void httpOnSuccess(int i, Header[] headers, byte[] bytes) {
                gridView.onRefreshComplete();
                closeProgressDialog();
                String result = new String(bytes);
                Logger.e(result);

                JSONObject object = null;
                try {
                    object = new JSONObject(result);
                    // getResultState comes from the base class. If it rejects the reply, the grid
                    // keeps its current entries and no message is shown.
                    if (getResultState(object)) {
                        JSONArray array = object.getJSONArray("Data");
                        List<VoteItem> temp = new ArrayList<VoteItem>();
                        for (int j = 0; j < array.length(); j++) {
                            JSONObject o = array.getJSONObject(j);
                            // Record fields map to setters as follows: FEX01 to numb, FEX02 to
                            // songName, FEX03 to imgUrl, FEX04 to vUrl, FEX05 to detail, FEX06 to
                            // comp. FISVOTE and FNUMS are read with optInt, so a missing key gives
                            // 0.
                            String num = o.optString("FEX01");
                            String songName = o.optString("FEX02");
                            String videoUrl = o.optString("FEX04");
                            String img = o.optString("FEX03");
                            String detail = o.optString("FEX05");
                            String comp = o.optString("FEX06");
                            int voted = o.optInt("FISVOTE");
                            String id = o.optString("FITEMID");
                            String name = o.optString("FITEMNAME");
                            int prise = o.optInt("FNUMS");

                            VoteItem item = new VoteItem();
                            item.setNumb(num);
                            item.setSongName(songName);
                            item.setDetail(detail);
                            item.setComp(comp);
                            item.setIsVoted(voted);
                            item.setId(id);
                            item.setName(name);
                            item.setPrise(prise);
                            item.setImgUrl(img);
                            item.setvUrl(videoUrl);
                            temp.add(item);
                            // If any entry comes back with FISVOTE 1, the adapter is marked as
                            // voted; nothing in this class sets that back to false.
                            if (voted == 1) {

                                mAdapter.setVoted(true);
                            }
                        }

                        // An empty Data array keeps the old entries on screen and only shows a
                        // toast. A non-empty one replaces them all in place.
                        if (temp.size() > 0) {

                            items.clear();
                            items.addAll(temp);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            Tool.DisplayToast_Short(getApplicationContext(), "暂无更多投票");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void httpOnFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Tool.DisplayToast_Short(getApplicationContext(), "加载失败,请检查网络状态");
                closeProgressDialog();
                gridView.onRefreshComplete();

            }
        });
    }

    /**
     * On success the entry is updated locally without reloading: its count rises by one (for
     * example 12 to 13), it is flagged as voted, and the adapter is marked as voted.
     */
    private void vote(final VoteItem item) {
        showProgressDialog(true);
        RequestParams params = new RequestParams();
        params.put("type", "VoteAPI");
        params.put("action", "VoteInsert");
        params.put("fvoteid", voteTypeItem.getId());
        params.put("fbigtype", voteTypeItem.getBigType());
        params.put("ftype", voteTypeItem.getType());
        params.put("fitemid", item.getId());
        params.put("authtoken", AppContext.getInstance().getUserToken());
        HttpUtil.get1(params, new MyHttpResponseHandler(this) {
            @Override
            public void httpOnSuccess(int i, Header[] headers, byte[] bytes) {
                closeProgressDialog();
                String result = new String(bytes);
                Logger.e(result);
                JSONObject object = null;
                try {
                    object = new JSONObject(result);
                    if (getResultState(object)) {
                        Tool.DisplayToast_Short(getApplicationContext(), "投票成功");
                        mAdapter.setVoted(true);
                        item.setPrise(item.getPrise() + 1);
                        item.setIsVoted(1);
                        items.set(items.indexOf(item), item);
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void httpOnFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                closeProgressDialog();
                // This toast appears only on a transport failure. A reply that getResultState
                // rejects shows nothing from this method.
                Tool.DisplayToast_Short(getApplicationContext(), "投票失败,请检查网络状态");
            }
        });
    }
}
