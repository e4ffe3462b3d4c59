/*
 * Shows sport stage data, received as a JSON string, in three swipeable tabs with one fragment per
 * stage, each built from the same phaseData string. The ViewPager gets its adapter first, and then
 * the PagerSlidingTabStrip is bound to it. The strip's appearance is set from the screen's display
 * metrics.
 */
package com.solsavan.healthbutler_hnsgat;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.solsavan.healthbutler_hnsgat.base.BaseActivity;
import com.solsavan.healthbutler_hnsgat.fragment.EnergizingPhaseFragment;
import com.solsavan.healthbutler_hnsgat.fragment.MainPhaseFragment;
import com.solsavan.healthbutler_hnsgat.fragment.TidyPhaseFragment;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.PagerSlidingTabStrip;

import java.lang.ref.WeakReference;

public class InterventionSportStageInfoActivity extends BaseActivity implements View.OnClickListener{
	
	private static final String TAG = "InterventionSportStageInfoActivity";
	
	private Button btnBack;
	
	/**
	 * The fragments are cached in the activity so that each stage is created only once per
	 * activity instance.
	 */
	private EnergizingPhaseFragment energizingPhase;
	private MainPhaseFragment mainPhase;
	private TidyPhaseFragment tidyPhase;
	
	/**
	 * The full data array from the previous screen, passed unchanged to every fragment's
	 * newInstance.
	 */
	private String phaseData;
	private DisplayMetrics dm;
	private PagerSlidingTabStrip tabs;
	private ViewPager pager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inter_sport_info);
		setGui();
		init();
	}
	
	@Override
	public void setGui(){
		btnBack = (Button) findViewById(R.id.btn_back);
		
		pager = (ViewPager) findViewById(R.id.pager);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
	}
	
	@Override
	public void init(){
		//设置状态栏着色
		Tool.translucentStatusNavigationBar(this, R.color.mainColor);
		
		context = this;
		phaseData = getIntent().getStringExtra("sportData");//sportData是数据所抽出来的
		Log.e("data字段json数值1", phaseData);
		
		btnBack.setOnClickListener(this);
		
		// get the screen's density scale
		dm = getResources().getDisplayMetrics();
		
		//设置Tab
		pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		
		tabs.setViewPager(pager);
		
		// dm is read just above because the tab styling helper needs the display metrics.
		Tool.setTabsValue(tabs, dm);
		
		//注册该Activity
		AppContext.getInstance().pushTask(new WeakReference<Activity>(this));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		//移除该Activity
		AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
	}
	
	/**
	 * Button Click
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			InterventionSportStageInfoActivity.this.finish();
			break;
		}
	}
	
	/**
	 * An inner class, so it can read phaseData and fill the activity's cached fragment fields.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {
		
		/**
		 * The order of these three titles fixes positions 0 to 2, which must match the cases in
		 * getItem; their count is what getCount returns.
		 */
		private final String[] titles = { "热身阶段", "主体阶段", "整理阶段" };
		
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
			switch (position) {
			case 0:
				// Each fragment is built on first request and reused afterwards, so it always
				// carries the phaseData present at that time.
				if (energizingPhase == null){
					new EnergizingPhaseFragment();
					energizingPhase = EnergizingPhaseFragment.newInstance(phaseData);
				}
				return energizingPhase;
				
			case 1:
				if (mainPhase == null) {
					new MainPhaseFragment();
					mainPhase = MainPhaseFragment.newInstance(phaseData);
				}
				return mainPhase;
				
			case 2:
				if (tidyPhase == null) {
					new TidyPhaseFragment();
					tidyPhase = TidyPhaseFragment.newInstance(phaseData);
				}
				return tidyPhase;
			}
			// Reached only for positions outside 0 to 2, which getCount never produces.
			return null;
		}
	}
}
