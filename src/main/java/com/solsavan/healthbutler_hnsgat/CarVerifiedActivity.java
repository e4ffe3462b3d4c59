package com.solsavan.healthbutler_hnsgat;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.adapter.MyPagerAdapter;
import com.solsavan.healthbutler_hnsgat.base.IBaseFragmentAcitvity;
import com.solsavan.healthbutler_hnsgat.entity.TabCode;
import com.solsavan.healthbutler_hnsgat.fragment.CarVerifiedFragment;
import com.solsavan.healthbutler_hnsgat.fragment.CarVerifiedMyFragmnet;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.PagerSlidingTabStrip;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 公务用车审核："position"选择打开的选项卡（0我的申请，1我的审核）
 */
public class CarVerifiedActivity extends IBaseFragmentAcitvity implements View.OnClickListener {

    @ViewInject(R.id.back_ly)
    private LinearLayout back_ly;
    @ViewInject(R.id.menu1_tv)
    private TextView menu1_tv;
    @ViewInject(R.id.title_tv)
    private TextView title_tv;
    @ViewInject(R.id.tabs)
    private PagerSlidingTabStrip tabs;
    @ViewInject(R.id.pager)
    private ViewPager pager;

    private List<TabCode> tabCodes;
    private List<Fragment> fragments;
    private DisplayMetrics dm;
    private MyPagerAdapter adapter;

    @Override
    public RequestParams appVisitStatisticsParms() {
        return null;
    }

    @Override
    public int getStatusBarTintResource() {
        return 0;
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_car_apply_history;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle mbundle) {

    }

    @Override
    public void initWidgetView(View view) {
        menu1_tv.setText("");
        title_tv.setText("用车审核");
        back_ly.setOnClickListener(this);

        int position = getIntent().getIntExtra("position", 0);
        dm = getResources().getDisplayMetrics();

        tabCodes = new ArrayList<>();
        fragments = new ArrayList<>();
        tabCodes.add(new TabCode("1", "我的申请"));
        tabCodes.add(new TabCode("2", "我的审核"));
        tabs.setOnClickRange(tabCodes.size());

        fragments.add(CarVerifiedFragment.newInstance(tabCodes.get(0)));
        fragments.add(CarVerifiedMyFragmnet.newInstance(tabCodes.get(1)));

        adapter = new MyPagerAdapter(getSupportFragmentManager(), tabCodes, fragments);
        pager.setAdapter(adapter);
        tabs.setViewPager(pager);
        pager.setCurrentItem(position);
        Tool.setTabsValue(tabs, dm);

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
