/*
 * Hosts a tabbed ranking screen. initParms builds one MyIntegralRankFrag per entry of
 * CommomCS.integralarr, plus a TeamRankPageAdapter that pairs those titles with the fragments.
 * initWidgetView binds that adapter to the ViewPager and the tab strip. Page selections reported
 * by the strip are forwarded to onPageChangeLinstener when it is set. The activity also stores
 * itself in the static instance and registers with AppContext.
 */
package com.solsavan.healthbutler_hnsgat.whgresp.myintegral;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.AppContext;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.base.IBaseFragmentAcitvity;
import com.solsavan.healthbutler_hnsgat.personalstep.adapter.TeamRankPageAdapter;
import com.solsavan.healthbutler_hnsgat.util.CommomCS;
import com.solsavan.healthbutler_hnsgat.view.PagerSlidingTabStrip;
import com.solsavan.healthbutler_hnsgat.whgresp.myintegral.fragment.MyIntegralRankFrag;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 积分排名 我的健康排名
 * 
 */
public class MyIntegralRankActivity extends IBaseFragmentAcitvity implements View.OnClickListener {
	@ViewInject(R.id.back_ly)
	private LinearLayout back_ly;
	@ViewInject(R.id.menu1_iv)
	private ImageView menu1_iv;
	@ViewInject(R.id.title_tv)
	private TextView title_tv;
	@ViewInject(R.id.timetype_pagetabsv)
	private PagerSlidingTabStrip timetype_pagetabsv;
	@ViewInject(R.id.data_vpager)
	private ViewPager data_vpager;
	private TeamRankPageAdapter trpadapter;
	private List<MyIntegralRankFrag> viewItems;
	/**
	 * Assigned in initWidgetView.
	 */
	public static MyIntegralRankActivity instance;// 存放当前实例
	private OnPageChangeLinstener onPageChangeLinstener;

	/**
	 * Receives the zero-based index of the newly selected page.
	 */
	public interface OnPageChangeLinstener {
		void onPageCheck(int index);
	}

	@Override
	public int bindLayout() {
		return R.layout.mystepstatistic_actl;
	}

	@Override
	public int getStatusBarTintResource() {
		return 0;
	}

	@Override
	public View bindView() {
		return null;
	}

	@Override
	public void initParms(Bundle mbundle) {
		viewItems = new ArrayList<MyIntegralRankFrag>();
		// Index i is passed in, so fragment i lines up with title i in the adapter. newInstance is
		// called on a freshly built fragment.
		for (int i = 0; i < CommomCS.integralarr.length; i++) {
			viewItems.add(new MyIntegralRankFrag().newInstance(i));
		}
		// Titles and fragments have the same length because the loop above adds one fragment per
		// title.
		trpadapter = new TeamRankPageAdapter(getSupportFragmentManager(), CommomCS.integralarr, viewItems);
	}

	@Override
	public void initWidgetView(View view) {
		instance = this;
		title_tv.setText(getResources().getString(R.string.integralrank));
		menu1_iv.setVisibility(View.GONE);
		back_ly.setOnClickListener(this);
		data_vpager.setAdapter(trpadapter);
		timetype_pagetabsv.setViewPager(data_vpager);
		timetype_pagetabsv.setOnClickRange(4);
		// Registered on the tab strip, which is bound to the pager on the line above.
		timetype_pagetabsv.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Selections are ignored while no listener is set.
				if (onPageChangeLinstener != null) {
					onPageChangeLinstener.onPageCheck(arg0);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// Registered through a WeakReference, as the integral list screen does.
		AppContext.getInstance().pushTask(new WeakReference<Activity>(this));
	}

	@Override
	public void actResume() {

	}

	@Override
	public void actDestroy() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ly:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public RequestParams appVisitStatisticsParms() {
		return null;
	}

}
