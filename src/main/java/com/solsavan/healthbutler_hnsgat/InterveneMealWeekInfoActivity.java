/*
 * Shows one intervention's week of meals as seven swipeable tabs, Monday through Sunday. init
 * takes JSON text from the "mealDatas" extra and attaches MyPagerAdapter to the ViewPager. It then
 * links the tab strip to the pager and styles the strip in setTabsValue. The adapter creates each
 * day's fragment the first time the pager asks for it. Every day's fragment is built through its
 * newInstance from the same, complete mealDatas string.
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
import com.solsavan.healthbutler_hnsgat.fragment.MealFriFragment;
import com.solsavan.healthbutler_hnsgat.fragment.MealMonFragment;
import com.solsavan.healthbutler_hnsgat.fragment.MealSatFragment;
import com.solsavan.healthbutler_hnsgat.fragment.MealSunFragment;
import com.solsavan.healthbutler_hnsgat.fragment.MealThursFragment;
import com.solsavan.healthbutler_hnsgat.fragment.MealTuesFragment;
import com.solsavan.healthbutler_hnsgat.fragment.MealWedFragment;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.SPagerSlidingTabStrip;

import java.lang.ref.WeakReference;

/**
 * 膳食一周每天的详情
 * */
public class InterveneMealWeekInfoActivity extends BaseActivity implements
		View.OnClickListener {
	private Button btnBack;
	private String mealDatas;

	private MealMonFragment mealMonFragment;
	private MealTuesFragment mealTuesFragment;
	private MealWedFragment mealWedFragment;
	private MealThursFragment mealThursFragment;
	private MealFriFragment mealFriFragment;
	private MealSatFragment mealSatFragment;
	private MealSunFragment mealSunFragment;

	private static final String TAG = "Meal";

	private SPagerSlidingTabStrip tabs;
	/**
	 * Screen metrics used by setTabsValue to convert dp and sp sizes into whole pixels.
	 */
	private DisplayMetrics dm;
	private ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intervene_meal_week_info);
		setGui();
		init();
	}

	/**
	 * 组件
	 */
	@Override
	public void setGui() {
		btnBack = (Button) findViewById(R.id.btn_back);
		pager = (ViewPager) findViewById(R.id.pager);
		tabs = (SPagerSlidingTabStrip) findViewById(R.id.tabs);
	}

	/**
	 * 初始化
	 */
	@Override
	public void init() {
		Tool.translucentStatusNavigationBar(this, R.color.mainColor);
		context = InterveneMealWeekInfoActivity.this;
		// getStringExtra returns null when the extra is absent, and that null is passed unchanged
		// to every day's fragment.
		mealDatas = getIntent().getStringExtra("mealDatas");

		btnBack.setOnClickListener(this);

		dm = getResources().getDisplayMetrics();
		// The adapter is set first, the tab strip is linked to the pager next, and the strip's
		// styling is applied last.
		pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		tabs.setViewPager(pager);

		setTabsValue();
		// Paired with removeTask in onDestroy.
		AppContext.getInstance().pushTask(new WeakReference<Activity>(this));

	}

	/**
	 * 对PagerSlidingTabStrip的各项属性进行赋值。
	 */
	private void setTabsValue() {
		// 设置Tab是自动填充满屏幕的
		tabs.setShouldExpand(true);
		// 设置Tab的分割线颜色
		tabs.setDividerColor(Color.GRAY);
		// 设置Tab底部线的高度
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
	}

	/**
	 * The titles array sets both the page count and the tab labels, so its seven entries must line
	 * up with the seven cases in getItem. A position past 6 would make getPageTitle throw.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {

		private final String[] titles = { "星期一", "星期二", "星期三", "星期四", "星期五",
				"星期六", "星期天" };

		public MyPagerAdapter(android.support.v4.app.FragmentManager fm) {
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
			// Each fragment is kept in an activity field, so a second request for the same
			// position returns the stored instance instead of building a new one.
			Fragment fragment = null;
			switch (position) {
			case 0:
				if (mealMonFragment == null) {
					mealMonFragment = new MealMonFragment();
					// Each day receives the full mealDatas text, not just that day's part.
					mealMonFragment = MealMonFragment.newInstance(mealDatas);
				}
				fragment = mealMonFragment;
				break;
			case 1:
				if (mealTuesFragment == null) {
					mealTuesFragment = new MealTuesFragment();
					mealTuesFragment = MealTuesFragment.newInstance(mealDatas);
				}
				fragment = mealTuesFragment;
				break;
			case 2:
				if (mealWedFragment == null) {
					mealWedFragment = new MealWedFragment();
					mealWedFragment = MealWedFragment.newInstance(mealDatas);
				}
				fragment = mealWedFragment;
				break;
			case 3:
				if (mealThursFragment == null) {
					mealThursFragment = new MealThursFragment();
					mealThursFragment = MealThursFragment.newInstance(mealDatas);
				}
				fragment = mealThursFragment;
				break;
			case 4:
				if (mealFriFragment == null) {
					mealFriFragment = new MealFriFragment();
					mealFriFragment = MealFriFragment.newInstance(mealDatas);
				}
				fragment = mealFriFragment;
				break;
			case 5:
				if (mealSatFragment == null) {
					mealSatFragment = new MealSatFragment();
					mealSatFragment = MealSatFragment.newInstance(mealDatas);
				}
				fragment = mealSatFragment;
				break;
			case 6:
				if (mealSunFragment == null) {
					mealSunFragment = new MealSunFragment();
					mealSunFragment = MealSunFragment.newInstance(mealDatas);
				}
				fragment = mealSunFragment;
				break;
			}
			// Positions outside 0 to 6 match no case and return null.
			return fragment;
		}

	}
}
