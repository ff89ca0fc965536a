/*
 * Draws a single circle outline of fixed radius 70 and stroke 10 in one color, centered in the
 * drawable bounds; level changes have no effect on it.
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

public final class RingDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF bounds = new RectF();
    private int color = 0xfffbc02d;
    private int strokeWidth = 10;

    /**
     * diameter is fixed from radius's initial value, so both must change together.
     */
    private int radius = 70, diameter = radius * 2;

    public RingDrawable() {
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(strokeWidth);
        this.paint.setStrokeCap(Paint.Cap.ROUND);
        this.paint.setStrokeJoin(Paint.Join.ROUND);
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
        final int progressColor = color;
        final Rect bounds = getBounds();
        // Centering works as in the progress arc: 200x200 bounds give a box from (30,30) to
        // (170,170).
        final float cx = bounds.width() / 2;
        final float cy = bounds.height() / 2;
        final float leftX = cx - radius;
        final float topY = cy - radius;
        this.bounds.set(leftX, topY, leftX + diameter, topY + diameter);

        this.paint.setColor(progressColor);
        // The reused path is reset so rings do not accumulate, then a full 360-degree sweep from 0
        // degrees (the right) closes the ring.
        this.path.reset();
        this.path.setFillType(Path.FillType.EVEN_ODD);
        this.path.addArc(this.bounds, 0, 360.0F);
        canvas.drawPath(this.path, this.paint);
    }

    @Override
    public final int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Returns false because drawing never reads the level, so a level change needs no redraw.
     */
    @Override
    protected final boolean onLevelChange(final int level) {
        // return true to ask the system to redraw it
        return false;
    }

}
