/*
 * Declares an empty type with no fields or methods, so its instances carry no data.
 */
package com.solsavan.healthbutler_hnsgat.entity;

public class FamilyMemberVerification {
}
