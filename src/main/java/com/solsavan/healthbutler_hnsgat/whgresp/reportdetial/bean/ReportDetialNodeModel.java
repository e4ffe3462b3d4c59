/*
 * Describes one row of a report's detail tree. Each node carries its own text values and flags,
 * and dlist holds a list of nodes of this same type, so a node can hold child nodes that can in
 * turn hold their own.
 */
package com.solsavan.healthbutler_hnsgat.whgresp.reportdetial.bean;

import com.solsavan.healthbutler_hnsgat.bean.BaseModel;

import java.util.List;

/**
 * 报告单明细实体类
 */
public class ReportDetialNodeModel extends BaseModel {


    /**
     * id:编号
     * name:名字(检验项目)
     * valueunit:结果和单位
     * rang:参考范围
     * isexception:是否异常
     * ispush:是否需要推送到手机端
     * nodename:父节点名字(检验科室)
     * dlist:详细检验项目
     * level:等级
     * mGroupSize:分组集合长度
     */

    private int id,level;
    private int mGroupSize;
    /**
     * exceptiondir is not described in the comment above; like the other strings it stays null
     * until set.
     */
    private String name,valueunit,rang,exceptiondir,nodename;
    /**
     * Both flags default to false, so a node built without setting them reads as normal and not to
     * be pushed.
     */
    private boolean isexception,ispush;
    /**
     * Null until setDlist is called; the setter stores the caller's list by reference, so later
     * changes to that list show through getDlist.
     */
    private List<ReportDetialNodeModel> dlist;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValueunit() {
        return valueunit;
    }

    public void setValueunit(String valueunit) {
        this.valueunit = valueunit;
    }

    public String getRang() {
        return rang;
    }

    public void setRang(String rang) {
        this.rang = rang;
    }

    public boolean isIsexception() {
        return isexception;
    }

    public void setIsexception(boolean isexception) {
        this.isexception = isexception;
    }

    public boolean isIspush() {
        return ispush;
    }

    public void setIspush(boolean ispush) {
        this.ispush = ispush;
    }

    public String getExceptiondir() {
        return exceptiondir;
    }

    public void setExceptiondir(String exceptiondir) {
        this.exceptiondir = exceptiondir;
    }

    public String getNodename() {
        return nodename;
    }

    public void setNodename(String nodename) {
        this.nodename = nodename;
    }

    public List<ReportDetialNodeModel> getDlist() {
        return dlist;
    }

    public void setDlist(List<ReportDetialNodeModel> dlist) {
        this.dlist = dlist;
    }


}
