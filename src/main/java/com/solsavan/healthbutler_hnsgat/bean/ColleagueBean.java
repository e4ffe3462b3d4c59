/*
 * Pairs an EaseUser with an fadded string; two beans count as equal when their users are equal,
 * whatever fadded holds.
 */
package com.solsavan.healthbutler_hnsgat.bean;

import com.hyphenate.easeui.domain.EaseUser;

public class ColleagueBean {

    private EaseUser user;
    private String fadded;

    public EaseUser getUser() {
        return user;
    }

    public void setUser(EaseUser user) {
        this.user = user;
    }

    public String getFadded() {
        return fadded;
    }

    public void setFadded(String fadded) {
        this.fadded = fadded;
    }

    @Override
    public boolean equals(Object obj) {
        // Null and non-ColleagueBean arguments give false before any cast; otherwise the result is
        // the other bean's user equals this user.
        if (obj instanceof ColleagueBean && obj != null) {
            ColleagueBean bean = (ColleagueBean) obj;
            return bean.getUser().equals(getUser());
        }
        return false;
    }
}
