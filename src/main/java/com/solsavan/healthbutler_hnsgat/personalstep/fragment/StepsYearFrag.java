/*
 * Hosts a two-page swipe view of team step rankings with a tab strip bound to the pager. initParms
 * creates the page list. initWidgetView then builds one TeamRankFragment per page (position i,
 * date type 4), connects the adapter and tabs, and opens the second page. On each page selection,
 * it passes the selected position to that page as a string. The last fragment created through
 * newInstance is kept in the static instance field.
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
import java.util.List;

import widget.viewpager.NoROLScrollViewPager;

/**
 * 全年的步数数据
 */
public class StepsYearFrag extends IBaseFragment {

    @ViewInject(R.id.timetype_pagetabsv)
    private PagerSlidingTabStrip timetype_pagetabsv;
    /**
     * Every call to newInstance overwrites this field, so it refers to the most recently created
     * fragment, which is not necessarily the one being shown.
     */
    public   static  StepsYearFrag instance;

    @ViewInject(R.id.data_vpager)
    private NoROLScrollViewPager data_vpager;

    private List<TeamRankFragment> viewItems;//页面的fragment数组
    private TeamRankPageAdapter trpadapter;


    @Override
    public void initParms(Bundle mbundle) {
        viewItems=new ArrayList<>();

    }

          /**
           * Rebuilds the page list with value pages, giving page i posValue i, and creates a new
           * adapter titled from CommomCS.annualarr. It needs viewItems from initParms: the null
           * check guards only the clear, and the adds would throw on null.
           */
          private  void initPageAdapter(int value){

              if(viewItems!=null){
              viewItems.clear();
             }
              for (int i=0;i<value;i++){
                  viewItems.add(TeamRankFragment.newInstance(i,4));
              }
              trpadapter = new TeamRankPageAdapter(getChildFragmentManager(),
                      CommomCS.annualarr, viewItems);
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
        // This must run before setAdapter, which reads trpadapter. With two pages,
        // setCurrentItem(1) below opens the second one.
        initPageAdapter(2);
        data_vpager.setAdapter(trpadapter);
        timetype_pagetabsv.setOnClickRange(2);
        timetype_pagetabsv.setViewPager(data_vpager);
        //默认当前界面
        data_vpager.setCurrentItem(1);

        timetype_pagetabsv.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {


                    //动态加载数据
                    TeamRankFragment teamRankFragment = viewItems.get(position);
                    // viewItems.get throws for a position outside the list rather than returning
                    // null. Position 0 sends "0" and position 1 sends "1".
                    if(teamRankFragment!=null){
                        teamRankFragment.getDataByDateValue(position+"");
                    }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public static StepsYearFrag newInstance(Bundle mBundle) {
        instance = new StepsYearFrag();
        if (mBundle != null) {
            instance.setArguments(mBundle);
        }

        return instance;
    }


    @Override
    public RequestParams appVisitStatisticsParms() {
        return null;
    }
}
