/*
 * Three possible outcomes of a permission lookup: granted, denied, or not found.
 */
package com.solsavan.healthbutler_hnsgat.runtimepermissions;

enum Permissions {
    GRANTED,
    DENIED,
    NOT_FOUND
}
