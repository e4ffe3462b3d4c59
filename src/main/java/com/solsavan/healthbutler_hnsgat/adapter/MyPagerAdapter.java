/*
 * Tab pager whose titles come from the TabCode names and whose pages are the Fragments at the same
 * positions.
 */
package com.solsavan.healthbutler_hnsgat.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.solsavan.healthbutler_hnsgat.entity.TabCode;

import java.util.List;

/**
 * 标签页：标题取 TabCode 的名称，页面按同一顺序取 Fragment
 */
public class MyPagerAdapter extends FragmentPagerAdapter {

    private List<TabCode> tabCodes;
    private List<Fragment> fragments;

    public MyPagerAdapter(FragmentManager fm, List<TabCode> tabCodes, List<Fragment> fragments) {
        super(fm);
        this.tabCodes = tabCodes;
        this.fragments = fragments;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabCodes.get(position).getName();
    }

    @Override
    public int getCount() {
        // The page count comes from tabCodes, so fragments must have at least that many entries or
        // getItem fails with an out-of-range index.
        return tabCodes.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
