/*
 * A holder for int codes that tell a schedule how often it repeats.
 */
package com.solsavan.healthbutler_hnsgat.constant;

public enum ScheduleConstants {

    /**
     * The lone semicolon declares zero enum constants, so the type has no instances and its static
     * ints are its only use.
     */
    ;

    public static final int REPEAT_CYCLE_DAILY = 1;
    public static final int REPEAT_CYCLE_WEEKLY = 2;
    public static final int REPEAT_CYCLE_MONTHLY = 3;
    public static final int REPEAT_CYCLE_YEARLY = 4;
    public static final int REPEAT_CYCLE_TWO_WEEKLY = 5;
}
