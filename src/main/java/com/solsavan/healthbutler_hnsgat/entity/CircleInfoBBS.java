/*
 * Holds one circle post. The constructor fixes every field, and afterwards only the praise count
 * and the praise flag can change. Counts and flags such as isTop, isHot, rrevertAmount and
 * praiseNo are kept as text, so callers compare or parse the strings themselves.
 */
package com.solsavan.healthbutler_hnsgat.entity;

/**
 * A circle post (bbs lists): title, counts and flags as text, image URLs, and the nick and id of
 * the post it answers (commedID 0 = none).
 */
public class CircleInfoBBS {

    private String id;
    private String parentId;
    private String cricelId;
    private String title;
    private String content;
    private String isTop;
    private String isHot;
    private String rrevertAmount;
    private String addPersonId;
    private String addPersonName;
    private String addDate;
    private String nick;
    private String iconUrl;
    private String pictures;
    private String praiseNo;
    private String isPraise;
    private String source;
    private String[] image;
    private String commedNick;
    private int commedID;

    /**
     * Twenty positional arguments in the field order. All are Strings except image, a String[],
     * and commedID, an int, so a swap between two String arguments compiles unnoticed. The image
     * array is stored as the same reference the caller passed.
     */
    public CircleInfoBBS(String id, String parentId, String cricelId, String title, String content, String isTop, String isHot, String rrevertAmount, String addPersonId, String addPersonName, String addDate, String nick, String iconUrl, String pictures, String praiseNo, String isPraise, String source, String[] image, String commedNick, int commedID) {
        this.id = id;
        this.parentId = parentId;
        this.cricelId = cricelId;
        this.title = title;
        this.content = content;
        this.isTop = isTop;
        this.isHot = isHot;
        this.rrevertAmount = rrevertAmount;
        this.addPersonId = addPersonId;
        this.addPersonName = addPersonName;
        this.addDate = addDate;
        this.nick = nick;
        this.iconUrl = iconUrl;
        this.pictures = pictures;
        this.praiseNo = praiseNo;
        this.isPraise = isPraise;
        this.source = source;
        this.image = image;
        this.commedNick = commedNick;
        this.commedID = commedID;
    }

    public String getId() {
        return id;
    }

    public String getCricelId() {
        return cricelId;
    }

    public String getTitle() {
        return title;
    }

    public String getIsTop() {
        return isTop;
    }

    public String getIsHot() {
        return isHot;
    }

    public String getRrevertAmount() {
        return rrevertAmount;
    }

    public String getAddDate() {
        return addDate;
    }

    public String getNick() {
        return nick;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getPraiseNo() {
        return praiseNo;
    }

    /**
     * praiseNo and isPraise are the only mutable fields, so a praise change can be applied to an
     * existing post without building a new one.
     */
    public void setPraiseNo(String praiseNo) {
        this.praiseNo = praiseNo;
    }

    public String getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(String isPraise) {
        this.isPraise = isPraise;
    }

    public String getSource() {
        return source;
    }

    /**
     * Returns the stored array itself, so a caller that changes its elements also changes what
     * this post holds.
     */
    public String[] getImage() {
        return image;
    }

    public String getCommedNick() {
        return commedNick;
    }

    public int getCommedID() {
        return commedID;
    }
}
