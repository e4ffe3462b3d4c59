/*
 * Lists the exam dates for one fid fetched from the server, lets the user pick one and, once the
 * server accepts the pick, opens PackagesExamActivity. initParms reads fid and number and starts
 * the list request. The response fills dateExams, a list shared with DateExamAdapter, and marks
 * rows whose fstatus is "1" in the adapter's static isSelected map. The next menu scans that map,
 * stores the chosen row in postion and sends its date, and parseNext later reads the same postion
 * to pass that row's fdesid. Pulling down refetches the list, while pulling up only closes the
 * indicator.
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
import com.solsavan.healthbutler_hnsgat.adapter.DateExamAdapter;
import com.solsavan.healthbutler_hnsgat.base.IBaseActivity;
import com.solsavan.healthbutler_hnsgat.entity.DateExam;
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
 * 检查日期
 */
public class DateExamActivity extends IBaseActivity implements View.OnClickListener,PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener{
    @ViewInject(R.id.back_ly)
    private LinearLayout back_ly;
    @ViewInject(R.id.pullToRefreshView)
    private PullToRefreshView pullToRefreshView;
    @ViewInject(R.id.menu1_tv)
    private TextView menu1_tv;
    @ViewInject(R.id.title_tv)
    private TextView title_tv;

    @ViewInject(R.id.listView)
    private ListView listView;

    private List<DateExam> dateExams;
    private DateExamAdapter  examAdapter;
    private String fid,number;
    /**
     * Index of the chosen row in dateExams; -1 means none, and parseNext reads it again after the
     * next request returns.
     */
    private int postion=-1;
    @Override
    public int getStatusBarTintResource() {
        return 0;
    }

    @Override
    public void initParms(Bundle mbundle) {
        // Both values come from the starting bundle; number is only handed on to the adapter.
        fid    = mbundle.getString("fid");
        number = mbundle.getString("number");
        getDateExamList(fid);
        Log.e(TAG,fid);
    }

    /**
     * Called on start and on each header pull; both outcomes close the refresh indicator, and only
     * a success response is parsed.
     */
    private void getDateExamList(String fid) {
        RequestParams params = new RequestParams();
        params.put("method", "HospitaldesDateList");
        params.put("type", "tjyy");
        params.put("fid",fid);
        params.put("authtoken", AppContext.getInstance().getUserToken());
        HttpUtil.get(params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                hidePullToRefreshView();
                // new String(byte[]) decodes with the platform default charset.
                parseGetDateExamList(new String(responseBody));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                hidePullToRefreshView();
            }
        });
    }

    private void hidePullToRefreshView() {
        pullToRefreshView.onHeaderRefreshComplete();
        pullToRefreshView.onFooterRefreshComplete();
    }

    /**
     * Relies on initWidgetView having created dateExams and examAdapter before a response arrives.
     */
    private void parseGetDateExamList(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result.trim());
            // parseBoolean yields true only for "true" in any letter case, so any other success
            // value leaves the list as it was; a missing key throws JSONException, caught below.
            boolean success = Boolean.parseBoolean(jsonObject.getString("success").trim());
            if(success){
                DateExam[] dateEs= (DateExam[]) JacksonJsonUtil.jsonToBean(jsonObject.getJSONArray("data").toString(),DateExam[].class);
                examAdapter.removeAll();
                dateExams.addAll(Arrays.asList(dateEs));
                examAdapter.init();
                // Flags are keyed by position, so they are set only after the new rows are
                // appended; a null fstatus throws into the general catch, which stops the marking
                // and skips the redraw.
                for (int i = 0; i < dateExams.size(); i++) {
                    if (dateExams.get(i).getFstatus().trim().equals("1")){
                        DateExamAdapter.isSelected.put(i,true);
                    }
                }
                examAdapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_date_exam;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initWidgetView(View view) {
        // The weak reference lets the application object hold this activity without keeping it
        // from being collected.
        AppContext.getInstance().pushTask1(new WeakReference<>(this));
        title_tv.setText(getResources().getString(R.string.exam_date_list));
        menu1_tv.setText(getResources().getString(R.string.next));
        back_ly.setOnClickListener(this);
        menu1_tv.setOnClickListener(this);
        pullToRefreshView.setOnHeaderRefreshListener(this);
        pullToRefreshView.setOnFooterRefreshListener(this);
        dateExams=new ArrayList<>();
        examAdapter=new DateExamAdapter(dateExams,this,number);
        listView.setAdapter(examAdapter);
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
    public void onHeaderRefresh(PullToRefreshView view) {
        switch (view.getId()) {
            case R.id.pullToRefreshView:
                getDateExamList(fid);
                break;
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // There is no paging, so a pull-up only closes the indicator right away.
        switch (view.getId()) {
            case R.id.pullToRefreshView:
                hidePullToRefreshView();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_ly:
                finish();
                break;
            case R.id.menu1_tv:
                boolean stat = false;
                // Reset on each click so a row from an earlier pick is not reused.
                postion=-1;
                HashMap<Integer, Boolean> state = DateExamAdapter.isSelected;
                // The loop does not stop at the first hit, so the last selected row wins: with
                // rows 1 and 3 both flagged, postion ends at 3. The null check covers rows missing
                // from the map before the Boolean is unboxed.
                for(int i=0; i<examAdapter.getCount(); i++){
                    if (state.get(i) != null && state.get(i) == true){
                        stat = true;
                        postion=i;
                    }
                }
                if(!stat) {
                    Tool.DisplayToast_Long(this, "您没有选择体检日期");
                    return;
                }
                // Reached only when stat is true, so postion holds a row index found by the loop.
                next(fid,dateExams.get(postion).getFdate());
                break;
        }
    }
    private void next(String fid,String date) {
        RequestParams params = new RequestParams();
        params.put("method", "HospitaldesDateNext");
        params.put("type", "tjyy");
        params.put("authtoken", AppContext.getInstance().getUserToken());
        params.put("fid", fid);
        params.put("date", date);
        showProgressDialog(false,false);
        HttpUtil.get(params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                closeProgressDialog();
                parseNext(new String(responseBody));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                closeProgressDialog();
            }
        });
    }

    private void parseNext(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result.trim());
            // When success is false, the server's msg is shown as a long toast; non-JSON text or a
            // missing success or msg key throws JSONException, which is only printed, so nothing
            // visible happens.
            boolean success = Boolean.parseBoolean(jsonObject.getString("success").trim());
            if(success){
                Intent intent=new Intent();
                intent.setClass(DateExamActivity.this,PackagesExamActivity.class);
                intent.putExtra("fid",fid);
                // Uses the postion chosen at click time to pick the fdesid sent to the next
                // screen.
                intent.putExtra("fdesid",dateExams.get(postion).getFdesid());
                startActivity(intent);
            }else {
                Tool.DisplayToast_Long(this, jsonObject.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
