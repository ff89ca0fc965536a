/*
 * A LinearLayoutManager that refuses to scroll its RecyclerView to bring a child into view when
 * that child is tagged to prevent it.
 */
package com.allerel.ptt.view.custom;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class NoAutoScrollLinearLayoutManager extends LinearLayoutManager {

    public NoAutoScrollLinearLayoutManager(Context context) {
        super(context);
    }

    public NoAutoScrollLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate, boolean focusedChildVisible) {

        Object tag = child.getTag();
        // The tag is compared by toString and ignoring case, so any tag object whose text is
        // "preventAutoScroll" matches; returning false reports that no scroll was done, so the
        // list stays put, for example when such a child gains focus.
        if (tag != null && tag.toString().equalsIgnoreCase("preventAutoScroll")) {
            return false;
        }
        else {
            return super.requestChildRectangleOnScreen(parent, child, rect, immediate, focusedChildVisible);
        }
    }


}
