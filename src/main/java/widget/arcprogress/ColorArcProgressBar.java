/*
 * Draws a gauge. setCurrentValues clamps the value and requests a redraw, and onDraw fits the arcs
 * into the largest square centred in the view each time it draws. The progress arc's sweep is the
 * value's share of maxValues, and the centre shows the value rounded to a whole number.
 */
package widget.arcprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 仪表盘式的圆弧进度：270° 的灰色底弧上，按 当前值/最大值（100）画彩色弧，中间显示当前值。
 */
public class ColorArcProgressBar extends View {

    /**
     * Angles run clockwise from three o'clock. Starting at 135° and sweeping 270° ends at 45°,
     * leaving the 90° gap at the bottom.
     */
    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;

    private float maxValues = 100f;
    private float curValues = 0f;
    private Paint bgPaint, progressPaint, textPaint;
    private RectF arcRect = new RectF();

    public ColorArcProgressBar(Context context) {
        this(context, null);
    }

    public ColorArcProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(stroke);
        bgPaint.setStrokeCap(Paint.Cap.ROUND);
        bgPaint.setColor(Color.parseColor("#E0E0E0"));
        // The progress paint copies the grey paint's stroke width, style and round cap, then only
        // changes the colour.
        progressPaint = new Paint(bgPaint);
        progressPaint.setColor(Color.parseColor("#26DDA5"));
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24, getResources().getDisplayMetrics()));
    }

    /**
     * Values above the maximum fill the arc; negative values leave it empty.
     */
    public void setCurrentValues(float currentValues) {
        // With the maximum of 100, an input of 150 becomes 100 and an input of -5 becomes 0.
        curValues = Math.max(0f, Math.min(currentValues, maxValues));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The square is inset by a whole stroke width, so the stroke and its round caps stay
        // inside the view.
        float inset = bgPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        // A 300×200 view gives a size of 200, a left of 50 and a top of 0.
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        arcRect.set(left + inset, top + inset, left + size - inset, top + size - inset);
        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE, false, bgPaint);
        // A value of 40 sweeps 270 × 40 / 100 = 108°. A value of 0 draws a zero-length arc.
        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE * curValues / maxValues, false, progressPaint);
        // ascent is negative, so subtracting half of descent + ascent moves the baseline down to
        // centre the digits vertically.
        float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        // A value of 72.6 shows "73".
        canvas.drawText(String.valueOf(Math.round(curValues)), getWidth() / 2f, baseline, textPaint);
    }
}
