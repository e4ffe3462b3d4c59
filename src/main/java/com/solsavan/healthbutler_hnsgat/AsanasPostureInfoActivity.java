/*
 * Shows one posture report in two swipeable tabs, the posture view and the summary-and-suggestion
 * view. It reads the AsanasPosture that AsanasPostureActivity put in the intent and hands the same
 * object to both tab fragments. fragments and tabCodes are filled in the same order, so positions
 * 0 and 1 of each list describe the same tab in MyPagerAdapter.
 */
package com.solsavan.healthbutler_hnsgat;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solsavan.healthbutler_hnsgat.adapter.MyPagerAdapter;
import com.solsavan.healthbutler_hnsgat.base.BaseActivity;
import com.solsavan.healthbutler_hnsgat.entity.AsanasPosture;
import com.solsavan.healthbutler_hnsgat.entity.TabCode;
import com.solsavan.healthbutler_hnsgat.fragment.PhysiquePostureFragment;
import com.solsavan.healthbutler_hnsgat.fragment.PhysiquePostureSuggestFragment;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.PagerSlidingTabStrip;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 体姿体态详情
 */
public class AsanasPostureInfoActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "AsanasPostureInfoActivity";
    private LinearLayout back_layout;
    private List<TabCode> tabCodes;
    private PagerSlidingTabStrip tabs;
    private ViewPager pager;
    private MyPagerAdapter adapter;
    private List<Fragment> fragments;
    /**
     * Screen metrics, read in init and passed to Tool.setTabsValue when styling the tab strip.
     */
    private DisplayMetrics dm;
    private ImageView ivWebImage;
    private AsanasPosture asanasPosture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_asanas_posture_info);
        setGui();
        init();
    }

    @Override
    public void setGui() {
        back_layout = (LinearLayout) findViewById(R.id.back_layout);
        ivWebImage = (ImageView) findViewById(R.id.iv_view_web_image);
        pager = (ViewPager) findViewById(R.id.pager);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
    }

    @Override
    public void init() {
        context = this;
        dm = getResources().getDisplayMetrics();
        back_layout.setOnClickListener(this);
        // Null if the activity was started without this extra; the value is passed on to both
        // fragments as is.
        asanasPosture = (AsanasPosture) getIntent().getSerializableExtra("AsanasPosture");
        fragments = new ArrayList<Fragment>();
        fragments.add(PhysiquePostureFragment.newInstance(new TabCode("0", "体姿体态"), asanasPosture));
        fragments.add(PhysiquePostureSuggestFragment.newInstance(new TabCode("1", "总结建议"), asanasPosture));
        tabCodes = new ArrayList<TabCode>();
        tabCodes.add(new TabCode("0", "体姿体态"));
        tabCodes.add(new TabCode("1", "总结建议"));
        // The tab ids "0" and "1" and their titles are repeated here from the fragment setup
        // above; keep both lists matching when adding or reordering tabs.
        adapter = new MyPagerAdapter(getSupportFragmentManager(), tabCodes, fragments);
        pager.setAdapter(adapter);
        // The click range is the tab count, 2 here.
        tabs.setOnClickRange(tabCodes.size());
        tabs.setViewPager(pager);
        Tool.setTabsValue(tabs, dm);
        // Registered with AppContext's task list while alive; onDestroy removes it with a new
        // WeakReference to the same activity.
        AppContext.getInstance().pushTask(new WeakReference<Activity>(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
        }
    }

}
