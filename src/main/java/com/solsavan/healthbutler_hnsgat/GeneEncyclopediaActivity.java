/*
 * Shows two tabbed pages, gene classification and gene index, in a ViewPager tied to a styled
 * sliding tab strip, plus a back button that finishes the activity. onCreate sets the layout, then
 * setGui looks up the views, and then init wires the listener, pager adapter and tab styling, so
 * setGui has to run first. init also pushes the activity onto AppContext's task list, and
 * onDestroy removes it from that list again.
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
import com.solsavan.healthbutler_hnsgat.fragment.ClassificationGeneFragment;
import com.solsavan.healthbutler_hnsgat.fragment.IndexGeneFragment;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.SPagerSlidingTabStrip;

import java.lang.ref.WeakReference;

/**
 * 基因百科
 */
public class GeneEncyclopediaActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "GeneEncyclopediaActivity";
    private ViewPager pager;
    private SPagerSlidingTabStrip tabs;
    private DisplayMetrics dm;
    private Button btnBack;

    /**
     * Cached page fragments, created lazily by MyPagerAdapter.getItem and reused if it asks again.
     */
    private ClassificationGeneFragment classificationGene;
    private IndexGeneFragment indexGene;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gene_encyclopedia);
        setGui();
        init();
    }

    /**
     * 查找控件
     */
    @Override
    public void setGui() {
        btnBack = (Button) findViewById(R.id.btn_back);
        pager = (ViewPager) findViewById(R.id.pager);
        tabs = (SPagerSlidingTabStrip) findViewById(R.id.tabs);
    }

    /**
     * 初始化数据
     */
    @Override
    public void init() {
        Tool.translucentStatusNavigationBar(this, R.color.mainColor);
        context = this;
        Tool.statisticsCollection("1.47", null);

        btnBack.setOnClickListener(this);

        // dm has to be set before setTabsValue, which converts its dp and sp sizes with these
        // metrics.
        dm = getResources().getDisplayMetrics();
        pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        tabs.setViewPager(pager);
        setTabsValue();

        AppContext.getInstance().pushTask(new WeakReference<Activity>(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
    }

    private void setTabsValue() {
        // 设置Tab是自动填充满屏幕的
        tabs.setShouldExpand(true);
        // 设置Tab的分割线颜色
        tabs.setDividerColor(Color.GRAY);
        // 设置Tab底部线的高度
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
        // 设置Tab Indicator的高度
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, dm));
        // 设置Tab标题文字的大小
        tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm));
        // 设置Tab Indicator的颜色
        tabs.setIndicatorColor(Color.parseColor("#45c01a"));
        // 设置选中Tab文字的颜色
        tabs.setSelectedTextColor(Color.parseColor("#45c01a"));
        // 取消点击Tab时的背景色
        tabs.setTabBackground(0);
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {

        /**
         * The length of this array sets the page count, and positions 0 and 1 here match the two
         * cases in getItem.
         */
        private final String[] titles = {"基因分类", "基因索引"};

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
            // FragmentPagerAdapter calls getItem only when its FragmentManager holds no fragment
            // for that position; any position other than 0 or 1 returns null.
            BaseFragment fragment = null;
            switch (position) {
                case 0:
                    if (classificationGene == null) {
                        classificationGene = new ClassificationGeneFragment();
                    }
                    fragment = classificationGene;
                    break;
                case 1:
                    if (indexGene == null) {
                        indexGene = new IndexGeneFragment();
                    }
                    fragment = indexGene;
                    break;
            }
            return fragment;
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }
}
