package com.allerel.ptt;

import android.animation.Animator;
import android.view.View;

/**
 * Animation listener that only reacts when the animation starts.
 */
final class SendMailActivity$3 implements Animator.AnimatorListener {
  final SendMailActivity outer;

  SendMailActivity$3(SendMailActivity activity) {
    this.outer = activity;
  }

  @Override
  public final void onAnimationStart(Animator animator) {
    // The float menu holder is made visible at the start so it shows during the whole animation.
    this.outer.sendMailFloatMenuHolder.setVisibility(View.VISIBLE);
  }

  @Override
  public final void onAnimationEnd(Animator animator) {
  }

  @Override
  public final void onAnimationCancel(Animator animator) {
  }

  @Override
  public final void onAnimationRepeat(Animator animator) {
  }
}
