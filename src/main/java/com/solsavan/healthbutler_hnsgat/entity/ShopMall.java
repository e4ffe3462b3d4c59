/*
 * Holds one shop entry as seven string fields. Jackson 1.x binds them to lowercase JSON keys of
 * the same names, and Android passes the object between components as a Parcelable. writeToParcel
 * and the Parcel constructor share one fixed field order, which CREATOR relies on when the
 * platform rebuilds an instance.
 */
package com.solsavan.healthbutler_hnsgat.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonProperty;

public class ShopMall implements Parcelable {
    @JsonProperty("fid")
    private String fid;
    @JsonProperty("fpicname")
    private String fpicname;
    @JsonProperty("fpicpath")
    private String fpicpath;
    @JsonProperty("flink")
    private String flink;
    @JsonProperty("flag")
    private String flag;
    @JsonProperty("ftypename")
    private String ftypename;
    @JsonProperty("ftypeid")
    private String ftypeid;

    /**
     * Jackson creates the object through this empty constructor before setting the annotated
     * fields; any field absent from the JSON stays null.
     */
    public ShopMall() {
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getFpicname() {
        return fpicname;
    }

    public void setFpicname(String fpicname) {
        this.fpicname = fpicname;
    }

    public String getFpicpath() {
        return fpicpath;
    }

    public void setFpicpath(String fpicpath) {
        this.fpicpath = fpicpath;
    }

    public String getFlink() {
        return flink;
    }

    public void setFlink(String flink) {
        this.flink = flink;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getFtypename() {
        return ftypename;
    }

    public void setFtypename(String ftypename) {
        this.ftypename = ftypename;
    }

    public String getFtypeid() {
        return ftypeid;
    }

    public void setFtypeid(String ftypeid) {
        this.ftypeid = ftypeid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fid);
        dest.writeString(this.fpicname);
        dest.writeString(this.fpicpath);
        dest.writeString(this.flink);
        dest.writeString(this.flag);
        dest.writeString(this.ftypename);
        dest.writeString(this.ftypeid);
    }

    /**
     * Must read in the same order as writeToParcel. Swapping two lines would shift values without
     * any error, for example putting the picture path into the link field.
     */
    protected ShopMall(Parcel in) {
        this.fid = in.readString();
        this.fpicname = in.readString();
        this.fpicpath = in.readString();
        this.flink = in.readString();
        this.flag = in.readString();
        this.ftypename = in.readString();
        this.ftypeid = in.readString();
    }

    public static final Parcelable.Creator<ShopMall> CREATOR = new Parcelable.Creator<ShopMall>() {
        @Override
        public ShopMall createFromParcel(Parcel source) {
            return new ShopMall(source);
        }

        @Override
        public ShopMall[] newArray(int size) {
            return new ShopMall[size];
        }
    };
}
