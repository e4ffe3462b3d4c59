/*
 * Holds one board entry in a circle as plain data: who wrote it and when, its text and images, its
 * floor position, its praise state, and a second group of fields copied from the entry it quotes.
 * A single 23-argument constructor sets every field at once in declaration order, and the fields
 * are then exposed through getters and setters that do no checks. Flags such as isTop, isHot and
 * isPraise, and counts such as praiseNo, are stored as strings, so callers compare text rather
 * than booleans or numbers.
 */
package com.solsavan.healthbutler_hnsgat.entity;

public class CircleBBSRevert {
    private String id;
    /**
     * parentId and cricelId are independent strings; nothing here checks that the parent entry
     * belongs to the same circle.
     */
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
    /**
     * floor is text, so ordering entries by it needs numeric parsing, because a plain string sort
     * puts "10" before "9".
     */
    private String floor;
    //被评论人id
    private String quoterRevertId;
    //被评论人昵称
    private String quoterNick;
    //被评论内容
    private String quoterRevertTitle;
    //被评论的发布时间
    private String quoterRevertAddDate;
    //被评论楼层
    private String quoterFloor;

    /**
     * The array is stored and returned as the same reference with no copy, so changing its
     * elements after passing it in, or through a getter result, changes this object too. Nothing
     * here stops it from being null or empty.
     */
    private String[] image;
    private String praiseNo;
    /**
     * isPraise and praiseNo are separate strings, and nothing keeps the count in step when the
     * flag changes.
     */
    private String isPraise;
    private String source;

    /**
     * This is the only constructor, and it takes all 23 values in field order, the quoted-entry
     * fields included, so an entry that quotes nothing still needs values for those five slots.
     * Almost every argument is a String, so a swapped pair compiles without error.
     */
    public CircleBBSRevert(String id, String parentId, String cricelId, String title, String content, String isTop, String isHot, String rrevertAmount, String addPersonId, String addPersonName, String addDate, String nick, String iconUrl, String floor, String quoterRevertId, String quoterNick, String quoterRevertTitle, String quoterRevertAddDate, String quoterFloor, String[] image, String praiseNo, String isPraise, String source) {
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
        this.floor = floor;
        this.quoterRevertId = quoterRevertId;
        this.quoterNick = quoterNick;
        this.quoterRevertTitle = quoterRevertTitle;
        this.quoterRevertAddDate = quoterRevertAddDate;
        this.quoterFloor = quoterFloor;
        this.image = image;
        this.praiseNo = praiseNo;
        this.isPraise = isPraise;
        this.source = source;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getCricelId() {
        return cricelId;
    }

    public void setCricelId(String cricelId) {
        this.cricelId = cricelId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIsTop() {
        return isTop;
    }

    public void setIsTop(String isTop) {
        this.isTop = isTop;
    }

    public String getIsHot() {
        return isHot;
    }

    public void setIsHot(String isHot) {
        this.isHot = isHot;
    }

    public String getRrevertAmount() {
        return rrevertAmount;
    }

    public void setRrevertAmount(String rrevertAmount) {
        this.rrevertAmount = rrevertAmount;
    }

    public String getAddPersonId() {
        return addPersonId;
    }

    public void setAddPersonId(String addPersonId) {
        this.addPersonId = addPersonId;
    }

    public String getAddPersonName() {
        return addPersonName;
    }

    public void setAddPersonName(String addPersonName) {
        this.addPersonName = addPersonName;
    }

    public String getAddDate() {
        return addDate;
    }

    public void setAddDate(String addDate) {
        this.addDate = addDate;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public String getQuoterRevertId() {
        return quoterRevertId;
    }

    public void setQuoterRevertId(String quoterRevertId) {
        this.quoterRevertId = quoterRevertId;
    }

    public String getQuoterNick() {
        return quoterNick;
    }

    public void setQuoterNick(String quoterNick) {
        this.quoterNick = quoterNick;
    }

    public String getQuoterRevertTitle() {
        return quoterRevertTitle;
    }

    public void setQuoterRevertTitle(String quoterRevertTitle) {
        this.quoterRevertTitle = quoterRevertTitle;
    }

    public String getQuoterRevertAddDate() {
        return quoterRevertAddDate;
    }

    public void setQuoterRevertAddDate(String quoterRevertAddDate) {
        this.quoterRevertAddDate = quoterRevertAddDate;
    }

    public String getQuoterFloor() {
        return quoterFloor;
    }

    public void setQuoterFloor(String quoterFloor) {
        this.quoterFloor = quoterFloor;
    }

    /**
     * Returns the stored array itself, so callers share it with this object.
     */
    public String[] getImage() {
        return image;
    }

    /**
     * Keeps the caller's array rather than a copy.
     */
    public void setImage(String[] image) {
        this.image = image;
    }

    public String getPraiseNo() {
        return praiseNo;
    }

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

    public void setSource(String source) {
        this.source = source;
    }
}
