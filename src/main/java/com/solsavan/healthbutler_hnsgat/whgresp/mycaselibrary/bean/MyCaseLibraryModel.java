/*
 * Holds one case-library entry, of which only the date string is kept.
 */
package com.solsavan.healthbutler_hnsgat.whgresp.mycaselibrary.bean;

import com.solsavan.healthbutler_hnsgat.bean.BaseModel;

public class MyCaseLibraryModel extends BaseModel {

    private String date;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
