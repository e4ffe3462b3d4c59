/*
 * Hosts a two-tab drug lookup screen: a ViewPager of two fragments with a styled sliding tab strip
 * above it. init sets the pager adapter, binds the tab strip to the pager, and then styles the
 * strip using pixel sizes computed from the display metrics. The adapter builds each fragment
 * lazily and keeps it in an activity field, so repeated requests for a position get the same
 * instance. The back button finishes the activity.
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
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;

import com.solsavan.healthbutler_hnsgat.base.BaseActivity;
import com.solsavan.healthbutler_hnsgat.base.BaseFragment;
import com.solsavan.healthbutler_hnsgat.fragment.ClassificationDrugFragment;
import com.solsavan.healthbutler_hnsgat.fragment.IndexDrugFragment;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.SPagerSlidingTabStrip;

import java.lang.ref.WeakReference;

public class DrugEncyclopediaActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "DrugEncyclopediaActivity";
    /**
     * Display metrics used by setTabsValue to turn dp and sp values into pixels. They must be
     * assigned before setTabsValue runs.
     */
    private DisplayMetrics dm;
    /**
     * Cached fragment instances, created on first request in MyPagerAdapter.getItem and reused
     * afterwards.
     */
    private IndexDrugFragment indexMedicine;
    private ClassificationDrugFragment classificationMedicine;
    private Button btnBack;
    private ViewPager pager;
    private SPagerSlidingTabStrip tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drug_encyclopedia);
        setGui();
        init();
    }

    @Override
    public void setGui() {
        btnBack = (Button) findViewById(R.id.btn_back);
        pager = (ViewPager) findViewById(R.id.pager);
        tabs = (SPagerSlidingTabStrip) findViewById(R.id.tabs);
    }

    @Override
    public void init() {
        Tool.translucentStatusNavigationBar(this, R.color.mainColor);
        context = this;

        Tool.statisticsCollection("1.45", null);

        btnBack.setOnClickListener(this);

        // dm is read here, before setTabsValue needs it. For example, at density 2.0 the 4 dp
        // indicator height becomes 8 px. The int cast drops any fractional pixel, so 1 dp at
        // density 1.5 gives 1 px.
        dm = getResources().getDisplayMetrics();
        // The adapter is attached before the tab strip is bound to the pager in the next step.
        pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));

        tabs.setViewPager(pager);
        setTabsValue();

        // The activity is wrapped in a WeakReference, so AppContext's holder does not by itself
        // keep the activity alive. onDestroy removes it again.
        AppContext.getInstance().pushTask(new WeakReference<Activity>(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppContext.getInstance().removeTask(new WeakReference<Activity>(DrugEncyclopediaActivity.this));
    }

    /**
     * 对PagerSlidingTabStrip的各项属性进行赋值。
     */
    private void setTabsValue() {
        // 设置Tab是自动填充满屏幕的
        tabs.setShouldExpand(true);
        // 设置Tab的分割线是灰色的
        tabs.setDividerColor(Color.GRAY);
        // 设置Tab底部线的高度
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
        // 设置Tab Indicator的高度
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, dm));
        // 设置Tab标题文字的大小
        tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm));
        // 设置Tab Indicator的颜色
        tabs.setIndicatorColor(Color.parseColor("#45c01a"));
        tabs.setSelectedTextColor(Color.parseColor("#45c01a"));
        // 取消点击Tab时的背景色
        tabs.setTabBackground(0);
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {
        /**
         * Tab titles in page order: position 0 is the classification tab and position 1 is the
         * index tab. getCount returns the array length, 2.
         */
        private final String[] titles = {"分类找药", "索引找药"};

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 or 1 returns null. Because getCount is 2, the pager only
            // asks for positions 0 and 1.
            BaseFragment fragment;
            switch (position) {
                case 0:
                    if (classificationMedicine == null) {
                        classificationMedicine = new ClassificationDrugFragment();
                    }
                    fragment = classificationMedicine;
                    break;
                case 1:
                    if (indexMedicine == null) {
                        indexMedicine = new IndexDrugFragment();
                    }
                    fragment = indexMedicine;
                    break;
                default:
                    fragment = null;
                    break;
            }
            return fragment;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;

            default:
                break;
        }
    }

}
