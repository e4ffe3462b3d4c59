/*
 * Describes one entry in a vote: its id, name, numb, song name, detail text, comp, imgUrl and
 * vUrl, plus an int isVoted flag and an int prise count. Each field is set and, except numb, read
 * through plain accessors.
 */
package com.solsavan.healthbutler_hnsgat.bean;

public class VoteItem {

    private String id;
    private String name;
    private String numb;
    private String songName;
    private String detail;
    private String comp;
    private String imgUrl;
    private String vUrl;
    /**
     * An int rather than a boolean; the accessors pass the value through unchanged.
     */
    private int isVoted;
    private int prise;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumb(String numb) {
        this.numb = numb;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getComp() {
        return comp;
    }

    public void setComp(String comp) {
        this.comp = comp;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * The accessors keep the field's lower-case v, as getvUrl and setvUrl, which matters to any
     * code that maps fields by bean accessor names.
     */
    public String getvUrl() {
        return vUrl;
    }

    public void setvUrl(String vUrl) {
        this.vUrl = vUrl;
    }

    public int getIsVoted() {
        return isVoted;
    }

    public void setIsVoted(int isVoted) {
        this.isVoted = isVoted;
    }

    public int getPrise() {
        return prise;
    }

    public void setPrise(int prise) {
        this.prise = prise;
    }
}
