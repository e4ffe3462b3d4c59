/*
 * Slides its top child sideways by touch to uncover the first child, an action view pinned to the
 * right edge. The position is one number, offset, which setOffset clamps and applies as the top
 * child's translationX; drags, open, close and every layout all pass through it.
 * onInterceptTouchEvent records the down point and takes the gesture once checkDrag sees a
 * sideways drag. After that, onTouchEvent follows the finger and on release settles the row,
 * closes it, or hands the tap to the enclosing list.
 */
package widget.swipelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 左滑显示操作（如删除）的一行。第一个子 View 是滑开后露出的操作区，靠右摆放；最后一个子 View
 * 是盖在上面的内容。向左滑过操作区一半宽时松手即打开，否则合上。
 * A tap on a closed row counts as a click on the list item holding it; a tap on an open row closes
 * it.
 */
public class SwipeLayout extends FrameLayout {

    /**
     * Only open notifies these, whether called directly or from settle; close and drag moves call
     * none of them.
     */
    private List<SimpleSwipeListener> swipeListeners = new ArrayList<SimpleSwipeListener>();
    private int touchSlop;
    private float downX, downY;
    /**
     * Offset when the gesture began, so a drag that starts on an open row continues from its open
     * position.
     */
    private int startOffset;
    /**
     * Zero when closed and negative when slid left; for example -200 when fully open over a 200 px
     * action view.
     */
    private int offset = 0;
    /**
     * Set once checkDrag accepts the gesture as sideways; cleared on every down, up and cancel.
     */
    private boolean dragging = false;

    public SwipeLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addSwipeListener(SimpleSwipeListener listener) {
        swipeListeners.add(listener);
    }

    private View getSurfaceView() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    private View getBottomView() {
        return getChildCount() > 1 ? getChildAt(0) : null;
    }

    private int getDragDistance() {
        View bottom = getBottomView();
        // With fewer than two children there is nothing to uncover, so the distance is 0 and
        // checkDrag never starts a drag.
        return bottom == null ? 0 : bottom.getMeasuredWidth();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View bottomView = getBottomView();
        // FrameLayout has placed every child at the top-left; the action view is moved to the
        // right edge inside the padding, under the area the top child uncovers when it slides
        // left.
        if (bottomView != null) {
            int r = getWidth() - getPaddingRight();
            bottomView.layout(r - bottomView.getMeasuredWidth(), getPaddingTop(), r,
                    getPaddingTop() + bottomView.getMeasuredHeight());
        }
        // Reapplying the kept offset clamps it again to a possibly new action view width and
        // restores both children's state after a relayout.
        setOffset(offset);
    }

    private void setOffset(int newOffset) {
        // Clamped to the range from minus the drag distance up to 0: with a 200 px action view,
        // -250 gives -200 and 30 gives 0, so the row never slides right or past its actions.
        offset = Math.max(-getDragDistance(), Math.min(0, newOffset));
        View surface = getSurfaceView();
        if (surface != null) {
            surface.setTranslationX(offset);
        }
        View bottomView = getBottomView();
        if (bottomView != null) {
            // The action view is shown as soon as the row moves at all and hidden only at exactly
            // zero.
            bottomView.setVisibility(offset == 0 ? INVISIBLE : VISIBLE);
        }
    }

    public void open() {
        setOffset(-getDragDistance());
        for (SimpleSwipeListener listener : swipeListeners) {
            listener.onOpen(this);
        }
    }

    public void close() {
        setOffset(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDown(ev);
                // The down is never intercepted, so children still receive it; interception can
                // only begin on a later move.
                return false;
            case MotionEvent.ACTION_MOVE:
                // Returning true once a drag is recognised takes the rest of the gesture away from
                // the children.
                return checkDrag(ev);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Taken so the moves come here; a tap is passed on to the list in ACTION_UP.
                touchDown(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (checkDrag(ev)) {
                    // The finger's travel is added to the starting offset; starting open at -200
                    // and moving 50 px right gives -150.
                    setOffset(startOffset + (int) (ev.getX() - downX));
                }
                return true;
            case MotionEvent.ACTION_UP:
                // The dragging test comes first, so a drag that ends back at zero is settled
                // instead of being taken as a tap.
                if (dragging) {
                    settle();
                } else if (offset != 0) {
                    close();
                } else {
                    performItemClick();
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag still settles, so the row is never left part way open; a
                // cancelled tap does nothing.
                if (dragging) {
                    settle();
                }
                dragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void touchDown(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        startOffset = offset;
        dragging = false;
    }

    /**
     * A drag starts once the finger moves sideways further than up or down and past the touch
     * slop; from then on the list does not scroll.
     */
    private boolean checkDrag(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        // With a touch slop of 8 px, a move of 10 px sideways and 4 px down starts a drag, while
        // 10 px sideways and 12 px down does not.
        if (!dragging && getDragDistance() > 0 && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            dragging = true;
            // Keeps the parent, such as a scrolling list, from taking the gesture back.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return dragging;
    }

    private void settle() {
        // The threshold is half the distance truncated toward zero: with 200 px, an offset of -101
        // opens and -100 closes, and with 201 px the threshold is still -100.
        if (offset < -getDragDistance() / 2) {
            open();
        } else {
            close();
        }
    }

    private void performItemClick() {
        View row = this;
        ViewParent parent = getParent();
        // Climbs to the direct child of the nearest AdapterView, because that child is the view
        // whose position the adapter knows.
        while (parent instanceof View && !(parent instanceof AdapterView)) {
            row = (View) parent;
            parent = parent.getParent();
        }
        if (parent instanceof AdapterView) {
            AdapterView<?> adapterView = (AdapterView<?>) parent;
            int position = adapterView.getPositionForView(row);
            // A row no longer mapped to a position yields INVALID_POSITION, and the tap is then
            // dropped.
            if (position != AdapterView.INVALID_POSITION) {
                adapterView.performItemClick(row, position, adapterView.getItemIdAtPosition(position));
            }
        } else {
            // Outside any AdapterView the tap becomes an ordinary click on this view.
            performClick();
        }
    }
}
