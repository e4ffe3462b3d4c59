/*
 * Sets up a two-tab pager for car-use review. One tab shows CarVerifiedFragment for the user's
 * applications and the other shows CarVerifiedMyFragmnet for the user's reviews, each created with
 * its own TabCode. TabPagerActivity.setTabs receives the title, the tabs, the fragments in the
 * same order, and the start tab taken from the "position" extra.
 */
package com.solsavan.healthbutler_hnsgat;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.solsavan.healthbutler_hnsgat.entity.TabCode;
import com.solsavan.healthbutler_hnsgat.fragment.CarVerifiedFragment;
import com.solsavan.healthbutler_hnsgat.fragment.CarVerifiedMyFragmnet;

import java.util.ArrayList;
import java.util.List;

/**
 * 公务用车审核："position"选择打开的选项卡（0我的申请，1我的审核）
 */
public class CarVerifiedActivity extends TabPagerActivity {

    @ViewInject(R.id.menu1_tv)
    private TextView menu1_tv;

    @Override
    public int bindLayout() {
        return R.layout.activity_car_apply_history;
    }

    @Override
    public void initWidgetView(View view) {
        menu1_tv.setText("");
        List<TabCode> tabCodes = new ArrayList<>();
        List<Fragment> fragments = new ArrayList<>();
        tabCodes.add(new TabCode("1", "我的申请"));
        tabCodes.add(new TabCode("2", "我的审核"));
        // tabCodes and fragments are matched by index, so their orders must stay in step. The
        // codes "1" and "2" are passed to the fragments unchanged.
        fragments.add(CarVerifiedFragment.newInstance(tabCodes.get(0)));
        fragments.add(CarVerifiedMyFragmnet.newInstance(tabCodes.get(1)));
        // A missing "position" extra opens the first tab.
        setTabs("用车审核", tabCodes, fragments, getIntent().getIntExtra("position", 0));
    }
}
