/*
 * Filters touch events before ViewPager sees them, either blocking paging entirely or allowing
 * only one direction. isAllowed records the down position and rejects moves whose horizontal
 * travel has the wrong sign. Both touch methods consult it, so a rejected move is neither
 * intercepted nor passed to ViewPager's drag handling.
 */
package widget.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可限制滑动的 ViewPager：setScrollble(false) 时不能滑动；可以滑动时，setRightorleft 限定方向：
 * 0 两个方向都可以，-1 只能向左滑（翻到后一页），1 只能向右滑（翻到前一页）。
 */
public class NoROLScrollViewPager extends ViewPager {

    private boolean scrollble = true;
    private int rightorleft = 0;
    private float downX;

    public NoROLScrollViewPager(Context context) {
        super(context);
    }

    public NoROLScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollble(boolean scrollble) {
        this.scrollble = scrollble;
    }

    public void setRightorleft(int rightorleft) {
        this.rightorleft = rightorleft;
    }

    /**
     * A move against the allowed direction is left out.
     */
    private boolean isAllowed(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            return true;
        }
        // Up, cancel and other actions always pass, so ViewPager can finish or settle a scroll it
        // started.
        if (ev.getAction() != MotionEvent.ACTION_MOVE || rightorleft == 0) {
            return true;
        }
        float dx = ev.getX() - downX;
        // The total travel since the down is compared: with rightorleft at -1 and a down at x 100,
        // a move to 80 gives -20 and passes, while a move to 120 is dropped.
        return dx == 0 || Math.signum(dx) == Math.signum(rightorleft);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollble && isAllowed(ev) && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!scrollble) {
            return false;
        }
        // A rejected move is still consumed, so it does not reach a parent either.
        return isAllowed(ev) ? super.onTouchEvent(ev) : true;
    }
}
