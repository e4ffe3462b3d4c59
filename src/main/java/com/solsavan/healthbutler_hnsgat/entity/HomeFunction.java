/*
 * Holds one function entry as seven strings fixed by the constructor: id, name, status, link,
 * remark, readed and ywid. The class is Serializable, so instances can be stored in a Bundle.
 * Getters cover every field except fid.
 */
package com.solsavan.healthbutler_hnsgat.entity;

import java.io.Serializable;

public class HomeFunction implements Serializable {

    private String fid;
    private String fname;
    private String fstatus;
    private String link;
    private String remark;
    private String readed;
    private String ywid;

    /**
     * Arguments are stored in order. All are Strings, so swapped arguments are not caught at
     * compile time.
     */
    public HomeFunction(String fid, String fname, String fstatus, String link, String remark, String readed, String ywid) {
        this.fid = fid;
        this.fname = fname;
        this.fstatus = fstatus;
        this.link = link;
        this.remark = remark;
        this.readed = readed;
        this.ywid = ywid;
    }

    public String getFname() {
        return fname;
    }

    public String getFstatus() {
        return fstatus;
    }

    public String getLink() {
        return link;
    }

    public String getRemark() {
        return remark;
    }

    public String getReaded() {
        return readed;
    }

    public String getYwid() {
        return ywid;
    }
}
