/*
 * Defines constant strings naming the app's own C2D_MESSAGE and MIPUSH_RECEIVE permissions for
 * lookup in code.
 */
package com.solsavan.healthbutler_hnsgat;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.solsavan.healthbutler_hnsgat.permission.C2D_MESSAGE";
    public static final String MIPUSH_RECEIVE = "com.solsavan.healthbutler_hnsgat.permission.MIPUSH_RECEIVE";
  }
}
