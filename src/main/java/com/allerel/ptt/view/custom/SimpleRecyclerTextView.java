/*
 * A lightweight text view that lays out a Spannable with a StaticLayout and draws it directly,
 * without TextView. The text, typeface and size setters store the value and drop the cached
 * layout, which onMeasure rebuilds at the measured width. onDraw then paints that layout offset by
 * padding, and a non-null movement method makes the view focusable and clickable.
 */
package com.allerel.ptt.view.custom;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.Spannable;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.allerel.ptt.R;

public class SimpleRecyclerTextView extends View {

    private CharSequence text = null;
    private TextPaint paint = null;
    private Layout layout = null;

    /**
     * Each text given to setText is wrapped as a new Spannable by this factory.
     */
    private Spannable.Factory spannableFactory = Spannable.Factory.getInstance();

    private MovementMethod movementMethod;
    private int selectionStart = 0;
    private int selectionEnd = 0;


    private int pendingWidth;


    public SimpleRecyclerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final Resources resource = getResources();

        final TypedValue outValue = new TypedValue();
        // Reads colorAccent for the link color; getColor's second argument makes 0 the result when
        // the attribute is absent, and the array is recycled right after.
        final TypedArray typedArray = getContext().obtainStyledAttributes(outValue.data,
                new int[] { R.attr.colorAccent });
        final int accentColor = typedArray.getColor(0, 0);
        typedArray.recycle();

        paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.density = resource.getDisplayMetrics().density;
        paint.linkColor = accentColor;

        this.pendingWidth = 0;
    }

    public int getThemeAccentColor() {
        TypedValue value = new TypedValue();
        getContext().getTheme().resolveAttribute(R.attr.colorAccent, value, true);
        return value.data;
    }

    public void setText(CharSequence text) {
        if (text == null) {
            text = "";
        }
        // Null becomes an empty string, so text is never null after this call.
        this.text = spannableFactory.newSpannable(text);

        // Only an existing layout is discarded; with none built yet, the next measure pass creates
        // it.
        if (layout != null) {
            layout = null;
            requestLayout();
            invalidate();
        }
    }

    public void setTypeface(final Typeface typeface) {
        final Typeface oldTypeface = paint.getTypeface();
        if (oldTypeface != typeface) {
            paint.setTypeface(typeface);

            if (layout != null) {
                layout = null;
                requestLayout();
                invalidate();
            }
        }
    }

    private void setRawTextSize(final float size) {
        final float oldText = paint.getTextSize();
        // An equal size is skipped so that it does not force a relayout.
        if (size != oldText) {
            paint.setTextSize(size);

            if (layout != null) {
                layout = null;
                requestLayout();
                invalidate();
            }
        }
    }

    public final void setMovementMethod(final MovementMethod movement) {
        if (movementMethod != movement) {
            movementMethod = movement;
            if (movementMethod != null) {
                // Text is null before any setText; this wraps it, through setText's null handling,
                // into an empty Spannable.
                if (!(text instanceof Spannable)) {
                    setText(text);
                }
            }
            if (movementMethod != null) {
                setFocusable(true);
                setClickable(true);
                setLongClickable(true);
            } else {
                setFocusable(false);
                setClickable(false);
                setLongClickable(false);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = MeasureSpec.getSize(widthMeasureSpec);

        // Only the width spec's size is used; a cached layout is rebuilt when the width changes.
        if (layout == null || layout.getWidth() != width) {
            layout = new StaticLayout(text != null ? text : "", paint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0.0f, true);
        }

        // Height is the top of the line past the last one, i.e. the bottom of the final line, so
        // the view is exactly as tall as the laid-out text.
        setMeasuredDimension(width, layout.getLineTop(layout.getLineCount()));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // save/restore keeps the padding translation from leaking into later drawing on this
        // canvas.
        canvas.save();
        if (layout != null) {
            canvas.translate(getPaddingLeft(), getPaddingTop());
            layout.draw(canvas);
        }
        canvas.restore();
    }

    public void setTextSize(float size) {
        Context c = getContext();
        Resources r;

        if (c == null) {
            // Falls back to system resources when there is no context; e.g. 16sp at a scaled
            // density of 2 becomes 32px before it reaches setRawTextSize.
            r = Resources.getSystem();
        } else {
            r = c.getResources();
        }

        setRawTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, r.getDisplayMetrics()));
    }

}
