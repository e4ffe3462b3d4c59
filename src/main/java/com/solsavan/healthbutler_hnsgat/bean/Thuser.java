/*
 * Holds a user's ids and name; instances are equal when their fuid strings are equal.
 */
package com.solsavan.healthbutler_hnsgat.bean;

public class Thuser {
    public String fuid;
    public String fuserid;
    public String fname;

    @Override
    public boolean equals(Object o) {
    		return o != null && o instanceof Thuser ? fuid
					.equals(((Thuser) o).fuid) : false;
    }

}
