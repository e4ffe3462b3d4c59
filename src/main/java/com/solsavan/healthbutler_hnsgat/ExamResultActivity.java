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
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.PagerSlidingTabStrip;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 预约结果：调用方以"result"传入HospitaldesOrderInfo的返回内容，分套餐项目和个性化项目两页显示
 */
public class ExamResultActivity extends IBaseFragmentAcitvity implements View.OnClickListener {

    @ViewInject(R.id.back_ly)
    private LinearLayout back_ly;
    @ViewInject(R.id.title_tv)
    private TextView title_tv;
    @ViewInject(R.id.tabs)
    private PagerSlidingTabStrip tabs;
    @ViewInject(R.id.pager)
    private ViewPager pager;

    private String result;
    private String fid;
    private String fcomplete;

    private List<TabCode> tabCodes;
    private List<Fragment> fragments;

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
        return R.layout.screen_exam_result;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle mbundle) {
        result = mbundle.getString("result");
        fid = mbundle.getString("fid");
        fcomplete = mbundle.getString("fcomplete");
    }

    @Override
    public void initWidgetView(View view) {
        title_tv.setText("预约结果");
        back_ly.setOnClickListener(this);
        DisplayMetrics dm = getResources().getDisplayMetrics();

        tabCodes = new ArrayList<>();
        fragments = new ArrayList<>();
        tabCodes.add(new TabCode("1", "公务员套餐项目"));
        tabCodes.add(new TabCode("2", "新增个性化项目"));
        tabs.setOnClickRange(tabCodes.size());
        fragments.add(PackageResultFragment.newInstance(result));
        fragments.add(OptionalResultFragment.newInstance(result, fid, fcomplete));

        pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), tabCodes, fragments));
        tabs.setViewPager(pager);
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
