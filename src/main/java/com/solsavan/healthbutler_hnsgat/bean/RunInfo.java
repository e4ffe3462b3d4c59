/*
 * Carries one track point as three Strings (longitude, latitude and a color code). It implements
 * Parcelable so points can travel inside a Parcel, for example in an Intent or Bundle.
 */
package com.solsavan.healthbutler_hnsgat.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * [{"FLONGITUDE": 117.138966,"FLATITUDE": 36.6802333333,"FCOLOR": "2"}]
 * <p>
 * FCOLOR：--1 代表 黑色点  0--表示坏点  2、3、4、5--代表绿、黄、红、紫-守时慢速并触点
 */

public class RunInfo implements Parcelable{

    private String FLONGITUDE;//经度
    private String FLATITUDE;//纬度
    private String FCOLOR;//1代表黑色 --开始 或结束
    //2代表绿 --
    //3代表黄 --
    //4代表红 --
    //5代表紫

    public String getFCOLOR() {
        return FCOLOR;
    }

    public void setFCOLOR(String FCOLOR) {
        this.FCOLOR = FCOLOR;
    }

    public String getFLONGITUDE() {
        return FLONGITUDE;
    }

    public void setFLONGITUDE(String fLONGITUDE) {
        FLONGITUDE = fLONGITUDE;
    }

    public String getFLATITUDE() {
        return FLATITUDE;
    }

    public void setFLATITUDE(String fLATITUDE) {
        FLATITUDE = fLATITUDE;
    }

    public RunInfo() {
    }

    /**
     * Writes longitude, latitude and color in that order. The Parcel constructor reads them back
     * in the same order, so both must change together or values land in the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(FLONGITUDE);
        dest.writeString(FLATITUDE);
        dest.writeString(FCOLOR);
    }


    /**
     * Required static field that the platform uses to rebuild single instances and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<RunInfo> CREATOR = new Parcelable.Creator<RunInfo>() {
        @Override
        public RunInfo createFromParcel(Parcel source) {
            return new RunInfo(source);
        }

        @Override
        public RunInfo[] newArray(int size) {
            return new RunInfo[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel wrote; a field written as null reads back as null.
     */
    public RunInfo(Parcel source) {
        FLONGITUDE = source.readString();
        FLATITUDE = source.readString();
        FCOLOR = source.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }
}
