package com.allerel.ptt;

import android.animation.Animator;
import android.view.View;

final class SettingsActivity$AnsiShowcase$2 implements Animator.AnimatorListener {
	final SettingsActivity.AnsiShowcase showcase;
	
	SettingsActivity$AnsiShowcase$2(SettingsActivity.AnsiShowcase ansiShowcase) {
		this.showcase = ansiShowcase;
	}
	
	@Override
	public final void onAnimationRepeat(Animator animation) {}
	
	@Override
	public final void onAnimationEnd(Animator animation) {
		// Hidden only at the end, so it stays on screen behind the panel while the animation runs.
		showcase.settingsActivity.settingsScrollView.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public final void onAnimationCancel(Animator animation) {}
	
	@Override
	public final void onAnimationStart(Animator animation) {
		// Shown at the start so the panel is visible while it animates.
		showcase.ansiFontSettingsPanel.setVisibility(View.VISIBLE);
	}
}
