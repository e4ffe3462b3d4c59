/*
 * Carries one item's ids, date, title, type and two image URLs. Jackson's @JsonProperty binds each
 * field to a JSON key of the same upper-case name, and the class is passed between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor handle the same eight
 * strings in the same order, and CREATOR is how Android rebuilds instances from that stream.
 */
package com.solsavan.healthbutler_hnsgat.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonProperty;

public class SgwInfo implements Parcelable{

    /**
     * Explicit names pin each JSON key to the exact upper-case field name, independent of how the
     * accessor names would otherwise be mapped.
     */
    @JsonProperty("FCID")
    private String FCID;
    @JsonProperty("FDATE")
    private String FDATE;
    @JsonProperty("FDID")
    private String FDID;
    @JsonProperty("FIMGURL")
    private String FIMGURL;
    @JsonProperty("FIMGURLBIG")
    private String FIMGURLBIG;
    @JsonProperty("FSGWID")
    private String FSGWID;
    @JsonProperty("FTITLE")
    private String FTITLE;
    @JsonProperty("FTYPE")
    private String FTYPE;
    public String getFCID() {
        return FCID;
    }

    public void setFCID(String FCID) {
        this.FCID = FCID;
    }

    public String getFDATE() {
        return FDATE;
    }

    public void setFDATE(String FDATE) {
        this.FDATE = FDATE;
    }

    public String getFDID() {
        return FDID;
    }

    public void setFDID(String FDID) {
        this.FDID = FDID;
    }

    public String getFIMGURL() {
        return FIMGURL;
    }

    public void setFIMGURL(String FIMGURL) {
        this.FIMGURL = FIMGURL;
    }

    public String getFSGWID() {
        return FSGWID;
    }

    public void setFSGWID(String FSGWID) {
        this.FSGWID = FSGWID;
    }

    public String getFTITLE() {
        return FTITLE;
    }

    public void setFTITLE(String FTITLE) {
        this.FTITLE = FTITLE;
    }

    public String getFTYPE() {
        return FTYPE;
    }

    public void setFTYPE(String FTYPE) {
        this.FTYPE = FTYPE;
    }
    public String getFIMGURLBIG() {
        return FIMGURLBIG;
    }

    public void setFIMGURLBIG(String FIMGURLBIG) {
        this.FIMGURLBIG = FIMGURLBIG;
    }

    /**
     * Jackson needs this no-argument constructor to create an instance before filling its fields.
     */
    public SgwInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // FIMGURLBIG is written fifth, right after FIMGURL, not in accessor order. The Parcel
        // constructor reads it at the same position, and any new field must be added to both
        // methods at matching positions or later values shift into the wrong fields.
        dest.writeString(this.FCID);
        dest.writeString(this.FDATE);
        dest.writeString(this.FDID);
        dest.writeString(this.FIMGURL);
        dest.writeString(this.FIMGURLBIG);
        dest.writeString(this.FSGWID);
        dest.writeString(this.FTITLE);
        dest.writeString(this.FTYPE);
    }

    protected SgwInfo(Parcel in) {
        this.FCID = in.readString();
        this.FDATE = in.readString();
        this.FDID = in.readString();
        this.FIMGURL = in.readString();
        this.FIMGURLBIG = in.readString();
        this.FSGWID = in.readString();
        this.FTITLE = in.readString();
        this.FTYPE = in.readString();
    }

    public static final Parcelable.Creator<SgwInfo> CREATOR = new Parcelable.Creator<SgwInfo>() {
        @Override
        public SgwInfo createFromParcel(Parcel source) {
            return new SgwInfo(source);
        }

        @Override
        public SgwInfo[] newArray(int size) {
            // The new array holds only nulls until it is filled.
            return new SgwInfo[size];
        }
    };
}
