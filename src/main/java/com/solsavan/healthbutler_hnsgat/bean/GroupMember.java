/*
 * Serializable record of one group member's uid, role, nickname and avatar.
 */
package com.solsavan.healthbutler_hnsgat.bean;

import java.io.Serializable;

public class GroupMember implements Serializable {

    public String uid;
    public String role;
    public String nickName;
    public String avatar;

}
