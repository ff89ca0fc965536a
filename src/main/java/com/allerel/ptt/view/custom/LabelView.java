package com.allerel.ptt.view.custom;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.BoringLayout;
import android.text.Layout;
import android.text.Spannable;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.StringRes;

import com.allerel.ptt.R;

/**
 * LabelView draws its text with a single text layout, similar to TextView.
 */
public class LabelView extends View {
    /**
     * Never null after init: null input is stored as an empty string.
     */
    private CharSequence text;
    private TextPaint paint;
    /**
     * Null until the first measure and after releaseLayout; onDraw skips drawing while it is null.
     */
    private Layout layout;
    /**
     * Cached result of BoringLayout.isBoring for the current text and paint, passed back in so the
     * metrics object is reused; cleared with the layout.
     */
    private BoringLayout.Metrics metrics;
    /**
     * Last BoringLayout produced or released, reused through replaceOrMake; set to null whenever a
     * StaticLayout is built.
     */
    private BoringLayout cachedBoringLayout;
    private float lineSpacingMultiplier;
    private float lineSpacingExtra;
    private Layout.Alignment alignment;
    private MovementMethod movementMethod;
    private int textColor;

    /**
     * The size last passed to setTextSize in sp, not pixels; a size read from the attributes goes
     * straight to the paint and leaves this at 0.
     */
    private float textSize;
    private int spare1;
    private int spare2;

    /**
     * Identity sentinel meaning the boring check has not been run yet; createLayout compares
     * against it with == and then runs isBoring itself.
     */
    private static final BoringLayout.Metrics EMPTY_METRICS = new BoringLayout.Metrics();

    public LabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        text = null;
        paint = null;
        layout = null;
        metrics = null;
        cachedBoringLayout = null;
        lineSpacingMultiplier = 1.0f;
        lineSpacingExtra = 0.0f;
        textSize = 0.0f;
        spare1 = 0;
        spare2 = 0;

        init(context, attrs);
    }

    public LabelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        text = null;
        paint = null;
        layout = null;
        metrics = null;
        cachedBoringLayout = null;
        lineSpacingMultiplier = 1.0f;
        lineSpacingExtra = 0.0f;
        textSize = 0.0f;
        spare1 = 0;
        spare2 = 0;

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        final Resources resources = getResources();

        paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.density = resources.getDisplayMetrics().density;

        final TypedValue value = new TypedValue();
        final Resources.Theme theme = context.getTheme();

        // link
        int linkColor = 0;
        final TypedArray colorAccent = theme.obtainStyledAttributes(value.data, new int[]{R.attr.colorAccent});
        linkColor = colorAccent.getColor(0, linkColor);
        colorAccent.recycle();
        paint.linkColor = linkColor;

        // text color
        int textColor = 0;
        final TypedArray editTextColor = theme.obtainStyledAttributes(value.data, new int[]{R.attr.editTextColor});
        textColor = editTextColor.getColor(0, textColor);
        editTextColor.recycle();

        // attributes
        final TypedArray attributes = theme.obtainStyledAttributes(attrs, R.styleable.Label, 0, 0);
        // Indices into R.styleable.Label as used here: 0 alignment, 1 line spacing
        // multiplier, 2 text, 3 colour, 4 size, 5 bold.
        text = attributes.getText(2);
        // The multiplier keeps its default of 1 when the attribute is absent.
        lineSpacingMultiplier = attributes.getFloat(1, lineSpacingMultiplier);

        // alignment
        switch (attributes.getInt(0, 0)) {
            case 1:
                alignment = Layout.Alignment.ALIGN_OPPOSITE;
                break;
            case 2:
                alignment = Layout.Alignment.ALIGN_CENTER;
                break;
            case 0:
            default:
                alignment = Layout.Alignment.ALIGN_NORMAL;
                break;
        }

        // text size
        float textSize = attributes.getDimensionPixelSize(4, 0);
        // A missing or zero size attribute falls back to 15 sp through setTextSize, which also
        // records the sp value.
        if (textSize == 0.0f) {
            setTextSize(15.0f);
        } else {
            paint.setTextSize(textSize);
        }

        // bold
        if (attributes.getInt(5, 0) == 1) {
            paint.setTypeface(Typeface.DEFAULT_BOLD);
        }

        // text color
        this.textColor = attributes.getColor(3, textColor);
        paint.setColor(this.textColor);

        attributes.recycle();

        // no text attribute given
        if (text == null) {
            text = "";
        }
    }

    /**
     * set label text
     */
    public void setText(CharSequence text) {
        // Before the first measure no layout exists, so the text is only stored and onMeasure
        // builds the layout from it.
        this.text = text == null ? "" : text;

        if (layout == null) {
            return;
        }

        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // -2 is WRAP_CONTENT: when the width wraps the content, or no inner width is laid out yet,
        // the width may change, so the layout is dropped and a full measure is requested.
        if (layoutParams == null || layoutParams.width == -2 || (getRight() - getLeft() - getPaddingLeft() - getPaddingRight() <= 0)) {
            releaseLayout();
            requestLayout();
            invalidate();
        } else {
            int height = layout.getHeight();
            // Rebuilds at the same width; EMPTY_METRICS makes createLayout re-run the boring check
            // for the new text.
            makeLayout(layout.getWidth(), EMPTY_METRICS);

            // With a wrapping (-2) or matching (-1) height, a relayout is needed only when the new
            // text changes the layout height; a fixed height needs only a redraw.
            if (layoutParams.height == -2 || layoutParams.height == -1) {
                if (layout.getHeight() == height) {
                    invalidate();
                } else {
                    requestLayout();
                    invalidate();
                }
            } else {
                invalidate();
            }
        }
    }

    public final void setText(@StringRes int resid) {
        setText(getContext().getResources().getText(resid));
    }

    public void setTextSize(float size) {
        if (this.textSize == size) {
            return;
        }
        Context c = getContext();
        Resources r;
        if (c == null) {
            r = Resources.getSystem();
        } else {
            r = c.getResources();
        }
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the size scales with the user's font scale; for
        // example 15 sp at density 2 and font scale 1 gives 30 px.
        setRawTextSize(TypedValue.applyDimension(2, size, r.getDisplayMetrics()));
        this.textSize = size;
    }

    private void setRawTextSize(float size) {
        // Unchanged pixel sizes skip the layout reset.
        if (size != paint.getTextSize()) {
            paint.setTextSize(size);

            if (layout != null) {
                releaseLayout();
                requestLayout();
                invalidate();
            }
        }
    }

    public void setTextColor(@ColorInt int color) {
        if (color != textColor) {
            textColor = color;
            paint.setColor(textColor);
            invalidate();
        }
    }

    public final void setMovementMethod(MovementMethod method) {
        // A non-null method makes the view focusable, clickable and long-clickable; null turns all
        // three off.
        if (movementMethod != method) {
            movementMethod = method;
            if (movementMethod != null && !(text instanceof Spannable)) {
                setText(text);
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

    private void releaseLayout() {
        // Keeps the old BoringLayout so the next createLayout can reuse it; metrics are cleared
        // because they belong to the old text or paint.
        if (layout instanceof BoringLayout) {
            cachedBoringLayout = (BoringLayout) layout;
        }
        layout = null;
        metrics = null;
    }

    private void makeLayout(int width, BoringLayout.Metrics metrics) {
        // Negative widths are clamped to 0 before a layout is built.
        layout = createLayout(width < 0 ? 0 : width, metrics);
    }

    private Layout createLayout(int wantWidth, BoringLayout.Metrics boring) {
        if (boring == EMPTY_METRICS) {
            boring = BoringLayout.isBoring(text, paint, metrics);
            if (boring != null) {
                metrics = boring;
            }
        }

        Layout newLayout = null;
        // A BoringLayout is used only when the single line fits; for example, text 120 px wide
        // with wantWidth 100 falls through to a StaticLayout that wraps it.
        if (boring != null && (boring.width <= wantWidth)) {
            if (cachedBoringLayout != null) {
                newLayout = cachedBoringLayout.replaceOrMake(text, paint, wantWidth, alignment, lineSpacingMultiplier,
                        lineSpacingExtra, boring, true);
            } else {
                newLayout = BoringLayout.make(text, paint, wantWidth, alignment, lineSpacingMultiplier, lineSpacingExtra, boring, true);
            }
            cachedBoringLayout = (BoringLayout) newLayout;
        }

        if (newLayout == null) {
            newLayout = new StaticLayout(text, paint, wantWidth, alignment, lineSpacingMultiplier, lineSpacingExtra, true);
            cachedBoringLayout = null;
        }

        return newLayout;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int unpadWidth = 0;
        int width = 0;
        int height = heightSize;

        BoringLayout.Metrics boring = EMPTY_METRICS;
        boolean shouldEllipsize = false;

        // An exact width is taken as given and the text is laid out to fit it.
        if (widthMode == MeasureSpec.EXACTLY) {
            // nothing to do here
        }
        // we ask for a maximum width
        else {
            int innerWidth = -1;
            if (layout != null) {
                final int innerLineCount = layout.getLineCount();
                float maxWidth = 0.0f;
                final CharSequence inText = layout.getText();
                int i;
                // The loop stops at the first line, other than the last, that does not end with a
                // newline, i.e. a line that was wrapped.
                for (i = 0; i < innerLineCount - 1; i++) {
                    if (inText.charAt(layout.getLineEnd(i) - 1) != '\n') {
                        break;
                    }
                }

                // reuse the line widths only when every line but the last ends with a line break
                if (i >= innerLineCount - 1) {
                    for (i = 0; i < innerLineCount; i++) {
                        maxWidth = Math.max(maxWidth, layout.getLineWidth(i));
                    }
                    innerWidth = (int) Math.ceil(maxWidth);
                }
            }

            // setup metrics
            if (innerWidth < 0) {
                boring = BoringLayout.isBoring(text, paint, metrics);
                if (boring != null) {
                    metrics = boring;
                }
            } else {
                shouldEllipsize = true;
            }

            // Preference order: boring metrics width, then the reused line width, then the desired
            // width of the whole text.
            if (boring != EMPTY_METRICS && boring != null) {
                width = boring.width;
            } else {
                if (innerWidth >= 0) {
                    width = innerWidth;
                } else {
                    width = (int) Math.ceil(Layout.getDesiredWidth(text, paint));
                }
            }

            // For example, a text width of 100 with padding 8 and 8 gives 116; under AT_MOST 90
            // the width becomes 90, under UNSPECIFIED it stays 116.
            unpadWidth = Math.max(width + (getPaddingLeft() + getPaddingRight()), getSuggestedMinimumWidth());
            if (widthMode == MeasureSpec.AT_MOST) {
                widthSize = Math.min(widthSize, unpadWidth);
            } else {
                widthSize = unpadWidth;
            }
        }

        int unpadInnerWidth = widthSize - getPaddingLeft() - getPaddingRight();
        if (layout != null) {
            boolean widthChanged = layout.getWidth() != unpadInnerWidth;
            // Widening in place is allowed only when the layout is a BoringLayout, or when the
            // existing lines' natural width fits the new width so no line would unwrap; any other
            // width change rebuilds the layout.
            boolean maxWidthChanged = unpadInnerWidth > layout.getWidth() &&
                    (layout instanceof BoringLayout || (shouldEllipsize && width >= 0 && width <= unpadInnerWidth));

            if (widthChanged) {
                if (maxWidthChanged) {
                    layout.increaseWidthTo(unpadInnerWidth);
                } else {
                    makeLayout(unpadInnerWidth, boring);
                }
            }
        } else {
            makeLayout(unpadInnerWidth, boring);
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            // nothing to do here
        }
        // we ask for a maximum height
        else {
            int unpadHeight = 0;
            if (layout != null) {
                int innerLineCount = layout.getLineCount();
                // getLineTop(lineCount) is the bottom of the last line, so this is the full text
                // height plus vertical padding, at least the suggested minimum.
                unpadHeight = Math.max(layout.getLineTop(innerLineCount) + getPaddingTop() + getPaddingBottom(),
                        getSuggestedMinimumHeight());
            }
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(unpadHeight, heightSize);
            } else {
                height = unpadHeight;
            }
        }

        setMeasuredDimension(widthSize, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();

        if (layout != null) {
            // Layout coordinates start at 0, so the canvas is shifted by the padding; save and
            // restore keep the shift from leaking into later drawing.
            canvas.translate(getPaddingLeft(), getPaddingTop());
            layout.draw(canvas);
        }

        canvas.restore();
    }
}
