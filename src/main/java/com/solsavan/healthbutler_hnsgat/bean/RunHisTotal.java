/*
 * One day's total within a month; FTLC is kept as a String such as "29.7" that callers must parse.
 */
package com.solsavan.healthbutler_hnsgat.bean;

import java.io.Serializable;

/**
 * 运动记录月份的总里程等
 */
public class RunHisTotal implements Serializable {

    /**
     * FDAY : 2016-12-23
     * FMONTH : 201612
     * FMTYPE : 0
     * FTLC : 29.7
     */

    public String FDAY;
    public String FMONTH;
    public String FMTYPE;
    public String FTLC;
}
