/*
 * Hosts the sports ranking screen: a FragmentTabHost with a unit-ranking tab and a
 * personal-ranking tab, a title that names the current tab and sport, and a drop-down popup for
 * picking walking, running or cycling. The chosen sport is kept as the string category, first read
 * from the launch bundle and then rewritten by the popup clicks. The activity publishes itself
 * through the static instance so its fragments can read category. On each sport change it pushes
 * the new value into whichever ranking fragments currently have a static instance, and asks the
 * period fragments to reload through setData.
 */
package com.solsavan.healthbutler_hnsgat;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.base.IBaseFragmentAcitvity;
import com.solsavan.healthbutler_hnsgat.fragment.SportsGroupMonthFrag;
import com.solsavan.healthbutler_hnsgat.fragment.SportsGroupYearFrag;
import com.solsavan.healthbutler_hnsgat.fragment.SportsPersonMonthFrag;
import com.solsavan.healthbutler_hnsgat.fragment.SportsPersonWeekFrag;
import com.solsavan.healthbutler_hnsgat.fragment.SportsPersonYesterdayFrag;

/**
 * 运动排行榜界面
 */
public class SportsRankingActivity extends IBaseFragmentAcitvity implements View.OnClickListener {
    /**
     * Static handle that the ranking fragments use to read category; it is assigned in
     * initWidgetView.
     */
    public static SportsRankingActivity instance;
    /**
     * Sport type as a numeric string: 1 walking, 2 running, 3 cycling. Every use parses it with
     * Integer.valueOf, so a null or non-numeric value throws NumberFormatException.
     */
    public String category = "1";
    @ViewInject(R.id.title_tv)
    private TextView title_tv;
    @ViewInject(R.id.menu1_tv)
    private TextView menu1_tv;
    @ViewInject(R.id.back_ly)
    private LinearLayout back_ly;

    private FragmentTabHost mTabHost;
    /**
     * Tab order: index 0 is the unit ranking and index 1 the personal ranking, which is the
     * currentTab convention setSportsType relies on. mTextArray is indexed in parallel, so it
     * needs at least as many entries.
     */
    private Class mFragmentArray[] = {SportsRankingGroupFragment.class, SportsRankingPersonFragment.class};
    private LayoutInflater mLayoutInflater;
    private View view;
    private String mTextArray[];
    TextView textView;
    private TabHost.TabSpec tabSpec;
    private PopupWindow popupWindow;
    private LinearLayout btnStep, btnRunning, btnBike;


    @Override
    public RequestParams appVisitStatisticsParms() {
        return null;
    }

    @Override
    public int getStatusBarTintResource() {
        return 0;
    }

    @Override
    public void initParms(Bundle mbundle) {
        // Overwrites the default; if the bundle has no sportsType the value becomes null, and the
        // Integer.valueOf call in initWidgetView then fails.
        category = mbundle.getString("sportsType");

    }

    @Override
    public int bindLayout() {
        return R.layout.activity_sports_ranking;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initWidgetView(View view) {
        title_tv.setText("单位排行榜");
        menu1_tv.setBackgroundResource(R.drawable.ex_w_foot);
        // Tab 0 is passed because the tab host is not set up yet, and the unit tab is the first
        // one added.
        setSportsType(Integer.valueOf(category),0);
        menu1_tv.setText("");
        menu1_tv.setOnClickListener(this);
        back_ly.setOnClickListener(this);

        // Assigned before the tabs are added, since the ranking fragments read instance.category
        // when they initialize.
        instance = this;
        mLayoutInflater = LayoutInflater.from(this);
        mTextArray = getResources().getStringArray(R.array.sposrts_tabArray);
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

        int count = mFragmentArray.length;
        for (int i = 0; i < count; i++) {
            // The tab tag is the tab's label text, which is the tabId later passed to
            // onTabChanged.
            tabSpec = mTabHost.newTabSpec(mTextArray[i]).setIndicator(getTabItemView(i));
            mTabHost.addTab(tabSpec, mFragmentArray[i], null);
            mTabHost.getTabWidget().setDividerDrawable(android.R.color.transparent);
        }

        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                Log.e(TAG, "tabId=" + tabId);
                Log.e(TAG, "mTabHost.getCurrentTab();" + mTabHost.getCurrentTab());
                // Keeps the title in step with the tab; for example, category "2" on tab 1 gives
                // 个人排行榜(跑步). The sport itself is not changed here.
                setSportsType(Integer.valueOf(category),mTabHost.getCurrentTab());
                if (mTabHost.getCurrentTab()==0) {
                }

            }
        });
    }

    /**
     * 根据运动类型和当前Tab设置图标与标题
     *
     * @param type       运动类型：1健走，2跑步，3骑行
     * @param currentTab 0为单位排行榜，其余为个人排行榜
     */
    private void setSportsType(int type ,int currentTab){
        // Any other type matches no case and leaves the icon and title as they were.
        switch (type){
            case 1:
                menu1_tv.setBackgroundResource(R.drawable.ex_w_foot);
                title_tv.setText(currentTab==0?"单位排行榜(健走)":"个人排行榜(健走)");
                break;
            case 2:
                menu1_tv.setBackgroundResource(R.drawable.ex_w_run);
                title_tv.setText(currentTab==0?"单位排行榜(跑步)":"个人排行榜(跑步)");
                break;
            case 3:
                menu1_tv.setBackgroundResource(R.drawable.ex_w_bick);
                title_tv.setText(currentTab==0?"单位排行榜(骑行)":"个人排行榜(骑行)");
                break;
        }
    }

    /**
     * 每个Tab标签对应的自定义View
     *
     * @param index
     * @return
     */
    private View getTabItemView(int index) {
        // Inflates a fresh view on each call; the view and textView fields only hold the last tab
        // inflated.
        view = mLayoutInflater.inflate(R.layout.tab_sports_item_view, null);

        textView = (TextView) view.findViewById(R.id.textview);
        textView.setText(mTextArray[index]);

        return view;
    }

    @Override
    public void actResume() {

    }

    @Override
    public void actDestroy() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_ly:
                finish();
                break;
            // The popup buttons share this listener, which is why their ids appear in the same
            // switch.
            case R.id.menu1_tv:
                showPopupWindow();
                break;
            case R.id.ex_foot:
                // Each sport choice sets category first, because setSportsType and
                // rankingGroupRenew both read it, then closes the popup and refreshes the
                // fragments.
                category = "1";
                menu1_tv.setBackgroundResource(R.drawable.ex_w_foot);
                setSportsType(Integer.valueOf(category), mTabHost.getCurrentTab());
                dismissPopupWindow();
                rankingGroupRenew();
                break;
            case R.id.ex_run:
                category = "2";
                menu1_tv.setBackgroundResource(R.drawable.ex_w_run);
                setSportsType(Integer.valueOf(category), mTabHost.getCurrentTab());
                dismissPopupWindow();
                rankingGroupRenew();
                break;
            case R.id.ex_bick:
                category = "3";
                menu1_tv.setBackgroundResource(R.drawable.ex_w_bick);
                setSportsType(Integer.valueOf(category), mTabHost.getCurrentTab());
                dismissPopupWindow();
                rankingGroupRenew();
                break;
            default:
                break;
        }
    }

    /**
     * 按当前运动类型刷新排行榜的数据
     */
    private void rankingGroupRenew(){
        //单位排行榜
        if(SportsRankingGroupFragment.instance!=null){
            // Each fragment is reached through its static instance; any fragment without one is
            // skipped.
            SportsRankingGroupFragment.instance.soprtsCategory = Integer.valueOf(category);
        }
        //个人排行榜
        if(SportsRankingPersonFragment.instance!=null){
            SportsRankingPersonFragment.instance.soprtsCategory = Integer.valueOf(category);
        }

        //单位排行===月度
        if(SportsGroupMonthFrag.instance!=null){
            SportsGroupMonthFrag.instance.category = category;
            // The period fragments get the string form of the sport and are told to reload with
            // setData.
            SportsGroupMonthFrag.instance.setData();
        }
        //单位排行===年度
        if(SportsGroupYearFrag.instance!=null){
            SportsGroupYearFrag.instance.category = category;
            SportsGroupYearFrag.instance.setData();
        }

        //个人排行===昨日
        if(SportsPersonYesterdayFrag.instance!=null){
            SportsPersonYesterdayFrag.instance.category = category;
            SportsPersonYesterdayFrag.instance.setData();
        }
        //个人排行===本周
        if(SportsPersonWeekFrag.instance!=null){
            SportsPersonWeekFrag.instance.category = category;
            SportsPersonWeekFrag.instance.setData();
        }
        //个人排行===月度
        if(SportsPersonMonthFrag.instance!=null){
            SportsPersonMonthFrag.instance.category = category;
            SportsPersonMonthFrag.instance.setData();
        }
    }


    /**
     * 泡泡显示列表
     */
    private void showPopupWindow() {
        // Closes any popup still showing so only one is open at a time; the content and button
        // references are rebuilt on every call.
        dismissPopupWindow();
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_window_sports_type_select, null);
        btnStep = (LinearLayout) contentView.findViewById(R.id.ex_foot);
        btnRunning = (LinearLayout) contentView.findViewById(R.id.ex_run);
        btnBike = (LinearLayout) contentView.findViewById(R.id.ex_bick);
        btnStep.setOnClickListener(this);
        btnRunning.setOnClickListener(this);
        btnBike.setOnClickListener(this);

        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true); // 设置非PopupWindow区域可触摸
        // Anchored below the sport icon that opened it.
        popupWindow.showAsDropDown(menu1_tv);
    }

    /**
     * 取消泡泡显示
     */
    private void dismissPopupWindow() {
        // The reference is cleared only when the popup was showing. A popup closed by an outside
        // touch stays referenced until showPopupWindow replaces it.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }
}
