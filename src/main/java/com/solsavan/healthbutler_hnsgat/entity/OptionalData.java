/*
 * Describes one selectable item of an examination package in two layers. Twelve string fields
 * carry the item data and are tied to exact JSON keys by Jackson 1.x @JsonProperty. Four further
 * fields (identify, group, childId, isExpand) hold list-display state and carry no annotation. The
 * single sixteen-argument constructor sets both layers at once, and getters and setters cover
 * every field. Prices and flags are strings, so any arithmetic or test needs parsing by the
 * caller, for example new BigDecimal(getFprice()).
 */
package com.solsavan.healthbutler_hnsgat.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 类描述: 可选套餐项目实体类
 */
public class OptionalData implements Serializable {

    /**
     * Fixed version for Java serialization; changing it breaks reading instances that were
     * serialized before.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The annotation keeps the key exactly "Fcanselect". Without it Jackson would derive the
     * property name from getFcanselect as "fcanselect", and a capitalised key in the incoming data
     * would not match.
     */
    @JsonProperty("Fcanselect")
    private String Fcanselect;   //是否可选
    @JsonProperty("Fdesid")
    private String Fdesid;   //描述ID
    @JsonProperty("Fdiscountprice")
    private String Fdiscountprice;   //优惠价格
    @JsonProperty("Ffitempid")
    private String Ffitempid;   //费用成员ID
    @JsonProperty("Fitemid")
    private String Fitemid;   //项目ID
    @JsonProperty("Fitemname")
    private String Fitemname;   //项目名称
    @JsonProperty("Fneedpay")
    private String Fneedpay;   //是否需要付费
    @JsonProperty("Fpreid")
    private String Fpreid;   //成员ID
    /**
     * Unit price as text; it is not parsed, and a value such as "12.50" reaches callers as the
     * same string.
     */
    @JsonProperty("Fprice")
    private String Fprice;  //单价
    @JsonProperty("Fremark")
    private String Fremark;   //备注
    @JsonProperty("Fsignificance")
    private String Fsignificance;   //是否异常
    @JsonProperty("Fstatus")
    private String Fstatus;   //状态

    private int identify;//表示此数据是可选的
    private int group;//可选数据所属的父ID
    private int childId;//只有当identify=1时显示
    /**
     * The getter is isExpand() and the setter is setExpand(), so bean tools, Jackson included, see
     * this property as "expand", not "isExpand".
     */
    private boolean isExpand;

    /**
     * The only constructor takes sixteen arguments: the twelve strings in field order, then
     * identify, group, childId and isExpand. The parameters start with a lower-case letter while
     * the fields start with an upper-case one, so the string fields are assigned without this.
     */
    public OptionalData(String fcanselect, String fdesid, String fdiscountprice,
                        String ffitempid, String fitemid, String fitemname, String fneedpay,
                        String fpreid, String fprice, String fremark, String fsignificance,
                        String fstatus, int identify, int group, int childId, boolean isExpand) {
        super();
        Fcanselect = fcanselect;
        Fdesid = fdesid;
        Fdiscountprice = fdiscountprice;
        Ffitempid = ffitempid;
        Fitemid = fitemid;
        Fitemname = fitemname;
        Fneedpay = fneedpay;
        Fpreid = fpreid;
        Fprice = fprice;
        Fremark = fremark;
        Fsignificance = fsignificance;
        Fstatus = fstatus;
        this.identify = identify;
        this.group = group;
        this.childId = childId;
        this.isExpand = isExpand;
    }

    public String getFcanselect() {
        return Fcanselect;
    }

    public void setFcanselect(String fcanselect) {
        Fcanselect = fcanselect;
    }

    public String getFdesid() {
        return Fdesid;
    }

    public void setFdesid(String fdesid) {
        Fdesid = fdesid;
    }

    public String getFdiscountprice() {
        return Fdiscountprice;
    }

    public void setFdiscountprice(String fdiscountprice) {
        Fdiscountprice = fdiscountprice;
    }

    public String getFfitempid() {
        return Ffitempid;
    }

    public void setFfitempid(String ffitempid) {
        Ffitempid = ffitempid;
    }

    public String getFitemid() {
        return Fitemid;
    }

    public void setFitemid(String fitemid) {
        Fitemid = fitemid;
    }

    public String getFitemname() {
        return Fitemname;
    }

    public void setFitemname(String fitemname) {
        Fitemname = fitemname;
    }

    public String getFneedpay() {
        return Fneedpay;
    }

    public void setFneedpay(String fneedpay) {
        Fneedpay = fneedpay;
    }

    public String getFpreid() {
        return Fpreid;
    }

    public void setFpreid(String fpreid) {
        Fpreid = fpreid;
    }

    public String getFprice() {
        return Fprice;
    }

    public void setFprice(String fprice) {
        Fprice = fprice;
    }

    public String getFremark() {
        return Fremark;
    }

    public void setFremark(String fremark) {
        Fremark = fremark;
    }

    public String getFsignificance() {
        return Fsignificance;
    }

    public void setFsignificance(String fsignificance) {
        Fsignificance = fsignificance;
    }

    public String getFstatus() {
        return Fstatus;
    }

    public void setFstatus(String fstatus) {
        Fstatus = fstatus;
    }

    public int getIdentify() {
        return identify;
    }

    public void setIdentify(int identify) {
        this.identify = identify;
    }

    public int getGroup() {
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public int getChildId() {
        return childId;
    }

    public void setChildId(int childId) {
        this.childId = childId;
    }

    /**
     * Reads the display flag; toggling it through setExpand changes only this object's state.
     */
    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }


}
