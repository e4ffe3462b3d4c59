/*
 * Shows a pull-to-refresh ranking list of MyStepRankModel rows for one ftype value. The value
 * passed to newInstance is stored in the arguments and read in onCreate. It is then sent as ftype,
 * with the user token, in a POST to the personunitsort method. The response callback reads
 * success, msg and the data array into a map and passes it to the Handler as message 100014. The
 * Handler appends the rows to listdata, the list shared with the adapter, and rebinds the adapter.
 * Pull-down and getDateByValue clear listdata before refetching, and tapping a row opens
 * UnitMyIntegrlRankActivity with that row.
 */
package com.solsavan.healthbutler_hnsgat.whgresp.myintegral.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.AppContext;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.base.IBaseFragment;
import com.solsavan.healthbutler_hnsgat.constant.AppConstant;
import com.solsavan.healthbutler_hnsgat.personalstep.adapter.MyStepListAdapter;
import com.solsavan.healthbutler_hnsgat.personalstep.bean.MyStepRankModel;
import com.solsavan.healthbutler_hnsgat.personalstep.fragment.MyStepFragment;
import com.solsavan.healthbutler_hnsgat.util.Client;
import com.solsavan.healthbutler_hnsgat.util.JacksonJsonUtil;
import com.solsavan.healthbutler_hnsgat.util.L;
import com.solsavan.healthbutler_hnsgat.util.UtilMethed;
import com.solsavan.healthbutler_hnsgat.whgresp.myintegral.MyIntegralRankActivity;
import com.solsavan.healthbutler_hnsgat.whgresp.myintegral.UnitMyIntegrlRankActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Handler below is an anonymous inner subclass, which is what the suppressed lint warning
 * refers to.
 */
@SuppressLint("HandlerLeak")
public class MyIntegralRankFrag extends IBaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>,
        AdapterView.OnItemClickListener {

    @ViewInject(R.id.rank_pullrlistv)
    private PullToRefreshListView rank_pullrlistv;

    /**
     * Backing list handed to the adapter in initParms; the Handler appends to it and the refresh
     * paths clear it, so the adapter keeps showing this same list object.
     */
    private List<MyStepRankModel> listdata;
    /**
     * The ftype value from the arguments; it is sent as a string, so 2 is sent as "2".
     */
    private int posValue;
    private MyStepListAdapter msadapter;

    /**
     * Static and shared across the class; it holds a MyStepFragment, not this class, and only
     * newInstance(Bundle) fills it.
     */
    public static MyStepFragment instance;

    public static MyIntegralRankFrag newInstance(int posValue) {
        MyIntegralRankFrag fragment = new MyIntegralRankFrag();
        Bundle bundle = new Bundle();
        bundle.putInt("posValue", posValue);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle) {
            posValue = bundle.getInt("posValue");
        }
    }

    @Override
    public void initParms(Bundle mbundle) {
        listdata = new ArrayList<>();
        msadapter = new MyStepListAdapter(getActivity(), listdata);
        msadapter.setUnitType(1);
    }

    @Override
    public int bindLayout() {
        return R.layout.mystep_fragl;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initWidgetView(View view) {
        rank_pullrlistv.setOnRefreshListener(this);
        rank_pullrlistv.setOnItemClickListener(this);
        // Clears rows left over from an earlier view so the first fetch does not append to stale
        // data.
        if (listdata != null) {
            listdata.clear();
        }
        getData("" + posValue);
    }

    /**
     * Lazily creates one shared MyStepFragment through MyStepFragment.newInstance(0), then on
     * every call replaces its arguments when a bundle is given; later calls return the same
     * object.
     */
    public static MyStepFragment newInstance(Bundle mBundle) {
        if (instance == null) {
            instance = new MyStepFragment();
            instance = MyStepFragment.newInstance(0);
        }
        if (mBundle != null) {
            instance.setArguments(mBundle);
        }
        return instance;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position is shifted down by one to index listdata, so list position 1 maps to
        // listdata.get(0).
        if (listdata.get(position - 1) != null) {
            MyStepRankModel tempmodel = listdata.get(position - 1);
            Bundle bundle = new Bundle();
            // The detail screen receives the row's fdwid as pid, the current posValue as the ftype
            // string and the whole model as a Serializable.
            bundle.putString("pid", tempmodel.getFdwid());
            bundle.putString("ftype", posValue + "");
            bundle.putSerializable("mystepmodel", tempmodel);

            // 跳转到详情。
            UtilMethed.GotoSomeWhereActivityNofinish(getActivity(), UnitMyIntegrlRankActivity.class, bundle);

        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message 100014, sent by getData's success callback, is handled; other codes are
            // ignored.
            switch (msg.what) {
                case 100014:
                    @SuppressWarnings("unchecked")
                    Map<String, Object> map = (Map<String, Object>) msg.obj;
                    String msgstr = (String) map.get("msg");
                    String success = (String) map.get("success");
                    // The map holds model only when success was true, and tempModels is used only
                    // in that branch.
                    MyStepRankModel[] tempModels = (MyStepRankModel[]) map.get("model");
                    // Boolean.parseBoolean is true only for "true", in any letter case; any other
                    // success string shows msg as a toast instead.
                    if (Boolean.parseBoolean(success)) {
                        listdata.addAll(Arrays.asList(tempModels));
                    } else {
                        UtilMethed.ShowToast(getActivity(), msgstr);
                    }
                    // The adapter is rebound on every response, success or not, and then notified
                    // so the list redraws from listdata.
                    rank_pullrlistv.setAdapter(msadapter);
                    if (msadapter != null) {
                        msadapter.notifyDataSetChanged();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (listdata != null) {
            listdata.clear();
        }
        // Uses the same clear-then-fetch order as initWidgetView; without the clear, each pull
        // would append a second copy of the rows.
        getData("" + posValue);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    /**
     * Refetches with a caller-chosen ftype instead of posValue. posValue itself is not changed, so
     * later pulls and item taps still use the old value.
     */
    public void getDateByValue(String ftype) {
        if (listdata != null) {
            listdata.clear();
        }
        getData(ftype);
    }

    private void getData(String ftype) {
        RequestParams params = new RequestParams();
        params.put("ftype", ftype);// 值
        params.put("authtoken", AppContext.getInstance().getUserToken());

        // The refresh indicator is shown before the request; onStart shows it again and opens the
        // activity's progress dialog.
        rank_pullrlistv.setRefreshing();
        String url = AppConstant.BASE_URL + "?type=eventcode&method=personunitsort";
        Client.mClient.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                rank_pullrlistv.setRefreshing();
                ((MyIntegralRankActivity) getActivity()).showProgressDialog(true);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The body is decoded with the platform default charset.
                String content = new String(responseBody);
                L.i("-----我的积分排行榜的内容->>" + content);

                Map<String, Object> map = new HashMap<String, Object>();
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // getString throws JSONException if success or msg is missing. That catch only
                    // logs and sends no Handler message, so the list is not rebound; onFinish
                    // still ends the refresh.
                    String success = jsonObject.getString("success");
                    String msg = jsonObject.getString("msg");
                    map.put("success", success);
                    map.put("msg", msg);
                    if (Boolean.parseBoolean(success)) {
                        String data = jsonObject.getJSONArray("data").toString();
                        MyStepRankModel[] tempModel = (MyStepRankModel[]) JacksonJsonUtil.jsonToBean(data,
                                MyStepRankModel[].class);
                        map.put("model", tempModel);
                    }
                    UtilMethed.SendHandlerMsg(handler, 100014, map);

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (rank_pullrlistv.isRefreshing()) {
                        rank_pullrlistv.onRefreshComplete();
                    }
                    ((MyIntegralRankActivity) getActivity()).closeProgressDialog();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (rank_pullrlistv.isRefreshing()) {
                    rank_pullrlistv.onRefreshComplete();
                }
                if (MyIntegralRankActivity.instance != null) {
                    MyIntegralRankActivity.instance.closeProgressDialog();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                if (rank_pullrlistv.isRefreshing()) {
                    rank_pullrlistv.onRefreshComplete();
                }
                if (MyIntegralRankActivity.instance != null) {
                    MyIntegralRankActivity.instance.closeProgressDialog();
                }
            }
        });

    }

    @Override
    public RequestParams appVisitStatisticsParms() {
        return null;
    }
}
