/*
 * Inherits MyGridView's expanded measuring unchanged and only passes both constructors through.
 */
package com.solsavan.healthbutler_hnsgat.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Name：NoScrollGridView
 * Desc：不滚动、高度随内容展开的 GridView，与 MyGridView 相同。
 */
public class NoScrollGridView extends MyGridView {

    public NoScrollGridView(Context context) {
        super(context);
    }

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
