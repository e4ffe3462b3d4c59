/*
 * Holds FID and FGROUPNAME, both read-only. Since there are no setters or constructor, only
 * Jackson's annotated field mapping can assign them.
 */
package com.solsavan.healthbutler_hnsgat.entity;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A friend circle, mapped by Jackson from InteractionAPI/GetFriendGroup.
 */
public class FriendGroup {

    @JsonProperty("FID")
    private String FID;
    @JsonProperty("FGROUPNAME")
    private String FGROUPNAME;

    public String getFID() {
        return FID;
    }

    public String getFGROUPNAME() {
        return FGROUPNAME;
    }
}
