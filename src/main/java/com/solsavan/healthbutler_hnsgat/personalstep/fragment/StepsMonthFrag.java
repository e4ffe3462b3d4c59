/*
 * Shows twelve month pages of team rankings in a tab strip, opening on the current month. Each
 * page is a TeamRankFragment built with its index and the value 2. Swiping starts locked. Choosing
 * a month before the current one unlocks it and has that page's fragment load data for its index.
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
import com.solsavan.healthbutler_hnsgat.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import widget.viewpager.NoROLScrollViewPager;

/**
 * 月份人行
 */
public class StepsMonthFrag extends IBaseFragment {

	public static StepsMonthFrag instance;
	@ViewInject(R.id.data_vpager)
	private NoROLScrollViewPager data_vpager;
	private TeamRankPageAdapter trpadapter;
	private List<TeamRankFragment> viewItems;
	@ViewInject(R.id.timetype_pagetabsv)
	private PagerSlidingTabStrip timetype_pagetabsv;
	//当前月分
	private int curmonth;
	@Override
	public void initParms(Bundle mbundle) {
		viewItems = new ArrayList<TeamRankFragment>();
		Date currTime = new Date();	
		// Date.getMonth() counts from 0, so adding 1 gives 1 to 12; in May curmonth is 5.
		curmonth = currTime.getMonth()+1;
	}
	
	/**
	 * Refills viewItems with one fragment for each index from 0 to value-1 and builds a fresh
	 * adapter titled from CommomCS.montharr. It must run before the adapter is set on the pager.
	 */
	private void initPageAdapter(int value){
		if(viewItems!= null){
			viewItems.clear();
		}
		for(int i=0;i<value;i++){
			viewItems.add(new TeamRankFragment().newInstance(i, 2));
		}
		trpadapter = new TeamRankPageAdapter(getChildFragmentManager(), CommomCS.montharr, viewItems);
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
		// Pages are 0-based, so the current month's page is curmonth-1, for example page 4 in May.
		data_vpager.setCurrentItem(curmonth-1);
		data_vpager.setRightorleft(0);
		data_vpager.setScrollble(false);
		timetype_pagetabsv.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Only past months reload. In May, choosing March gives position 2, which is below
				// 4, so that page fetches with "2". May or any later month sets the pager back to
				// 0 and locks swiping without a fetch.
				if(position<curmonth-1){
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
	 * Also stores the new fragment in the static instance, replacing any earlier one.
	 */
	public static StepsMonthFrag newInstance(Bundle mBundle){
		instance = new StepsMonthFrag();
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
