/*
 * Holds one announcement as seven strings. The only constructor fills all of them, and plain
 * getters and setters read or change each one. Expiry and read state are stored as strings rather
 * than booleans, so callers compare text values and nothing here parses or checks them. The class
 * has no JSON annotations and is not Serializable, unlike the package entities beside it.
 */
package com.solsavan.healthbutler_hnsgat.entity;

/**
 * 类描述: 公告实体类
 */
public class Notice {

    /**
     * 公告id
     */
    private String fid;
    /**
     * 公告标题
     */
    private String ftitle;
    /**
     * 公告副标题
     */
    private String fsecondtitle;

    /**
     * 公告类型
     */
    private String ftype;

    /**
     * 公告是否过期
     */
    private String fisexpired;

    /**
     * 公告展示日期
     */
    private String displaydate;

    /**
     * 是否阅读
     */
    private String readed;


    /**
     * With no no-argument constructor, every instance needs all seven values in this order.
     * Because every parameter is a String, passing the title and subtitle in swapped positions
     * compiles and silently mislabels the notice.
     */
    public Notice(String fid, String ftitle, String fsecondtitle, String ftype,
                  String fisexpired, String displaydate, String readed) {
        // Explicit call to Object's constructor; it has no effect beyond the implicit one.
        super();
        this.fid = fid;
        this.ftitle = ftitle;
        this.fsecondtitle = fsecondtitle;
        this.ftype = ftype;
        this.fisexpired = fisexpired;
        this.displaydate = displaydate;
        this.readed = readed;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getFtitle() {
        return ftitle;
    }

    public void setFtitle(String ftitle) {
        this.ftitle = ftitle;
    }

    public String getFsecondtitle() {
        return fsecondtitle;
    }

    public void setFsecondtitle(String fsecondtitle) {
        this.fsecondtitle = fsecondtitle;
    }

    public String getFtype() {
        return ftype;
    }

    public void setFtype(String ftype) {
        this.ftype = ftype;
    }

    /**
     * Returns the stored text unchanged; an unset or null value is not treated as "not expired"
     * here, so that decision belongs to the caller.
     */
    public String getFisexpired() {
        return fisexpired;
    }

    public void setFisexpired(String fisexpired) {
        this.fisexpired = fisexpired;
    }

    public String getDisplaydate() {
        return displaydate;
    }

    public void setDisplaydate(String displaydate) {
        this.displaydate = displaydate;
    }

    /**
     * May be null if the notice was built with null; callers that treat it as a flag must handle
     * that case.
     */
    public String getReaded() {
        return readed;
    }

    public void setReaded(String readed) {
        this.readed = readed;
    }
}
