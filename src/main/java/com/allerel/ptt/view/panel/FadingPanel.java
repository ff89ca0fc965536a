/*
 * Fades a panel's view in and out by animating its alpha over 300 ms with a quadratic ease-out.
 * fadeIn makes the view visible when the animation starts, and fadeOut sets it to GONE when the
 * fade ends. Each fade first cancels the running animation set, so a fadeIn during a fadeOut stops
 * the view from being removed partway through. The shown flag follows the requested state at once,
 * not the end of the animation, and subclasses supply prepare().
 */
package com.allerel.ptt.view.panel;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

import com.daimajia.easing.Glider;
import com.daimajia.easing.Skill;

abstract class FadingPanel {
    Context context;
    View view;

    protected boolean shown = false;
    protected boolean attached = false;
    protected boolean hidden = false;
    protected AnimatorSet animatorSet = null;

    abstract void prepare();

    public boolean isShown() {
        return attached && shown;
    }

    public boolean isAttached() {
        return attached;
    }

    /**
     * Stops only a set that has started; a set that has already finished is left alone.
     */
    final void cancelAnimation() {
        if (animatorSet != null && animatorSet.isStarted()) {
            animatorSet.cancel();
        }
    }

    public void fadeIn() {
        cancelAnimation();

        shown = true;

        // With only one value given, the fade starts from the view's current alpha, so a fade that
        // was cut off continues from where it stopped.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 1f);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Visibility is restored at the start because a completed fadeOut leaves the view
                // GONE.
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(Glider.glide(Skill.QuadEaseOut, 300, animator));
        // The set's duration also applies to the eased animator, keeping both at 300 ms.
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    public void fadeOut() {
        cancelAnimation();

        shown = false;

        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0f);

        animator.addListener(new Animator.AnimatorListener() {
            // A cancelled animator also reports its end, and this flag tells the two cases apart.
            boolean cancelled = false;

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After a cancel, which the next fade triggers through cancelAnimation(), the view
                // stays visible instead of being set to GONE.
                if (cancelled) {
                    cancelled = false;
                    return;
                }

                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(Glider.glide(Skill.QuadEaseOut, 300, animator));
        animatorSet.setDuration(300);
        animatorSet.start();
    }

}
