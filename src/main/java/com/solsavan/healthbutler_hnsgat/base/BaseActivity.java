package com.solsavan.healthbutler_hnsgat.base;

/**
 * The screens' BaseActivity is BaseFragmentActivity under the name they import: a FragmentActivity
 * with the init/setGui steps and the public context field.
 */
public abstract class BaseActivity extends BaseFragmentActivity {
}
