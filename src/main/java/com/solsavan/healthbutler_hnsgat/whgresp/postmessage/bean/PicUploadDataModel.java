/*
 * Holds a circle post ready for upload: two ids, title, content, a from string, and up to nine
 * picture strings in the fixed slots picture0 to picture8. None of the setters checks or changes
 * its value.
 */
package com.solsavan.healthbutler_hnsgat.whgresp.postmessage.bean;

import com.solsavan.healthbutler_hnsgat.bean.BaseModel;

/**
 * A circle post for bbs/postspost2. CirclePostMessageActivity fills setPicture0..setPicture8 by
 * reflection with the base64 of each chosen picture (at most 9).
 */
public class PicUploadDataModel extends BaseModel {

    /**
     * bandid and fid are sent exactly as set. Either one stays null if it is never set.
     */
    private String bandid;
    private String fid;
    private String title;
    private String content;
    private String from;
    /**
     * Each slot holds one picture's Base64 text. Slots with no picture stay null, so a post with
     * three pictures leaves six of the nine slots null.
     */
    private String picture0;
    private String picture1;
    private String picture2;
    private String picture3;
    private String picture4;
    private String picture5;
    private String picture6;
    private String picture7;
    private String picture8;

    public String getBandid() {
        return bandid;
    }

    public void setBandid(String bandid) {
        this.bandid = bandid;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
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

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getPicture0() {
        return picture0;
    }

    /**
     * These setters are looked up by name through reflection. Renaming or removing any setPictureN
     * therefore breaks the picture upload at run time, not at compile time.
     */
    public void setPicture0(String picture0) {
        this.picture0 = picture0;
    }

    public String getPicture1() {
        return picture1;
    }

    public void setPicture1(String picture1) {
        this.picture1 = picture1;
    }

    public String getPicture2() {
        return picture2;
    }

    public void setPicture2(String picture2) {
        this.picture2 = picture2;
    }

    public String getPicture3() {
        return picture3;
    }

    public void setPicture3(String picture3) {
        this.picture3 = picture3;
    }

    public String getPicture4() {
        return picture4;
    }

    public void setPicture4(String picture4) {
        this.picture4 = picture4;
    }

    public String getPicture5() {
        return picture5;
    }

    public void setPicture5(String picture5) {
        this.picture5 = picture5;
    }

    public String getPicture6() {
        return picture6;
    }

    public void setPicture6(String picture6) {
        this.picture6 = picture6;
    }

    public String getPicture7() {
        return picture7;
    }

    public void setPicture7(String picture7) {
        this.picture7 = picture7;
    }

    public String getPicture8() {
        return picture8;
    }

    public void setPicture8(String picture8) {
        this.picture8 = picture8;
    }
}
