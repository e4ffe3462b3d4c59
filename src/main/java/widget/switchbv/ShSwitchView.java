/*
 * Draws a two-state switch and flips it on each click, because the view registers itself as its
 * own click listener. The state lives only in isOn: onClick toggles it, asks for a redraw and then
 * passes the new value to the listener. The size defaults to 52 by 30 dp, and onDraw derives the
 * track and knob from the actual width and height.
 */
package widget.switchbv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 开关：点击在开和关之间切换（初始为关），每次切换回调 onSwitchStateChange。
 * Drawn as a rounded track, green when on and grey when off, with a white knob on the active side.
 */
public class ShSwitchView extends View implements View.OnClickListener {

    private boolean isOn = false;
    private OnSwitchStateChangeListener onSwitchStateChangeListener;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rect = new RectF();

    public ShSwitchView(Context context) {
        this(context, null);
    }

    public ShSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registering itself means that a later outside call to setOnClickListener replaces this
        // listener and ends the toggling.
        setOnClickListener(this);
    }

    public void setOnSwitchStateChangeListener(OnSwitchStateChangeListener listener) {
        this.onSwitchStateChangeListener = listener;
    }

    @Override
    public void onClick(View v) {
        isOn = !isOn;
        invalidate();
        if (onSwitchStateChangeListener != null) {
            onSwitchStateChangeListener.onSwitchStateChange(isOn);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52, getResources().getDisplayMetrics());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
        // resolveSize keeps the default unless the parent's spec is exact, or at-most with less
        // room than that.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float height = getHeight();
        float radius = height / 2f;
        rect.set(0, 0, getWidth(), height);
        paint.setColor(isOn ? Color.parseColor("#4CD864") : Color.parseColor("#D9D9D9"));
        canvas.drawRoundRect(rect, radius, radius, paint);
        // The knob is inset from the track edge by a fifteenth of the height; on a view 30 px tall
        // the track radius is 15 and the knob radius 13.
        float knobRadius = radius - height / 15f;
        // The knob's centre is one track radius from the chosen end, so it sits inside that
        // rounded cap.
        float cx = isOn ? getWidth() - radius : radius;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, radius, knobRadius, paint);
    }

    public interface OnSwitchStateChangeListener {
        void onSwitchStateChange(boolean isOn);
    }
}
