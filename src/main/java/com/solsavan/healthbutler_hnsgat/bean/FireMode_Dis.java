/*
 * One distance option holding an int value, an id and a name.
 */
package com.solsavan.healthbutler_hnsgat.bean;

public class FireMode_Dis {

    public int value;
    public String id;
    public String name;
}
