/*
 * Holds one examination package as thirteen strings bound to exact JSON keys by Jackson 1.x
 * @JsonProperty. The class has only the implicit no-argument constructor, so instances come from
 * deserialization, or from default construction followed by setters. Ten fields have a getter and
 * setter. The creation time and creator fields have none, but Jackson still reads and writes them
 * directly through their annotations, so they travel in JSON while other Java code cannot reach
 * them.
 */
package com.solsavan.healthbutler_hnsgat.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 类描述:套餐实体类
 */
public class PackagesExam implements Serializable{
    /**
     * Fixed stream version for Java serialization; changing it prevents reading instances that
     * were serialized earlier.
     */
    private static final long serialVersionUID = 1L;

    @JsonProperty("Fcanselectitem")
    private String Fcanselectitem;   //套餐是否可以选择项目
    /**
     * No accessor exists for this field or the two creator fields after it; only Jackson's
     * annotation-driven field access sets or reads them.
     */
    @JsonProperty("Fcreatetime")
    private String Fcreatetime;   //创建时间
    @JsonProperty("Fcreateuserid")
    private String Fcreateuserid;   //创建用户id
    @JsonProperty("Fcreateusername")
    private String Fcreateusername;   //创建用户名称
    @JsonProperty("Fdesid")
    private String Fdesid;   //套餐描述id
    /**
     * The count is kept as text, so a caller using it as a number must parse it and handle null.
     */
    @JsonProperty("Fdiscountnum")
    private String Fdiscountnum;   //优惠个数
    @JsonProperty("Fdiscountprice")
    private String Fdiscountprice;   //优惠价
    @JsonProperty("Fsetdes")
    private String Fsetdes;   //套餐描述
    @JsonProperty("Fsetid")
    private String Fsetid;   //套餐id
    @JsonProperty("Fsetname")
    private String Fsetname;   //套餐名称
    /**
     * Set price and discount price are both strings; any comparison between them needs numeric
     * parsing, because as strings "100" sorts before "90".
     */
    @JsonProperty("Fsetprice")
    private String Fsetprice;   //套餐价格
    @JsonProperty("Fsex")
    private String Fsex;   //性别
    @JsonProperty("Fstatus")
    private String Fstatus;   //状态

    /**
     * Accessors appear in a different order from the fields; the order has no effect on Jackson,
     * which matches keys by name.
     */
    public String getFsetid() {
        return Fsetid;
    }

    public void setFsetid(String fsetid) {
        Fsetid = fsetid;
    }

    public String getFsetname() {
        return Fsetname;
    }

    public void setFsetname(String fsetname) {
        Fsetname = fsetname;
    }

    public String getFsetprice() {
        return Fsetprice;
    }

    public void setFsetprice(String fsetprice) {
        Fsetprice = fsetprice;
    }

    public String getFsex() {
        return Fsex;
    }

    public void setFsex(String fsex) {
        Fsex = fsex;
    }

    public String getFsetdes() {
        return Fsetdes;
    }

    public void setFsetdes(String fsetdes) {
        Fsetdes = fsetdes;
    }

    public String getFcanselectitem() {
        return Fcanselectitem;
    }

    public void setFcanselectitem(String fcanselectitem) {
        Fcanselectitem = fcanselectitem;
    }

    public String getFdiscountprice() {
        return Fdiscountprice;
    }

    public void setFdiscountprice(String fdiscountprice) {
        Fdiscountprice = fdiscountprice;
    }

    public String getFdiscountnum() {
        return Fdiscountnum;
    }

    public void setFdiscountnum(String fdiscountnum) {
        Fdiscountnum = fdiscountnum;
    }

    public String getFdesid() {
        return Fdesid;
    }

    public void setFdesid(String fdesid) {
        Fdesid = fdesid;
    }


    public String getFstatus() {
        return Fstatus;
    }

    public void setFstatus(String fstatus) {
        Fstatus = fstatus;
    }


}
