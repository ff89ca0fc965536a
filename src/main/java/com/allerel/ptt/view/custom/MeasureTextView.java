/*
 * A TextView whose measure and layout overrides only call TextView's own, so it sizes and
 * positions text as a plain TextView does; only the three-argument constructor is declared.
 */
package com.allerel.ptt.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MeasureTextView extends TextView {

    public MeasureTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }
}
