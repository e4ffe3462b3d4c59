/*
 * Abstract FragmentActivity base that leaves BaseUtil's init and setGui to subclasses and exposes
 * a public context field.
 */
package com.solsavan.healthbutler_hnsgat.base;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

public abstract class BaseFragmentActivity extends FragmentActivity implements BaseUtil {

    public Context context;

}
