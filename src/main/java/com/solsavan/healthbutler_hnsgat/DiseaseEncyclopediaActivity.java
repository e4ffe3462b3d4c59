/*
 * Shows disease encyclopedia categories as an expandable list, loading the top level with a
 * "firstjbbklist" request and each group's children on demand with "secondjbbklist". groupData and
 * childData are parallel lists indexed by group position and given to the adapter; addData appends
 * to both together. Expanding a group whose child list is empty (and whose id is not "0") fetches
 * that group's children, and parseGetChildData swaps the result in at the same index. Tapping a
 * child opens DiseaseEncyclopediaInfoActivity with the child's id.
 */
package com.solsavan.healthbutler_hnsgat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.adapter.PhysicalExceptionReadAdapter;
import com.solsavan.healthbutler_hnsgat.base.BaseActivity;
import com.solsavan.healthbutler_hnsgat.entity.PhysicalExceptionReadCode;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.ReLoginDialog;
import com.solsavan.healthbutler_hnsgat.view.WaitingDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiseaseEncyclopediaActivity extends BaseActivity implements
        View.OnClickListener,
        ExpandableListView.OnGroupExpandListener,
        ExpandableListView.OnChildClickListener {
    private static final String TAG = "DiseaseEncyclopediaActivity";
    private Button btnBack;
    private ExpandableListView expandableListView;
    /**
     * Each group entry is a map with "type" set to "group" and "code" set to a
     * PhysicalExceptionReadCode; the entry at index i in childData holds that group's children.
     */
    private ArrayList<HashMap<String, Object>> groupData = null;
    private ArrayList<List<HashMap<String, Object>>> childData = null;

    private PhysicalExceptionReadAdapter adapter;
    private ReLoginDialog reLoginDialog;
    private WaitingDialog waitingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disease_encyclopedia);
        setGui();
        init();
    }

    @Override
    public void setGui() {
        btnBack = (Button) findViewById(R.id.btn_back);
        expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
    }

    @Override
    public void init() {
        Tool.translucentStatusNavigationBar(this,R.color.mainColor);

        context = DiseaseEncyclopediaActivity.this;
        Tool.statisticsCollection("1.43", null);
        btnBack.setOnClickListener(this);
        groupData = new ArrayList<HashMap<String, Object>>();
        childData = new ArrayList<List<HashMap<String, Object>>>();

        // The adapter receives these same two lists, so later changes are made to them in place
        // and followed by notifyDataSetChanged.
        adapter = new PhysicalExceptionReadAdapter(context, groupData,
                childData);
        expandableListView.setAdapter(adapter);
        expandableListView.setGroupIndicator(null);
        expandableListView.setOnGroupExpandListener(this);
        expandableListView.setOnChildClickListener(this);

        // The waiting dialog is shown only around the group request; child requests run without
        // it.
        waitingDialog = new WaitingDialog(context);
        waitingDialog.setMsg("请稍等...");

        getGroupData();
        AppContext.getInstance().pushTask(
                new WeakReference<Activity>(DiseaseEncyclopediaActivity.this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppContext.getInstance().removeTask(
                new WeakReference<Activity>(DiseaseEncyclopediaActivity.this));
    }

    private void getGroupData() {
        RequestParams params = new RequestParams();
        params.put("method", "firstjbbklist");
        params.put("authtoken", AppContext.getInstance().getUserToken());
        params.put("type",
                "bitertanol");
        params.put("ftype", "3");
        // Shown before the request and dismissed in both callbacks, so it cannot stay up after
        // either outcome.
        waitingDialog.show();
        HttpUtil.get(params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                waitingDialog.dismiss();
                parseGetGroupData(new String(responseBody));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                waitingDialog.dismiss();
            }

        });
    }

    private void parseGetGroupData(String result) {
        Log.e(TAG, result.trim());
        JSONObject object;
        try {
            object = new JSONObject(result.trim());
            // A missing "sign", "success" or "data" key throws JSONException and only produces a
            // toast; a sign of "1" shows the re-login dialog, but parsing continues.
            String signValue = object.getString("sign").trim();
            if (signValue != null && signValue.equals("1")) {
                reLoginDialog = new ReLoginDialog(context);
                reLoginDialog.setMsg(object.getString("msg"));
                reLoginDialog.show();
            }
            if (object.getString("success").trim().equals("true")) {
                JSONArray jArray = object.getJSONArray("data");
                if (jArray.length() > 0) {
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject groupObject1 = jArray.getJSONObject(i);
                        // Each group gets a new empty child list, which is what makes
                        // onGroupExpand fetch its children on first expansion.
                        addData(new PhysicalExceptionReadCode(groupObject1
                                        .getString("id"), groupObject1
                                        .getString("name")),
                                new ArrayList<HashMap<String, Object>>());
                    }
                    // Groups are appended, not replaced, so a second call would duplicate them;
                    // only init calls getGroupData.
                    adapter.notifyDataSetChanged();

                }

            } else {
                Tool.DisplayToast_Long(context, object.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Tool.DisplayToast_Long(context, getString(R.string.JSONException, e.toString()));
        }

    }

    /**
     * Adds to both lists in the same call, which keeps groupData and childData the same length
     * with matching indexes.
     */
    private void addData(PhysicalExceptionReadCode exceptionReadCode,
                         List<HashMap<String, Object>> list) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("type", "group");
        map.put("code", exceptionReadCode);
        groupData.add(map);
        childData.add(list);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition, int childPosition, long id) {
        switch (parent.getId()) {
            case R.id.expandableListView:
                // The child's "code" is cast to PhysicalExceptionReadCode, matching what
                // parseGetChildData stores, and its id is sent as the "id" extra.
                String childId = ((PhysicalExceptionReadCode) childData
                        .get(groupPosition).get(childPosition).get("code"))
                        .getId();
                Intent intent = new Intent();
                Log.e(TAG, "childId:" + childId);
                intent.putExtra("id", childId);
                intent.setClass(context, DiseaseEncyclopediaInfoActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }

        // Returning false reports the click as not handled to ExpandableListView.
        return false;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        String groupId = ((PhysicalExceptionReadCode) groupData
                .get(groupPosition).get("code")).getId();
        Log.e(TAG, "groupId:" + groupId);
        // Group id "0" never triggers a child request.
        if ("0".equals(groupId)) {

        } else {
            // Children are fetched only while the group's list is empty, so later expansions reuse
            // them; a group whose response had no rows stays empty and is fetched again on each
            // expansion.
            if (childData.get(groupPosition).size() < 1)
                getChildData(groupId, groupPosition);

        }

    }

    /**
     * groupPosition is final so the callback can use it to put the children back under the group
     * that asked for them; a failure is ignored and leaves the list empty.
     */
    private void getChildData(String groupId, final int groupPosition) {
        RequestParams params = new RequestParams();
        params.put("authtoken", AppContext.getInstance().getUserToken());
        params.put("method", "secondjbbklist");
        params.put("type",
                "bitertanol");
        params.put("fparentid", groupId);
        HttpUtil.get(params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                parseGetChildData(new String(responseBody), groupPosition);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }

    private void parseGetChildData(String result, int groupPosition) {
        Log.e(TAG, "parseGetChildData:" + result);
        // The list is built fully before childData is touched, so a JSONException leaves the
        // group's existing entry as it was.
        List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        try {
            JSONObject object = new JSONObject(result.trim());
            String signValue = object.getString("sign").trim();
            if (signValue != null && signValue.equals("1")) {
                reLoginDialog = new ReLoginDialog(context);
                reLoginDialog.setMsg(object.getString("msg"));
                reLoginDialog.show();
            }
            if (object.getString("success").equals("true")) {
                JSONArray jArray = object.getJSONArray("data");
                if (jArray.length() > 0) {
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject map = jArray.getJSONObject(i);
                        HashMap<String, Object> item = new HashMap<String, Object>();
                        item.put("type", "child");
                        item.put("code", new PhysicalExceptionReadCode(map
                                .getString("id"), map.getString("name")));
                        list.add(item);
                    }
                }
                // Removing and inserting at the same index replaces that group's children while
                // keeping childData the same length as groupData.
                childData.remove(groupPosition);
                childData.add(groupPosition, list);
                adapter.notifyDataSetChanged();

            } else {
                Tool.DisplayToast_Long(context, object.getString("msg"));
            }
        } catch (JSONException e) {
            // JSON errors here are only printed, with no toast, unlike the group parser.
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }

}
