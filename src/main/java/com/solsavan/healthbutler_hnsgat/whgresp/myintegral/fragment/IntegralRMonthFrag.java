/*
 * Shows twelve month pages in a NoROLScrollViewPager with a PagerSlidingTabStrip tab row, each
 * page a MyIntegralTeamRankFragment titled from CommomCS.montharr. initParms creates the page list
 * and the current month, which initWidgetView then needs to build the pages and open the pager on
 * this month. When a page is selected, months before the current one unlock the pager's scrolling
 * and ask their page to load data by its index, while the current month and later ones lock it
 * again. newInstance records each new fragment in the static instance field.
 */
package com.solsavan.healthbutler_hnsgat.whgresp.myintegral.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.base.IBaseFragment;
import com.solsavan.healthbutler_hnsgat.personalstep.adapter.TeamRankPageAdapter;
import com.solsavan.healthbutler_hnsgat.util.CommomCS;
import com.solsavan.healthbutler_hnsgat.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import widget.viewpager.NoROLScrollViewPager;

public class IntegralRMonthFrag extends IBaseFragment {
	@ViewInject(R.id.timetype_pagetabsv)
	private PagerSlidingTabStrip timetype_pagetabsv;
	@ViewInject(R.id.data_vpager)
	private NoROLScrollViewPager data_vpager;
	private TeamRankPageAdapter trpadapter;
	/**
	 * 1-based month number, January being 1.
	 */
	private int curmonth;
	private List<MyIntegralTeamRankFragment> viewItems;
	public static IntegralRMonthFrag instance = null;

	@Override
	public void initParms(Bundle mbundle) {
		viewItems = new ArrayList<MyIntegralTeamRankFragment>();
		Date currTime = new Date();
		// Date.getMonth counts from 0, so in May it returns 4 and curmonth becomes 5.
		curmonth = currTime.getMonth() + 1;
	}

	@Override
	public int bindLayout() {
		return R.layout.stepsmonth_fragl;
	}

	@Override
	public View bindView() {
		return null;
	}

	@Override
	public void initWidgetView(View view) {
		initPageAdapter(12);

		data_vpager.setAdapter(trpadapter);

		timetype_pagetabsv.setOnClickRange(curmonth);
		timetype_pagetabsv.setViewPager(data_vpager);
		// Pages count from 0, so month 5 opens on page 4.
		data_vpager.setCurrentItem(curmonth - 1);
		data_vpager.setOffscreenPageLimit(1);
		// Starts in the same state the listener's else branch sets, since the opening page is the
		// current month.
		data_vpager.setRightorleft(0);
		data_vpager.setScrollble(false);

		timetype_pagetabsv
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrollStateChanged(int state) {

					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

					}

					@Override
					public void onPageSelected(int positon) {
						// Only months before the current one can be scrolled and loaded
						if (positon < curmonth - 1) {
							data_vpager.setScrollble(true);
							data_vpager.setRightorleft(-1);
							// With curmonth 5, selecting page 2 loads with the string "2", while
							// pages 4 to 11 take the branch below.
							MyIntegralTeamRankFragment obj = viewItems
									.get(positon);
							if (obj != null) {
								obj.getDataByDateValue("" + positon);
							}
						} else {
							data_vpager.setRightorleft(0);
							data_vpager.setScrollble(false);
						}
					}
				});
	}

	private void initPageAdapter(int size) {
		if (viewItems != null)
			viewItems.clear();
		for (int i = 0; i < size; i++) {
			// Every page gets its index and the value 2; the quarter and year pagers pass 3 and 4
			// instead.
			viewItems.add(new MyIntegralTeamRankFragment().newInstance(i, 2));
		}
		trpadapter = new TeamRankPageAdapter(getChildFragmentManager(),
				CommomCS.montharr, viewItems);
	}

	@Override
	public RequestParams appVisitStatisticsParms() {
		return null;
	}

	public static IntegralRMonthFrag newInstance(Bundle mBundle) {
		instance = new IntegralRMonthFrag();
		if (mBundle != null) {
			instance.setArguments(mBundle);
		}
		return instance;
	}

}
