/*
 * Holds a mutable help entry of content, fid and name. It can be built empty and filled through
 * setters, or built complete through the three-argument constructor. It is Serializable for
 * passing between components.
 */
package com.solsavan.healthbutler_hnsgat.entity;

import java.io.Serializable;

public class OnLineHelp implements Serializable {

    private String content;
    private String fid;
    private String name;

    /**
     * Leaves all three fields null until the setters are called.
     */
    public OnLineHelp() {
    }

    public OnLineHelp(String content, String fid, String name) {
        this.content = content;
        this.fid = fid;
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
