/*
 * Serializable group record whose fields are all Strings, counts included; two groups are equal
 * when their serverID strings match.
 */
package com.solsavan.healthbutler_hnsgat.bean;

import java.io.Serializable;

public class EaseGroup implements Serializable  {

    public String publicState;
    public String desc;
    public String maxUser;
    public String createor;
    public String isPublic;
    public String appRoval;
    public String managerid;
    public String groupName;
    public String createdate;
    public String usernum;
    public String groupID;
    public String sys;
    public String serverID;

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof EaseGroup))
            return false;
        // groupID is not compared, so two records with the same serverID but different groupID
        // values are equal.
        return serverID.equals(((EaseGroup) o).serverID);
    }
}
