/*
 * Draws a ring progress indicator that animates between values. setSmoothPercent clamps the target
 * fraction and runs a ValueAnimator from the fraction currently drawn; each frame stores the
 * animated value in percent and redraws. onDraw fits the ring into the largest square centred in
 * the view.
 */
package widget.magicprogress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 圆环进度：灰色底环上从顶部顺时针画出完成的比例（0–1）。
 */
public class MagicProgressCircle extends View {

    /**
     * percent is both the drawn value and the start of the next animation, so a call during an
     * animation continues from where the ring is now.
     */
    private float percent = 0f;
    private ValueAnimator animator;
    private Paint bgPaint, progressPaint;
    private RectF ringRect = new RectF();

    public MagicProgressCircle(Context context) {
        this(context, null);
    }

    public MagicProgressCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(stroke);
        bgPaint.setColor(Color.parseColor("#E0E0E0"));
        progressPaint = new Paint(bgPaint);
        // Only the progress arc has round caps. The full grey ring has no ends to cap.
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#26DDA5"));
    }

    /**
     * Moves the ring from the shown fraction to percent over a short animation. A fraction above 1
     * draws a full ring; one that is not a number (e.g. steps over a target of 0) is taken as 0.
     */
    public void setSmoothPercent(float percent) {
        float target = Float.isNaN(percent) ? 0f : Math.max(0f, Math.min(percent, 1f));
        if (animator != null) {
            // Cancelling the previous animator stops two animations from writing percent at the
            // same time.
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(this.percent, target);
        // A change always takes 600 ms, however large or small it is.
        animator.setDuration(600);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                MagicProgressCircle.this.percent = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by half the stroke width puts the outer edge of the stroke exactly on the
        // square's border.
        float inset = bgPaint.getStrokeWidth() / 2f;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        ringRect.set(left + inset, top + inset, left + size - inset, top + size - inset);
        canvas.drawArc(ringRect, 0, 360, false, bgPaint);
        // -90° is twelve o'clock. A percent of 0.25 sweeps 90° clockwise to three o'clock.
        canvas.drawArc(ringRect, -90, 360 * percent, false, progressPaint);
    }
}
