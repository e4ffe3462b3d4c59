/*
 * Shows two year pages, titled from CommomCS.annualarr, each a MyIntegralTeamRankFragment built
 * with its index and 4. The pager opens on the second page, and unlike the month and quarter
 * pagers it never calls setScrollble or setRightorleft. Every page selection, whichever page it
 * is, asks that page to load its data with the page index as a string. initWidgetView relies on
 * initParms having created the page list first.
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
import java.util.List;

import widget.viewpager.NoROLScrollViewPager;

public class IntegralRYearFrag extends IBaseFragment {
	@ViewInject(R.id.timetype_pagetabsv)
	private PagerSlidingTabStrip timetype_pagetabsv;
	@ViewInject(R.id.data_vpager)
	private NoROLScrollViewPager data_vpager;
	private TeamRankPageAdapter trpadapter;
	private List<MyIntegralTeamRankFragment> viewItems;
	public static IntegralRYearFrag instance = null;

	@Override
	public void initParms(Bundle mbundle) {
		viewItems = new ArrayList<MyIntegralTeamRankFragment>();
	}

	@Override
	public int bindLayout() {
		return R.layout.stepsyear_fragl;
	}

	@Override
	public View bindView() {
		return null;
	}

	@Override
	public void initWidgetView(View view) {
		// Two pages, with indexes 0 and 1.
		initPageAdapter(2);

		data_vpager.setAdapter(trpadapter);

		// The tab strip range is fixed at 2 rather than derived from a date.
		timetype_pagetabsv.setOnClickRange(2);
		timetype_pagetabsv.setViewPager(data_vpager);
		// Index 1 is the second and last page.
		data_vpager.setCurrentItem(1);
		data_vpager.setOffscreenPageLimit(1);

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
						// Any selected index is 0 or 1, both present in viewItems; selecting page
						// 0 loads with "0".
						MyIntegralTeamRankFragment obj = viewItems
								.get(positon);
						if (obj != null) {
							obj.getDataByDateValue("" + positon);
						}
					}
				});
	}

	private void initPageAdapter(int size) {
		if (viewItems != null)
			viewItems.clear();
		for (int i = 0; i < size; i++) {
			viewItems.add(new MyIntegralTeamRankFragment().newInstance(i, 4));
		}
		trpadapter = new TeamRankPageAdapter(getChildFragmentManager(),
				CommomCS.annualarr, viewItems);
	}

	@Override
	public RequestParams appVisitStatisticsParms() {
		return null;
	}

	/**
	 * Stores the new fragment in the static instance before returning it.
	 */
	public static IntegralRYearFrag newInstance(Bundle mBundle) {
		instance = new IntegralRYearFrag();
		if (mBundle != null) {
			instance.setArguments(mBundle);
		}
		return instance;
	}

}
