package com.solsavan.healthbutler_hnsgat.bean;

/**
 * 费用
 */
public class FeeItem {

    /**
     * Image path already begins with a slash, so it is appended to a base without adding another
     * one.
     */
    public String IMG;//图片--带/
    public String NAME;//名称
    public String CODE;//费用类型
}
