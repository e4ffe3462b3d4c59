/*
 * Holds the text forms of true and false for comparing string values.
 */
package com.solsavan.healthbutler_hnsgat.constant;

public class JsonValueConstant {
    public static final String TRUE = "true";
    public static final String FALSE = "false";
}
