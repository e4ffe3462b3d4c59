/*
 * Shows step rankings by month, quarter or year, switching three fragments inside R.id.content_fly
 * with a segmented radio group. Each fragment is created on its first selection and from then on
 * is only hidden or shown, so it keeps its state. dateType encodes the choice as 2 for month, 3
 * for quarter and 4 for year, and it starts at 2. Clicks on the previous and next controls and
 * changes of the time range are forwarded to an optional OnTeamRankCallBack registered through
 * setOnTeamRankCallBack.
 */
package com.solsavan.healthbutler_hnsgat.personalstep;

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
import com.solsavan.healthbutler_hnsgat.personalstep.fragment.StepsMonthFrag;
import com.solsavan.healthbutler_hnsgat.personalstep.fragment.StepsQuarterFrag;
import com.solsavan.healthbutler_hnsgat.personalstep.fragment.StepsYearFrag;

import widget.segment.SegmentedRg;

public class TeamRankActivity2 extends IBaseFragmentAcitvity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Builds visit-statistics parameters for module "4.33" with an empty cid and the current
     * user's token.
     */
    @Override
    public RequestParams appVisitStatisticsParms() {
        RequestParams paraFrame = new RequestParams();
        paraFrame.put("type", "visit");
        paraFrame.put("method", "android");
        paraFrame.put("module", "4.33");
        paraFrame.put("cid", "");
        paraFrame.put("authtoken", AppContext.getInstance().getUserToken());
        return paraFrame;
    }


    /**
     * Implemented by whoever registers through setOnTeamRankCallBack. The activity forwards
     * navigation clicks and time-range changes to it.
     */
    public interface OnTeamRankCallBack {
        /**
         * 点击排行切换
         *
         * @param view
         */
        public void onFrankListener(View view);

        /**
         * 排行切换
         *
         * @param group
         * @param checkedid
         */
        public void onDateCheckedChanged(RadioGroup group, int checkedid);
    }

    /**
     * 返回按钮
     */
    @ViewInject(R.id.back_ly)
    private LinearLayout back_ly;
    /**
     * 按时间 分类
     */
    @ViewInject(R.id.timetype_segmrv)
    private SegmentedRg timetype_segmrv;
    @ViewInject(R.id.previous_tv)
    private TextView previous_tv;
    @ViewInject(R.id.monthly_rdv)
    private RadioButton monthly_rdv;
    @ViewInject(R.id.quartery_rdv)
    private RadioButton quartery_rdv;
    @ViewInject(R.id.yearly_rdv)
    private RadioButton yearly_rdv;
    /**
     * 下一条按钮
     */
    @ViewInject(R.id.next_tv)
    private TextView next_tv;

    @ViewInject(R.id.next_ly)
    private LinearLayout next_ly;

    @ViewInject(R.id.previous_ly)
    private LinearLayout previous_ly;

    private FragmentManager fragmentManager;
    private StepsMonthFrag stepsMonthFrag;
    private StepsQuarterFrag stepsQuarterFrag;
    private StepsYearFrag stepsYearFrag;
    /// 时间选择类型
    private int dateType = 2;

    /**
     * Stays null until setOnTeamRankCallBack is called. Each use checks for null first.
     */
    private OnTeamRankCallBack onTeamRankCallBack;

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
        instance = this;
        // Must be assigned before the first switchfragment call, which begins a transaction on it.
        fragmentManager = getSupportFragmentManager();
        previous_ly.setOnClickListener(this);
        next_ly.setOnClickListener(this);
        back_ly.setOnClickListener(this);
        // The first switchfragment call after this line shows the month fragment directly. It does
        // not pass through onCheckedChanged, so the radio text colors stay as the layout defines
        // them.
        timetype_segmrv.setOnCheckedChangeListener(this);
        // 展示本月排名
        switchfragment(dateType);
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
            // Next and previous share one path. The callback receives the clicked view and can
            // tell the direction from its id.
            case R.id.next_ly:
            case R.id.previous_ly:
                if (onTeamRankCallBack != null) {
                    onTeamRankCallBack.onFrankListener(v);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The callback fires before dateType changes and before the fragment switch.
        if (onTeamRankCallBack != null) {
            onTeamRankCallBack.onDateCheckedChanged(group, checkedId);
        }

        // The checked button gets mainColor and the other two get white. An unknown id leaves
        // dateType unchanged, so the switchfragment call below re-shows the current fragment.
        switch (checkedId) {
            case R.id.monthly_rdv:
                dateType = 2;
                monthly_rdv
                        .setTextColor(getResources().getColor(R.color.mainColor));
                quartery_rdv.setTextColor(getResources().getColor(R.color.white));
                yearly_rdv.setTextColor(getResources().getColor(R.color.white));
                break;
            case R.id.quartery_rdv:
                dateType = 3;
                monthly_rdv
                        .setTextColor(getResources().getColor(R.color.white));
                quartery_rdv.setTextColor(getResources().getColor(R.color.mainColor));
                yearly_rdv.setTextColor(getResources().getColor(R.color.white));
                break;
            case R.id.yearly_rdv:
                dateType = 4;
                monthly_rdv.setTextColor(getResources().getColor(R.color.white));
                quartery_rdv.setTextColor(getResources().getColor(R.color.white));
                yearly_rdv
                        .setTextColor(getResources().getColor(R.color.mainColor));
                break;
            default:
                break;
        }
        switchfragment(dateType);
    }

    /**
     * 展示对应的数据
     *
     * @param pos
     */
    private void switchfragment(int pos) {
        // Hiding every existing fragment and then adding or showing one, all in a single
        // transaction, means exactly one is visible afterwards. For example, going from month to
        // quarter the first time hides the month fragment and adds the quarter one.
        FragmentTransaction fragmenttransaction = fragmentManager
                .beginTransaction();
        hideFragments(fragmenttransaction);
        switch (pos) {
            case 2:
                if (stepsMonthFrag == null) {
                    // newInstance receives null, and no range value is passed to the fragment.
                    stepsMonthFrag = StepsMonthFrag.newInstance(null);
                    fragmenttransaction.add(R.id.content_fly, stepsMonthFrag);
                } else
                    fragmenttransaction.show(stepsMonthFrag);
                break;
            case 3:
                if (stepsQuarterFrag == null) {
                    stepsQuarterFrag = StepsQuarterFrag.newInstance(null);
                    fragmenttransaction.add(R.id.content_fly, stepsQuarterFrag);
                } else
                    fragmenttransaction.show(stepsQuarterFrag);
                break;
            case 4:
                if (stepsYearFrag == null) {
                    stepsYearFrag = StepsYearFrag.newInstance(null);
                    fragmenttransaction.add(R.id.content_fly, stepsYearFrag);
                } else
                    fragmenttransaction.show(stepsYearFrag);
                break;
            // Any other pos leaves every fragment hidden.
            default:
                break;
        }
        // Unlike commit, this does not throw when the activity's state has already been saved. The
        // change may then be lost if that state is restored.
        fragmenttransaction.commitAllowingStateLoss();
    }

    /**
     * 隐藏之前的fragment
     *
     * @param fragmenttransaction
     */
    private void hideFragments(FragmentTransaction fragmenttransaction) {
        // Only fragments that already exist are hidden.
        if (stepsMonthFrag != null)
            fragmenttransaction.hide(stepsMonthFrag);
        if (stepsQuarterFrag != null)
            fragmenttransaction.hide(stepsQuarterFrag);
        if (stepsYearFrag != null)
            fragmenttransaction.hide(stepsYearFrag);
    }

    /**
     * Assigned in initWidgetView.
     */
    public static TeamRankActivity2 instance = null;

    /**
     * Replaces any earlier callback. Passing null stops the forwarding.
     */
    public void setOnTeamRankCallBack(
            OnTeamRankCallBack onTeamRankCallBack) {
        this.onTeamRankCallBack = onTeamRankCallBack;
    }


}
