package com.solsavan.healthbutler_hnsgat.testing;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost run its own code under Robolectric, whose built-in shadow keeps the tabs to itself and puts their
 * indicators outside the tab bar, where the main screens look for them (getTabWidget().getChildAt(i)).
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /** The tab specs likewise: their indicators are set on the real objects. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
