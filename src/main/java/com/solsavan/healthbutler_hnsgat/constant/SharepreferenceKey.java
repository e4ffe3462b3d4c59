package com.solsavan.healthbutler_hnsgat.constant;

/**
 * Holds SharedPreferences key names; changing a value loses what was stored under the old name.
 */
public class SharepreferenceKey {

    /**
     * Key To determine if the step counter is an exception
     */
    public static final String IS_STEP_EXCEPTION = "is_step_exception";
}
