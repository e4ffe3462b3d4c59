/*
 * Lists the voting contests available to the signed-in user and opens one when tapped.
 * initWidgetView binds items to VoteTypeListAdapter and loads the list once; pulling the list down
 * reloads it through onRefresh. Each reply's Data array is turned into VoteTypeItem objects. The
 * whole object is later passed to the screen for that contest: VoteListActivity for type 1 and
 * FinalsVoteActivity for any other type.
 */
package com.solsavan.healthbutler_hnsgat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.RequestParams;
import com.orhanobut.logger.Logger;
import com.solsavan.healthbutler_hnsgat.adapter.VoteTypeListAdapter;
import com.solsavan.healthbutler_hnsgat.base.IBaseActivity;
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

public class VoteTypeActivity extends IBaseActivity implements PullToRefreshBase.OnRefreshListener<ListView> {


    @ViewInject(R.id.pullToRefreshView)
    private PullToRefreshListView listView;

    private VoteTypeListAdapter mAdapter;
    /**
     * Shared with the adapter and refilled in place on each successful load.
     */
    private List<VoteTypeItem> items;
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

    }

    @Override
    public int bindLayout() {
        return R.layout.activity_vote_type;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initWidgetView(View view) {
        items = new ArrayList<>();
        mAdapter = new VoteTypeListAdapter(items, this);
        listView.setOnRefreshListener(this);
        listView.setAdapter(mAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position - 1 maps the tapped row to items, because the list reports one row
                // ahead of the data. The first contest is clicked at position 1 and read from
                // index 0.
                VoteTypeItem item = items.get(position-1);
                Intent  intent;
                // FTYPE 1 opens the plain entry list. Every other value, including 0 from a
                // missing field, opens FinalsVoteActivity.
                if (item.getType()==1){
                 intent = new Intent(VoteTypeActivity.this, VoteListActivity.class);
                }else{
                 intent = new Intent(VoteTypeActivity.this, FinalsVoteActivity.class);
                }
                // The whole item travels as a Parcelable under "item", the key VoteListActivity
                // reads back.
                intent.putExtra("item", item);
                startActivity(intent);
            }
        });
        getVoteTypeList();


    }
    private void getVoteTypeList() {

        // Shown on every load, including one started by a pull-down.
        showProgressDialog(true);
        RequestParams params = new RequestParams();
        params.put("type", "VoteAPI");
        // No filter besides the token is sent.
        params.put("action", "GetVoteByType");
        params.put("authtoken", AppContext.getInstance().getUserToken());
        HttpUtil.get1(params, new MyHttpResponseHandler(this) {
            @Override
            public void httpOnSuccess(int httpStatusCode, Header[] headers, byte[] httpResponseBody) {
                closeProgressDialog();
                // Called on every successful reply, even though the first load was not started by
                // a pull.
                listView.onRefreshComplete();
                String result = new String(httpResponseBody);
                Logger.e(result);
                try {
                    JSONObject object = new JSONObject(result);
                    if (getResultState(object)) {
                        JSONArray array = object.getJSONArray("Data");
                        List<VoteTypeItem> temp = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject o = array.getJSONObject(i);
                            // Every field uses an opt read, so a missing key becomes 0 or empty
                            // text instead of throwing. Keys map to setters one to one: for
                            // example, FISEND goes to setEnded, which VoteListActivity checks
                            // before allowing a vote.
                            int FALLOWREPEAT = o.optInt("FALLOWREPEAT");
                            int FBIGTYPE = o.optInt("FBIGTYPE");
                            String FCOMPANYNAME = o.optString("FCOMPANYNAME");
                            String FENDTIME = o.optString("FENDTIME");
                            int FISEND = o.optInt("FISEND");
                            int FSTATUS = o.optInt("FSTATUS");
                            String FTITLE = o.optString("FTITLE");
                            int FTYPE = o.optInt("FTYPE");
                            String FVOTEID = o.optString("FVOTEID");
                            String FIMAGEURL = o.optString("FIMAGEURL");
                            String FSTARTTIME = o.optString("FSTARTTIME");
                            String FRULE = o.optString("FRULE");


                            VoteTypeItem item = new VoteTypeItem();
                            item.setAllowRevote(FALLOWREPEAT);
                            item.setBigType(FBIGTYPE);
                            item.setComp(FCOMPANYNAME);
                            item.setEndTime(FENDTIME);
                            item.setEnded(FISEND);
                            item.setState(FSTATUS);
                            item.setTitle(FTITLE);
                            item.setType(FTYPE);
                            item.setId(FVOTEID);
                            item.setImgUrl(FIMAGEURL);
                            item.setStartTime(FSTARTTIME);
                            item.setRule(FRULE);
                            temp.add(item);
                        }
                        // An empty result keeps the old entries and only toasts.
                        if (temp.size() > 0) {
                            items.clear();
                            items.addAll(temp);
                            mAdapter.notifyDataSetChanged();
                        } else
                            Tool.DisplayToast_Short(getApplicationContext(), "暂无更多投票活动");
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON, or lacks Data, is only logged, and the list
                    // stays as it was.
                    e.printStackTrace();
                }
            }

            @Override
            public void httpOnFailure(int httpStatusCode, Header[] headers, byte[] httpResponseBody, Throwable a_error) {
                // Ends the pull-down animation so a failed refresh can be tried again.
                listView.onRefreshComplete();

            }
        });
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

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {

        // Each pull-down runs a full reload, which replaces items only when entries come back.
        getVoteTypeList();
    }
}
