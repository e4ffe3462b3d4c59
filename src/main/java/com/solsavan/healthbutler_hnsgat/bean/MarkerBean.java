/*
 * Holds what one marker shows: text fields, a phone number, the doubles fwd and fjd, an avatar and
 * a user id, plus a type that tells location markers from friend markers. Every String starts as
 * "", so getters return an empty string rather than null until a setter stores null.
 */
package com.solsavan.healthbutler_hnsgat.bean;

public class MarkerBean {

    private String title = "";
    private String spnnit = "";
    private String phone = "";
    private String jh = "";
    /**
     * Both coordinates default to 0.0 until set.
     */
    private double fwd;
    private double fjd;

    public static final int TYPE_LOCATE = 0;
    public static final int TYPE_FRIEND = 1;
    /**
     * -1 matches neither TYPE_LOCATE (0) nor TYPE_FRIEND (1), so an unset marker can be told apart
     * from both kinds.
     */
    private int type = -1;

    private String avatar = "";
    private String fuid = "";

    public String getFuid() {
        return fuid;
    }

    public void setFuid(String fuid) {
        this.fuid = fuid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }



    public double getFwd() {
        return fwd;
    }

    public void setFwd(double fwd) {
        this.fwd = fwd;
    }

    public double getFjd() {
        return fjd;
    }

    public void setFjd(double fjd) {
        this.fjd = fjd;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSpnnit() {
        return spnnit;
    }

    public void setSpnnit(String spnnit) {
        this.spnnit = spnnit;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getJh() {
        return jh;
    }

    public void setJh(String jh) {
        this.jh = jh;
    }

    /**
     * Prints only the four text fields; the coordinates, type, avatar and fuid are left out.
     */
    @Override
    public String toString() {
        return "MarkerBean{" +
                "title='" + title + '\'' +
                ", spnnit='" + spnnit + '\'' +
                ", phone='" + phone + '\'' +
                ", jh='" + jh + '\'' +
                '}';
    }
}
