/*
 * Holds a baby's parent and sex as strings, filled in through setters.
 */
package com.solsavan.healthbutler_hnsgat.bean;

public class BabyInfoBean {

    private String parent;
    private String sex;

    public void setParent(String parent) {
        this.parent = parent;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
