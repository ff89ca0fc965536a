package com.allerel.ptt;

import android.animation.Animator;
import android.view.View;

/**
 * Listener for opening the font panel. The panel becomes visible as soon as the animation starts,
 * and the settings list is hidden only when it ends.
 */
final class SettingsActivity$MobiShowcase$7 implements Animator.AnimatorListener {
    final SettingsActivity.MobiShowcase showcase;

    SettingsActivity$MobiShowcase$7(SettingsActivity.MobiShowcase paramShowcase) {
        this.showcase = paramShowcase;
    }

    @Override
    public final void onAnimationStart(Animator paramAnimator) {
        this.showcase.mobiFontSettingsPanel.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAnimationCancel(Animator paramAnimator) {
    }

    @Override
    public final void onAnimationRepeat(Animator paramAnimator) {
    }

    @Override
    public final void onAnimationEnd(Animator paramAnimator) {
        // INVISIBLE, not GONE, keeps the scroll view's layout space, so hiding it does not
        // relayout the screen.
        this.showcase.settingsActivity.settingsScrollView.setVisibility(View.INVISIBLE);
    }
}
