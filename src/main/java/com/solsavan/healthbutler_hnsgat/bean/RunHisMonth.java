package com.solsavan.healthbutler_hnsgat.bean;

import java.io.Serializable;

public class RunHisMonth implements Serializable{

    /**
     * FCALORIE : 2505
     * FDATE : 2016-12-23
     * FENDTIME : 09:56:56 行程结束时间
     * FGPS : 1 GPS信号
     * FIMG : http://203.0.113.10:88/TEST
     * FLATITUDE : 36.6802166667 纬度
     * FLONGITUDE : 117.138955 经度
     * FMAPRANK : 6
     * FMODE : 4
     * FMODESTATUS : 2
     * FPEISPEED : 9.5  配速
     * FREASON : FLG2模式下的未记录原因提示:因GPS精度不够或模拟器运行而未记录，FEND=0模式下的未按计划时间开启行程原因提示：未选择该行程
     * FRULEID : C218C1225F4A1EF39C2B84DD6E635307 <--终点的id
     * FSTARTTIME : 2016-12-23 09:56:08 行程开始时间
     * FSTATUS : 1--触点 正常-1  异常-2
     * FTIME : 00:55:46 --行程开始时刻
     * FTIMECN : 00:00:48 --用时 =末-开
     * FTIP : --临时停留提示
     "1":[正常:使用GPS定位，在FLATITUDE、FLONGITUDE中均有数据]
     "2":[该点GPS定位未成功，在FLATITUDE=0，FLONGITUDE=0点]
     "3":[该GPS点为补点，即：根据FDTL中FRULEID=1的点生成]

     若无补点，FGPS返回为2；若有补点，则返回3]
     * FLC : 3.3
     *
     * title : 2016-12-23
     see   -更改为- FUNC1101：未发生行程异常
     "FTIP":
     "1":#FDTL.{FTIP}=1# #总点.({ FGPS} = 3\1)=#105#	"在行程中触发临停提示的点数" + "未选择该行程（该行程为非默认）"
     "2":#FDTL.{FTIP}=1# #总点.({ FGPS} = 3\1)=#50#~#105#		"未按计划时间开启行程（该行程为按开始时间行程）"
     "3":#FDTD.{FSTATUS}=>2#		返回原行程异常返回值FDTL.{FTIP}。

     日记：FDAY/
     月计：FMONTH/
     外面的总：FMTYPE/FTYPE/
     某个行程的详情：FRULE/FRULEID/FDATE/FGLXLX/FTIP

     临时停留点
     "1":[由APP发送]
     "2":[由GPS历史数据加工而来]
     "3":[由GPS历史数据加工而来，并以-1结尾]
     "4":[由GPS历史数据加工而来，并以-2结尾]
     "5":[由APP发送，并以-1结尾]
     "6":[由APP发送，并以-2结尾]
     PS:其中"3""4"；""5""6"，是在根据判断得出最后一个GPS记录点是否至少在5分钟之前这条信息，为了区分该GPS记录点为初次临停（即：未发送出FLG2__FUNC1201命令的前提下）还是再次临停（即：已经发送出了FLG2__FUNC1201命令）。并以-1，-2结尾。

     */

    public String FCALORIE;
    public String FDATE;
    public String FENDTIME;
    public String FGPS;
    public String FIMG;
    public String FLATITUDE;
    public String FLC;
    public String FLONGITUDE;
    public String FMAPRANK;
    public String FMODE;
    public String FMODESTATUS;
    public String FPEISPEED;
    public String FREASON;
    public String FRULEID;
    public String FSTARTTIME;
    public String FSTATUS;
    public String FTIME;
    public String FTIMECN;
    public String FTIP;
    /**
     * Not from the server; it is set locally to mark the start, middle or end mode.
     */
    public String Flag; // 本地添加的标识 -- 提取之前的模式 中间的模式 结束的模式 表示


}
