/*
 * Holds fifteen text values describing one consultation record, as a BaseModel subclass with plain
 * getters and setters that store and return each value unchanged.
 */
package com.solsavan.healthbutler_hnsgat.whgresp.healthinquiry.bean;

import com.solsavan.healthbutler_hnsgat.bean.BaseModel;

public class MyConsultModel extends BaseModel{
    private String username;
    private String gender;
    /**
     * Age is kept as a String, like every other field here, so callers that need a number must
     * parse it and handle empty or non-numeric text themselves.
     */
    private String age;
    private String title;
    /**
     * submitdate and updatedate are stored as raw text; no date format is checked or converted in
     * this class.
     */
    private String submitdate;
    private String reportid;
    private String statuscode;
    private String ticketid;
    private String userchatid;
    private String userid;
    /**
     * doctoruserid and doctorid are two separate fields, and nothing here keeps them consistent
     * with each other or with doctorname.
     */
    private String doctoruserid;
    private String doctorid;
    private String doctorname;
    private String updatedate;
    /**
     * starvalue is a String too, so any rating arithmetic needs a parse step outside this class.
     */
    private String starvalue;
    public String getStarvalue() {
		return starvalue;
	}
	public void setStarvalue(String starvalue) {
		this.starvalue = starvalue;
	}

	public String getUpdatedate() {
		return updatedate;
	}

	public void setUpdatedate(String updatedate) {
		this.updatedate = updatedate;
	}

	public void setUserchatid(String userchatid) {
        this.userchatid = userchatid;
    }
    public String getUserchatid() {
        return userchatid;
    }
    public void setTicketid(String ticketid) {
        this.ticketid = ticketid;
    }
    public String getTicketid() {
        return ticketid;
    }
    public void setUsername(String username) {
        this.username = username;
    }
    public String getUsername() {
        return username;
    }
    public void setGender(String gender) {
        this.gender = gender;
    }
    public String getGender() {
        return gender;
    }
    public void setAge(String age) {
        this.age = age;
    }
    public String getAge() {
        return age;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getTitle() {
        return title;
    }
    public void setSubmitdate(String submitdate) {
        this.submitdate = submitdate;
    }
    public String getSubmitdate() {
        return submitdate;
    }
    public void setReportid(String reportid) {
        this.reportid = reportid;
    }
    public String getReportid() {
        return reportid;
    }
    public void setStatuscode(String statuscode) {
        this.statuscode = statuscode;
    }
    public String getStatuscode() {
        return statuscode;
    }
    public void setUserid(String userid) {
        this.userid = userid;
    }
    public String getUserid() {
        return userid;
    }
    public void setDoctoruserid(String doctoruserid) {
        this.doctoruserid = doctoruserid;
    }
    public String getDoctoruserid() {
        return doctoruserid;
    }
    public void setDoctorid(String doctorid) {
        this.doctorid = doctorid;
    }
    public String getDoctorid() {
        return doctorid;
    }
    public void setDoctorname(String doctorname) {
        this.doctorname = doctorname;
    }
    public String getDoctorname() {
        return doctorname;
    }
    
    
   
}
