package com.allerel.ptt;

import android.animation.Animator;

final class SettingsActivity$32
implements Animator.AnimatorListener {
    final SettingsActivity activity;
    SettingsActivity$32(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }
    @Override
    public final void onAnimationCancel(Animator animator) {
    }
    @Override
    public final void onAnimationEnd(Animator animator) {
        // Recreates the activity only after the animation ends, and only while it is still alive.
        if (this.activity.isFinishing() || this.activity.isDestroyed()) {
            return;
        }
        this.activity.recreate();
    }
    @Override
    public final void onAnimationRepeat(Animator animator) {
    }
    @Override
    public final void onAnimationStart(Animator animator) {
        // Shows the mask (0 is VISIBLE) as soon as the animation begins.
        if (this.activity.isFinishing() || this.activity.isDestroyed()) {
            return;
        }
        this.activity.mask.setVisibility(0);
    }
}
