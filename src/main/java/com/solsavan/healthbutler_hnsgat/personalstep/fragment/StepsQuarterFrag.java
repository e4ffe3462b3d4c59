/*
 * Shows four quarter pages of team rankings in a tab strip, opening on the current quarter. The
 * quarter comes from UtilMethed.getQuarter applied to the current month, and each page is a
 * TeamRankFragment built with its index and the value 3. Swiping starts locked. Choosing a quarter
 * before the current one unlocks it and has that page's fragment load data for its index.
 */
package com.solsavan.healthbutler_hnsgat.personalstep.fragment;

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

public class StepsQuarterFrag extends IBaseFragment {
	
	public static StepsQuarterFrag instance;
	@ViewInject(R.id.data_vpager)
	private NoROLScrollViewPager data_vpager;
	private TeamRankPageAdapter trpadapter;
	private List<TeamRankFragment> viewItems;
	@ViewInject(R.id.timetype_pagetabsv)
	private PagerSlidingTabStrip timetype_pagetabsv;
	//当前月份
	private int curmonth;
	//当前季度
	private int curQuarter;
	@Override
	public void initParms(Bundle mbundle) {
		viewItems = new ArrayList<TeamRankFragment>();
		Date currTime = new Date();	
		curmonth = currTime.getMonth()+1;
		// curmonth runs from 1 to 12 because Date.getMonth() is 0-based. The resulting quarter is
		// used as the tab range and, minus one, as the starting page.
		curQuarter = UtilMethed.getQuarter(curmonth);
	}
	
	/**
	 * Clears and refills viewItems with value fragments, indices 0 to value-1, and builds a new
	 * adapter titled from CommomCS.quarterarr.
	 */
	private void initPageAdapter(int value){
		if(viewItems!= null){
			viewItems.clear();
		}
		for(int i=0;i<value;i++){
			viewItems.add(new TeamRankFragment().newInstance(i, 3));
		}
		trpadapter = new TeamRankPageAdapter(getChildFragmentManager(), CommomCS.quarterarr, viewItems);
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
		data_vpager.setCurrentItem(curQuarter-1);
		data_vpager.setRightorleft(0);
		data_vpager.setScrollble(false);
		timetype_pagetabsv.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Page indices are 0-based, so if curQuarter is 3, positions 0 and 1 count as past
				// and position 1 fetches with "1". The current page and any later one reset the
				// pager to 0 and lock swiping.
				if(position<curQuarter-1){
					data_vpager.setScrollble(true);
					data_vpager.setRightorleft(-1);
					TeamRankFragment teamRankFragment = viewItems.get(position);
					if(teamRankFragment!= null){
						teamRankFragment.getDataByDateValue(position+"");
					}
				}else{
					data_vpager.setRightorleft(0);
					data_vpager.setScrollble(false);
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * Replaces the static instance on each call and attaches mBundle only when it is not null.
	 */
	public static StepsQuarterFrag newInstance(Bundle mBundle){
		instance = new StepsQuarterFrag();
		if(mBundle!= null){
			instance.setArguments(mBundle);
		}
		return instance;
	}

	@Override
	public RequestParams appVisitStatisticsParms() {
		return null;
	}

}
