/*
 * Shows a swipeable sequence of five guide pages. onCreate inflates the layout, then setGui looks
 * up the ViewPager, and then init builds the five fragments in a fixed order. init wraps them with
 * the support fragment manager in a GuidePagerAdapter and attaches that adapter to the pager, so
 * the pages appear in the order they were added to the list.
 */
package com.solsavan.healthbutler_hnsgat;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.solsavan.healthbutler_hnsgat.adapter.GuidePagerAdapter;
import com.solsavan.healthbutler_hnsgat.fragment.GuidePagerFragmentFive;
import com.solsavan.healthbutler_hnsgat.fragment.GuidePagerFragmentFour;
import com.solsavan.healthbutler_hnsgat.fragment.GuidePagerFragmentOne;
import com.solsavan.healthbutler_hnsgat.fragment.GuidePagerFragmentThree;
import com.solsavan.healthbutler_hnsgat.fragment.GuidePagerFragmentTwo;

import java.util.ArrayList;
import java.util.List;

public class GuidePagerActivity extends FragmentActivity {
	
	/* Views */
	private ViewPager mVPActivity;
	
	/* Values */
	private PagerAdapter mPgAdapter;
	private GuidePagerFragmentOne guidePagerOne;
	private GuidePagerFragmentTwo guidePagerTwo;
	private GuidePagerFragmentThree guidePagerThree;
	private GuidePagerFragmentFour guidePagerFour;
	private GuidePagerFragmentFive guidePagerFive;
	/**
	 * Holds the pages in display order, from guidePagerOne at index 0 to guidePagerFive at index
	 * 4, and is handed to the adapter as built.
	 */
	private List<Fragment> guidePagerListFragment; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_view_pager);
		// setGui must run before init, because init calls setAdapter on mVPActivity, which would
		// still be null if the lookup had not happened.
		setGui();
		init();
	}

	private void setGui() {
		mVPActivity = (ViewPager)findViewById(R.id.vp_activity);
		
	}

	private void init() {
		guidePagerOne = new GuidePagerFragmentOne();
		guidePagerTwo = new GuidePagerFragmentTwo();
		guidePagerThree = new GuidePagerFragmentThree();
		guidePagerFour = new GuidePagerFragmentFour();
		guidePagerFive = new GuidePagerFragmentFive();
		guidePagerListFragment = new ArrayList<Fragment>();
		guidePagerListFragment.add(guidePagerOne);
		guidePagerListFragment.add(guidePagerTwo);
		guidePagerListFragment.add(guidePagerThree);
		guidePagerListFragment.add(guidePagerFour);
		guidePagerListFragment.add(guidePagerFive);
		mPgAdapter = new GuidePagerAdapter(getSupportFragmentManager(),guidePagerListFragment);
		mVPActivity.setAdapter(mPgAdapter);
	}
	
}
