/*
 * Holds an immutable id and name pair set once in the constructor; PhysicalExceptionReadCode
 * reuses it as is.
 */
package com.solsavan.healthbutler_hnsgat.entity;

public class EncyclopediaIdName {

    private String id;
    private String name;

    public EncyclopediaIdName(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
