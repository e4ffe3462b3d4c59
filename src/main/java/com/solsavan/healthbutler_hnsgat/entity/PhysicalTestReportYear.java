/*
 * Holds one year of report data as four strings that are set only through setters after the
 * default constructor, so each stays null until assigned. isdb is text rather than a boolean, so
 * callers compare its string value.
 */
package com.solsavan.healthbutler_hnsgat.entity;

/**
 * One exam year of the physical test reports ("yeardata" of myreport/myphysicaltestlist).
 */
public class PhysicalTestReportYear {

    private String year;
    private String title;
    private String yeardbms;
    private String isdb;

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getYeardbms() {
        return yeardbms;
    }

    public void setYeardbms(String yeardbms) {
        this.yeardbms = yeardbms;
    }

    public String getIsdb() {
        return isdb;
    }

    public void setIsdb(String isdb) {
        this.isdb = isdb;
    }
}
