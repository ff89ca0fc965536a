package com.allerel.ptt;

import android.animation.Animator;
import android.view.View;

/**
 * Makes the float menu holder visible as soon as its animation starts, so the view is shown from
 * the first frame. The other callbacks do nothing.
 */
final class PostArticleActivity$8 implements Animator.AnimatorListener {

    final PostArticleActivity activity;

    PostArticleActivity$8(PostArticleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        activity.postArticleFloatMenuHolder.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // Do nothing
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        // Do nothing
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
        // Do nothing
    }

}
