/*
 * Plain bean holding a name, an id and a sort-letter string; the adapters and comparator read the
 * letters, which this class never fills or checks.
 */
package com.solsavan.healthbutler_hnsgat.view;

/**
 * Name：SSortModel
 * Desc：按拼音首字母排序的列表项：名称、编号和首字母（A–Z，其他为 #）。
 */
public class SSortModel {

    private String id;
    private String name;
    private String sortLetters;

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

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
