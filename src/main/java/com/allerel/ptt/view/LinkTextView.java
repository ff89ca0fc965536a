/*
 * A TextView whose touch result reports whether the last touch landed on a link, as set through
 * setLinkHit by a movement method such as LinkTouchHandler.
 */
package com.allerel.ptt.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class LinkTextView extends TextView {
    public boolean linkHit;

    public LinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinkTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouchEvent(MotionEvent event) {
        // The base class still processes every event, including the movement method; only its
        // return value is replaced by linkHit, so touches off a link count as not consumed and can
        // reach parent views.
        super.onTouchEvent(event);

        return linkHit;
    }

    public void setLinkHit(boolean linkHit) {
        this.linkHit = linkHit;
    }

    @Override
    public boolean hasFocusable() {
        // Never reports focusable content
        return false;
    }
}
