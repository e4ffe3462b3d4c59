/*
 * Hosts a three-tab pager of activity lists and opens on the tab index passed in the intent.
 * setGui must run before init, because init wires listeners, the adapter and the tab strip onto
 * the views setGui finds. The TabCode and Fragment lists are filled in matching order, so index i
 * of each describes the same page. The activity registers itself with AppContext on creation and
 * deregisters in onDestroy.
 */
package com.solsavan.healthbutler_hnsgat;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;

import com.solsavan.healthbutler_hnsgat.adapter.MyPagerAdapter;
import com.solsavan.healthbutler_hnsgat.base.BaseActivity;
import com.solsavan.healthbutler_hnsgat.entity.TabCode;
import com.solsavan.healthbutler_hnsgat.fragment.ActionFragmentFirst;
import com.solsavan.healthbutler_hnsgat.fragment.ActionFragmentSecond;
import com.solsavan.healthbutler_hnsgat.fragment.ActionFragmentThree;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.PagerSlidingTabStrip;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ActionActivity extends BaseActivity implements View.OnClickListener{

	private Button btnBack;
	private List<TabCode> tabCodes;
	private PagerSlidingTabStrip tabs;
	private ViewPager pager;
	private MyPagerAdapter adapter;
	private DisplayMetrics dm;
	private List<Fragment> fragments;
	/**
	 * Zero-based page index read from the "position" extra, defaulting to 0 (the first tab); for
	 * example 1 opens the second tab, "已参加活动".
	 */
	private int position;//标识进入的选项卡Id
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_action);
		setGui();
		init();
	}

	@Override
	public void setGui() {
		btnBack = (Button) findViewById(R.id.btn_back);
		pager = (ViewPager) findViewById(R.id.pager);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
	}

	@Override
	public void init() {
		this.context = this;
		position = getIntent().getIntExtra("position", 0);
		dm = getResources().getDisplayMetrics();
		btnBack.setOnClickListener(this);
		tabCodes = new ArrayList<TabCode>();
		fragments = new ArrayList<Fragment>();
		tabCodes.add(new TabCode("1", "待参加活动"));
		tabCodes.add(new TabCode("2", "已参加活动"));
		tabCodes.add(new TabCode("3", "所有的活动"));
		//根据标签数量设置左右点击范围
		tabs.setOnClickRange(tabCodes.size());
		// Fragments are added in the same order as tabCodes, and each receives its own TabCode, so
		// MyPagerAdapter can pair titles and pages by index.
		fragments.add(ActionFragmentFirst.newInstance(tabCodes.get(0)));
		fragments.add(ActionFragmentSecond.newInstance(tabCodes.get(1)));
		fragments.add(ActionFragmentThree.newInstance(tabCodes.get(2)));
		adapter = new MyPagerAdapter(getSupportFragmentManager(), tabCodes, fragments);
		pager.setAdapter(adapter);
		tabs.setViewPager(pager);
		// Selected only after the adapter is attached, because ViewPager ignores setCurrentItem
		// while it has no adapter or no pages.
		pager.setCurrentItem(position);
		Tool.setTabsValue(tabs, dm);
		// Hands AppContext a weak reference to this activity through pushTask; onDestroy passes a
		// fresh weak reference to removeTask.
		AppContext.getInstance().pushTask(new WeakReference<Activity>(this));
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

}
