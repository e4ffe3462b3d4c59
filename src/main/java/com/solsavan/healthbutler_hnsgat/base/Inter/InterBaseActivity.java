package com.solsavan.healthbutler_hnsgat.base.Inter;

import android.os.Bundle;
import android.view.View;

/**
 * Setup contract for activities: the layout comes from bindLayout or bindView, arguments from
 * initParms, widget wiring from initWidgetView, plus resume and destroy hooks.
 */
public interface InterBaseActivity {

    /**
     * 布局文件ID
     *
     * @return int
     */
    int bindLayout();

    /**
     * 布局View
     *
     * @return 将要绑定View
     */
    View bindView();

    /**
     * 传递参数
     * 可能不存在参数传递
     * @param bundle
     */
    void initParms(Bundle bundle);

    /**
     * 具体逻辑 --控件事件
     *
     * @param view
     */
    void initWidgetView(View view);

    /**
     * 可选函数 -- Activity中resume方法
     */
    void actResume();

    /**
     * 可选函数 -- Activity中onDestory方法
     */
    void actDestroy();
}
