/*
 * Holds one record as six mutable strings that are filled only through setters. Of these, url,
 * type, path and flag can be read back, while id and content are only assigned here. Any field
 * that is never set stays null.
 */
package com.solsavan.healthbutler_hnsgat.entity;

public class ADInfo {

    private String id;
    private String url;
    private String content;
    private String type;
    private String path;
    private String flag;

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
