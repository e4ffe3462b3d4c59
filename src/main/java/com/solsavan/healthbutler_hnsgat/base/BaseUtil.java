package com.solsavan.healthbutler_hnsgat.base;

/**
 * 封装初始化及布局控件接口
 */
public interface BaseUtil {


    /**
     * 初始化
     */
    void init();

    /**
     *  初始化控件
     */
    void setGui();
}
