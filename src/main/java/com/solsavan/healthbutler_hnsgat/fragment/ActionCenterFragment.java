/*
 * Shows the action centre: an expandable list whose children open activity, points and step
 * screens, with NoticesFragment placed in notices_container. The root view is built once and
 * reused. Each onResume asks the server for the count and rebuilds the adapter when a code-30
 * entry comes back.
 */
package com.solsavan.healthbutler_hnsgat.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.ActionActivity;
import com.solsavan.healthbutler_hnsgat.AppContext;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.adapter.ActionCenterMainAdapter;
import com.solsavan.healthbutler_hnsgat.base.BaseFragment;
import com.solsavan.healthbutler_hnsgat.personalstep.MyStepStatisticalActivity;
import com.solsavan.healthbutler_hnsgat.personalstep.TeamRankActivity2;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.whgresp.myintegral.MyIntegralActivity2;
import com.solsavan.healthbutler_hnsgat.whgresp.myintegral.MyIntegralRankActivity;
import com.solsavan.healthbutler_hnsgat.whgresp.myintegral.MyIntegralTeamRankActivity;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动中心：活动、积分、计步三组入口，下方为公告列表
 */
public class ActionCenterFragment extends BaseFragment implements ExpandableListView.OnChildClickListener {

    private ExpandableListView expandableListView;
    private ActionCenterMainAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView outlives view recreation, so inflation, view lookup and init run only on the
        // first call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.screen_action_center, null);
            setGui();
            init();
        }
        // A cached view may still be attached to its old container, and Android throws when a view
        // that already has a parent is added again, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void setGui() {
        expandableListView = (ExpandableListView) rootView.findViewById(R.id.expandableListView);
    }

    @Override
    public void init() {
        context = getActivity();
        expandableListView.setGroupIndicator(null);
        expandableListView.setOnChildClickListener(this);
        // Starts with "0" so the list works before the redcount request answers.
        setRedCount("0");
        // The child fragment manager ties NoticesFragment to this fragment's lifecycle. Because
        // init runs once per cached view, the replace is not repeated on later onCreateView calls.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.notices_container, new NoticesFragment()).commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        getRedCount();
    }

    /**
     * Applies the count by building a fresh ActionCenterMainAdapter and setting it, instead of
     * updating the current adapter in place.
     */
    private void setRedCount(String count) {
        adapter = new ActionCenterMainAdapter(context, count);
        expandableListView.setAdapter(adapter);
    }

    /**
     * 活动中心待参加活动数量（code 30）
     */
    private void getRedCount() {
        RequestParams params = new RequestParams();
        params.put("method", "redcount");
        params.put("type", "abase");
        params.put("authtoken", AppContext.getInstance().getUserToken());
        HttpUtil.get(params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // The body is trimmed before parsing, and success is compared as the text
                    // "true". A missing key makes getString throw, and the catch then drops the
                    // update.
                    JSONObject jsonObject = new JSONObject(new String(responseBody).trim());
                    if (jsonObject.getString("success").trim().equals("true")) {
                        JSONArray array = jsonObject.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject o = array.getJSONObject(i);
                            // Only code "30" counts. If several entries match, the last wins
                            // because each match rebuilds the adapter; if none match, the earlier
                            // count stays. A failed request is ignored in the same way.
                            if (o.getString("code").trim().equals("30")) {
                                setRedCount(o.getString("count").trim());
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        Intent intent = new Intent();
        // Group 0 passes the child index to ActionActivity as "position". In group 1, child 0 and
        // child 1 have their own screens and any later child opens the team points rank. Every
        // other group sends child 2 to TeamRankActivity2 and passes any other index as "acttype";
        // for example, child 1 gives acttype 1.
        switch (groupPosition) {
            case 0:
                intent.setClass(context, ActionActivity.class);
                intent.putExtra("position", childPosition);
                break;
            case 1:
                if (childPosition == 0) {
                    intent.setClass(context, MyIntegralActivity2.class);
                } else if (childPosition == 1) {
                    intent.setClass(context, MyIntegralRankActivity.class);
                } else {
                    intent.setClass(context, MyIntegralTeamRankActivity.class);
                }
                break;
            default:
                if (childPosition == 2) {
                    intent.setClass(context, TeamRankActivity2.class);
                } else {
                    intent.setClass(context, MyStepStatisticalActivity.class);
                    intent.putExtra("acttype", childPosition);
                }
                break;
        }
        startActivity(intent);
        return true;
    }
}
