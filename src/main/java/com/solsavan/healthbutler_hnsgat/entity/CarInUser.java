/*
 * Holds one person record: company, department, mobile, realname and userid. Only mobile, realname
 * and userid have accessors, so company and department can be set only through the full
 * constructor.
 */
package com.solsavan.healthbutler_hnsgat.entity;

public class CarInUser {

    private String company;
    private String department;
    private String mobile;
    private String realname;
    private String userid;

    /**
     * Creates an empty record whose fields stay null until setters fill them.
     */
    public CarInUser() {
    }

    public CarInUser(String company, String department, String mobile, String realname, String userid) {
        this.company = company;
        this.department = department;
        this.mobile = mobile;
        this.realname = realname;
        this.userid = userid;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
