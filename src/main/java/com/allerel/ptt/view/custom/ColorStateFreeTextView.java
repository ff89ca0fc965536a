/*
 * TextView that passes setTextColor on to the superclass only when the color differs from the last
 * one it applied, so repeated calls with an unchanged color do nothing.
 */
package com.allerel.ptt.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.ColorInt;

public class ColorStateFreeTextView extends TextView  {
    /**
     * Last color handed to the superclass; it counts only once textColorSet is true, because 0 is
     * itself a valid color and cannot mark "unset".
     */
    int textColor = 0;
    private boolean textColorSet = false;
    public ColorStateFreeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorStateFreeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setTextColor(@ColorInt int color){
        // The first call is always applied, whatever its color.
        if (textColorSet && textColor == color) return;
        textColor = color;
        textColorSet = true;
        super.setTextColor(color);
    }


}
