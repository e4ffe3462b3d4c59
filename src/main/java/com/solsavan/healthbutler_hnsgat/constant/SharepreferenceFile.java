/*
 * Name of the preference file that holds step-counter data.
 */
package com.solsavan.healthbutler_hnsgat.constant;

public class SharepreferenceFile {

    public static final String STEP = "step";
}
