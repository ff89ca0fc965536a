/*
 * A ViewPager that can refuse paging: when pagingEnabled is false, both touch hooks return false
 * without calling the superclass, so swipes are neither intercepted nor change pages. An
 * IllegalArgumentException from the base touch handling is logged to Crashlytics and the event is
 * treated as not consumed.
 */
package com.allerel.ptt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.crashlytics.android.Crashlytics;

public class MainViewPager extends ViewPager {
    private boolean pagingEnabled = true;

    public MainViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            // Short-circuit evaluation means that with paging off, the superclass never sees the
            // event.
            return pagingEnabled && super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            Crashlytics.logException(e);
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            return pagingEnabled && super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            Crashlytics.logException(e);
            return false;
        }
    }
}
