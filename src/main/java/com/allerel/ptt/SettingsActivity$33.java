package com.allerel.ptt;

import android.animation.Animator;

final class SettingsActivity$33
implements Animator.AnimatorListener {
    final SettingsActivity activity;
    SettingsActivity$33(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }
    @Override
    public final void onAnimationCancel(Animator animator) {
    }
    @Override
    public final void onAnimationEnd(Animator animator) {
        // Hides the mask with GONE (8) when the animation ends, unless the activity is already
        // going away.
        if (this.activity.isFinishing() || this.activity.isDestroyed()) {
            return;
        }
        this.activity.mask.setVisibility(8);
    }
    @Override
    public final void onAnimationRepeat(Animator animator) {
    }
    @Override
    public final void onAnimationStart(Animator animator) {
        if (this.activity.isFinishing() || this.activity.isDestroyed()) {
            return;
        }
        // The mask is VISIBLE (0) while the animation runs.
        this.activity.mask.setVisibility(0);
    }
}
