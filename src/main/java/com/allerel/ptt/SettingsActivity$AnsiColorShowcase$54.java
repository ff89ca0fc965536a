package com.allerel.ptt;

import android.animation.Animator;

final class SettingsActivity$AnsiColorShowcase$54
implements Animator.AnimatorListener {
    final SettingsActivity.AnsiColorShowcase showcase;
    SettingsActivity$AnsiColorShowcase$54(SettingsActivity.AnsiColorShowcase ansiColorShowcase) {
        this.showcase = ansiColorShowcase;
    }
    @Override
    public final void onAnimationCancel(Animator animator) {
    }
    @Override
    public final void onAnimationEnd(Animator animator) {
        // The color panel leaves the layout (GONE, 8) only once the closing animation ends.
        this.showcase.ansiColorSettingsPanel.setVisibility(8);
    }
    @Override
    public final void onAnimationRepeat(Animator animator) {
    }
    @Override
    public final void onAnimationStart(Animator animator) {
        // The settings list is shown at the start, so it is visible while the panel animates out.
        this.showcase.settingsActivity.settingsScrollView.setVisibility(0);
    }
}
