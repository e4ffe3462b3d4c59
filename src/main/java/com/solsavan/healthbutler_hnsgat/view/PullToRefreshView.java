/*
 * Turns a vertical pull on the wrapped content into a refresh request at either edge.
 * onInterceptTouchEvent measures moves from the last down and, through startPull, takes the
 * gesture once the content sits at the matching edge. onTouchEvent then scrolls this layout by
 * half the finger travel and updates the header or footer state. On lift, release either fires the
 * listener and holds the bar open or snaps back, and dispatchDraw paints the bar into the exposed
 * scroll gap. headerState, footerState and pullState are shared by all these methods and only
 * change on the UI thread's touch and completion calls.
 */
package com.solsavan.healthbutler_hnsgat.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Name：PullToRefreshView
 * Desc：下拉刷新、上拉加载更多。包着一个 ListView/GridView/ScrollView：内容在顶部时下拉，松开后调用
 * onHeaderRefresh；内容在底部时上拉，松开后调用 onFooterRefresh。页面取完数据后调用
 * onHeaderRefreshComplete/onFooterRefreshComplete 收起。
 * The header and footer are text bars drawn above and below the content; pulling scrolls this
 * layout so the bar shows. While either one refreshes no new pull starts.
 */
public class PullToRefreshView extends LinearLayout {

    /**
     * Each edge moves through these states: pulled less than barHeight, pulled at least barHeight,
     * and held open while the listener's work runs.
     */
    private static final int PULL_TO_REFRESH = 0;
    private static final int RELEASE_TO_REFRESH = 1;
    private static final int REFRESHING = 2;

    /**
     * Which edge the current gesture is pulling; set once by startPull and cleared on the next
     * down and at the end of release.
     */
    private static final int PULL_NONE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;

    private int headerState = PULL_TO_REFRESH;
    private int footerState = PULL_TO_REFRESH;
    private int pullState = PULL_NONE;
    /**
     * Raw screen Y of the last ACTION_DOWN; every pull distance is measured from it.
     */
    private float downY;
    private int barHeight;
    private int touchSlop;
    private Paint barPaint, textPaint;

    private OnHeaderRefreshListener mOnHeaderRefreshListener;
    private OnFooterRefreshListener mOnFooterRefreshListener;

    public PullToRefreshView(Context context) {
        super(context);
        init();
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        // 50dp in pixels, e.g. 100px at density 2; it is both the bar's drawn height and the pull
        // offset that arms a refresh.
        barHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        // Finger travel below this many pixels never starts a pull, so taps and small jitters
        // reach the child untouched.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        barPaint = new Paint();
        barPaint.setColor(Color.parseColor("#F2F2F2"));
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.parseColor("#666666"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
        mOnHeaderRefreshListener = headerRefreshListener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
        mOnFooterRefreshListener = footerRefreshListener;
    }

    /**
     * Shows the header in its refreshing state without calling the listener; the caller loads the
     * data itself and ends with onHeaderRefreshComplete.
     */
    public void mheaderRefreshing() {
        headerState = REFRESHING;
        // Opens exactly one bar height, the same position release uses for a header refresh.
        scrollTo(0, -barHeight);
        invalidate();
    }

    public void onHeaderRefreshComplete() {
        headerState = PULL_TO_REFRESH;
        // Collapses only if the header is what shows, so a footer still open for loading is left
        // in place.
        if (getScrollY() < 0) {
            scrollTo(0, 0);
        }
    }

    public void onFooterRefreshComplete() {
        footerState = PULL_TO_REFRESH;
        // Collapses only if the footer is what shows, leaving an open header alone.
        if (getScrollY() > 0) {
            scrollTo(0, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false on the down lets the child still receive it and handle taps or
                // its own scrolling.
                downY = ev.getRawY();
                pullState = PULL_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once startPull picks an edge, returning true takes the rest of the gesture from
                // the child; later moves arrive in onTouchEvent with downY still from this down.
                return startPull(ev.getRawY() - downY);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dy = event.getRawY() - downY;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Taken so the moves still come here when no child handles the touch.
                downY = event.getRawY();
                pullState = PULL_NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                // When no pull is chosen yet (e.g. the touch landed where no child took it), try
                // to start one; until then moves are consumed without scrolling.
                if (pullState == PULL_NONE && !startPull(dy)) {
                    return true;
                }
                if (pullState == PULL_DOWN) {
                    // Half the finger travel, clamped at zero so moving back past the start never
                    // scrolls the other way; with barHeight 100px a 240px pull gives offset 120,
                    // which arms RELEASE_TO_REFRESH.
                    int offset = (int) Math.max(0, dy / 2);
                    headerState = offset >= barHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
                    scrollTo(0, -offset);
                } else {
                    // Same rule with the sign flipped; a positive scroll moves the content up and
                    // exposes the footer below it.
                    int offset = (int) Math.max(0, -dy / 2);
                    footerState = offset >= barHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
                    scrollTo(0, offset);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up and cancel both end in release, so an armed pull starts its refresh either
                // way.
                release();
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * A pull starts once the finger has moved past the touch slop, downwards with the content at
     * its top or upwards with the content at its end, and the matching listener is set.
     */
    private boolean startPull(float dy) {
        // While either edge is refreshing no pull starts, so the open bar cannot be scrolled away
        // mid-load; pullState is left unchanged whenever this returns false.
        if (headerState == REFRESHING || footerState == REFRESHING || Math.abs(dy) < touchSlop) {
            return false;
        }
        View content = findContent(this);
        // canScrollVertically(-1) being false means the content is at its top; with no child at
        // all, either edge counts as reached.
        if (dy > 0 && mOnHeaderRefreshListener != null && (content == null || !content.canScrollVertically(-1))) {
            pullState = PULL_DOWN;
        } else if (dy < 0 && mOnFooterRefreshListener != null && (content == null || !content.canScrollVertically(1))) {
            pullState = PULL_UP;
        }
        return pullState != PULL_NONE;
    }

    private void release() {
        if (pullState == PULL_DOWN) {
            if (headerState == RELEASE_TO_REFRESH) {
                headerState = REFRESHING;
                scrollTo(0, -barHeight);
                // PULL_DOWN was only set while a header listener was present; the bar then stays
                // open until onHeaderRefreshComplete.
                mOnHeaderRefreshListener.onHeaderRefresh(this);
            } else {
                headerState = PULL_TO_REFRESH;
                // A short pull snaps back and resets the state for the next gesture.
                scrollTo(0, 0);
            }
        } else if (pullState == PULL_UP) {
            if (footerState == RELEASE_TO_REFRESH) {
                footerState = REFRESHING;
                scrollTo(0, barHeight);
                mOnFooterRefreshListener.onFooterRefresh(this);
            } else {
                footerState = PULL_TO_REFRESH;
                scrollTo(0, 0);
            }
        }
        // Cleared so the next gesture has to pass startPull again.
        pullState = PULL_NONE;
        invalidate();
    }

    /**
     * The first list or scroll view inside, or the first child when there is none.
     */
    private View findContent(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof AbsListView || child instanceof ScrollView) {
                return child;
            }
            if (child instanceof ViewGroup) {
                View found = findContent((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        // The fallback applies only at the top level; nested calls return null so the search moves
        // on to later siblings.
        return group == this && getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Bars are drawn after the children in this layout's scrolled coordinates, so the band
        // from -barHeight to 0 is visible only while scrollY is negative.
        super.dispatchDraw(canvas);
        if (getScrollY() < 0) {
            String text = headerState == REFRESHING ? "正在刷新…"
                    : headerState == RELEASE_TO_REFRESH ? "松开后刷新" : "下拉刷新";
            drawBar(canvas, -barHeight, text);
        } else if (getScrollY() > 0) {
            String text = footerState == REFRESHING ? "正在加载…"
                    : footerState == RELEASE_TO_REFRESH ? "松开后加载" : "上拉加载更多";
            // The footer band lies just below the layout's own bounds, from getHeight() to
            // getHeight() plus barHeight.
            drawBar(canvas, getHeight(), text);
        }
    }

    private void drawBar(Canvas canvas, int top, String text) {
        canvas.drawRect(0, top, getWidth(), top + barHeight, barPaint);
        // Centres the text vertically: ascent is negative, so with ascent -30 and descent 8 the
        // baseline lands 11px below the bar's middle.
        float baseline = top + barHeight / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, getWidth() / 2f, baseline, textPaint);
    }

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }
}
