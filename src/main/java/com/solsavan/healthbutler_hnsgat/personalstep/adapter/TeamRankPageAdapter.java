/*
 * Supplies titled fragment pages to a ViewPager from a title array and a fragment list in the same
 * order. The page count comes only from the titles, so the list must hold at least one fragment
 * per title.
 */
package com.solsavan.healthbutler_hnsgat.personalstep.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class TeamRankPageAdapter extends FragmentPagerAdapter {
	private FragmentManager fManager;
	private String[] _titles;
	private List<?> listfrags;

	public TeamRankPageAdapter(FragmentManager fm, String[] titles,
			List<?> listfrags) {
		super(fm);
		this.fManager = fm;
		this._titles = titles;
		this.listfrags = listfrags;
		initFlag(_titles.length);
	}

	private void initFlag(int flagsize) {
		fragmentsUpdateFlag = new boolean[flagsize];
		for (int i = 0; i < fragmentsUpdateFlag.length; i++) {
			fragmentsUpdateFlag[i] = false;
		}
	}


	@Override
	public Fragment getItem(int position) {
		
		// A null entry at this position yields a null page.
		return (Fragment) (listfrags.get(position) != null&&listfrags.size()>position ? listfrags
				.get(position) : null);
	}

	private boolean[] fragmentsUpdateFlag;

	/**
	 * Neither setter redraws; call notifyDataSetChanged afterwards.
	 */
	public void setTitles(String[] titles) {
		this._titles = titles;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return (_titles[position] != null ? _titles[position] : null);
	}


	public List<?> getListfrags() {
		return listfrags;
	}

	public void setListfrags(List<?> listfrags) {
		this.listfrags = listfrags;
	}
	
	
	@Override
	public int getCount() {
		return _titles != null ? _titles.length : 0;
	}

	/**
	 * POSITION_NONE makes the pager treat each current page as gone on every notifyDataSetChanged,
	 * so all pages are removed and re-added.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
