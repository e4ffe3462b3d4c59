/*
 * Shows the user's family members in two swipeable tabs, one for all members and one for unaudited
 * members, and opens the verification screen for adding a new member. init connects a ViewPager to
 * MyPagerAdapter, binds the tab strip to that pager and styles the strip. The adapter builds each
 * tab's fragment once and keeps it in the activity's fields.
 */
package com.solsavan.healthbutler_hnsgat;

import android.app.Activity;
import android.content.Intent;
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
import com.solsavan.healthbutler_hnsgat.fragment.FamilyMembersAllFragment;
import com.solsavan.healthbutler_hnsgat.fragment.FamilyMembersUnauditedFragment;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.SPagerSlidingTabStrip;

import java.lang.ref.WeakReference;

/**
 * 家庭成员 activity
 * 
 */

public class FamilyMembersActivity extends BaseActivity implements View.OnClickListener {
	private Button btnBack,btnAdd;
	/**
	 * Created lazily by MyPagerAdapter.getItem and reused on later calls, so each tab keeps one
	 * fragment instance for the life of this activity.
	 */
	private FamilyMembersAllFragment allFamilyMembers;
	private FamilyMembersUnauditedFragment unauditedFamilyMembers;

	private ViewPager pager;
	private SPagerSlidingTabStrip tabs;
	private DisplayMetrics dm;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family_members);
		setGui();
		init();
	}

	@Override
	public void setGui() {
		btnBack=(Button)findViewById(R.id.btn_back);
		btnAdd=(Button)findViewById(R.id.btn_add_member);
		pager = (ViewPager) findViewById(R.id.pager);
		tabs = (SPagerSlidingTabStrip) findViewById(R.id.tabs);
	}

	@Override
	public void init() {
		// 设置沉浸式状态栏
		Tool.translucentStatusNavigationBar(this, R.color.mainColor);
		//大数据分析统计
		Tool.statisticsCollection("5.30", "");
		context=this;
		btnBack.setOnClickListener(this);
		btnAdd.setOnClickListener(this);
		// dm must be read before setTabsValue, which converts its dp and sp sizes to pixels with
		// it; at density 2.0 the 4 dp indicator becomes 8 px.
		dm = getResources().getDisplayMetrics();
		pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		tabs.setViewPager(pager);
		setTabsValue();
		AppContext.getInstance().pushTask(new WeakReference<Activity>(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
	}

	/**
	 * tabs上值的设置
	 */
	private void setTabsValue() {
		// 设置自动调整标签宽度。自动填充屏幕的宽度
		tabs.setShouldExpand(true);
		// 设置标签之间的分割线的颜色
		tabs.setDividerColor(Color.GRAY);
		// 设置底部横线的高度
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 1, dm));
		// 设置指示器高度
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, dm));
		// 设置标签文本大小
		tabs.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 16, dm));
		// 设置指示器颜色
		tabs.setIndicatorColor(Color.parseColor("#45c01a"));
		// 设置被选中的tab的文字颜色
		tabs.setSelectedTextColor(Color.parseColor("#45c01a"));
		// 设置标签背景为透明
		tabs.setTabBackground(0);
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_add_member:
			Intent intent=new Intent();
			// The verification screen is started without finishing this one, so pressing back
			// there returns to the member list.
			intent.setClass(context, FamilyMemberAddMembersVerificationActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	public class MyPagerAdapter extends FragmentPagerAdapter {

		/**
		 * The array length sets the tab count, and each index gives both the tab's title and its
		 * getItem position.
		 */
		private final String[] titles = { "所有家庭成员", "未审核的家庭成员" };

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
			// Any position other than 0 or 1 returns null, but getCount limits the pager to those
			// two.
			BaseFragment fragment = null;
			switch (position) {
			case 0:// 所有家庭成员
				if (allFamilyMembers == null) {
					allFamilyMembers = new FamilyMembersAllFragment();
				}
				fragment = allFamilyMembers;
				break;
			case 1:// 未审核的家庭成员
				if (unauditedFamilyMembers == null) {
					unauditedFamilyMembers = new FamilyMembersUnauditedFragment();
				}
				fragment = unauditedFamilyMembers;
				break;
			default:
				break;
			}
			return fragment;
		}
	}
}
