/*
 * Adapts ProgressArcDrawable to the image viewer's progress indicator. getView wraps its single
 * drawable as a view background, onStart clears it to the bare ring, and onProgress scales percent
 * to drawable level.
 */
package com.allerel.ptt.view.custom;

import android.view.View;

import com.github.piasy.biv.indicator.ProgressIndicator;
import com.github.piasy.biv.view.BigImageView;

/**
 * Shows a circle bar along with a progress infomation. Used for image loading indication.
 */
public final class ProgressIndicatorFactory implements ProgressIndicator {

    private ProgressArcDrawable drawable = new ProgressArcDrawable();

    @Override
    public final View getView(final BigImageView bigImageView) {
        final View view = new View(bigImageView.getContext());
        view.setBackground(drawable);
        return view;
    }

    @Override
    public final void onStart() {
        this.drawable.onLevelChange(0);
    }

    @Override
    public final void onProgress(final int progress) {
        if (progress < 0 || progress > 100) {
            // Ignore progress outside 0..100
            return;
        }
        // Percent to level: 42 becomes 4200, which draws a 151.2-degree arc.
        this.drawable.onLevelChange(progress * 100);
    }

    @Override
    public final void onFinish() {
    }
}
