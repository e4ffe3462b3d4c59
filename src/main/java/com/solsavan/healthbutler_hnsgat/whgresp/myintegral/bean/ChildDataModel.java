/*
 * Holds one points entry as two strings, the score added and its date. Neither is parsed, so a
 * score such as "5" stays text until a caller converts it.
 */
package com.solsavan.healthbutler_hnsgat.whgresp.myintegral.bean;

import com.solsavan.healthbutler_hnsgat.bean.BaseModel;

public class ChildDataModel extends BaseModel {

    private String addscore;
    private String date;

    public String getAddscore() {
        return addscore;
    }

    public void setAddscore(String addscore) {
        this.addscore = addscore;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
