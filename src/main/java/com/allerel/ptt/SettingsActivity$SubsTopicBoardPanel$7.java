package com.allerel.ptt;

import android.animation.Animator;
import android.view.View;

/**
 * Listener for closing the subscribed-topic panel. It shows the settings list at the start and
 * removes the panel at the end.
 */
final class SettingsActivity$SubsTopicBoardPanel$7 implements Animator.AnimatorListener {
    final SettingsActivity.SubsTopicBoardPanel panel;

    SettingsActivity$SubsTopicBoardPanel$7(SettingsActivity.SubsTopicBoardPanel paramSubsTopicBoardPanel) {
        this.panel = paramSubsTopicBoardPanel;
    }

    @Override
    public final void onAnimationStart(Animator paramAnimator) {
        panel.settingsActivity.settingsScrollView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAnimationCancel(Animator paramAnimator) {
    }

    @Override
    public final void onAnimationRepeat(Animator paramAnimator) {
    }

    @Override
    public final void onAnimationEnd(Animator paramAnimator) {
        // GONE also frees the panel's layout space, unlike the INVISIBLE used when opening.
        panel.subsTopicBoardSettingsPanel.setVisibility(View.GONE);
    }
}
