/*
 * Keeps a RelativeLayout child of a CoordinatorLayout clear of a Snackbar. The coordinator uses
 * layoutDependsOn to pick the snackbar as the dependency, then calls onDependentViewChanged each
 * time the snackbar moves, and the child is shifted up by the snackbar's visible height.
 */
package com.allerel.ptt.view.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;

public class RelativeEditorLayoutBehavior extends CoordinatorLayout.Behavior<View> {

    public RelativeEditorLayoutBehavior(Context context, AttributeSet attrs) {
        super();
    }

    // Depends on the snackbar
    @Override
    public final boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof Snackbar.SnackbarLayout;
    }

    // Moves the editor up along with the snackbar
    @Override
    public final boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // For example, a snackbar of height 120 with translationY 0 gives -120, so the child is
        // lifted 120 px; while it is still sliding in at translationY 120, the result is 0. min
        // keeps the offset at zero or below, so the child never moves down.
        final float translationY = Math.min(0, dependency.getTranslationY() - dependency.getHeight());
        ((RelativeLayout) child).setTranslationY(translationY);
        return true;
    }
}
