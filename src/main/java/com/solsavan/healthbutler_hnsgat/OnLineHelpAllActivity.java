/*
 * Shows every help topic as a two-level expandable list of categories and their entries. initParms
 * picks the source. With a bundle, it keeps the "on_line_help" reply string for initWidgetView to
 * parse at once. Without one, it sets resultNULL and requests the catalogue itself. parseData
 * turns each group and its nested data array into OnLineHelp objects wrapped in maps and appends
 * them to groupData and childData, which OnLineHelpAllAdapter reads. Tapping an entry opens
 * OnLineHelpInfoActivity with that entry and reports the tap through updateClickNo.
 */
package com.solsavan.healthbutler_hnsgat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.adapter.OnLineHelpAllAdapter;
import com.solsavan.healthbutler_hnsgat.base.IBaseActivity;
import com.solsavan.healthbutler_hnsgat.entity.OnLineHelp;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线帮助-全部
 */
public class OnLineHelpAllActivity extends IBaseActivity implements View.OnClickListener, ExpandableListView.OnGroupExpandListener, ExpandableListView.OnChildClickListener {

    /**
     * 第一级数据
     */
    private ArrayList<HashMap<String, Object>> groupData;
    /**
     * 第二级数据
     */
    private ArrayList<List<HashMap<String, Object>>> childData;
    private OnLineHelpAllAdapter onLineHelpAllAdapter;

    @ViewInject(R.id.back_ly)
    private LinearLayout back_ly;

    @ViewInject(R.id.title_tv)
    private TextView title_tv;

    @ViewInject(R.id.menu1_tv)
    private TextView menu1_tv;

    @ViewInject(R.id.expandableListView)
    private ExpandableListView expandableListView;
    /**
     * Raw server reply taken from the bundle. It is parsed only when resultNULL is false.
     */
    private String result;
    /**
     * True when no bundle was given. The screen then fetches its own data and expands the first
     * group once that data arrives.
     */
    private boolean resultNULL = false;

    @Override
    public void onGroupExpand(int groupPosition) {

    }

    @Override
    public int getStatusBarTintResource() {
        return 0;
    }

    @Override
    public void initParms(Bundle mbundle) {

        if (mbundle != null) {
            // This is the same key OnLineHelpActivity uses when it forwards its reply.
            result = mbundle.getString("on_line_help");
            resultNULL = false;
        } else {
            resultNULL = true;
            // parseData needs the groupData, childData and adapter that initWidgetView creates, so
            // those must exist before this request's reply is parsed.
            getOnLineHelpAll();
        }
    }

    /**
     * 在线帮助-全部
     */
    private void getOnLineHelpAll() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("method", "firsthelpinfolist");
        requestParams.put("type", "systeminfo");
        requestParams.put("authtoken", AppContext.getInstance().getUserToken());
        // A fixed fid is sent when the screen fetches for itself; otherwise the fid is empty.
        if (resultNULL) {
            requestParams.put("fid", "4908736d84744680b2e0d1e890ce6d20");
        } else {
            requestParams.put("fid", "");
        }

        showProgressDialog(false, false);
        HttpUtil.get(requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                closeProgressDialog();
                String result = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Boolean.parseBoolean accepts "true" in any letter case. Any other value
                    // shows the server's msg.
                    if (Boolean.parseBoolean(jsonObject.getString("success").trim())) {

                        parseData(result);

                    } else {
                        Tool.DisplayToast_Long(OnLineHelpAllActivity.this, jsonObject.getString("msg"));
                    }

                } catch (JSONException e) {
                    // Invalid JSON, or a reply without "success", shows the no-more-data message.
                    Tool.DisplayToast_Long(OnLineHelpAllActivity.this, getString(R.string.no_more_data));
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                closeProgressDialog();
            }
        });
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_on_line_help_all;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initWidgetView(View view) {


        groupData = new ArrayList<HashMap<String, Object>>();
        childData = new ArrayList<List<HashMap<String, Object>>>();
        // The adapter keeps these list objects, so parseData fills them in place rather than
        // replacing them.
        onLineHelpAllAdapter = new OnLineHelpAllAdapter(this, groupData, childData);
        expandableListView.setAdapter(onLineHelpAllAdapter);

        back_ly.setOnClickListener(this);

        //标题
        title_tv.setText(getString(R.string.help_all));
        menu1_tv.setVisibility(View.GONE);

        // A null indicator removes the default expand arrow from the group rows.
        expandableListView.setGroupIndicator(null);
        expandableListView.setOnChildClickListener(this);
        // With a bundle the data is already at hand, so it is parsed straight away without a
        // request.
        if (!resultNULL) {
            parseData(result);
        }

    }

    /**
     * 组装数据
     *
     * @param result
     */
    private void parseData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONArray arrayGroup = jsonObject.getJSONArray("data");
            // Each element must carry fid, name, content and a nested data array. A missing key
            // throws, stops the loop, and leaves the groups already added in the lists without
            // refreshing the adapter.
            for (int i = 0; i < arrayGroup.length(); i++) {
                JSONObject groupObject = arrayGroup.getJSONObject(i);
                String fid = groupObject.getString("fid");
                String name = groupObject.getString("name");
                String content = groupObject.getString("content");
                // OnLineHelp's constructor takes content, fid and name, in that order.
                OnLineHelp onLineHelp = new OnLineHelp(content, fid, name);
                HashMap<String, Object> mapGroug = new HashMap<String, Object>();
                // Groups are stored under "group" and entries under "child"; onChildClick reads
                // the "child" key back.
                mapGroug.put("group", onLineHelp);
                groupData.add(mapGroug);

                JSONArray arrayChild = groupObject.getJSONArray("data");
                //第二级List
                // 二级数组
                List<HashMap<String, Object>> listC = new ArrayList<HashMap<String, Object>>();
                for (int j = 0; j < arrayChild.length(); j++) {
                    HashMap<String, Object> mapChild = new HashMap<String, Object>();
                    JSONObject childObject = arrayChild.getJSONObject(j);
                    String fid1 = childObject.getString("fid");
                    String name1 = childObject.getString("name");
                    String content1 = childObject.getString("content");
                    OnLineHelp onLineHelpChild = new OnLineHelp(content1, fid1, name1);
                    mapChild.put("child", onLineHelpChild);
                    listC.add(mapChild);
                }
                // When the lists start empty, index i puts each child list at its group's
                // position. For example, the third group (i=2) gets childData.get(2).
                childData.add(i, listC);

            }
            // The adapter is notified once, after all groups and children are added.
            onLineHelpAllAdapter.notifyDataSetChanged();
            if (resultNULL) {
                // Only a self-fetched catalogue opens its first group; a forwarded reply starts
                // collapsed.
                expandableListView.expandGroup(0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void actResume() {

    }

    @Override
    public void actDestroy() {

    }

    @Override
    public RequestParams appVisitStatisticsParms() {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_ly:
                this.finish();
                break;

            default:
                break;
        }
    }


    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                int childPosition, long id) {


        switch (parent.getId()) {
            case R.id.expandableListView:
                // groupPosition and childPosition index straight into childData, relying on the
                // alignment that parseData built.
                OnLineHelp onLineHelp = (OnLineHelp) childData.get(groupPosition).get(childPosition).get("child");
                //根据列表ID传输需要的数据，进入详情界面
                Intent intent = new Intent();
                intent.putExtra("onLineHelp", onLineHelp);
                intent.setClass(OnLineHelpAllActivity.this, OnLineHelpInfoActivity.class);
                startActivity(intent);
                // The tap is reported after the detail screen is started, and the reply is
                // ignored.
                updateClickNo(onLineHelp.getFid());

                break;
            default:
                break;
        }
        // Returning false leaves the click unconsumed by this handler.
        return false;
    }

    /**
     * Makes the same saveupvotecount call with the topic's fid as OnLineHelpActivity does, and
     * discards the result.
     */
    public void updateClickNo(String fid) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("authtoken", AppContext.getInstance().getUserToken());
        requestParams.put("method", "saveupvotecount");
        requestParams.put("type", "systeminfo");
        requestParams.put("fid", fid);

        HttpUtil.get(requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }

}
