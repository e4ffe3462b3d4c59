/*
 * Loads the unit ranking for the activity held by SportsActionInfoActivity and lists it.
 * initWidgetView binds sportsUnitRanks to the adapter and calls getData once. getData requests
 * page 1 of 50 rows through HttpUtil.get while a waiting dialog is shown. parseGetData then
 * appends one SportsUnitRank per array element before notifying the adapter. There is no refresh
 * or paging.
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
import com.solsavan.healthbutler_hnsgat.adapter.SportsUnitRankBaseAdapter;
import com.solsavan.healthbutler_hnsgat.base.IBaseFragment;
import com.solsavan.healthbutler_hnsgat.entity.SportsUnitRank;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.WaitingDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SportsActionUnitRankFragment extends IBaseFragment {


    @ViewInject(R.id.listView)
    private ListView listView;

    private WaitingDialog dialog;


    private List<SportsUnitRank> sportsUnitRanks;
    private SportsUnitRankBaseAdapter rankBaseAdapter;


    @Override
    public RequestParams appVisitStatisticsParms() {
        return null;
    }

    @Override
    public void initParms(Bundle mbundle) {

    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_sports_action_unit_rank;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initWidgetView(View view) {
        dialog = new WaitingDialog(getActivity());
        dialog.setMsg(getString(R.string.pull_to_refresh_footer_refreshing_label));

        sportsUnitRanks = new ArrayList<>();
        // This adapter takes the list first and the context second.
        rankBaseAdapter = new SportsUnitRankBaseAdapter(sportsUnitRanks, getActivity());
        listView.setAdapter(rankBaseAdapter);

        getData();
    }


    /****
     * 获取排名数据
     */
    private void getData() {
        RequestParams params = new RequestParams();
        params.put("authtoken", AppContext.getInstance().getUserToken());
        params.put("type", "MotionStatAPI");
        params.put("action", "GetActivityUnitSort");
        // Reads the activity id from the static SportsActionInfoActivity.instance, which must
        // already hold sportsAction.
        params.put("activityid", SportsActionInfoActivity.instance.sportsAction.getFEVEID());
        params.put("pagesize", "50");
        params.put("curpage", "1");


        dialog.show();

        HttpUtil.get(params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The dialog is dismissed in both callbacks, so it never stays up after a reply or
                // a failure.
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
     *
     * @param result
     */
    private void parseGetData(String result) {

        try {
            JSONObject jsonObject = new JSONObject(result.trim());
            // getString throws when "success" is missing, so such a reply goes to the catch block
            // with no toast. In the else branch, a missing "msg" likewise throws and no toast
            // appears.
            if (Boolean.parseBoolean(jsonObject.getString("success"))) {
                // Unlike the person ranking, "Data" here is the array itself; if it is absent,
                // nothing is added.
                JSONArray jsonArray = jsonObject.optJSONArray("Data");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); ++i) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        // optString gives an empty string for any missing field, so a missing key
                        // never aborts the loop. Only an element that is not an object makes
                        // getJSONObject throw.
                        String FUID = jsonObject1.optString("FUID");//单位ID
                        String FUNAME = jsonObject1.optString("FUNAME");//单位名称
                        String FVALUE = jsonObject1.optString("FVALUE");
                        String FSORT = jsonObject1.optString("FSORT");//排名

                        SportsUnitRank unitRank = new SportsUnitRank(FUID, FUNAME, FVALUE, FSORT);
                        // Rows are appended; the list is not cleared first.
                        sportsUnitRanks.add(unitRank);
                    }

                    rankBaseAdapter.notifyDataSetChanged();

                    Tool.setListViewHeightBasedOnChildren(listView);

                }
            } else {
                Tool.DisplayToast_Long(getActivity(), jsonObject.getString("msg"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
