/*
 * Shows a two-level expandable list of health-check items whose abnormal results can be read
 * about. On start, the top level is fetched once. Each entry becomes a title row with id "0",
 * followed by one group row per child. groupData and childData are filled in parallel, so index i
 * in each refers to the same row. Expanding a group row whose child list is still empty requests
 * its second level and replaces that slot. Tapping a child opens PhysicalExceptionReadInfoActivity
 * with the child's id.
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

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 体检异常解读
 */
public class PhysicalExceptionReadActivity extends BaseActivity implements View.OnClickListener,
        ExpandableListView.OnGroupExpandListener, ExpandableListView.OnChildClickListener {

    private static final String TAG = "PhysicalExceptionReadActivity";

    private Button btnBack;// 返回按钮

	/** 一级列表控件 */
	private ExpandableListView expandableListView;
	/** 自定义Adapter */
	private PhysicalExceptionReadAdapter exceptionReadAdapter;

	/**
	 * Row maps holding a "type" and a "code"; childData holds one child list per row at the same
	 * index.
	 */
	private ArrayList<HashMap<String, Object>> groupData = null;
	private ArrayList<List<HashMap<String, Object>>> childData = null;

    private ReLoginDialog reLoginDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_physical_exception_read);
        setGui();
        init();
	}

	/**
	 * 初始化控件
	 */
	@Override
	public void setGui() {
		btnBack = (Button) findViewById(R.id.btn_back);
		expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
	}

	/**
	 * 初始化数据
	 */
	@Override
	public void init() {
        Tool.translucentStatusNavigationBar(this, R.color.mainColor);
		// context must be set before initData, which passes it to the adapter and to later dialogs
		// and toasts.
		context = this;
		btnBack.setOnClickListener(this);

        Tool.statisticsCollection("1.42",null);

		// Called before the listeners are set; the data itself arrives later, from the
		// asynchronous request.
		initData();

		// 默认是自带箭头指示的，这里设置为null
		expandableListView.setGroupIndicator(null);
		expandableListView.setOnGroupExpandListener(this);
		expandableListView.setOnChildClickListener(this);

        AppContext.getInstance().pushTask(new WeakReference<Activity>(this));
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
    }

    /**
	 * 初始化一级列表、二级列表加载的数据
	 */
	private void initData() {
        groupData = new ArrayList<>();
        childData = new ArrayList<>();

        // The adapter gets the same list objects, so filling them and calling notifyDataSetChanged
        // updates the view.
        exceptionReadAdapter = new PhysicalExceptionReadAdapter(context, groupData, childData);
		expandableListView.setAdapter(exceptionReadAdapter);

        getGroupData();
	}

    /**
     * 获取一级列表数据
     */
    private void getGroupData(){
        RequestParams requestParams=new RequestParams();
        requestParams.put("authtoken",AppContext.getInstance().getUserToken());
        requestParams.put("method","firsttjxmlist");
        requestParams.put("type","bitertanol");
        requestParams.put("ftype","2");
        HttpUtil.get(requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                parseGetGroupData(new String(responseBody));
            }

            // A failed request leaves the list empty and shows nothing.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    /**
     * 获取二级列表数据
     */
    private void getChildData(String groupId,final int groupPosition){
        RequestParams requestParams=new RequestParams();
        requestParams.put("authtoken",AppContext.getInstance().getUserToken());
        requestParams.put("method","secondtjxmlist");
        requestParams.put("type","bitertanol");
        requestParams.put("fparentid",groupId);
        HttpUtil.get(requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                parseGetChildData(new String(responseBody),groupPosition);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    /**
     * 解析一级列表数据
     */
    private void parseGetGroupData(String result){
        Log.e(TAG, "parseGetGroupData:" + result);
        try {
            JSONObject jsonObject=new JSONObject(result.trim());
            // When sign is "1", a relogin dialog is shown, but parsing still goes on to check
            // success.
            String signValue=jsonObject.getString("sign").trim();
            if (signValue!=null && signValue.equals("1")){
                reLoginDialog =new ReLoginDialog(context);
                reLoginDialog.setMsg(jsonObject.getString("msg"));
                reLoginDialog.show();
            }
            // Compared as the exact string "true", unlike PackagesExamActivity's parseBoolean.
            if (jsonObject.getString("success").equals("true")) {
                JSONArray jsonArray1=jsonObject.getJSONArray("data");
                if (jsonArray1.length()>0){
                    for (int i=0; i<jsonArray1.length(); i++){
                        JSONObject jsonObject1=jsonArray1.getJSONObject(i);
                        JSONArray jsonArray2=jsonObject1.getJSONArray("children");
                        // Title rows get id "0", which onGroupExpand uses to skip loading.
                        // Example: one entry A with children B (id 7) and C (id 9) yields rows
                        // A("0"), B("7"), C("9"), each with an empty child list.
                        addData(new PhysicalExceptionReadCode("0", jsonObject1.getString("name")),
                          true,new ArrayList<HashMap<String, Object>>());
                        // Each child of the top-level entry is added as an item row under its
                        // title row.
                        if (jsonArray2.length()>0){
                            for (int j=0; j<jsonArray2.length(); j++){
                                JSONObject jsonObject2=jsonArray2.getJSONObject(j);
                                addData(new PhysicalExceptionReadCode(jsonObject2.getString("id"),jsonObject2.getString("name")),
                                  false,new ArrayList<HashMap<String, Object>>());
                            }
                        }
                    }
                    // Notified only when data is non-empty; an empty array leaves the list blank.
                    exceptionReadAdapter.notifyDataSetChanged();
                }
            }else{
                Tool.DisplayToast_Long(context,jsonObject.getString("msg"));
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 解析二级列表数据
     */
    private void parseGetChildData(String result,int groupPosition){
        // Built fresh on every response, so a reply replaces a slot instead of appending to it.
        List<HashMap<String, Object>> items=new ArrayList<>();
        try {
            JSONObject jsonObject=new JSONObject(result.trim());
            if (jsonObject.getString("success").equals("true")) {
                JSONArray jsonArray1=jsonObject.getJSONArray("data");
                if(jsonArray1.length()>0){
                    for (int i=0; i<jsonArray1.length(); i++){
                        JSONObject jsonObject1=jsonArray1.getJSONObject(i);
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("type", "child");
                        map.put("code", new PhysicalExceptionReadCode(jsonObject1.getString("id"),jsonObject1.getString("name")));

                        items.add(map);
                    }
                }
                // Remove and re-add at the same index keep childData aligned with groupData.
                // groupPosition stays valid because rows are added only in the single top-level
                // load.
                childData.remove(groupPosition);
                childData.add(groupPosition,items);
                // An empty data array still stores an empty list, so the next expansion requests
                // again.
                exceptionReadAdapter.notifyDataSetChanged();
            }else {
                Tool.DisplayToast_Long(context,jsonObject.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}
	}

    /**
     * 构造两个列表
     *
     * @param code 一级列表数据对象
     * @param isTitle 是否为分组标题
     * @param items 二级列表数据
     */
    private void addData(PhysicalExceptionReadCode code, boolean isTitle,
      List<HashMap<String, Object>> items) {
        // Each row gets its "type" from isTitle and carries code under "code".
        HashMap<String, Object> map = new HashMap<String, Object>();
        if (isTitle) {
            map.put("type", "title"); // 分组标题
        } else {
            map.put("type", "group");// 分组项
        }
        map.put("code", code);
        groupData.add(map);
        // Every row, title rows included, gets a child-list slot, keeping the two lists the same
        // length.
        childData.add(items);
    }

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
								int groupPosition, int childPosition, long id) {
		switch (parent.getId()) {
			case R.id.expandableListView:
				// The child map's "code" holds the PhysicalExceptionReadCode built in
				// parseGetChildData; its id goes to the detail screen as "fid".
				String id2=((PhysicalExceptionReadCode)childData.get(groupPosition).get(childPosition).get("code")).getId();
				Intent intent=new Intent();
				intent.setClass(context,PhysicalExceptionReadInfoActivity.class);
				intent.putExtra("fid",id2);
				startActivity(intent);
				break;
		}
        // Returning true reports the click as handled.
        return true;
	}

	@Override
	public void onGroupExpand(int groupPosition) {


        // groupPosition indexes groupData directly, because the two lists stay parallel.
        String groupId = ((PhysicalExceptionReadCode) groupData.get(groupPosition).get("code")).getId();
        Log.e(TAG, "groupId:" + groupId);

        // 分组标题没有子项；已加载过的分组不再重复请求
        if (!"0".equals(groupId) && childData.get(groupPosition).size()<1){
            getChildData(groupId, groupPosition);
        }
    }

}
