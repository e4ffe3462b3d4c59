package com.solsavan.healthbutler_hnsgat.base.Inter;

import android.os.Bundle;
import android.view.View;

/**
 * fitsSystemWindows 自动拓展content
 */
public interface InterForImmersiveBaseActivity {

    /**
     * 布局中 --fitsSystemWindows
     * true
     * @return
     */
    int getStatusBarTintResource();

    /**
     * 布局文件ID
     * @return int
     */
    int bindLayout();

    /**
     * 布局View
     * @return 将要绑定View
     */
    View bindView();

    /**
     * 传递参数
     * @param bundle
     */
    void initParms(Bundle bundle);

    /**
     *
     * @param view
     * 具体逻辑 --控件事件
     */
    void initWidgetView(View view);

    /**
     * 可选函数 -- Activity中resume方法
     */
    void actResume();

    /**
     *  可选函数 -- Activity中onDestory方法
     */
    void actDestroy();
}
