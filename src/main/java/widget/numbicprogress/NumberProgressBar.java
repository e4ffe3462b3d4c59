/*
 * Draws a thin horizontal bar split by a percentage label: a blue reached segment, then the text,
 * then a thinner grey unreached segment out to the right padding. The label's width and its two
 * gaps are subtracted before scaling, so the label slides along as progress grows and never runs
 * past the end. The view's height is measured from the text size.
 */
package widget.numbicprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 带百分比数字的横向进度条：已完成的一段、百分比文字、未完成的一段，进度 0–100。
 */
public class NumberProgressBar extends View {

    private int max = 100;
    private int progress = 0;
    private Paint reachedPaint, unreachedPaint, textPaint;
    private float barHeight, textOffset;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        barHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        textOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        reachedPaint.setColor(Color.parseColor("#47A8FE"));
        unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        unreachedPaint.setColor(Color.parseColor("#D9D9D9"));
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.parseColor("#47A8FE"));
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    public void setProgress(int progress) {
        // A value outside 0 to max is ignored, and the previous progress is kept.
        if (progress <= max && progress >= 0) {
            this.progress = progress;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is the text height plus vertical padding. The width is whatever the parent
        // offers, and resolveSize lets an exact height from the parent win.
        int height = (int) (textPaint.descent() - textPaint.ascent()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The label uses integer arithmetic, so it always shows a whole percent.
        String text = progress * 100 / max + "%";
        float textWidth = textPaint.measureText(text);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float centerY = getHeight() / 2f;
        // With no padding, a width of 300, text 30 wide and an offset of 3, the track is 300 − 30
        // − 6 = 264. Progress 50 then puts reachedEnd at 132.
        float reachedEnd = left + (right - left - textWidth - textOffset * 2) * progress / max;

        if (progress > 0) {
            canvas.drawRect(left, centerY - barHeight / 2, reachedEnd, centerY + barHeight / 2, reachedPaint);
        }
        // At 0 no reached segment is drawn and the text starts right at the left padding.
        float textStart = progress > 0 ? reachedEnd + textOffset : left;
        canvas.drawText(text, textStart, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        float unreachedStart = textStart + textWidth + textOffset;
        // At 100 the text ends at right minus textOffset, so unreachedStart equals right and no
        // grey segment is drawn.
        if (unreachedStart < right) {
            // The unreached segment is half as thick as the reached one, extending barHeight/4
            // above and below the centre line.
            canvas.drawRect(unreachedStart, centerY - barHeight / 4, right, centerY + barHeight / 4, unreachedPaint);
        }
    }
}
