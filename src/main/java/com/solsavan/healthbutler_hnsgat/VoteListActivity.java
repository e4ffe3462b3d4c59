/*
 * Shows the entries of one voting contest and lets the user vote for one of them. The contest
 * arrives as the Parcelable "item" in initParms. Its id, big type and type are sent with the user
 * token in both requests: getVoteList fetches the entries on open, on pull-down and from refresh,
 * and vote posts one choice. Both requests go through HttpUtil.get1 with a MyHttpResponseHandler,
 * parse the reply as JSON and act only when getResultState accepts it. items is the list shared
 * with VoteListAdapter, so every change to it is followed by notifyDataSetChanged.
 */
package com.solsavan.healthbutler_hnsgat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.RequestParams;
import com.orhanobut.logger.Logger;
import com.solsavan.healthbutler_hnsgat.adapter.VoteListAdapter;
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

public class VoteListActivity extends IBaseActivity implements PullToRefreshBase.OnRefreshListener2 {

    private static final String TAG = "VoteListActivity";
    @ViewInject(R.id.vote_title)
    private TextView vote_title;

    @ViewInject(R.id.voteList)
    private PullToRefreshListView voteList;

    /**
     * The contest this list belongs to. It is set in initParms and read by the title, the vote
     * checks, help and every request, so it has to be present in the launch extras.
     */
    private VoteTypeItem voteTypeItem;

    private VoteListAdapter mAdapter;
    /**
     * Backing list handed to the adapter by reference. It is refilled in place rather than
     * replaced, so the adapter keeps seeing the same list.
     */
    private List<VoteItem>  items;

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

        if (mbundle!= null){
            // Filled from the extra that VoteTypeActivity puts under "item" when the contest type
            // is 1.
            voteTypeItem = mbundle.getParcelable("item");
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_vote_list;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initWidgetView(View view) {
        vote_title.setText(voteTypeItem.getTitle());
        items = new ArrayList<>();
        mAdapter = new VoteListAdapter(items,this);
        // A vote is refused in two steps: first when the contest's FISEND flag is 1, then when the
        // entry's FISVOTE flag is 1. Only when neither applies does vote run.
        mAdapter.setListener(new VoteListAdapter.OnVoteClickListener() {
            @Override
            public void onVoteClick(VoteItem item) {
                Log.e(TAG,"onVoteClick"+item.getIsVoted());
                if (voteTypeItem.getEnded()==1){
                    Tool.DisplayToast_Short(getApplicationContext(),"比赛已结束,不能再进行投票");
                }else {
                    if (item.getIsVoted()==1){
                        Tool.DisplayToast_Short(getApplicationContext(),"您已经投过票了");
                    }else {
                        vote(item);
                    }

                }
            }
        });
        mAdapter.setPlayClickListener(new VoteListAdapter.OnPlayClickListener() {
            @Override
            public void onPlayClick(VoteItem item) {
               String vUrl =  item.getvUrl();
                Log.e(TAG,"onPlayClick  "+vUrl);
              // optString turns a JSON null into the text "null". Both that text and the empty
              // string therefore mean the entry has no video, and the tap does nothing.
              if (!TextUtils.isEmpty(vUrl)&&!vUrl.equals("null")){
                  Intent intent = new Intent(VoteListActivity.this, AppLinkDetailsActivity.class);
                  intent.putExtra("url", item.getvUrl());
                  startActivity(intent);
              }
            }
        });
        voteList.setAdapter(mAdapter);
        voteList.setOnRefreshListener(this);
        voteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        // Either callback of getVoteList closes this dialog.
        showProgressDialog(true);

        getVoteList();

    }

    @Override
    public void actResume() {

    }

    @Override
    public void actDestroy() {

    }
    public void back(View v){
        finish();
    }
    /**
     * Takes a View so it can serve as a click handler. It reloads the list without showing the
     * progress dialog first.
     */
    public void refresh(View v){
        getVoteList();
    }
    public void help(View v){
        // Passes the contest's FRULE text on to VoteRuleActivity, which renders it as HTML.
        String  rule = voteTypeItem.getRule();
        Log.e(TAG,"rule---"+rule);
        Intent   intent = new Intent(this,VoteRuleActivity.class);
        intent.putExtra("rule",rule);
        startActivity(intent);
    }

    private void getVoteList() {
        RequestParams params = new RequestParams();
        params.put("type", "VoteAPI");
        params.put("action", "GetContestList");
        // These three contest keys come from voteTypeItem. vote sends the same three plus the
        // entry id.
        params.put("fvoteid", voteTypeItem.getId());
        params.put("fbigtype",voteTypeItem.getBigType());
        params.put("ftype", voteTypeItem.getType());
        params.put("authtoken", AppContext.getInstance().getUserToken());
        HttpUtil.get1(params, new MyHttpResponseHandler(this) {
            @Override
            public void httpOnSuccess(int httpStatusCode, Header[] headers, byte[] httpResponseBody) {
                // Runs first, so the pull-down animation ends even when the reply later fails to
                // parse.
                voteList.onRefreshComplete();
                closeProgressDialog();
                String result = new String(httpResponseBody);
                Logger.e(result);
                try {
                   JSONObject object = new  JSONObject(result);
                   if (getResultState(object)){
                       JSONArray array = object.getJSONArray("Data");
                       List<VoteItem>  temp = new ArrayList<>();
                       // Missing keys read as empty text or 0. An entry without FISVOTE therefore
                       // counts as not voted, and one without FNUMS shows 0 votes.
                       for (int i=0;i<array.length();i++){
                           JSONObject o = array.getJSONObject(i);
                           String num =   o.optString("FEX01");
                           String songName = o.optString("FEX02");
                           String  videoUrl = o.optString("FEX04");
                           String   img = o.optString("FEX03");
                           String  detail = o.optString("FEX05");
                           String  comp = o.optString("FEX06");
                           int   voted = o.optInt("FISVOTE");
                           String  id = o.optString("FITEMID");
                           String  name = o.optString("FITEMNAME");
                           int  prise = o.optInt("FNUMS");
                           VoteItem  item = new VoteItem();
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
                       }
                       // An empty Data array leaves the shown list as it was and only toasts, so a
                       // reload never blanks existing entries.
                       if (temp.size() > 0) {
                           items.clear();
                           items.addAll(temp);
                           mAdapter.notifyDataSetChanged();
                       } else
                           Tool.DisplayToast_Short(getApplicationContext(), "暂无更多投票活动");
                   }
                } catch (JSONException e) {
                    // A malformed reply, or one without Data, is only logged, and the list keeps
                    // its old entries.
                    e.printStackTrace();
                }
            }

            @Override
            public void httpOnFailure(int httpStatusCode, Header[] headers, byte[] httpResponseBody, Throwable a_error) {
                // Closes the dialog and stops the pull animation, as the success path does.
                Tool.DisplayToast_Short(getApplicationContext(),"加载失败,请检查网络状态");
                closeProgressDialog();
                voteList.onRefreshComplete();
            }
        });
    }

    /**
     * Updates the entry locally instead of reloading the list. On an accepted reply the count goes
     * up by one and FISVOTE is set, so an entry at 12 votes shows 13, and a second tap gets the
     * already-voted toast.
     */
    private void  vote(VoteItem voteItem){
        showProgressDialog(true);

        RequestParams  params = new RequestParams();
        params.put("type", "VoteAPI");
        params.put("action", "VoteInsert");

        params.put("fvoteid",  voteTypeItem.getId());
        params.put("fbigtype", voteTypeItem.getBigType());
        params.put("ftype", voteTypeItem.getType());
        params.put("fitemid", voteItem.getId());
        params.put("authtoken", AppContext.getInstance().getUserToken());
        HttpUtil.get1(params, new MyHttpResponseHandler(this) {
            @Override
            public void httpOnSuccess(int httpStatusCode, Header[] headers, byte[] httpResponseBody) {
                closeProgressDialog();
                String result = new String(httpResponseBody);
                Logger.e(result);
                try {
                    JSONObject object = new  JSONObject(result);
                    if (getResultState(object)){
                        Tool.DisplayToast_Short(getApplicationContext(), "投票成功");
                        voteItem.setPrise(voteItem.getPrise()+1);
                        voteItem.setIsVoted(1);
                        // voteItem is the same object taken from items, so it is already changed
                        // in place, and set writes it back into its own slot.
                        items.set(items.indexOf(voteItem),voteItem);
                    }
                    // Runs whether or not the vote was accepted, so the list is redrawn either
                    // way.
                    mAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void httpOnFailure(int httpStatusCode, Header[] headers, byte[] httpResponseBody, Throwable a_error) {
                Tool.DisplayToast_Short(getApplicationContext(),"投票失败,请检查网络状态");
                closeProgressDialog();

            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // A pull-down reloads the whole list. Both the success and the failure callback end the
        // refresh animation.
        getVoteList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }
}
