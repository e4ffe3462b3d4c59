/*
 * A GridView that reports the full height of all its rows, so an enclosing ScrollView or list does
 * the scrolling.
 */
package com.solsavan.healthbutler_hnsgat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Name：MyGridView
 * Desc：高度随内容展开、自身不滚动的 GridView，用于放在列表或 ScrollView 里。
 */
public class MyGridView extends GridView {

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * An AT_MOST spec with the largest size the spec can carry makes the grid measure every row.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The shift leaves the top two bits free, and MeasureSpec uses those bits for the mode.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
