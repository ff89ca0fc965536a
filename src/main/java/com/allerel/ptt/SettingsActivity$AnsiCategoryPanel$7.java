package com.allerel.ptt;

import android.animation.Animator;

final class SettingsActivity$AnsiCategoryPanel$7
implements Animator.AnimatorListener {
    final SettingsActivity.AnsiCategoryPanel panel;
    SettingsActivity$AnsiCategoryPanel$7(SettingsActivity.AnsiCategoryPanel ansiCategoryPanel) {
        this.panel = ansiCategoryPanel;
    }
    @Override
    public final void onAnimationCancel(Animator animator) {
    }
    @Override
    public final void onAnimationEnd(Animator animator) {
        // The category panel leaves the layout (GONE, 8) only after the closing animation
        // completes.
        this.panel.ansiCategorySettingsPanel.setVisibility(8);
    }
    @Override
    public final void onAnimationRepeat(Animator animator) {
    }
    @Override
    public final void onAnimationStart(Animator animator) {
        // The settings list is shown first, so it is visible while the panel animates out.
        this.panel.settingsActivity.settingsScrollView.setVisibility(0);
    }
}
