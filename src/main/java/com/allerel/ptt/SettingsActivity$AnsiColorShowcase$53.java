package com.allerel.ptt;

import android.animation.Animator;

final class SettingsActivity$AnsiColorShowcase$53
implements Animator.AnimatorListener {
    final SettingsActivity.AnsiColorShowcase showcase;
    SettingsActivity$AnsiColorShowcase$53(SettingsActivity.AnsiColorShowcase ansiColorShowcase) {
        this.showcase = ansiColorShowcase;
    }
    @Override
    public final void onAnimationCancel(Animator animator) {
    }
    @Override
    public final void onAnimationEnd(Animator animator) {
        // The settings list goes INVISIBLE (4) after the panel has come in, and keeps its layout
        // space.
        this.showcase.settingsActivity.settingsScrollView.setVisibility(4);
    }
    @Override
    public final void onAnimationRepeat(Animator animator) {
    }
    @Override
    public final void onAnimationStart(Animator animator) {
        // The color panel is VISIBLE (0) from the first frame of the animation.
        this.showcase.ansiColorSettingsPanel.setVisibility(0);
    }
}
