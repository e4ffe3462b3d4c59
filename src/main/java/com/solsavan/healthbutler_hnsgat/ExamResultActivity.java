/*
 * A two-tab screen for a booking result. initParms pulls the raw result string plus fid and
 * fcomplete from the bundle, and initWidgetView builds the tabs from them, feeding the same result
 * to both pages.
 */
package com.solsavan.healthbutler_hnsgat;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.solsavan.healthbutler_hnsgat.entity.TabCode;

import java.util.ArrayList;
import java.util.List;

/**
 * 预约结果：调用方以"result"传入HospitaldesOrderInfo的返回内容，分套餐项目和个性化项目两页显示
 */
public class ExamResultActivity extends TabPagerActivity {

    private String result;
    private String fid;
    private String fcomplete;

    @Override
    public int bindLayout() {
        return R.layout.screen_exam_result;
    }

    @Override
    public void initParms(Bundle mbundle) {
        result = mbundle.getString("result");
        fid = mbundle.getString("fid");
        fcomplete = mbundle.getString("fcomplete");
    }

    @Override
    public void initWidgetView(View view) {
        List<TabCode> tabCodes = new ArrayList<>();
        List<Fragment> fragments = new ArrayList<>();
        // Tab labels pair with fragments by position, so both lists must be added in the same
        // order; only the second page also receives fid and fcomplete.
        tabCodes.add(new TabCode("1", "公务员套餐项目"));
        tabCodes.add(new TabCode("2", "新增个性化项目"));
        fragments.add(PackageResultFragment.newInstance(result));
        fragments.add(OptionalResultFragment.newInstance(result, fid, fcomplete));
        setTabs("预约结果", tabCodes, fragments, 0);
    }
}
