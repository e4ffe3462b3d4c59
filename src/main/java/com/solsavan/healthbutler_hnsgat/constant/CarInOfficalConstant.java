/*
 * Maps four list modes for official car entry and exit to the string codes "0" to "3". Each code
 * is distinct, so equals can tell them apart.
 */
package com.solsavan.healthbutler_hnsgat.constant;

public class CarInOfficalConstant {
    /**
     * 车辆进出公务审核
     */
    public static final String VERIFIED = "0";
    /**
     * 车辆进出公务待审核
     */
    public static final String VERIFIED_MY = "1";
    /**
     * 车辆进出公务申请
     */
    public static final String APPLY_HISTORY = "2";
    /**
     * 车辆进出公务历史审核历史
     */
    public static final String VERIFIED_HISTORY = "3";
}
