/*
 * Describes one feedback category by id and name, plus an isselected flag for selection state. The
 * flag starts false and is not tied to id or name.
 */
package com.solsavan.healthbutler_hnsgat.whgresp.opinionsolicit.bean;

import com.solsavan.healthbutler_hnsgat.bean.BaseModel;

public class AdviceTypeModel extends BaseModel {

    private String id;
    private String name;
    private boolean isselected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isIsselected() {
        return isselected;
    }

    public void setIsselected(boolean isselected) {
        this.isselected = isselected;
    }
}
