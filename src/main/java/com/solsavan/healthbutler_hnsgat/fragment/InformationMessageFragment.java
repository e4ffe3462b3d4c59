/*
 * Builds the news tab bar. On the first view creation, it shows a modal waiting dialog and
 * requests the category catalog. For each catalog entry, it creates an InformationFragment and a
 * matching TabCode, appending them to two lists in the same order. MyPagerAdapter then serves
 * titles and count from the tab list and pages from the fragment list to the ViewPager, and
 * PagerSlidingTabStrip is bound to the pager and styled. If the view is recreated while the tab
 * list is still empty, the catalog is requested again.
 */
package com.solsavan.healthbutler_hnsgat.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.AppContext;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.base.BaseFragment;
import com.solsavan.healthbutler_hnsgat.entity.TabCode;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.PagerSlidingTabStrip;
import com.solsavan.healthbutler_hnsgat.view.WaitingDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯tab
 * 
 */
public class InformationMessageFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "InformationActivity";
    private ViewPager pager;
    private PagerSlidingTabStrip tabs;
    /**
     * Created in init and made non-cancelable, so it must exist before getHomeInfo runs. Both
     * response callbacks dismiss it.
     */
    private WaitingDialog waitingDialog;//等待框
    /**
     * This list runs parallel to fragments: index i in both refers to the same catalog entry.
     */
    private List<TabCode> tabCodes;
    private List<Fragment> fragments;
    /**
     * Set in init and used by setTabsValue to convert dp and sp values to pixels.
     */
    private DisplayMetrics dm;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is reused across view recreation. Later creations reload the catalog only if no
        // tabs were built.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_information_message, null);
            setGui();
            init();
        } else {
            if(tabCodes != null && tabCodes.size() == 0){
                getHomeInfo();
            }
        }
        // The same view instance is returned again, so it must be removed from its previous parent
        // before it is re-added.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if(parent != null){
            parent.removeView(rootView);
        }
        return rootView;
        
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void setGui() {
        // context is assigned here because init uses it right away for the WaitingDialog, so
        // setGui must run before init.
        context = getActivity();
        pager = (ViewPager) rootView.findViewById(R.id.pager);
        tabs = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
    }

    @Override
    public void init() {
        dm = getResources().getDisplayMetrics();
        
        waitingDialog = new WaitingDialog(context);
        waitingDialog.setCanceledOnTouchOutside(false);
        waitingDialog.setCancelable(false);
        waitingDialog.setMsg("请稍等……");

        tabCodes = new ArrayList<TabCode>();
        fragments = new ArrayList<Fragment>();
        
        getHomeInfo();
    }
    
    /**
     * Requests the catalog with method firstinfo and empty paging values, keeping the waiting
     * dialog up until a callback fires.
     */
    private void getHomeInfo() {
        RequestParams params = new RequestParams();
        params.put("method", "firstinfo");
        params.put("type", "info");
        params.put("pagecount", "");
        params.put("pagemax", "");
        params.put("authtoken", AppContext.getInstance().getUserToken());
        waitingDialog.show();
        
        HttpUtil.get(params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                waitingDialog.dismiss();
                parseGetHomeInfo(new String(arg2));
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                waitingDialog.dismiss();
                // On failure, the throwable's text is shown to the user.
                Tool.DisplayToast_Long(context, arg3.toString());
            }
            
        }); 
    }

    private void parseGetHomeInfo(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result.trim());
            String successValue = jsonObject.getString("success");
            if (successValue.equals("true")){
                JSONArray jsonArray = jsonObject.getJSONArray("catalog");
                // An empty catalog leaves the pager without an adapter, so no tabs appear.
                if(jsonArray.length() > 0){
                    // Passes the number of catalog entries to the tab strip.
                    tabs.setOnClickRange(jsonArray.length());
                    for(int i = 0 ; i < jsonArray.length(); i++){
                        JSONObject homeInfoObject = jsonArray.getJSONObject(i);
                        // Two separate TabCode instances are built from the same lmid and lmmc
                        // values: one for the fragment's arguments and one for the adapter's
                        // titles.
                        InformationFragment circleFragment = InformationFragment.newInstance(new TabCode(homeInfoObject.getString("lmid"), homeInfoObject.getString("lmmc")));
                        fragments.add(circleFragment);
                        tabCodes.add(new TabCode(homeInfoObject.getString("lmid"), homeInfoObject.getString("lmmc")));
                    }
                    
                    Log.e(TAG,"pager:" + pager);
                    // The fragment list must be set before setAdapter, because the pager calls
                    // getCount and getItem on attach.
                    MyPagerAdapter pagerAdapter = new MyPagerAdapter(getFragmentManager(), tabCodes);
                    pagerAdapter.setmFragments(fragments);
                    pager.setAdapter(pagerAdapter);
                    // The strip is bound only after the adapter is attached, so it can read the
                    // page titles from it.
                    tabs.setViewPager(pager);
                    setTabsValue();
                }
            } else {
                Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Tool.DisplayToast_Long(context, e.toString());
            Log.e(TAG,e.toString());
        }
    }
    
    /**
     * 对PagerSlidingTabStrip的各项属性进行赋值
     */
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
    
    
    /**
     * Count and titles come from tabCodes, while pages come from mFragments, so the two lists must
     * be the same length. getItem returns the prebuilt fragment instances rather than creating new
     * ones.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        
        private List<Fragment> mFragments;
        private List<TabCode> tabCodes;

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
        public CharSequence getPageTitle(int position) {
            return tabCodes.get(position).getName();
        }

        @Override
        public int getCount() {
            return tabCodes.size();
        }
        
        @Override
        public Fragment getItem(int position) {
            // mFragments must be set through setmFragments before the pager asks for a page;
            // otherwise this throws NullPointerException.
            return mFragments.get(position);
        }
        
    }
}
