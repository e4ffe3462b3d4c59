package com.solsavan.healthbutler_hnsgat;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.adapter.MyPagerAdapter;
import com.solsavan.healthbutler_hnsgat.base.IBaseFragmentAcitvity;
import com.solsavan.healthbutler_hnsgat.entity.TabCode;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.PagerSlidingTabStrip;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 标题栏下是选项卡和分页的界面：子类给出布局，在 initWidgetView 里用 setTabs 放上标题和各页
 */
public abstract class TabPagerActivity extends IBaseFragmentAcitvity implements View.OnClickListener {

    @ViewInject(R.id.back_ly)
    private LinearLayout back_ly;
    @ViewInject(R.id.title_tv)
    private TextView title_tv;
    @ViewInject(R.id.tabs)
    private PagerSlidingTabStrip tabs;
    @ViewInject(R.id.pager)
    private ViewPager pager;

    @Override
    public RequestParams appVisitStatisticsParms() {
        return null;
    }

    @Override
    public int getStatusBarTintResource() {
        return 0;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle mbundle) {

    }

    /**
     * 选项卡与页按下标对应，打开第 position 页
     */
    protected void setTabs(String title, List<TabCode> tabCodes, List<Fragment> fragments, int position) {
        title_tv.setText(title);
        back_ly.setOnClickListener(this);
        tabs.setOnClickRange(tabCodes.size());
        pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), tabCodes, fragments));
        tabs.setViewPager(pager);
        pager.setCurrentItem(position);
        Tool.setTabsValue(tabs, getResources().getDisplayMetrics());
        AppContext.getInstance().pushTask(new WeakReference<Activity>(this));
    }

    @Override
    public void actResume() {

    }

    @Override
    public void actDestroy() {
        AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_ly:
                finish();
                break;
            default:
                break;
        }
    }
}
