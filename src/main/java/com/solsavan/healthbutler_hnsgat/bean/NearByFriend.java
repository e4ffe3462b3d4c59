package com.solsavan.healthbutler_hnsgat.bean;

/**
 * 附近位置信息
 */
public class NearByFriend {

    /**
     * Coordinates are doubles here, while RunInfo keeps its coordinates as strings.
     */
    public String Fuid;//uid
    public double Fjd;//经度
    public double Fwd;//纬度
    public String Fpersonid;//职工号
    public String Fcompname;//单位名称
    public String Fname;//姓名
    public String Fcode;//电话号码
    public String Fphone;
    public String Fimg;
    public String Fimgurl;
}
