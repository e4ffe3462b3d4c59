/*
 * Holds one comment: an id, the author's nick, the content text, a date string and an int prise
 * count, set and read through plain accessors.
 */
package com.solsavan.healthbutler_hnsgat.bean;

public class CommentBean {

    private String id;
    private String nick;
    private String content;
    private String date;
    /**
     * An int, unlike the other fields, which are all strings.
     */
    private int prise;

    public void setId(String id) {
        this.id = id;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getPrise() {
        return prise;
    }

    public void setPrise(int prise) {
        this.prise = prise;
    }
}
