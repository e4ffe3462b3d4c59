/*
 * One row of the trip history list; every value is held as a String, counts and distances
 * included.
 */
package com.solsavan.healthbutler_hnsgat.bean;

/**
 * 历史轨迹【列表】
 * <p>
 * [{"FLC":"80","FMONTHS":"2017年02月","FMTYPE":"0","FTJLS":"3","FTLC":"150","FTSJ":"01小时35分","title":"2017年02月"},
 */
public class RunHis {

    public String FTJLS;//行程条数
    public String FTLC;//总里程数-[包含上月]
    public String FMONTHS;//--月
    public String FMTYPE;
    public String FTSJ;


}
