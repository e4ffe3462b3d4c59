/*
 * Builds the news screen's tabs from the server's catalog list. init() sends one "firstinfo"
 * request. On success, parseGetHomeInfo() creates one InformationFragment and one TabCode for each
 * catalog entry, then connects them to the ViewPager through MyPagerAdapter and to the tab strip.
 * The fragments and tabCodes lists are shared state between the response callbacks and the
 * adapter, and onDestroy() sets them to null so that late callbacks can tell the screen is gone.
 */
package com.solsavan.healthbutler_hnsgat;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.base.BaseActivity;
import com.solsavan.healthbutler_hnsgat.entity.TabCode;
import com.solsavan.healthbutler_hnsgat.fragment.InformationFragment;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.PagerSlidingTabStrip;
import com.solsavan.healthbutler_hnsgat.view.ReLoginDialog;
import com.solsavan.healthbutler_hnsgat.view.WaitingDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 咨询界面
 */
public class InformationActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "InformationActivity";
    private Button btnBack;
    private PagerSlidingTabStrip tabs;
    private DisplayMetrics dm;
    private ReLoginDialog reLoginDialog;
    private WaitingDialog waitingDialog;
    /**
     * Holds one page for each catalog entry, built in the same loop as tabCodes, so both lists
     * have the same size and order.
     */
    private List<Fragment> fragments;
    private ViewPager pager;//设置子fragment左右滑动的
    /**
     * Titles come from these entries; their size also sets the adapter's page count.
     */
    private List<TabCode> tabCodes;//fragment的name集合

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);
        setGui();
        init();
    }

    @Override
    public void setGui() {
        // The context is assigned here so that init() can use it for the dialog.
        context = this;
        btnBack = (Button) findViewById(R.id.btn_back);
        pager = (ViewPager) findViewById(R.id.pager);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
    }

    @Override
    public void init() {
        dm = getResources().getDisplayMetrics();
        waitingDialog = new WaitingDialog(context);
        // The dialog cannot be closed by the user; only the request callbacks or onDestroy()
        // dismiss it.
        waitingDialog.setCanceledOnTouchOutside(false);
        waitingDialog.setCancelable(false);
        waitingDialog.setMsg("请稍等……");
        tabCodes = new ArrayList<TabCode>();
        fragments = new ArrayList<Fragment>();

        btnBack.setOnClickListener(this);
        getHomeInfo();
        // The activity is registered after the request is sent and is removed again in
        // onDestroy().
        AppContext.getInstance().pushTask(new WeakReference<Activity>(this));
    }

    @Override
    protected void onDestroy() {
        // Closes the waiting dialog in case the request is still pending when the screen is
        // destroyed.
        waitingDialog.dismiss();
        super.onDestroy();
        AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
        if (fragments != null) {
            // Setting fragments to null is the signal the request callbacks check so they ignore
            // responses that arrive after destroy.
            fragments.clear();
            fragments = null;
        }
        if (tabCodes != null) {
            tabCodes.clear();
            tabCodes = null;
        }
        System.gc();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;

        }
    }

    //获取首页信息请求
    private void getHomeInfo() {
        RequestParams params = new RequestParams();
        params.put("method", "firstinfo");
        params.put("type", "info");
        // Paging fields are sent empty so the first page of catalog data is requested with no
        // explicit size.
        params.put("pagecount", "");
        params.put("pagemax", "");
        params.put("authtoken", AppContext.getInstance().getUserToken());
        waitingDialog.show();
        HttpUtil.get(params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // A null list means onDestroy() already ran, so the response is dropped before it
                // can touch dialogs or views.
                if (fragments == null) {
                    return;
                }
                waitingDialog.dismiss();
                parseGetHomeInfo(new String(responseBody));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (fragments == null) {
                    return;
                }
                waitingDialog.dismiss();
                // On a network or HTTP failure, the error's text is shown to the user as it
                // stands.
                Tool.DisplayToast_Long(context, error.toString());
            }
        });
    }

    private void parseGetHomeInfo(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result.trim());

            //获取sign,判断是否需要重登陆
            String signValue = jsonObject.getString("sign").trim();
            // A sign of "1" only opens the re-login dialog; parsing then continues to the success
            // check below.
            if (signValue != null && signValue.equals("1")) {
                //打开重登陆弹窗
                reLoginDialog = new ReLoginDialog(context);
                reLoginDialog.setMsg(jsonObject.getString("msg"));
                reLoginDialog.show();
            }

            if (jsonObject.getString("success").equals("true")) {
                JSONArray jsonArray = jsonObject.getJSONArray("catalog");
                // An empty catalog leaves the pager without an adapter and shows no message.
                if (jsonArray.length() > 0) {
                    tabs.setOnClickRange(jsonArray.length());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject homeInfoObject = jsonArray.getJSONObject(i);
                        // The fragment gets a four-field TabCode, including "lmbm", while the
                        // title list below gets a three-field one with the name trimmed.
                        Fragment circleFragment = new InformationFragment().newInstance(new TabCode(homeInfoObject.getString("lmid"), homeInfoObject.getString("lmmc"), homeInfoObject.getString("lmlb"), homeInfoObject.getString("lmbm")));
                        fragments.add(circleFragment);
                        tabCodes.add(new TabCode(homeInfoObject.getString("lmid"), homeInfoObject.getString("lmmc").trim(), homeInfoObject.getString("lmlb")));
                    }
                    Log.e(TAG, "pager:" + pager);
                    MyPagerAdapter pagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), tabCodes);
                    pagerAdapter.setmFragments(fragments);
                    // The adapter must have its fragments set before it is attached, because
                    // getItem reads that list directly.
                    pager.setAdapter(pagerAdapter);//viewpager要想左右滑动必须要设置自fragment适配器，这里已经连带解决这个问题
                    tabs.setViewPager(pager);//pagertablayout标题栏
                    // Styling is applied after setViewPager so it works on the tabs the strip has
                    // just created.
                    setTabsValue();
                }
                //获取状态为true，则加载数据
            } else {
                Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A missing key or malformed body ends up here, and the exception text is shown as a
            // toast.
            Tool.DisplayToast_Long(context, e.toString());
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Serves the fragments that were already built instead of creating them, and takes the count
     * and titles from the TabCode list passed to the constructor.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        private List<TabCode> tabCodes;
        private List<Fragment> mFragments;

        public MyPagerAdapter(FragmentManager fm, List<TabCode> tabCodes) {
            super(fm);
            this.tabCodes = tabCodes;
        }

        public List<Fragment> getmFragments() {
            return mFragments;
        }

        public void setmFragments(List<Fragment> mFragments) {
            this.mFragments = mFragments;
        }

        @Override
        public CharSequence getPageTitle(int position) {//重写这个方法，将设置每个Tab的标题
            // The title at position i comes from the i-th TabCode, which matches the i-th
            // fragment.
            return tabCodes.get(position).getName();
        }

        @Override
        public int getCount() {//获取要滑动的页面的数量
            return tabCodes.size();
        }

        @Override
        public Fragment getItem(int position) {//每次滑动的时候生成的控件视图
            // Returns the prebuilt instance; this needs setmFragments to have been called with a
            // list at least as long as tabCodes.
            return mFragments.get(position);
        }
    }

    //---------------顶部游标样式设置--------------
    private void setTabsValue() {
        // 设置Tab是自动填充满屏幕的
        tabs.setShouldExpand(true);
        // 设置Tab的分割线是透明的
        tabs.setDividerColor(Color.TRANSPARENT);
        // 设置Tab底部线的高度
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
        // 设置Tab Indicator的高度
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, dm));
        // 设置Tab标题文字的大小
        tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm));
        // 设置Tab Indicator的颜色
        tabs.setIndicatorColor(context.getResources().getColor(R.color.mainColor));
        // 设置选中Tab文字的颜色
        tabs.setSelectedTextColor(context.getResources().getColor(R.color.mainColor));
        // 取消点击Tab时的背景色
        tabs.setTabBackground(0);
    }
}
