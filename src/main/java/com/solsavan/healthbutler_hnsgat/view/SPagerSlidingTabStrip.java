/*
 * Forwards both constructors to PagerSlidingTabStrip and adds no fields or behaviour; all drawing
 * and tab handling come from the superclass.
 */
package com.solsavan.healthbutler_hnsgat.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Name：SPagerSlidingTabStrip
 * Desc：百科页面的标签栏，与 PagerSlidingTabStrip 相同。
 */
public class SPagerSlidingTabStrip extends PagerSlidingTabStrip {

    public SPagerSlidingTabStrip(Context context) {
        super(context);
    }

    public SPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
