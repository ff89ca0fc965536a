/*
 * Shared base for control panels. It holds the toolbar layout and ToolbarButtonManager that
 * subclasses fill, a nullable view to fade out, and a visible flag. touchListener treats a quick
 * tap on that view as a dismiss: ACTION_DOWN records the pointer id and the time, and an up or
 * cancel by the same pointer within 200 ms calls hide. hide clears visible, fades the view to
 * alpha 0 over 300 ms with a quad ease-out, and sets it GONE when the fade ends. setItemState
 * reaches the builder only when both builder and toolbarLayout are set.
 */
package com.allerel.ptt.view.controlpanel;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.daimajia.easing.Glider;
import com.daimajia.easing.Skill;
import com.allerel.ptt.view.toolbar.ToolbarButtonManager;

/**
 * BasePanel that outline the basics of a control panel, as well as layout variants
 */
public abstract class BasePanel {
	Context context;
	public LinearLayout toolbarLayout = null;
	View view; //nullable reference for hide
	public ToolbarButtonManager builder = null; //building toolbar using view builder
	boolean visible = false;  //initially hidden

	@SuppressLint("ClickableViewAccessibility")
	protected View.OnTouchListener touchListener = new View.OnTouchListener() {
		private int activePointerId = -1; //index
		private long timeTriggered = 0L;
		boolean hideTrigger = false;
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returns false, leaving the touch to other handlers, while the panel is hidden or has
			// no view.
			if (!visible || view == null)
				return false;
			final int action = event.getAction();
			switch (action & MotionEvent.ACTION_MASK) {
				// Returning true here claims the gesture, so the following up or cancel events are
				// delivered to this listener.
				case MotionEvent.ACTION_DOWN:
					//keep the parent from intercepting this touch
					ViewParent parent = view.getParent();
					if (parent != null)
						parent.requestDisallowInterceptTouchEvent(true);

					//and store index
					final int pointerIndex = event.getActionIndex();
					activePointerId = event.getPointerId(pointerIndex);
					timeTriggered = System.currentTimeMillis();
					return true;
				//action up and cancel arm the hide trigger
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					hideTrigger = true;
					parent = view.getParent();
					if (parent != null)
						parent.requestDisallowInterceptTouchEvent(false);
				// Reached either by fall-through from up or cancel with hideTrigger armed, or
				// directly by a secondary finger lifting, where hideTrigger is false and nothing
				// hides.
				case MotionEvent.ACTION_POINTER_UP:
					if (hideTrigger) {
						//if last received id are the same, else abort.
						final int index = event.getPointerId(event.getActionIndex());
						boolean xyMatched = activePointerId == index;
						//handling time bounds.
						long lastTouch = System.currentTimeMillis();
						// For example, a down at t followed by an up at t+150 ms hides the panel;
						// an up at t+250 ms does not.
						boolean timeBounded = (lastTouch - timeTriggered) < 200;
						//hide local on click trigger
						if (xyMatched && timeBounded)
							hide();
					}
					// Disarmed after every check, so a later secondary pointer-up cannot hide on
					// its own.
					hideTrigger = false;
					return true;
				default:
					return true;
			}
		}
	};
	abstract void initListeners();
	public abstract void setAlpha(float alpha);
	public abstract void setInverseOperation(boolean enabled);
	public final void setItemState(final int id, int style, boolean enabled) {
		if (builder != null && toolbarLayout != null)
			builder.updateButtonIcon(toolbarLayout, id, style, enabled);
	}
	protected final void hide() {
		if (view == null) return;
		// visible is cleared before the fade starts, so closeIfOpen treats the panel as closed
		// right away.
		visible = false;
			ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0f);
			alphaAnimator.addListener(new Animator.AnimatorListener() {
				public final void onAnimationStart(Animator animation) {}
				public final void onAnimationCancel(Animator animation) {}
				public final void onAnimationRepeat(Animator animation) {}
				public final void onAnimationEnd(Animator animation) {
					view.setVisibility(View.GONE);
				}
			});
			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.playTogether(
					Glider.glide(Skill.QuadEaseOut, 300f, alphaAnimator)
			);
			animatorSet.setDuration(300);
			animatorSet.start();
	}
}
