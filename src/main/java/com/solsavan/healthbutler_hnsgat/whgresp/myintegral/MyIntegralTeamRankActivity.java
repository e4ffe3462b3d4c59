/*
 * Shows team points rankings under three tabs (monthly, quarterly, yearly), each a lazily created
 * fragment placed in content_fly. dateType holds the code of the current tab (2, 3 or 4), and
 * switchfragment hides every existing fragment and then adds or shows the one for that code. Tab
 * changes and previous/next clicks go to a single OnTeamRankCallBack, which is set through
 * setOnTeamRankCallBack. A static instance field exposes the activity, and appVisitStatisticsParms
 * supplies the visit-statistics request for this screen.
 */
package com.solsavan.healthbutler_hnsgat.whgresp.myintegral;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.AppContext;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.base.IBaseFragmentAcitvity;
import com.solsavan.healthbutler_hnsgat.whgresp.myintegral.fragment.IntegralRMonthFrag;
import com.solsavan.healthbutler_hnsgat.whgresp.myintegral.fragment.IntegralRQuarterFrag;
import com.solsavan.healthbutler_hnsgat.whgresp.myintegral.fragment.IntegralRYearFrag;

import java.lang.ref.WeakReference;

import widget.segment.SegmentedRg;

public class MyIntegralTeamRankActivity extends IBaseFragmentAcitvity implements View.OnClickListener
        ,RadioGroup.OnCheckedChangeListener{
    /**
     * Holds the activity most recently initialised through initWidgetView, so other classes can
     * reach it without a reference.
     */
    public static MyIntegralTeamRankActivity instance=null;
    @ViewInject(R.id.back_ly)
    private LinearLayout back_ly;//返回
    @ViewInject(R.id.timetype_segmrv)
    private SegmentedRg timetype_segmrv;//时间类型
    @ViewInject(R.id.monthly_rdv)
    private RadioButton monthly_rdv;//月度
    @ViewInject(R.id.quartery_rdv)
    private RadioButton quartery_rdv;//季度
    @ViewInject(R.id.yearly_rdv)
    private RadioButton yearly_rdv;//年度
    @ViewInject(R.id.previous_ly)
    private LinearLayout previous_ly;
    @ViewInject(R.id.next_ly)
    private LinearLayout next_ly;
    private FragmentManager fragmentManager;//碎片管理
    private IntegralRMonthFrag stepsMonthFrag;//月度碎片
    private IntegralRQuarterFrag stepsQuarterFrag;//季度碎片
    private IntegralRYearFrag stepsYearFrag;//年度碎片
    /**
     * Codes: 2 = monthly, 3 = quarterly, 4 = yearly, the same values switchfragment accepts.
     * Starting at 2 makes the monthly tab the first one shown.
     */
    private int dateType=2;
    /**
     * Only one listener is kept; each setOnTeamRankCallBack call replaces the previous one, and
     * null means events are ignored.
     */
    private OnTeamRankCallBack onTeamRankCallBack;
    @ViewInject(R.id.previous_tv)
    private TextView previous_tv;
    @ViewInject(R.id.next_tv)
    private TextView next_tv;

    @Override
    public int getStatusBarTintResource() {
        return 0;
    }

    @Override
    public void initParms(Bundle mbundle) {
    }

    @Override
    public int bindLayout() {
        return R.layout.teamrank2_actl;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initWidgetView(View view) {
        // Assigned before the first fragment is added, so the field is already set when that
        // fragment attaches.
        instance=this;
        fragmentManager=getSupportFragmentManager();
        previous_ly.setOnClickListener(this);
        next_ly.setOnClickListener(this);
        back_ly.setOnClickListener(this);
        timetype_segmrv.setOnCheckedChangeListener(this);
        // Shows the fragment for the starting dateType without waiting for a tab change.
        switchfragment(dateType);
        AppContext.getInstance().pushTask(new WeakReference<Activity>(MyIntegralTeamRankActivity.this));
    }

    @Override
    public void actResume() {

    }

    @Override
    public void actDestroy() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_ly://返回
                this.finish();
                break;
            case R.id.previous_ly:
            case R.id.next_ly:
                // Both buttons reach the same callback method with the clicked view, so the
                // receiver tells previous from next by view id.
                if (onTeamRankCallBack!=null){
                    onTeamRankCallBack.onFrankListener(v);
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The callback runs before dateType and the visible fragment change. While it runs,
        // dateType still holds the old tab, e.g. 2 when switching from monthly to quarterly.
        if (onTeamRankCallBack!=null){
            onTeamRankCallBack.onDateCheckedChanged(group,checkedId);
        }
        // The selected tab's text gets mainColor and the other two get white.
        switch (checkedId){
            case R.id.monthly_rdv://月度
                dateType=2;
                monthly_rdv.setTextColor(getResources().getColor(R.color.mainColor));
                quartery_rdv.setTextColor(getResources().getColor(R.color.white));
                yearly_rdv.setTextColor(getResources().getColor(R.color.white));
                break;
            case R.id.quartery_rdv://季度
                dateType=3;
                monthly_rdv.setTextColor(getResources().getColor(R.color.white));
                quartery_rdv.setTextColor(getResources().getColor(R.color.mainColor));
                yearly_rdv.setTextColor(getResources().getColor(R.color.white));
                break;
            case R.id.yearly_rdv://年度
                dateType=4;
                monthly_rdv.setTextColor(getResources().getColor(R.color.white));
                quartery_rdv.setTextColor(getResources().getColor(R.color.white));
                yearly_rdv.setTextColor(getResources().getColor(R.color.mainColor));
                break;
        }
        // An unmatched id leaves dateType unchanged, so the current fragment is simply shown
        // again.
        switchfragment(dateType);
    }
    /**
     * All hides, the add or show, and the commit happen in one transaction, so exactly one of the
     * created fragments is visible afterwards. For example, monthly to quarterly the first time
     * hides monthly and adds a new quarterly fragment. Going back to monthly hides quarterly and
     * shows the existing monthly fragment, which keeps its state.
     */
    private void switchfragment(int pos){
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (pos){
            case 2://月度
                if (stepsMonthFrag == null){
                    stepsMonthFrag = IntegralRMonthFrag.newInstance(null);
                    transaction.add(R.id.content_fly,stepsMonthFrag);
                } else {
                    transaction.show(stepsMonthFrag);
                }
                break;
            case 3://季度
                if (stepsQuarterFrag == null){
                    stepsQuarterFrag = IntegralRQuarterFrag.newInstance(null);
                    transaction.add(R.id.content_fly,stepsQuarterFrag);
                } else {
                    transaction.show(stepsQuarterFrag);
                }
                break;
            case 4://年度
                if (stepsYearFrag == null){
                    stepsYearFrag = IntegralRYearFrag.newInstance(null);
                    transaction.add(R.id.content_fly,stepsYearFrag);
                } else {
                    transaction.show(stepsYearFrag);
                }
            default:

                break;
        }
        // Commits even after the activity state has been saved; such a change can be lost if the
        // activity is later restored from that state.
        transaction.commitAllowingStateLoss();
    }
    /**
     * 切换tab时将所有的Fragment都隐藏起来
     * @param transaction
     */
    private void hideFragments(FragmentTransaction transaction) {
        if ( stepsMonthFrag != null) {
            transaction.hide(stepsMonthFrag);
        }
        if ( stepsQuarterFrag != null) {
            transaction.hide(stepsQuarterFrag);
        }
        if ( stepsYearFrag != null) {
            transaction.hide(stepsYearFrag);
        }
    }
    public void setOnTeamRankCallBack(OnTeamRankCallBack onTeamRankCallBack) {
        this.onTeamRankCallBack = onTeamRankCallBack;
    }

    public static interface OnTeamRankCallBack{
        public void onFrankListener(View view);
        public void onDateCheckedChanged(RadioGroup group, int checkedId);
    }
    @Override
    public RequestParams appVisitStatisticsParms() {
        // Visit statistics use a fixed module code for this screen, an empty cid, and the current
        // user token.
        RequestParams params=new RequestParams();
        params.put("type", "visit");
        params.put("method", "android");
        params.put("module",  "4.23");
        params.put("cid","");
        params.put("authtoken", AppContext.getInstance().getUserToken());

        return params;
    }
}
