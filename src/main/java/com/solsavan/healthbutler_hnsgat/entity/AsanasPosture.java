/*
 * Holds one posture entry as seven strings that are fixed at construction, with no setters.
 * Because it implements Serializable, it can travel in a Bundle through putSerializable, as
 * PhysiquePostureSuggestFragment does with it.
 */
package com.solsavan.healthbutler_hnsgat.entity;

import java.io.Serializable;

public class AsanasPosture implements Serializable {

    private String id;
    private String path1;
    private String path2;
    private String path3;
    private String cssj;
    private String readed;
    private String suggest;

    /**
     * Each argument is stored in the field of the same position. Since all seven are Strings,
     * passing two of them in the wrong order still compiles and is not detected.
     */
    public AsanasPosture(String id, String path1, String path2, String path3, String cssj, String readed, String suggest) {
        this.id = id;
        this.path1 = path1;
        this.path2 = path2;
        this.path3 = path3;
        this.cssj = cssj;
        this.readed = readed;
        this.suggest = suggest;
    }

    public String getId() {
        return id;
    }

    public String getPath1() {
        return path1;
    }

    public String getPath2() {
        return path2;
    }

    public String getPath3() {
        return path3;
    }

    public String getCssj() {
        return cssj;
    }

    public String getReaded() {
        return readed;
    }

    public String getSuggest() {
        return suggest;
    }
}
