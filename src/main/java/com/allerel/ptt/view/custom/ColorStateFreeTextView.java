package com.allerel.ptt.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.ColorInt;

/**
 * Skips the TextView update when the same int color is set again; only this overload is filtered.
 */
public class ColorStateFreeTextView extends TextView  {
    int textColor = 0;
    public ColorStateFreeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorStateFreeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setTextColor(@ColorInt int color){
        // The field starts at 0, so a first call with color 0 is also skipped.
        if (textColor == color) return;
        else textColor = color;
        super.setTextColor(color);
    }


}
