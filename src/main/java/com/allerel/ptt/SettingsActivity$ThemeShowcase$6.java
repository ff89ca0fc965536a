package com.allerel.ptt;

import android.animation.Animator;
import android.view.View;

/**
 * Listener for closing the theme panel. The settings list comes back at the start, and the panel
 * is removed at the end.
 */
final class SettingsActivity$ThemeShowcase$6 implements Animator.AnimatorListener {
    final SettingsActivity.ThemeShowcase showcase;

    SettingsActivity$ThemeShowcase$6(SettingsActivity.ThemeShowcase paramShowcase) {
        this.showcase = paramShowcase;
    }

    @Override
    public final void onAnimationStart(Animator paramAnimator) {
        this.showcase.settingsActivity.settingsScrollView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAnimationCancel(Animator paramAnimator) {
    }

    @Override
    public final void onAnimationRepeat(Animator paramAnimator) {
    }

    @Override
    public final void onAnimationEnd(Animator paramAnimator) {
        // GONE frees the panel's layout space, unlike INVISIBLE.
        this.showcase.themeSettingsPanel.setVisibility(View.GONE);
    }
}
