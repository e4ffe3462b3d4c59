/*
 * Declares a type with no fields, constructors or methods of its own.
 */
package com.solsavan.healthbutler_hnsgat.entity;

public class HealthInterventionHomeCode {
}
