/*
 * Pairs a type flag with lists of time and distance options.
 */
package com.solsavan.healthbutler_hnsgat.bean;

import java.util.ArrayList;

public class FireModeBean {

    public int type; // 0 为默认勾选项, 1为可单选进行设置
    public ArrayList<FireMode_Time> times;
    public ArrayList<FireMode_Dis> distences;
}
