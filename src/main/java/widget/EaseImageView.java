/*
 * Draws an avatar clipped to a shape. onDraw builds a circle or rounded-rectangle path from the
 * view's current size, clips the canvas to it, and lets ImageView draw inside the clip.
 * setShapeType changes the shape and redraws.
 */
package widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 头像ImageView：shapeType 为 1 时画成圆形，为 2 时画成圆角矩形，0（默认）照原样显示。
 */
public class EaseImageView extends ImageView {

    private int shapeType = 0;
    /**
     * One Path is reused and reset on every draw, so no new object is allocated per frame.
     */
    private Path clipPath = new Path();

    public EaseImageView(Context context) {
        super(context);
    }

    public EaseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShapeType(int shapeType) {
        this.shapeType = shapeType;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Any shapeType other than 1 or 2 draws the image unclipped.
        if (shapeType == 1 || shapeType == 2) {
            int width = getWidth();
            int height = getHeight();
            clipPath.reset();
            if (shapeType == 1) {
                // The radius is half the shorter side. A 100×80 view gets a circle of radius 40
                // centred at (50, 40).
                clipPath.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
            } else {
                // The corner radius is an eighth of the shorter side, e.g. 10 for an 80-pixel-high
                // view.
                float radius = Math.min(width, height) / 8f;
                clipPath.addRoundRect(0, 0, width, height, radius, radius, Path.Direction.CW);
            }
            // save and restore keep the clip from affecting anything drawn on the canvas later.
            canvas.save();
            canvas.clipPath(clipPath);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
