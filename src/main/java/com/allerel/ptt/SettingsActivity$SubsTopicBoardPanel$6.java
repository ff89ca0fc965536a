package com.allerel.ptt;

import android.animation.Animator;
import android.view.View;

/**
 * Listener for opening the subscribed-topic settings panel. The panel shows at the start, and the
 * settings list is hidden only at the end.
 */
final class SettingsActivity$SubsTopicBoardPanel$6 implements Animator.AnimatorListener {
    final SettingsActivity.SubsTopicBoardPanel panel;

    SettingsActivity$SubsTopicBoardPanel$6(SettingsActivity.SubsTopicBoardPanel paramSubsTopicBoardPanel) {
        this.panel = paramSubsTopicBoardPanel;
    }

    @Override
    public final void onAnimationStart(Animator paramAnimator) {
        this.panel.subsTopicBoardSettingsPanel.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAnimationCancel(Animator paramAnimator) {
    }

    @Override
    public final void onAnimationRepeat(Animator paramAnimator) {
    }

    @Override
    public final void onAnimationEnd(Animator paramAnimator) {
        // INVISIBLE keeps the scroll view's layout space while the panel covers it.
        panel.settingsActivity.settingsScrollView.setVisibility(View.INVISIBLE);
    }
}
