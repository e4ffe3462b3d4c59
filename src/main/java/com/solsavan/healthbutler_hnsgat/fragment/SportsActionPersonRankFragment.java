/*
 * Loads the per-person ranking for the activity held by SportsActionInfoActivity and lists it.
 * initWidgetView binds personRanks to the adapter and calls getData once. getData shows the
 * waiting dialog and sends one request for page 1 with 50 rows. Its callback dismisses the dialog,
 * and parseGetData turns each array element into a SportsPersonRank appended to personRanks. There
 * is no refresh or paging, so this single request fills the list.
 */
package com.solsavan.healthbutler_hnsgat.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.AppContext;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.SportsActionInfoActivity;
import com.solsavan.healthbutler_hnsgat.adapter.SportsPersonRankBaseAdapter;
import com.solsavan.healthbutler_hnsgat.base.IBaseFragment;
import com.solsavan.healthbutler_hnsgat.entity.SportsPersonRank;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.WaitingDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SportsActionPersonRankFragment extends IBaseFragment {

    @ViewInject(R.id.listView)
    private ListView listView;

    private WaitingDialog dialog;


    /**
     * Filled only by appending in parseGetData; nothing here clears it.
     */
    private List<SportsPersonRank> personRanks;
    private SportsPersonRankBaseAdapter personRankBaseAdapter;

    @Override
    public RequestParams appVisitStatisticsParms() {
        return null;
    }

    @Override
    public void initParms(Bundle mbundle) {

    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_sports_action_person_rank;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initWidgetView(View view) {
        dialog = new WaitingDialog(getActivity());
        dialog.setMsg(getString(R.string.pull_to_refresh_footer_refreshing_label));

        personRanks = new ArrayList<>();
        personRankBaseAdapter = new SportsPersonRankBaseAdapter(getActivity(), personRanks);
        listView.setAdapter(personRankBaseAdapter);

        getData();
    }

    /****
     * 获取活动个人排名数据
     */
    private void getData() {
        RequestParams params = new RequestParams();
        params.put("authtoken", AppContext.getInstance().getUserToken());
        params.put("type", "MotionStatAPI");
        params.put("action", "GetPersonInActivitySort");

        // The activity id is read from the static SportsActionInfoActivity.instance, so this
        // fragment depends on that activity having been created and holding sportsAction.
        params.put("activityid", SportsActionInfoActivity.instance.sportsAction.getFEVEID());
        // A single request for page 1 with page size 50; no later page is fetched.
        params.put("pagesize", "50");
        params.put("curpage", "1");
        dialog.show();

        HttpUtil.get1(params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Dismissing before parsing closes the dialog even if parsing fails.
                dialog.dismiss();
                parseGetData(new String(responseBody));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dialog.dismiss();
            }
        });
    }

    /*****
     * 解析数据
     * @param result
     */
    private void parseGetData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result.trim());
            // optString gives "" for a missing "success", which parseBoolean treats as false, so
            // such a reply shows the "msg" toast instead.
            if (Boolean.parseBoolean(jsonObject.optString("success"))) {
                // Here "Data" is an object holding the "PersonSort" array; a missing "Data" throws
                // JSONException, and a missing array leaves null, which is treated as no rows.
                JSONArray jsonArray = jsonObject.getJSONObject("Data").optJSONArray("PersonSort");

                // An empty or absent array changes nothing and shows no message.
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); ++i) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        // getString throws JSONException for any missing field except FHIMGURL,
                        // which optString turns into an empty string. A throw mid-loop keeps the
                        // rows already appended but skips notifyDataSetChanged.
                        String FUID = jsonObject1.getString("FUID").trim();
                        String FUNAME = jsonObject1.getString("FUNAME").trim();
                        String FVALUE = jsonObject1.getString("FVALUE").trim();
                        String FHIMG = jsonObject1.getString("FHIMG").trim();
                        String FNC = jsonObject1.getString("FNC").trim();
                        String FSEX = jsonObject1.getString("FSEX").trim();
                        String FUNITID = jsonObject1.getString("FUNITID").trim();
                        String FUNITNAME = jsonObject1.getString("FUNITNAME").trim();
                        String FSORT = jsonObject1.getString("FSORT").trim();
                        String FHIMGURL = jsonObject1.optString("FHIMGURL").trim();

                        SportsPersonRank personRank = new SportsPersonRank(FUID, FUNAME, FVALUE, FHIMG, FNC, FSEX,
                                FUNITID, FUNITNAME, FSORT, FHIMGURL);
                        personRanks.add(personRank);
                    }

                    // The adapter is notified once, after the whole loop, rather than per row.
                    personRankBaseAdapter.notifyDataSetChanged();

                    Tool.setListViewHeightBasedOnChildren(listView);
                }
            } else {
                Tool.DisplayToast_Short(getActivity(), jsonObject.optString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
