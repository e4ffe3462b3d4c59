/*
 * Hosts a two-tab pager holding a sport category page and a sport index page, with a styled
 * sliding tab strip above it. onCreate inflates the layout, setGui finds the views, and init then
 * sets the pager adapter, attaches the strip and styles it, so setGui must run before init. The
 * activity registers itself with AppContext in init and unregisters in onDestroy.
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
import com.solsavan.healthbutler_hnsgat.fragment.ClassificationSportFragment;
import com.solsavan.healthbutler_hnsgat.fragment.IndexSportFragment;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.SPagerSlidingTabStrip;

import java.lang.ref.WeakReference;

/**
 * Description:运动百科
 */
public class SportEncyclopediaActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = "SportEncyclopediaActivity";
	private Button btnBack;
	private ViewPager pager;
	private SPagerSlidingTabStrip tabs;
	private ClassificationSportFragment classificationSport;
	private IndexSportFragment indexSport;
	/**
	 * Read in init and used by setTabsValue to turn dp and sp sizes into pixels.
	 */
	private DisplayMetrics dm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sport_encyclopedia);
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
		Tool.translucentStatusNavigationBar(this,R.color.mainColor);
		context = this;
		// 统计:运动百科
		Tool.statisticsCollection("1.46", null);
		btnBack.setOnClickListener(this);
		// dm must be set before setTabsValue converts sizes with it. For example, 4dp at a density
		// of 2.0 gives 8 px, and the int cast drops any fraction.
		dm = this.getResources().getDisplayMetrics();
		pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		// The strip takes its titles and tab count from the pager's adapter, so the adapter is set
		// first.
		tabs.setViewPager(pager);
		setTabsValue();
		AppContext.getInstance().pushTask(
				new WeakReference<Activity>(SportEncyclopediaActivity.this));
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppContext.getInstance().removeTask(
				new WeakReference<Activity>(SportEncyclopediaActivity.this));
	}
	/**
	 * 对PagerSlidingTabStrip的各项属性进行赋值。
	 */
	private void setTabsValue() {
		// 设置Tab是自动填充满屏幕的
		tabs.setShouldExpand(true);
		// 设置Tab的分割线颜色
		tabs.setDividerColor(Color.GRAY);
		// 设置Tab底部分割线的高度
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 1, dm));
		// 设置Tab Indicator的高度
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, dm));
		// 设置Tab标题文字的大小
		tabs.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 16, dm));
		// 设置Tab Indicator的颜色
		tabs.setIndicatorColor(Color.parseColor("#45c01a"));
		// 设置选中Tab文字的颜色
		tabs.setSelectedTextColor(Color.parseColor("#45c01a"));
		// 取消点击Tab时的背景色
		tabs.setTabBackground(0);
	}

	/**
	 * Supplies the two pages. getCount follows the titles array, so positions are 0 and 1, and
	 * getItem returns the matching fragment.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {

		private final String[] titles = { "运动分类", "运动索引" };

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
			BaseFragment fragment = null;
			switch (position) {
			case 0:
				// Fragments are cached in activity fields, so repeated getItem calls for the same
				// position return the same instance.
				if (classificationSport == null) {
					classificationSport = new ClassificationSportFragment();
				}
				fragment = classificationSport;
				break;
			case 1:
				if (indexSport == null) {
					indexSport = new IndexSportFragment();
				}
				fragment = indexSport;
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
		}
	}

}
