package com.allerel.ptt;

import android.animation.Animator;
import android.view.View;

/**
 * Listener for opening the view-pager ordering panel. The panel shows at the start, and the
 * settings list is hidden only at the end.
 */
final class SettingsActivity$ViewPagerOrderingPanel$3 implements Animator.AnimatorListener {
    final SettingsActivity.ViewPagerOrderingPanel panel;

    SettingsActivity$ViewPagerOrderingPanel$3(SettingsActivity.ViewPagerOrderingPanel paramViewPagerOrderingPanel) {
        this.panel = paramViewPagerOrderingPanel;
    }

    @Override
    public final void onAnimationStart(Animator paramAnimator) {
        panel.viewPagerOrderingSettingsPanel.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAnimationCancel(Animator paramAnimator) {
    }

    @Override
    public final void onAnimationRepeat(Animator paramAnimator) {
    }

    @Override
    public final void onAnimationEnd(Animator paramAnimator) {
        // INVISIBLE keeps the scroll view's layout space while the panel is on top.
        this.panel.settingsActivity.settingsScrollView.setVisibility(View.INVISIBLE);
    }
}
