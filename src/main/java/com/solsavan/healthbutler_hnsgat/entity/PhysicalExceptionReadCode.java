package com.solsavan.healthbutler_hnsgat.entity;

public class PhysicalExceptionReadCode {

    private String id;
    private String name;

    public PhysicalExceptionReadCode(String id, String name) {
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
