// Stand-in for the rarepebble colour picker view (library not served). A working plain picker: it
// holds the original and the current colour and shows them side by side; a touch picks the hue from
// the x position and the brightness from the y position, keeping the alpha.
package com.rarepebble.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {
    private final Paint paint = new Paint();
    private int originalColor = Color.BLACK;
    private int currentColor = Color.BLACK;
    private boolean alphaShown = true;

    public ColorPickerView(Context context) {
        super(context);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getColor() {
        return currentColor;
    }

    public void setOriginalColor(int color) {
        originalColor = color;
        invalidate();
    }

    public void setCurrentColor(int color) {
        currentColor = alphaShown ? color : (color | 0xff000000);
        invalidate();
    }

    /** Without the alpha control, colours are always opaque. */
    public void showAlpha(boolean show) {
        alphaShown = show;
        setCurrentColor(currentColor);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        float hue = Math.max(0f, Math.min(359.9f, 360f * event.getX() / getWidth()));
        float value = Math.max(0f, Math.min(1f, 1f - event.getY() / getHeight()));
        setCurrentColor(Color.HSVToColor(Color.alpha(currentColor), new float[]{hue, 1f, value}));
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int half = getWidth() / 2;
        paint.setColor(originalColor);
        canvas.drawRect(0, 0, half, getHeight(), paint);
        paint.setColor(currentColor);
        canvas.drawRect(half, 0, getWidth(), getHeight(), paint);
    }
}
