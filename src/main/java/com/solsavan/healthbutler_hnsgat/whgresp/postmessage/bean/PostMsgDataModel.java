/*
 * Holds one post record as plain int and string fields on top of BaseModel, each field reached
 * only through its own getter and setter pair, with no logic, validation or derived values in
 * between; int fields start at 0 and string fields at null until set, so an unset id reads the
 * same as a real 0.
 */
package com.solsavan.healthbutler_hnsgat.whgresp.postmessage.bean;

import com.solsavan.healthbutler_hnsgat.bean.BaseModel;

//帖子数据bean
public class PostMsgDataModel extends BaseModel {

    /**
     * 发帖人id
     */
    private int tjrid;
    /**
     * 发帖人昵称
     */
    private String nc;
    /**
     * 圈子id
     */
    private int qzid;
    /**
     * 发帖人姓名
     */
    private String tjrmc;
    /**
     * 帖子父id
     */
    private int tzpid;
    /**
     * 回复数量
     */
    private int hfs;
    /**
     * 发帖时间
     */
    private String tjsj;
    /**
     * 是否置顶
     */
    private String top;
    /**
     * 头像
     */
    private String tx;
    /**
     * 帖子id
     */
    private int tzid;
    /**
     * 帖子抬头
     */
    private String tzbt;
    /**
     * 帖子内容
     */
    private String tznr;
    /**
     * 是否热门
     */
    private String hot;


    public void setTx(String tx)
    {
        this.tx = tx;
    }

    public String getTx()
    {
        return tx;
    }

    /**
     * No setter checks its argument: ids and the reply count accept any int, including 0 or
     * negatives, and the string setters accept null or empty text.
     */
    public void setTzid(int tzid)
    {
        this.tzid = tzid;
    }

    public int getTzid()
    {
        return tzid;
    }

    public void setQzid(int qzid)
    {
        this.qzid = qzid;
    }

    public int getQzid()
    {
        return qzid;
    }

    public void setTzpid(int tzpid)
    {
        this.tzpid = tzpid;
    }

    public int getTzpid()
    {
        return tzpid;
    }

    public void setTzbt(String tzbt)
    {
        this.tzbt = tzbt;
    }

    public String getTzbt()
    {
        return tzbt;
    }

    public void setTznr(String tznr)
    {
        this.tznr = tznr;
    }

    public String getTznr()
    {
        return tznr;
    }

    /**
     * The top flag is kept as a string rather than a boolean, so getTop returns whatever text was
     * stored and any interpretation of it happens elsewhere.
     */
    public void setTop(String top)
    {
        this.top = top;
    }

    public String getTop()
    {
        return top;
    }

    /**
     * The hot flag is likewise an unparsed string, returned by getHot exactly as it was set.
     */
    public void setHot(String hot)
    {
        this.hot = hot;
    }

    public String getHot()
    {
        return hot;
    }

    /**
     * Nothing in this class updates the reply count when replies change; it only changes through
     * this setter.
     */
    public void setHfs(int hfs)
    {
        this.hfs = hfs;
    }

    public int getHfs()
    {
        return hfs;
    }

    public void setTjrid(int tjrid)
    {
        this.tjrid = tjrid;
    }

    public int getTjrid()
    {
        return tjrid;
    }

    public void setTjrmc(String tjrmc)
    {
        this.tjrmc = tjrmc;
    }

    public String getTjrmc()
    {
        return tjrmc;
    }

    public void setTjsj(String tjsj)
    {
        this.tjsj = tjsj;
    }

    public String getTjsj()
    {
        return tjsj;
    }

    public void setNc(String nc)
    {
        this.nc = nc;
    }

    public String getNc()
    {
        return nc;
    }
}
