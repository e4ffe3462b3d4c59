/*
 * Describes one vote entry with an id, a title, integer type and state flags, start and end times,
 * an image URL, comp and rule text, held as mutable fields with accessors. It implements
 * Parcelable so it can be handed between Android components. writeToParcel and the Parcel
 * constructor must move the same twelve values in the same order, and CREATOR rebuilds them.
 */
package com.solsavan.healthbutler_hnsgat.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class VoteTypeItem implements Parcelable{
    private String id;
    private String title;
    private int type;
    private int state;
    /**
     * allowRevote and ended are int flags rather than booleans, and read 0 when not set.
     */
    private int allowRevote;
    private String endTime;
    private int bigType; //0:单选 1:多选
    private int ended;
    private String imgUrl;
    private String comp;
    private String rule;
    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    /**
     * Declared after its accessors, but parcelled between endTime and bigType.
     */
    private  String startTime;
    /**
     * Leaves every field at its default, null for strings and 0 for ints, so callers fill it
     * through setters.
     */
    public VoteTypeItem() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries only strings and ints, no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes seven strings and five ints, and the constructor below reads them in this exact
        // order. Swapping endTime and startTime in only one method would silently exchange the two
        // times. Pairing a writeInt with a readString would misread everything after it.
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeInt(this.type);
        dest.writeInt(this.state);
        dest.writeInt(this.allowRevote);
        dest.writeString(this.endTime);
        dest.writeString(this.startTime);
        dest.writeInt(this.bigType);
        dest.writeInt(this.ended);
        dest.writeString(this.imgUrl);
        dest.writeString(this.comp);
        dest.writeString(this.rule);
    }

    protected VoteTypeItem(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.type = in.readInt();
        this.state = in.readInt();
        this.allowRevote = in.readInt();
        this.endTime = in.readString();
        this.startTime = in.readString();
        this.bigType = in.readInt();
        this.ended = in.readInt();
        this.imgUrl = in.readString();
        this.comp = in.readString();
        this.rule = in.readString();
    }

    /**
     * Android looks up this public static field by name to unparcel the class, so it must keep the
     * name CREATOR.
     */
    public static final Parcelable.Creator<VoteTypeItem> CREATOR = new Parcelable.Creator<VoteTypeItem>() {
        @Override
        public VoteTypeItem createFromParcel(Parcel source) {
            return new VoteTypeItem(source);
        }

        @Override
        public VoteTypeItem[] newArray(int size) {
            return new VoteTypeItem[size];
        }
    };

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getAllowRevote() {
        return allowRevote;
    }

    public void setAllowRevote(int allowRevote) {
        this.allowRevote = allowRevote;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getBigType() {
        return bigType;
    }

    public void setBigType(int bigType) {
        this.bigType = bigType;
    }

    public int getEnded() {
        return ended;
    }

    public void setEnded(int ended) {
        this.ended = ended;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getComp() {
        return comp;
    }

    public void setComp(String comp) {
        this.comp = comp;
    }

}
