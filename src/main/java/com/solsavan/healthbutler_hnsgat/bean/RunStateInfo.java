package com.solsavan.healthbutler_hnsgat.bean;

/**
 * Trip result state; no getters or setters, so the fields are only reachable inside this class.
 */
public class RunStateInfo {


    /** 行程结束后返回给上传给服务器的数据 (结果) **/
    private int dis; // 终点打卡判定,分为 0 还未到达,1 正常到达 , 2 错误打卡
    private int kaluli; // 消耗卡路里
    private int exMode; // 异常模式. (提示只显示触点的数量)提示1: "临时停留"
                       //提示2:"未选择该行程" -- 远程
                       //提示3:"未按计划时间开启行程"
    private int planMode; // 是否按计划进行 -- 1不按计划 , 0按计划进行
    private int fireMode; // 是否激活了防火墙 -- 1激活 , 0未激活
    private int voiceMode; //是否静音
    private double maxSpeed; // 最大时速
    private double minSpeed; // 最小时速
    /**
     * A comma-separated list of start and end times; empty means the whole trip was normal.
     */
    private String exTime; // 足迹编程 异常这段时间 -- 总时间段 -- 空代表全部正常 2017-02-21 11:56:08,2017-02-21 12:56:08,
    private String startTime; // 开始时间 2017-02-21 11:56:08,
}
