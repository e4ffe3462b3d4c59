/*
 * Hosts a two-tab pager of past car applications, one tab for the user's own applications and one
 * for past approvals, each a fragment built from a TabCode. The tab shown first comes from the
 * launch intent's "position" extra, which defaults to 0. The activity adds itself to AppContext's
 * task list on setup and removes itself on destroy.
 */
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
import com.solsavan.healthbutler_hnsgat.fragment.CarApplyHistoryFragment;
import com.solsavan.healthbutler_hnsgat.fragment.CarVerifiedHistoryFragment;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.PagerSlidingTabStrip;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 公务用车历史申请
 *
 */
public class CarApplyHistoryActivity extends IBaseFragmentAcitvity implements View.OnClickListener{

    @ViewInject(R.id.back_ly)
    private LinearLayout back_ly;// 退出
    @ViewInject(R.id.menu1_tv)
    private TextView menu1_tv;

    @ViewInject(R.id.title_tv)
    private TextView title_tv;

    @ViewInject(R.id.tabs)
    private PagerSlidingTabStrip tabs;// tab
    @ViewInject(R.id.pager)
    private ViewPager pager;


    private List<TabCode> tabCodes;
    private List<Fragment> fragments;
    private DisplayMetrics dm;// 屏幕参数
    private MyPagerAdapter adapter;

    /**
     * Index of the first tab shown: 0 opens 历史申请 and 1 opens 历史审批, the order in which the tabs and
     * fragments are added.
     */
    private int position;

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
        title_tv.setText("历史申请");
        back_ly.setOnClickListener(this);

        position = getIntent().getIntExtra("position",0);

        dm=getResources().getDisplayMetrics();

        tabCodes=new ArrayList<>();
        fragments=new ArrayList<>();

        // tabCode
        tabCodes.add(new TabCode("1","历史申请"));// 历史申请
        tabCodes.add(new TabCode("2","历史审批"));// 历史审批

        tabs.setOnClickRange( tabCodes.size() );

        // 添加fragment
        fragments.add( CarApplyHistoryFragment.newInstance( tabCodes.get(0) )  );// 历史申请
        fragments.add( CarVerifiedHistoryFragment.newInstance(tabCodes.get(1))  );// 历史审批

        adapter =new MyPagerAdapter(getSupportFragmentManager(),tabCodes,fragments);
        pager.setAdapter(adapter);
        tabs.setViewPager(pager);
        pager.setCurrentItem(position);


        // Tab styling uses the screen metrics read above.
        Tool.setTabsValue(tabs, dm);



        // A WeakReference keeps the app-wide task list from holding this activity strongly.
        AppContext.getInstance().pushTask( new WeakReference<Activity>(this) );
    }

    @Override
    public void actResume() {

    }

    @Override
    public void actDestroy() {
        AppContext.getInstance().removeTask( new WeakReference<Activity>(this) );
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_ly:
                finish();
                break;
            default:
                break;
        }
    }
}
