/*
 * Serializable reply record with the author's uid and nickname and a second quid/qnickname pair;
 * two replies are equal when their id strings match.
 */
package com.solsavan.healthbutler_hnsgat.bean;

import java.io.Serializable;

public class ReplyComment implements Serializable {

    public String id;
    public String nickname;
    public String msg;
    public String uid;
    public String quid;
    public String qnickname;

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof ReplyComment))
            return false;
        return id.equals(((ReplyComment) o).id);
    }
}
