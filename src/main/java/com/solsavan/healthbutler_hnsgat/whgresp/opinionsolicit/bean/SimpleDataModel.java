/*
 * Wraps a single category type id so a list of them can be sent with a feedback submission.
 */
package com.solsavan.healthbutler_hnsgat.whgresp.opinionsolicit.bean;

import com.solsavan.healthbutler_hnsgat.bean.BaseModel;

public class SimpleDataModel extends BaseModel {

    private String typeid;

    public String getTypeid() {
        return typeid;
    }

    public void setTypeid(String typeid) {
        this.typeid = typeid;
    }
}
