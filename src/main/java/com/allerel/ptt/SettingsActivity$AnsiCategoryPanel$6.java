package com.allerel.ptt;

import android.animation.Animator;

final class SettingsActivity$AnsiCategoryPanel$6
implements Animator.AnimatorListener {
    final SettingsActivity.AnsiCategoryPanel panel;
    SettingsActivity$AnsiCategoryPanel$6(SettingsActivity.AnsiCategoryPanel ansiCategoryPanel) {
        this.panel = ansiCategoryPanel;
    }
    @Override
    public final void onAnimationCancel(Animator animator) {
    }
    @Override
    public final void onAnimationEnd(Animator animator) {
        // The settings list becomes INVISIBLE (4), not GONE, so it keeps its layout space.
        this.panel.settingsActivity.settingsScrollView.setVisibility(4);
    }
    @Override
    public final void onAnimationRepeat(Animator animator) {
    }
    @Override
    public final void onAnimationStart(Animator animator) {
        // The category panel becomes VISIBLE before the animation plays.
        this.panel.ansiCategorySettingsPanel.setVisibility(0);
    }
}
