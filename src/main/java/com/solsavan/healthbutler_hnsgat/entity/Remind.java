/*
 * Carries one reminder record as string fields. Jackson 1.x binds them from the JSON keys named in
 * the JsonProperty annotations, and Android passes the object between components as a Parcelable.
 * writeToParcel and the Parcel constructor together define the parcel layout: thirteen strings in
 * one fixed order, read back in that same order. CREATOR is the entry point the platform calls to
 * rebuild instances. Any field that is added or removed has to change both methods at the same
 * position.
 */
package com.solsavan.healthbutler_hnsgat.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Description: 训练提醒
 */
public class Remind implements Parcelable{
    @JsonProperty("FID") private String FID;//提醒ID
    @JsonProperty("FTITLE") private String FTITLE;//标题
    @JsonProperty("FCONTENT") private String FCONTENT;//内容
    @JsonProperty("FTIME") private String FTIME;//提醒时间
    @JsonProperty("FWEEK") private String FWEEK;//周
    @JsonProperty("FREPEATTYPE") private String FREPEATTYPE;//重复类型
    @JsonProperty("FUSERID") private String FUSERID;//用户id
    @JsonProperty("FUSERNAME") private String FUSERNAME;//用户
    @JsonProperty("FCTIME") private String FCTIME;//提醒日期
    @JsonProperty("FENDTIME") private String FENDTIME;//重复截止日期
    @JsonProperty("FTYPE") private String FTYPE;//提醒分类
    @JsonProperty("FUID") private String FUID;//用户账号
    @JsonProperty("FISEND") private String FISEND;//是否为发言提醒

    /**
     * Needed by Jackson, which builds the object empty and then fills the annotated fields; every
     * field starts as null.
     */
    public Remind() {
    }

    public String getFID() {
        return FID;
    }

    public void setFID(String FID) {
        this.FID = FID;
    }

    public String getFTITLE() {
        return FTITLE;
    }

    public void setFTITLE(String FTITLE) {
        this.FTITLE = FTITLE;
    }

    public String getFCONTENT() {
        return FCONTENT;
    }

    public void setFCONTENT(String FCONTENT) {
        this.FCONTENT = FCONTENT;
    }

    public String getFTIME() {
        return FTIME;
    }

    public void setFTIME(String FTIME) {
        this.FTIME = FTIME;
    }

    public String getFWEEK() {
        return FWEEK;
    }

    public void setFWEEK(String FWEEK) {
        this.FWEEK = FWEEK;
    }

    public String getFREPEATTYPE() {
        return FREPEATTYPE;
    }

    public void setFREPEATTYPE(String FREPEATTYPE) {
        this.FREPEATTYPE = FREPEATTYPE;
    }

    public String getFUSERID() {
        return FUSERID;
    }

    public void setFUSERID(String FUSERID) {
        this.FUSERID = FUSERID;
    }

    public String getFUSERNAME() {
        return FUSERNAME;
    }

    public void setFUSERNAME(String FUSERNAME) {
        this.FUSERNAME = FUSERNAME;
    }

    public String getFCTIME() {
        return FCTIME;
    }

    public void setFCTIME(String FCTIME) {
        this.FCTIME = FCTIME;
    }

    public String getFENDTIME() {
        return FENDTIME;
    }

    public void setFENDTIME(String FENDTIME) {
        this.FENDTIME = FENDTIME;
    }

    public String getFTYPE() {
        return FTYPE;
    }

    public void setFTYPE(String FTYPE) {
        this.FTYPE = FTYPE;
    }

    public String getFUID() {
        return FUID;
    }

    public void setFUID(String FUID) {
        this.FUID = FUID;
    }

    public String getFISEND() {
        return FISEND;
    }

    public void setFISEND(String FISEND) {
        this.FISEND = FISEND;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.FID);
        dest.writeString(this.FTITLE);
        dest.writeString(this.FCONTENT);
        dest.writeString(this.FTIME);
        dest.writeString(this.FWEEK);
        dest.writeString(this.FREPEATTYPE);
        dest.writeString(this.FUSERID);
        dest.writeString(this.FUSERNAME);
        dest.writeString(this.FCTIME);
        dest.writeString(this.FENDTIME);
        dest.writeString(this.FTYPE);
        dest.writeString(this.FUID);
        dest.writeString(this.FISEND);
    }

    /**
     * Reads the strings back in exactly the order writeToParcel wrote them. A mismatch would not
     * throw; it would put each value into the wrong field, for example FTITLE's text landing in
     * FID.
     */
    protected Remind(Parcel in) {
        this.FID = in.readString();
        this.FTITLE = in.readString();
        this.FCONTENT = in.readString();
        this.FTIME = in.readString();
        this.FWEEK = in.readString();
        this.FREPEATTYPE = in.readString();
        this.FUSERID = in.readString();
        this.FUSERNAME = in.readString();
        this.FCTIME = in.readString();
        this.FENDTIME = in.readString();
        this.FTYPE = in.readString();
        this.FUID = in.readString();
        this.FISEND = in.readString();
    }

    /**
     * Public and static because the Android framework looks up this field by name to recreate
     * Remind objects from a parcel, including typed arrays of them through newArray.
     */
    public static final Parcelable.Creator<Remind> CREATOR = new Parcelable.Creator<Remind>() {
        @Override
        public Remind createFromParcel(Parcel source) {
            return new Remind(source);
        }

        @Override
        public Remind[] newArray(int size) {
            return new Remind[size];
        }
    };
}
