package com.solsavan.healthbutler_hnsgat.base.Inter;

import android.os.Bundle;
import android.view.View;

/**
 * Same setup contract as InterBaseActivity but for fragments, without the resume and destroy
 * hooks.
 */
public interface InterBaseFragment {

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
}
