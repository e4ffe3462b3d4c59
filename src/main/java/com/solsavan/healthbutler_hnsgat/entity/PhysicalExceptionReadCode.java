/*
 * Adds no fields or behaviour; it passes id and name to EncyclopediaIdName, giving the pair a
 * distinct type.
 */
package com.solsavan.healthbutler_hnsgat.entity;

public class PhysicalExceptionReadCode extends EncyclopediaIdName {

    public PhysicalExceptionReadCode(String id, String name) {
        super(id, name);
    }
}
