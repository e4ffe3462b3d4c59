/*
 * Shows a list of health-check packages fetched from the server and lets the user pick one. After
 * a pick, the choice is confirmed with a second request, the exam item list is fetched with a
 * third, and its raw JSON is handed to ExamProjectActivity. initWidgetView wires the list to an
 * adapter over packagesExams, which parsePackagesExamData refills on each load. If the server
 * returns no packages, the item list is fetched at once. The selected row index is kept in
 * postion, which getExamProject and startToActivity both read to decide the "sid" they send and
 * whether this screen closes.
 */
package com.solsavan.healthbutler_hnsgat;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.base.IBaseActivity;
import com.solsavan.healthbutler_hnsgat.entity.PackagesExam;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.JacksonJsonUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.PullToRefreshView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 套餐列表
 */
public class PackagesExamActivity extends IBaseActivity implements View.OnClickListener, PullToRefreshView.OnFooterRefreshListener,PullToRefreshView.OnHeaderRefreshListener {

    @ViewInject(R.id.back_ly)
    private LinearLayout back_ly;

    @ViewInject(R.id.menu1_tv)
    private TextView menu1_tv;

    @ViewInject(R.id.title_tv)
    private TextView title_tv;

    @ViewInject(R.id.pullToRefreshView)
    private PullToRefreshView pullToRefreshView;

    @ViewInject(R.id.listView)
    private ListView listView;

    private List<PackagesExam> packagesExams;
    private PackagesExamAdapter examAdapter;

    private String fid;
    private String fdesid;
    /**
     * Index of the chosen package row, or -1 when none is chosen; -1 makes the later requests and
     * the next screen get an empty sid.
     */
    private int postion=-1;
    /**
     * Whole response text of the item-list request, forwarded unchanged to the next screen.
     */
    private String examProjectData="";



    @Override
    public int getStatusBarTintResource() {
        return 0;
    }

    @Override
    public void initParms(Bundle mbundle) {
        // fid is kept for the confirm and item-list requests, while fdesid keys the package list
        // request below.
        fid=mbundle.getString("fid");
        fdesid=mbundle.getString("fdesid");
        getPackagesExamData(fdesid);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_packages_exam;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initWidgetView(View view) {
        Log.e(TAG,"进入套餐列表");
        // Registers a weak reference to this screen with the app-wide AppContext.
        AppContext.getInstance().pushTask1(new WeakReference<>(this));
        menu1_tv.setText(getResources().getString(R.string.next));
        title_tv.setText(getResources().getString(R.string.exam_package_list));
        back_ly.setOnClickListener(this);
        menu1_tv.setOnClickListener(this);
        pullToRefreshView.setOnHeaderRefreshListener(this);
        pullToRefreshView.setOnFooterRefreshListener(this);
        packagesExams=new ArrayList<>();
        examAdapter=new PackagesExamAdapter(this,packagesExams);
        listView.setAdapter(examAdapter);
    }

    /**
     * Ends both header and footer animations, since a load can finish whichever one the user
     * pulled.
     */
    private void hidePullToRefreshView(){
        pullToRefreshView.onHeaderRefreshComplete();
        pullToRefreshView.onFooterRefreshComplete();
    }

    /**
     * 获取套餐列表数据
     */
    private void getPackagesExamData(String fid){
        RequestParams requestParams=new RequestParams();
        requestParams.put("method","HospitaldesSetsList");
        requestParams.put("authtoken", AppContext.getInstance().getUserToken());
        requestParams.put("type","tjyy");
        // The parameter here is the fdesid value passed by initParms and onHeaderRefresh, not the
        // fid field.
        requestParams.put("fid",fid);
        HttpUtil.get(requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Both outcomes stop the spinner; a failure leaves the current list as it was,
                // with no message.
                hidePullToRefreshView();
                parsePackagesExamData(new String(responseBody));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                hidePullToRefreshView();
            }
        });
    }

    /**
     * 解析套餐列表
     */
    private void parsePackagesExamData(String result){
        try {
            JSONObject jsonObject=new JSONObject(result.trim());
            // success is read as a string and parsed, so any value other than "true" (in any case)
            // takes the msg branch.
            if (Boolean.parseBoolean(jsonObject.getString("success"))) {
                PackagesExam[] pdata= (PackagesExam[]) JacksonJsonUtil.jsonToBean(jsonObject.getJSONArray("data").toString(),PackagesExam[].class);
                if(pdata.length==0){ // 如果套餐为空 直接进入体检项目
                    // The item list is fetched directly here; when postion is still -1, it sends
                    // an empty sid and startToActivity then closes this screen.
                    getExamProject();
                }else {
                    // removeAll clears the very list the adapter holds, so addAll refills what the
                    // ListView shows.
                    examAdapter.removeAll();
                    packagesExams.addAll(Arrays.asList(pdata));
                    // init marks every row unselected in the adapter's shared map before the
                    // server defaults below are applied.
                    examAdapter.init();

                    for (int i=0;i<packagesExams.size();i++){
                        // Rows whose fstatus is "1" start checked; if several are, all are marked
                        // and onClick later takes the last one.
                        if (packagesExams.get(i).getFstatus().trim().equals("1")){ // 默认选中
                            examAdapter.isSelected.put(i, true);
                        }
                    }
                    examAdapter.notifyDataSetChanged();
                }
            }else{
                Tool.DisplayToast_Long(this,jsonObject.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e){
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
        switch (v.getId()){
            case R.id.back_ly: // 返回
                finish();
                break;
            case R.id.menu1_tv: // 下一步
                boolean stat=false;
                // Reset so a previous pick never survives a tap with nothing selected.
                postion=-1;
                HashMap<Integer,Boolean> state=examAdapter.isSelected;
                // Keeps the last selected index: with rows 0 and 2 marked, postion ends as 2.
                for (int i=0; i<examAdapter.getCount(); i++){
                    // A row may have no entry in the map, so null counts as unselected.
                    if (state.get(i) != null && state.get(i)){
                        stat=true;
                        postion=i;
                    }
                }
                if(!stat){
                    Tool.DisplayToast_Long(this,"您没有选择体检套餐");
                    return;
                }
                // postion stays set after this, so getExamProject and startToActivity reuse the
                // same package.
                next(fid,packagesExams.get(postion).getFsetid());
                break;
        }
    }


    /**
     * 下一步
     */
    private void next(String fid, String packageId) {
        RequestParams requestParams=new RequestParams();
        requestParams.put("method","HospitaldesSetsNext");
        requestParams.put("type","tjyy");
        requestParams.put("fid",fid);
        requestParams.put("sid",packageId);
        requestParams.put("authtoken",AppContext.getInstance().getUserToken());
        // The dialog is closed in both callbacks, so it never stays open after the request ends.
        showProgressDialog(false,false);
        HttpUtil.get(requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                closeProgressDialog();
                parseNextData(new String(responseBody));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                closeProgressDialog();
            }
        });
    }

    /**
     * 解析下一步
     */
    private void parseNextData(String result) {
        try {
            JSONObject jsonObject=new JSONObject(result.trim());
            if (Boolean.parseBoolean(jsonObject.getString("success"))) {
                // The item list is requested only after the server accepts the chosen package.
                getExamProject();
            }else {
                Tool.DisplayToast_Long(this,jsonObject.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取体检项目数据
     */
    private void getExamProject(){
        RequestParams requestParams=new RequestParams();
        requestParams.put("authtoken",AppContext.getInstance().getUserToken());
        requestParams.put("method","HospitaldesItemList");
        requestParams.put("type","tjyy");
        requestParams.put("fid",fid);
        // Same rule as in startToActivity: an empty sid when no package row is chosen.
        requestParams.put("sid",postion==-1?"":packagesExams.get(postion).getFsetid());
        showProgressDialog(false,false);
        HttpUtil.get(requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                closeProgressDialog();
                parseGetExamProject(new String(bytes));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                closeProgressDialog();
            }
        });
    }

    /**
     * 解析体检项目数据
     */
    private void parseGetExamProject(String result){
        try {
            JSONObject jsonObject=new JSONObject(result.trim());
            // Unlike the other parsers, the success value is trimmed before parsing.
            if (Boolean.parseBoolean(jsonObject.getString("success").trim())) {
                // Stores the full untrimmed response, not just its data part.
                examProjectData=result;
                startToActivity();
            }else {
                Tool.DisplayToast_Short(this,jsonObject.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转体检项目列表
     */
    private void startToActivity(){
        Intent intent=new Intent();
        intent.setClass(this,ExamProjectActivity.class);
        intent.putExtra("fid",fid);
        intent.putExtra("sid",postion==-1?"":packagesExams.get(postion).getFsetid());
        intent.putExtra("examProjectData",examProjectData);
        this.startActivity(intent);
        // Only the no-package path closes this screen; after a real pick, going back returns to
        // this list.
        if(postion==-1){
            finish();
        }
    }


    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Footer pulls load nothing more; they only stop the animation.
        hidePullToRefreshView();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A header pull reloads with the same fdesid and replaces the whole list.
        getPackagesExamData(fdesid);
    }
}
