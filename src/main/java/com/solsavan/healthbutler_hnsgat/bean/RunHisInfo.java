package com.solsavan.healthbutler_hnsgat.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class RunHisInfo implements Serializable{

    /**
     * FMLC : 59.4 --里程数
     * FMONTH : 201612
     * FMTYPE : 0
     * FTJLS : 2 --条数
     * FTLC : 0 -- 里程
     * months : [{"FMODESTATUS": "改变前的年月【运动模式】：FDTL."FMODE"=FPLAN. "FMODE" 两者一致即不变， 若不一致需要在详情中标注出改变前的模式】


     【时速】均速=FTLC/FTIMECN

     【时段】开始时间与结束时间的组合"FSTARTTIME" :'2017-03-10 11:56:08','FENDTIME':'09:56:56'

     【打卡状态】FSTATUS     正常-1  异常-2


     【打卡时间】FTIME	  --行程开始时间

     【临时停留】FTIP =1--提示“未选择该行程”
     【停车时间】 结束时间的计算--结束时间与下一个（明天00:00）行程的开始时间之差"
     */

    public String FMLC;//里程数
    public String FMONTH;// 此月份
    public String FMTYPE;
    public String FTJLS;// 条数 上月不算
    public String FTLC;// 里程
    /**
     * Trip list for the month; null when absent from the data.
     */
    public ArrayList<RunHisMonth> months;
    public ArrayList<RunHisTotal> totals; // 上月之前的日统计

    public String FTELC; // 上月之前里程统计

    /**
     * Omits totals and FTELC.
     */
    @Override
    public String toString() {
        return "RunHisInfo{" +
                "FMLC='" + FMLC + '\'' +
                ", FMONTH='" + FMONTH + '\'' +
                ", FMTYPE='" + FMTYPE + '\'' +
                ", FTJLS='" + FTJLS + '\'' +
                ", FTLC='" + FTLC + '\'' +
                ", months=" + months +
                '}';
    }
}
