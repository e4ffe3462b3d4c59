/*
 * Shows a list of mall entries fetched from the server and opens a tapped entry's link in
 * AppLinkDetailsActivity. initWidgetView hides the header widgets, binds shopMallList to the
 * adapter, registers the listeners, then calls getData once. On success, parseGetData refills the
 * shared shopMallList and notifies the adapter, and onFinish ends any refresh animation. A header
 * pull repeats getData, while a footer pull only ends its animation, so the list is never paged.
 */
package com.solsavan.healthbutler_hnsgat.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.AppContext;
import com.solsavan.healthbutler_hnsgat.AppLinkDetailsActivity;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.adapter.ShopMallAdapter;
import com.solsavan.healthbutler_hnsgat.base.IBaseFragment;
import com.solsavan.healthbutler_hnsgat.entity.ShopMall;
import com.solsavan.healthbutler_hnsgat.ui.MyHttpResponseHandler;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.JacksonJsonUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.PullToRefreshView;
import com.solsavan.healthbutler_hnsgat.view.WaitingDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopMallFragment extends IBaseFragment implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, AdapterView.OnItemClickListener {

    @ViewInject(R.id.menu1_tv)
    private TextView menu1_tv;
    @ViewInject(R.id.menu2_tv)
    private TextView menu2_tv;
    @ViewInject(R.id.title_tv)
    private TextView title_tv;
    @ViewInject(R.id.pullToRefreshView)
    private PullToRefreshView pullToRefreshView;
    @ViewInject(R.id.listView)
    private ListView listView;
    @ViewInject(R.id.back_ly)
    private LinearLayout back_ly;

    private ShopMallAdapter shopMallAdapter;
    /**
     * Created once in initWidgetView and handed to the adapter. parseGetData only clears and
     * refills this same object, and onItemClick indexes it by list position.
     */
    private List<ShopMall> shopMallList;

    //弹出框
    private WaitingDialog showProgressDialog;

    @Override
    public void initParms(Bundle mbundle) {

    }

    @Override
    public int bindLayout() {
        return R.layout.activity_shop_mall;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initWidgetView(View view) {
        menu1_tv.setVisibility(View.GONE);
        menu2_tv.setVisibility(View.GONE);
        back_ly.setVisibility(View.GONE);
        showProgressDialog = new WaitingDialog(getActivity());
        title_tv.setText(getString(R.string.shop_mall));
        back_ly.setOnClickListener(this);

        // The list must exist before the adapter is built and before getData, since the response
        // callback fills it.
        shopMallList = new ArrayList<>();
        shopMallAdapter = new ShopMallAdapter(getActivity(), shopMallList);
        listView.setAdapter(shopMallAdapter);
        pullToRefreshView.setOnHeaderRefreshListener(this);
        pullToRefreshView.setOnFooterRefreshListener(this);
        listView.setOnItemClickListener(this);

        getData();
    }


    /*****
     * 目的：获取数据
     */
    private void getData() {
        RequestParams params = new RequestParams();
        // The token is read from the AppContext singleton on every getData call, so a header
        // refresh sends whatever token is current then.
        params.put("authtoken", AppContext.getInstance().getUserToken());
        params.put("type", "login");
        params.put("method", "getmalllist");
        HttpUtil.get(params, new MyHttpResponseHandler(getActivity()) {
            @Override
            public void httpOnSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                parseGetData(new String(responseBody));
            }

            @Override
            public void httpOnFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Ending both header and footer refresh here, not in the success path, stops the
                // spinner whether the request succeeded or failed, since onFinish follows either
                // outcome.
                hidePullToRefreshView();
            }
        });
    }


    /*****
     * 目的：解析获取的数据
     * @param reslut
     */
    private void parseGetData(String reslut) {
        try {
            // A body that is not JSON lands in the catch blocks and leaves the current list
            // unchanged. So does a "data" field that is missing or not an array, because
            // optJSONArray then yields null.
            JSONObject jsonObject = new JSONObject(reslut.trim());
            // Boolean.parseBoolean ignores case and gives false for the empty string optString
            // returns when the field is missing. Only a "success" of true counts; anything else
            // shows "msg" as a long toast.
            if (Boolean.parseBoolean(jsonObject.optString("success"))) {
                ShopMall[] shopMalls = (ShopMall[]) JacksonJsonUtil.jsonToBean(jsonObject.optJSONArray("data").toString(), ShopMall[].class);
                // An empty array keeps the old rows. With 5 entries shown, a refresh returning []
                // still shows those 5, while one returning 3 clears them and shows the 3.
                if (shopMalls.length > 0) {
                    shopMallList.clear();
                    shopMallList.addAll(Arrays.asList(shopMalls));
                    shopMallAdapter.notifyDataSetChanged();
                }
            } else {
                Tool.DisplayToast_Long(getActivity(), jsonObject.optString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_ly:
                break;
        }
    }

    @Override
    public RequestParams appVisitStatisticsParms() {
        return null;
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        switch (view.getId()) {
            case R.id.pullToRefreshView:
                // There is no next page to load, so a footer pull only ends its animation.
                hidePullToRefreshView();
                break;
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        switch (view.getId()) {
            case R.id.pullToRefreshView:
                getData();
                break;
        }
    }

    /*****
     * 目的：更新加载的状态
     */
    private void hidePullToRefreshView() {
        pullToRefreshView.onHeaderRefreshComplete();
        pullToRefreshView.onFooterRefreshComplete();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.listView:
                Intent intent = new Intent();
                intent.setClass(getActivity(), AppLinkDetailsActivity.class);
                // The position indexes shopMallList directly, which assumes the adapter shows that
                // list in the same order. The tapped entry's getFlink() value is passed as the
                // "url" extra.
                intent.putExtra("url", shopMallList.get(position).getFlink());
                startActivity(intent);
                break;
        }
    }
}
