package com.allerel.ptt;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;

import com.daimajia.easing.Glider;
import com.daimajia.easing.Skill;

/**
 * Fades and slides the color picker holder in. Alpha goes to 1 and x to 0, together over 300 ms.
 */
final class SettingsActivity$AnsiColorShowcase$55
implements Runnable {
    final SettingsActivity.AnsiColorShowcase showcase;
    SettingsActivity$AnsiColorShowcase$55(SettingsActivity.AnsiColorShowcase ansiColorShowcase) {
        this.showcase = ansiColorShowcase;
    }
    @Override
    public final void run() {
        // A single target value makes the animation start from the current value. A holder left at
        // alpha 0 and x 30 therefore fades in while moving 30 pixels left.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(this.showcase.settingsAnsiColorPickerHolder, "alpha", new float[]{1.0f});
        ObjectAnimator xAnimator = ObjectAnimator.ofFloat(this.showcase.settingsAnsiColorPickerHolder, "x", new float[]{0.0f});
        alphaAnimator.addListener(new Animator.AnimatorListener(){

            @Override
            public final void onAnimationCancel(Animator animator) {
            }

            @Override
            public final void onAnimationEnd(Animator animator) {
            }

            @Override
            public final void onAnimationRepeat(Animator animator) {
            }

            @Override
            public final void onAnimationStart(Animator animator) {
                // The holder is made VISIBLE when the fade starts, because an earlier hide may
                // have left it GONE.
                showcase.settingsAnsiColorPickerHolder.setVisibility(0);
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        // The easing curve is computed for 300 ms and the set duration matches it. Change both
        // together.
        animatorSet.playTogether(new Animator[]{Glider.glide(Skill.QuadEaseOut, 300.0f, alphaAnimator), Glider.glide(Skill.QuadEaseOut, 300.0f, xAnimator)});
        animatorSet.setDuration(300L);
        animatorSet.start();
    }
}
