package com.solsavan.healthbutler_hnsgat.base;

/**
 * The fragment-hosting screens' base: IBaseActivity (already a FragmentActivity) under the name
 * they extend.
 */
public abstract class IBaseFragmentAcitvity extends IBaseActivity {
}
