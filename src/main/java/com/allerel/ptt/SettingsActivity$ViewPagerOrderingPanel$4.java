package com.allerel.ptt;

import android.animation.Animator;
import android.view.View;

/**
 * Listener for closing the view-pager ordering panel. The settings list reappears at the start,
 * and the panel is removed at the end.
 */
final class SettingsActivity$ViewPagerOrderingPanel$4 implements Animator.AnimatorListener {
    final SettingsActivity.ViewPagerOrderingPanel panel;

    SettingsActivity$ViewPagerOrderingPanel$4(SettingsActivity.ViewPagerOrderingPanel paramViewPagerOrderingPanel) {
        this.panel = paramViewPagerOrderingPanel;
    }

    @Override
    public final void onAnimationStart(Animator paramAnimator) {
        this.panel.settingsActivity.settingsScrollView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAnimationCancel(Animator paramAnimator) {
    }

    @Override
    public final void onAnimationRepeat(Animator paramAnimator) {
    }

    @Override
    public final void onAnimationEnd(Animator paramAnimator) {
        // GONE frees the panel's layout space, unlike the INVISIBLE used on the scroll view.
        panel.viewPagerOrderingSettingsPanel.setVisibility(View.GONE);
    }
}
