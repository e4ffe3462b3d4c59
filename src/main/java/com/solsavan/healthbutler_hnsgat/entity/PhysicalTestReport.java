/*
 * Holds one physical-exam report summary as eight strings, with a no-argument constructor, a full
 * constructor, and a getter and setter for each field. The class carries no JSON annotations, so
 * bean-based mapping uses getter-derived names such as personid, jddbms and cssj. Read state and
 * year are stored as text and are not parsed. A static method also exposes the serialization
 * version.
 */
package com.solsavan.healthbutler_hnsgat.entity;

import java.io.Serializable;

/**
 * 类描述:体检报告实体类
 */

public class PhysicalTestReport implements Serializable {
    private static final long serialVersionUID = 1L;

    private String personid;    //人员ID
    private String pc;
    private String jddbms;  //结论代码
    private String standard;
    private String dbms;    //单病种
    private String cssj;
    private String readed;  //是否已读
    private String year;

    /**
     * Leaves all eight fields null so that a framework or a caller can fill them through the
     * setters.
     */
    public PhysicalTestReport() {

    }

    /**
     * Arguments follow field order. All of them are String, so misplacing two values compiles and
     * stores each in the wrong field.
     */
    public PhysicalTestReport(String personid, String pc, String jddbms, String standard,
                              String dbms, String cssj, String readed, String year) {
        super();
        this.personid = personid;
        this.pc = pc;
        this.jddbms = jddbms;
        this.standard = standard;
        this.dbms = dbms;
        this.cssj = cssj;
        this.readed = readed;
        this.year = year;
    }

    public String getPersonid() {
        return personid;
    }

    public void setPersonid(String personid) {
        this.personid = personid;
    }

    public String getPc() {
        return pc;
    }

    public void setPc(String pc) {
        this.pc = pc;
    }

    public String getJddbms() {
        return jddbms;
    }

    public void setJddbms(String jddbms) {
        this.jddbms = jddbms;
    }

    public String getStandard() {
        return standard;
    }

    public void setStandard(String standard) {
        this.standard = standard;
    }

    public String getDbms() {
        return dbms;
    }

    public void setDbms(String dbms) {
        this.dbms = dbms;
    }

    public String getCssj() {
        return cssj;
    }

    public void setCssj(String cssj) {
        this.cssj = cssj;
    }

    /**
     * Returned as stored; null and any text value pass through, and this class does not decide
     * whether the report counts as read.
     */
    public String getReaded() {
        return readed;
    }

    public void setReaded(String readed) {
        this.readed = readed;
    }

    /**
     * Returns the constant 1. Because the method is static, bean tools such as Jackson ignore it,
     * so it never appears as a property.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

}
