/*
 * Hosts swipeable step-statistics pages, one MyStepFragment for each entry of
 * CommomCS.mystepstatisticalItem, with a tab strip bound to the pager. initParms builds the
 * fragments and the TeamRankPageAdapter, and initWidgetView sets that adapter on the pager, so
 * initParms has to run first. The "acttype" intent extra selects the title. Page selections from
 * the tab strip are passed on to an optional OnPageChangeLinstener. The activity adds itself to
 * AppContext's task list during setup and calls removeTask in actDestroy.
 */
package com.solsavan.healthbutler_hnsgat.personalstep;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.AppContext;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.base.IBaseFragmentAcitvity;
import com.solsavan.healthbutler_hnsgat.personalstep.adapter.TeamRankPageAdapter;
import com.solsavan.healthbutler_hnsgat.personalstep.fragment.MyStepFragment;
import com.solsavan.healthbutler_hnsgat.util.CommomCS;
import com.solsavan.healthbutler_hnsgat.view.PagerSlidingTabStrip;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MyStepStatisticalActivity extends IBaseFragmentAcitvity implements View.OnClickListener {


    /**
     * 返回按钮
     */
    @ViewInject(R.id.back_ly)
    private LinearLayout back_ly;

    /**
     * 标题
     */
    @ViewInject(R.id.title_tv)
    private TextView title_tv;

    /**
     * 展示数据容器
     */
    @ViewInject(R.id.data_vpager)
    private ViewPager data_vpager;
    private List<Fragment> viewItems;
    /**
     * 滚动时间控制
     */
    @ViewInject(R.id.timetype_pagetabsv)
    private PagerSlidingTabStrip timetype_pagetabsv;
    private TeamRankPageAdapter trpadapter;
    /**
     * Set in initWidgetView, so other classes can reach the running activity.
     */
    public static MyStepStatisticalActivity instance = null;
    /**
     * Called from onPageSelected only when it is non-null.
     */
    private OnPageChangeLinstener onPageChangeLinstener;
    /**
     * 类型
     */
    private int acttype = 0;


    public interface OnPageChangeLinstener {
        public void onPageCheck(int pos);
    }

    /**
     * Builds visit-statistics parameters for module "4.31" with an empty cid and the current
     * user's token.
     */
    @Override
    public RequestParams appVisitStatisticsParms() {
        RequestParams paraFrame = new RequestParams();
        paraFrame.put("type", "visit");
        paraFrame.put("method", "android");
        paraFrame.put("module", "4.31");
        paraFrame.put("cid", "");
        paraFrame.put("authtoken", AppContext.getInstance().getUserToken());
        return paraFrame;
    }

    @Override
    public int getStatusBarTintResource() {
        return 0;
    }

    @Override
    public void initParms(Bundle mbundle) {
        viewItems = new ArrayList<Fragment>();
        // Defaults to 0 when the extra is missing. 0 selects the step title, 1 selects the
        // step-rank title, and any other value leaves the title from the layout.
        acttype = getIntent().getIntExtra("acttype", 0);
        // Page i receives index i. With three titles this gives pages 0, 1 and 2, and the same
        // array supplies the tab labels to the adapter.
        for (int i = 0; i < CommomCS.mystepstatisticalItem.length; i++)
            viewItems.add(MyStepFragment.newInstance(i));
        trpadapter = new TeamRankPageAdapter(getSupportFragmentManager(),
                CommomCS.mystepstatisticalItem, viewItems);

    }

    @Override
    public int bindLayout() {
        return R.layout.mystepstatistic_actl;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initWidgetView(View view) {
        instance = this;
        if (acttype == 0) {
            title_tv.setText(getResources().getString(R.string.mystep));
        } else if (acttype == 1) {
            title_tv.setText(getResources().getString(R.string.mysteprank));
        }
        back_ly.setOnClickListener(this);
        data_vpager.setAdapter(trpadapter);
        timetype_pagetabsv.setViewPager(data_vpager);
        timetype_pagetabsv.setOnClickRange(4);
        // Page changes are observed through the tab strip, and only the selected position is
        // forwarded.
        timetype_pagetabsv.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                if (onPageChangeLinstener != null)
                    onPageChangeLinstener.onPageCheck(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        AppContext.getInstance().pushTask(new WeakReference<Activity>(this));
    }

    @Override
    public void actResume() {

    }

    @Override
    public void actDestroy() {
        AppContext.getInstance().removeTask(
                new WeakReference<Activity>(MyStepStatisticalActivity.this));
    }

    /**
     * The back button is the only view handled here, and it finishes the activity.
     */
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
