/*
 * Draws a circular progress ring: a full background circle, then a clockwise arc over it whose
 * sweep follows the drawable level. onLevelChange stores the level and invalidates, so the next
 * draw recomputes the arc. Both strokes share one paint and one path, which are recolored and
 * reset for each stroke.
 */
package com.allerel.ptt.view.custom;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A drawable used to indicating progress during image loading. Shows a circle bar along with a progress infomation.
 */
public final class ProgressArcDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF arcBounds = new RectF();
    private int backgroundColor = 0xff1b5e20;
    private int progressColor = 0xff64dd17;
    private int strokeWidth = 10;
    private int level = 0;

    /**
     * diameter is derived once from radius's initial value, so both must change together to keep
     * the arc box square.
     */
    private int radius = 70, diameter = radius * 2;

    public ProgressArcDrawable() {
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(strokeWidth);
        this.paint.setStrokeCap(Paint.Cap.ROUND);
        this.paint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    protected final boolean onLevelChange(final int level) {
        this.level = level;
        invalidateSelf();
        return true;
    }

    @Override
    public final void setAlpha(final int alpha) {
        this.paint.setAlpha(alpha);
    }

    @Override
    public final void setColorFilter(final ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
    }

    @Override
    public final void draw(final Canvas canvas) {
        // The background pass uses the maximum level, 10000, which sweeps a full circle beneath
        // the progress arc.
        drawInBounds(canvas, backgroundColor, 10000);
        if (this.level == 0) {
            // Nothing to draw on top of the background when level is zero
            return;
        }
        drawInBounds(canvas, progressColor, this.level);
    }

    private void drawInBounds(final Canvas canvas, final int color, final int level) {
        final Rect bounds = getBounds();
        // Center is taken from width and height alone: 200x200 bounds give center (100,100) and an
        // arc box from (30,30) to (170,170).
        final float cx = bounds.width() / 2;
        final float cy = bounds.height() / 2;
        final float leftX = cx - radius;
        final float topY = cy - radius;
        this.arcBounds.set(leftX, topY, leftX + diameter, topY + diameter);
        drawArc(canvas, color, level);
    }

    private void drawArc(final Canvas canvas, final int color, final int level) {
        this.paint.setColor(color);
        // The arc starts at 270 degrees, the top, and sweeps clockwise: level 2500 gives 90
        // degrees, ending at the right.
        this.path.reset();
        // 0.036f == 360 / 10000
        this.path.addArc(this.arcBounds, 270, level * 0.036f);
        canvas.drawPath(this.path, this.paint);
    }

    @Override
    public final int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

}
