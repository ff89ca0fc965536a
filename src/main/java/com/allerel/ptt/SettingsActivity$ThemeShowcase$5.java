package com.allerel.ptt;

import android.animation.Animator;
import android.view.View;

/**
 * Listener for opening the theme panel. The panel shows at the start, and the settings list is
 * hidden only at the end.
 */
final class SettingsActivity$ThemeShowcase$5 implements Animator.AnimatorListener {
    final SettingsActivity.ThemeShowcase showcase;

    SettingsActivity$ThemeShowcase$5(SettingsActivity.ThemeShowcase paramShowcase) {
        this.showcase = paramShowcase;
    }

    @Override
    public final void onAnimationStart(Animator paramAnimator) {
        showcase.themeSettingsPanel.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAnimationCancel(Animator paramAnimator) {
    }

    @Override
    public final void onAnimationRepeat(Animator paramAnimator) {
    }

    @Override
    public final void onAnimationEnd(Animator paramAnimator) {
        // INVISIBLE keeps the scroll view's layout space, so the screen is not relaid out.
        showcase.settingsActivity.settingsScrollView.setVisibility(View.INVISIBLE);
    }
}
