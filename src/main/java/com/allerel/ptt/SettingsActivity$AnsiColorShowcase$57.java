package com.allerel.ptt;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;

import com.daimajia.easing.Glider;
import com.daimajia.easing.Skill;

/**
 * This is the reverse of the show animation. It fades the holder to alpha 0 while sliding it to x
 * 30, over 300 ms.
 */
final class SettingsActivity$AnsiColorShowcase$57
implements Runnable {
    final SettingsActivity.AnsiColorShowcase showcase;
    SettingsActivity$AnsiColorShowcase$57(SettingsActivity.AnsiColorShowcase ansiColorShowcase) {
        this.showcase = ansiColorShowcase;
    }
    @Override
    public final void run() {
        // A shown holder at x 0 moves 30 pixels right as it fades out.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(this.showcase.settingsAnsiColorPickerHolder, "alpha", new float[]{0.0f});
        ObjectAnimator xAnimator = ObjectAnimator.ofFloat(this.showcase.settingsAnsiColorPickerHolder, "x", new float[]{30.0f});
        alphaAnimator.addListener(new Animator.AnimatorListener(){

            @Override
            public final void onAnimationCancel(Animator animator) {
            }

            @Override
            public final void onAnimationEnd(Animator animator) {
                // The holder becomes GONE only after the fade ends, so it stays visible for the
                // whole fade.
                showcase.settingsAnsiColorPickerHolder.setVisibility(8);
            }

            @Override
            public final void onAnimationRepeat(Animator animator) {
            }

            @Override
            public final void onAnimationStart(Animator animator) {
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        // The easing curve and the set duration are both 300 ms. Change them together.
        animatorSet.playTogether(new Animator[]{Glider.glide(Skill.QuadEaseOut, 300.0f, alphaAnimator), Glider.glide(Skill.QuadEaseOut, 300.0f, xAnimator)});
        animatorSet.setDuration(300L);
        animatorSet.start();
    }
}
