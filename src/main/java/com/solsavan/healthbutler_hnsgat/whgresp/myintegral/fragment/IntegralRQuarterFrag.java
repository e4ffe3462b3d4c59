/*
 * Shows four quarter pages, titled from CommomCS.quarterarr, in a pager whose tab strip is set up
 * with the current quarter. initParms works out the current month and turns it into curQuarter
 * through UtilMethed.getQuarter; initWidgetView needs both that value and the page list created
 * there. Selecting a quarter earlier than the current one unlocks the pager's scrolling and has
 * that page's MyIntegralTeamRankFragment load data by its index, and selecting the current quarter
 * or a later one locks it again. Each call to newInstance overwrites the static instance field.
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
import com.solsavan.healthbutler_hnsgat.util.UtilMethed;
import com.solsavan.healthbutler_hnsgat.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import widget.viewpager.NoROLScrollViewPager;

public class IntegralRQuarterFrag extends IBaseFragment {
	@ViewInject(R.id.timetype_pagetabsv)
	private PagerSlidingTabStrip timetype_pagetabsv;
	@ViewInject(R.id.data_vpager)
	private NoROLScrollViewPager data_vpager;
	private TeamRankPageAdapter trpadapter;
	/**
	 * curmonth is 1-based; curQuarter is used as 1-based too, since the opening page is curQuarter
	 * - 1.
	 */
	private int curQuarter, curmonth;
	private List<MyIntegralTeamRankFragment> viewItems;

	public static IntegralRQuarterFrag instance = null;

	@Override
	public void initParms(Bundle mbundle) {
		viewItems = new ArrayList<MyIntegralTeamRankFragment>();
		Date currTime = new Date();
		// Date.getMonth starts at 0, hence the added 1.
		curmonth = currTime.getMonth() + 1;

		curQuarter = UtilMethed.getQuarter(curmonth);
	}

	@Override
	public int bindLayout() {
		return R.layout.stepsquarter_fragl;
	}

	@Override
	public View bindView() {
		return null;
	}

	@Override
	public void initWidgetView(View view) {
		initPageAdapter(4);

		data_vpager.setAdapter(trpadapter);

		timetype_pagetabsv.setOnClickRange(curQuarter);
		timetype_pagetabsv.setViewPager(data_vpager);
		// If curQuarter is 2, the pager opens on page 1.
		data_vpager.setCurrentItem(curQuarter - 1);
		// Matches the locked state onPageSelected uses for the current quarter, because that is
		// the page shown first.
		data_vpager.setRightorleft(0);
		data_vpager.setOffscreenPageLimit(1);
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
						// Only quarters before the current one can be scrolled and loaded
						if (positon < curQuarter - 1) {
							data_vpager.setScrollble(true);
							data_vpager.setRightorleft(-1);
							// With curQuarter 3, pages 0 and 1 load here with "0" and "1", while
							// pages 2 and 3 lock the pager.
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
			// Each quarter page gets its index and 3 as its second argument.
			viewItems
					.add(new MyIntegralTeamRankFragment().newInstance(i, 3));
		}
		trpadapter = new TeamRankPageAdapter(getChildFragmentManager(),
				CommomCS.quarterarr, viewItems);
	}

	@Override
	public RequestParams appVisitStatisticsParms() {
		return null;
	}

	/**
	 * Replaces the static instance with the new fragment, and sets the bundle as its arguments
	 * only when one is given.
	 */
	public static IntegralRQuarterFrag newInstance(Bundle mBundle) {
		instance = new IntegralRQuarterFrag();
		if (mBundle != null) {
			instance.setArguments(mBundle);
		}
		return instance;
	}

}
