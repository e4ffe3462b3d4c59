/*
 * Holds one information item, with title, content, counts and flags all kept as Strings. Instances
 * are built through the fourteen-argument constructor and adjusted through setters. FISTOP and
 * istop are separate fields that the constructor leaves null, so only their setters fill them.
 */
package com.solsavan.healthbutler_hnsgat.entity;

import java.io.Serializable;

/**
 * There is no no-argument constructor, so every instance is made through the fourteen-argument
 * constructor.
 */
public class Information implements Serializable {

    private static final long serialVersionUID = 1L;
    private String id;
    /**
     * By the JavaBeans naming rule, getFISTOP exposes the property "FISTOP" (the two leading
     * capitals are kept), while getIstop exposes "istop", so bean tools see two distinct
     * properties.
     */
    private String FISTOP;
    private String title;
    private String content;
    private String date;
    /**
     * praiseAmount, collectAmount, shareAmout and commentAmount are counts held as text; adding
     * one to "5" needs parsing first, or concatenation yields "51".
     */
    private String praiseAmount;
    private String collectAmount;
    private String shareAmout;
    private String imgTop;
    private String sendPersonId;
    private String sendPersonName;
    private String isPraise;
    private String commentAmount;
    private String readed;
    private String link;
    private String istop;

    public String getFISTOP() {
        return FISTOP;
    }

    public void setFISTOP(String FISTOP) {
        this.FISTOP = FISTOP;
    }

    /**
     * Takes fourteen Strings in field order, leaving out FISTOP and istop; all are stored as
     * given, nulls included, and a swapped pair such as praiseAmount and collectAmount compiles
     * unnoticed.
     */
    public Information(String id, String title, String content, String date, String praiseAmount, String collectAmount, String shareAmout, String imgTop, String sendPersonId, String sendPersonName, String isPraise, String commentAmount, String readed, String link) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.date = date;
        this.praiseAmount = praiseAmount;
        this.collectAmount = collectAmount;
        this.shareAmout = shareAmout;
        this.imgTop = imgTop;
        this.sendPersonId = sendPersonId;
        this.sendPersonName = sendPersonName;
        this.isPraise = isPraise;
        this.commentAmount = commentAmount;
        this.readed = readed;
        this.link = link;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getPraiseAmount() {
        return praiseAmount;
    }

    public void setPraiseAmount(String praiseAmount) {
        this.praiseAmount = praiseAmount;
    }

    public String getCollectAmount() {
        return collectAmount;
    }

    public void setCollectAmount(String collectAmount) {
        this.collectAmount = collectAmount;
    }

    /**
     * The getter and setter keep the field's spelling, so the bean property is shareAmout.
     */
    public String getShareAmout() {
        return shareAmout;
    }

    public void setShareAmout(String shareAmout) {
        this.shareAmout = shareAmout;
    }

    public String getImgTop() {
        return imgTop;
    }

    public void setImgTop(String imgTop) {
        this.imgTop = imgTop;
    }

    public String getSendPersonId() {
        return sendPersonId;
    }

    public void setSendPersonId(String sendPersonId) {
        this.sendPersonId = sendPersonId;
    }

    public String getSendPersonName() {
        return sendPersonName;
    }

    public void setSendPersonName(String sendPersonName) {
        this.sendPersonName = sendPersonName;
    }

    public String getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(String isPraise) {
        this.isPraise = isPraise;
    }

    public String getCommentAmount() {
        return commentAmount;
    }

    public void setCommentAmount(String commentAmount) {
        this.commentAmount = commentAmount;
    }

    public String getReaded() {
        return readed;
    }

    public void setReaded(String readed) {
        this.readed = readed;
    }

    /**
     * Static, so it is not a bean property of instances; it returns the fixed 1L used by Java
     * serialization.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getIstop() {
        return istop;
    }

    /**
     * Setting istop leaves FISTOP unchanged, and vice versa; the two are not kept in sync.
     */
    public void setIstop(String istop) {
        this.istop = istop;
    }
}
