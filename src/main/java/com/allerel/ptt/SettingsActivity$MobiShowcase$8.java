package com.allerel.ptt;

import android.animation.Animator;
import android.view.View;

/**
 * Listener for closing the font panel, the reverse of the opening listener. The settings list
 * reappears at the start, and the panel is removed at the end.
 */
final class SettingsActivity$MobiShowcase$8 implements Animator.AnimatorListener {
    final SettingsActivity.MobiShowcase showcase;

    SettingsActivity$MobiShowcase$8(SettingsActivity.MobiShowcase paramShowcase) {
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
        // GONE also drops the panel's layout space. Nothing here undoes it, so only the opening
        // listener can show the panel again.
        this.showcase.mobiFontSettingsPanel.setVisibility(View.GONE);
    }
}
