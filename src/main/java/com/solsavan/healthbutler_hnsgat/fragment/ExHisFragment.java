/*
 * Lists every trip of one month for one motion type. onCreate reads "ym" and "type", init wires
 * the list and calls getData, and the response refills the months list that the adapter wraps. A
 * summary line comes from the month totals, and tapping a row opens ExDetailsActivity with that
 * row's RunHisMonth and the type as "way".
 */
package com.solsavan.healthbutler_hnsgat.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.AppContext;
import com.solsavan.healthbutler_hnsgat.ExDetailsActivity;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.base.BaseFragment;
import com.solsavan.healthbutler_hnsgat.base.BaseListAdapter;
import com.solsavan.healthbutler_hnsgat.bean.RunHisInfo;
import com.solsavan.healthbutler_hnsgat.bean.RunHisMonth;
import com.solsavan.healthbutler_hnsgat.util.ELog;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 运动统计中某个月的全部行程，点击查看行程详情
 */
public class ExHisFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private static final String TAG = "ExHisFragment";

    private ListView listView;
    private TextView tvEmpty;
    private TextView tvSummary;
    private String ym;
    private String type;
    /**
     * The adapter holds this same list object, so refreshes must clear and refill it; assigning a
     * new list would leave the adapter showing the old one.
     */
    private List<RunHisMonth> months = new ArrayList<RunHisMonth>();
    private MonthAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, ym and type stay null, and getData and onItemClick use them as they
        // are.
        if (bundle != null) {
            ym = bundle.getString("ym");
            type = bundle.getString("type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.screen_ex_his, null);
            setGui();
            init();
        }
        // The cached view may still sit in its previous container, and adding a view that already
        // has a parent throws, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void setGui() {
        listView = (ListView) rootView.findViewById(R.id.listView);
        tvEmpty = (TextView) rootView.findViewById(R.id.tv_empty);
        tvSummary = (TextView) rootView.findViewById(R.id.tv_summary);
    }

    @Override
    public void init() {
        context = getActivity();
        adapter = new MonthAdapter(context, months);
        listView.setAdapter(adapter);
        // tvEmpty shows whenever months is empty, which includes the time before the first
        // response arrives.
        listView.setEmptyView(tvEmpty);
        listView.setOnItemClickListener(this);
        getData();
    }

    /**
     * 获取该月的行程列表
     */
    private void getData() {
        RequestParams params = new RequestParams();
        params.put("type", "MotionStatAPI");
        params.put("action", "GetPersonMonthData");
        params.put("fmonth", ym);
        params.put("fmtype", type);
        params.put("authtoken", AppContext.getInstance().getUserToken());
        HttpUtil.get1(params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                ELog.e(TAG, result);
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getString("success").equals("true")) {
                        // getJSONObject throws when "Data" is absent, so such a response ends in
                        // the catch with the rows unchanged and no toast.
                        JSONObject data = object.getJSONObject("Data");
                        RunHisInfo info = new RunHisInfo();
                        info.FTJLS = data.optString("FTJLS");
                        info.FTLC = data.optString("FTLC");
                        info.months = new ArrayList<RunHisMonth>();
                        JSONArray array = data.optJSONArray("months");
                        // optJSONArray gives null when months is missing or not an array, and the
                        // null check in the loop condition then adds nothing.
                        for (int i = 0; array != null && i < array.length(); i++) {
                            info.months.add(parseMonth(array.getJSONObject(i)));
                        }
                        // Example: FTJLS "3" and FTLC "12.5" give 本月共3次，里程12.5公里. optString turns
                        // a missing total into an empty string rather than an error.
                        tvSummary.setText("本月共" + info.FTJLS + "次，里程" + info.FTLC + "公里");
                        // Clearing and refilling the shared list, then calling
                        // notifyDataSetChanged, replaces the rows without creating a new adapter.
                        months.clear();
                        months.addAll(info.months);
                        adapter.notifyDataSetChanged();
                    } else {
                        // A success value other than "true" only shows a toast and keeps the
                        // previous rows.
                        Tool.DisplayToast_Short(context, "加载失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Tool.DisplayToast_Short(context, "加载失败");
            }
        });
    }

    /**
     * Copies twenty keys with optString, so a missing key becomes an empty string, except
     * FMODESTATUS, which defaults to "1". A non-object element makes the caller's getJSONObject
     * throw before this method is reached.
     */
    private RunHisMonth parseMonth(JSONObject o) {
        RunHisMonth month = new RunHisMonth();
        month.FCALORIE = o.optString("FCALORIE");
        month.FDATE = o.optString("FDATE");
        month.FENDTIME = o.optString("FENDTIME");
        month.FGPS = o.optString("FGPS");
        month.FIMG = o.optString("FIMG");
        month.FLATITUDE = o.optString("FLATITUDE");
        month.FLC = o.optString("FLC");
        month.FLONGITUDE = o.optString("FLONGITUDE");
        month.FMAPRANK = o.optString("FMAPRANK");
        month.FMODE = o.optString("FMODE");
        month.FMODESTATUS = o.optString("FMODESTATUS", "1");
        month.FPEISPEED = o.optString("FPEISPEED");
        month.FREASON = o.optString("FREASON");
        month.FRULEID = o.optString("FRULEID");
        month.FSTARTTIME = o.optString("FSTARTTIME");
        month.FSTATUS = o.optString("FSTATUS");
        month.FTIME = o.optString("FTIME");
        month.FTIMECN = o.optString("FTIMECN");
        month.FTIP = o.optString("FTIP");
        month.Flag = o.optString("Flag");
        return month;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(context, ExDetailsActivity.class);
        intent.putExtra("way", type);
        // position indexes months directly, which matches because this class adds no header rows
        // to the list.
        intent.putExtra("month", months.get(position));
        startActivity(intent);
    }

    /**
     * Being static, it holds no reference to the fragment; it reads context and list from
     * BaseListAdapter.
     */
    private static class MonthAdapter extends BaseListAdapter<RunHisMonth> {

        MonthAdapter(Context context, List<RunHisMonth> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused and only its three texts are rewritten. For example,
            // FTIMECN and FPEISPEED fill the third line after 用时 and 配速.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.screen_ex_his_item, null);
            }
            RunHisMonth month = list.get(position);
            ((TextView) convertView.findViewById(R.id.tv_date)).setText(month.FSTARTTIME);
            ((TextView) convertView.findViewById(R.id.tv_distance)).setText(month.FLC + "公里");
            ((TextView) convertView.findViewById(R.id.tv_time)).setText("用时 " + month.FTIMECN + "    配速 " + month.FPEISPEED);
            return convertView;
        }
    }
}
