/*
 * Bundles a feedback submission: the free text in content and the chosen categories as a list of
 * SimpleDataModel. setData stores the list it is given rather than a copy.
 */
package com.solsavan.healthbutler_hnsgat.whgresp.opinionsolicit.bean;

import com.solsavan.healthbutler_hnsgat.bean.BaseModel;
import java.util.List;

public class SaveAdviceModel extends BaseModel {

    private String content;
    private List<SimpleDataModel> data;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<SimpleDataModel> getData() {
        return data;
    }

    public void setData(List<SimpleDataModel> data) {
        this.data = data;
    }
}
