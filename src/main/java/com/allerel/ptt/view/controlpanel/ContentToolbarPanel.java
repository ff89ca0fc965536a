package com.allerel.ptt.view.controlpanel;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

import com.daimajia.easing.Glider;
import com.daimajia.easing.Skill;
import com.allerel.ptt.domain.dao.realm.impl.RealmHelper;
import com.allerel.ptt.model.bean.ToolbarStyle;

import io.realm.Realm;

/**
 * Bottom toolbar panel for article, mail and archive content.
 */
public final class ContentToolbarPanel extends BottomToolbarPanel {

	final void initListeners() { /*doNothing*/ }

	public final void setInverseOperation(boolean enabled) {}

	public final void setAlpha(float alpha) { /*doNothing*/ }


	/**
	 * Returns true only when visible. The result reflects the state before the fade, since hide
	 * clears visible at once.
	 */
	public final boolean closeIfOpen() {
		if (visible) {
			hide();
			return true;
		}
		return false;
	}

	/**
	 * shouldDisplay picks style 3, otherwise 0. This does nothing until the toolbar has been
	 * built.
	 */
	public final void setReplyButton(boolean shouldDisplay, boolean blackStyle) {
		if (shouldDisplay)
			setItemState(1210, 3, blackStyle);
		else
			setItemState(1210, 0, blackStyle);
	}

	/** The toolbar's follow button (1210) shows the unfollow state as setReplyButton draws it. */
	@Override
	public final void setFollowState(boolean isFollowing, boolean bottomUseBlack) {
		setReplyButton(isFollowing, bottomUseBlack);
	}

	/** The toolbar's read-later button (1211) shows the read state as setForwardButton draws it. */
	@Override
	public final void setWatchLaterState(boolean isWatchLater, boolean bottomUseBlack) {
		setForwardButton(isWatchLater, bottomUseBlack);
	}

	public final void setForwardButton(boolean shouldDisplay, boolean blackStyle) {
		if (shouldDisplay)
			setItemState(1211, 4, blackStyle);
		else
			setItemState(1211, 0, blackStyle);
	}

	/*============================= Toolbar Builder / Customizer =============================*/

	/**
	 * Populate toolbar based on the specified type.
	 * @param context Context for toolbar
	 * @param toolbarType 0 for article content, 1 for mail content, 2 for archive content
	 * @param style Style for button background and text color.
	 * @param uneditableForward Whether to display the forward button
	 * @param uneditableReply Whether to display the reply button
	 * @param helper Realm for enable status
	 * @param realm Realm for enable status
	 * @param listener Click listener for the buttons
	 */
	public final void buildToolbar(Context context, int toolbarType, String lastText, String secondLastText,
	                               ToolbarStyle style, boolean uneditableForward, boolean uneditableReply, RealmHelper helper,
	                               Realm realm, View.OnClickListener listener, View.OnLongClickListener longListener) {
		// Each case clears the builder first so a rebuild does not add to earlier buttons. Unknown
		// types leave the toolbar unchanged. Each type loads with its own string key.
		switch (toolbarType) {
			case 0: //article content
				builder.clear();
				builder
						.addButton(1201, 0, true)
						.addButton(1204, 0, true)
						.addButton(1203, 0, true)
						.addButton(1202, 0, true)
						.addButton(4, 0, true)
						.addButton(1207, 0, false)
						.addButton(1208, 0, false)
						.addButton(1209, 0, false)
						.addButton(1210, 0, false)
						.addButton(1211, 0, false)
						.addButton(1212, 0, false)
						.addButton(1214, 0, false)
						.addButton(1215, 0, false)
						.addButton(1216, 0, false)
						.addButton(1206, 0, false)
						.addButton(1217, 0, false)
						.addButton(1218, 0, false)
						.addButton(1219, 0, false)
						.addButton(10, 0, false)
						.addButton(1205, 0, false)
						.addButton(1220, 0, false)
						.addButton(1221, 0, false)
						.addButton(1222, 0, false)
						.addButton(1223, 0, false)
						.addButton(1224, 0, false)
						.addButton(1225, 0, false)
						.loadButtons("articleContentActivity", helper, realm);
				// The overrides run after populateLayout so the buttons already exist in
				// toolbarLayout. Only article content applies them.
				builder.populateLayout(context, toolbarLayout, style.isBottomUseBlack(), listener, longListener);
				//check forward and reply button
				if (uneditableForward)
					setForwardButton(true, style.isBottomUseBlack());
				if (uneditableReply)
					setReplyButton(true, style.isBottomUseBlack());

				break;
			case 1: //mail content
				builder.clear();
				builder
						.addButton(1201, 0, true)
						.addButton(1204, 0, true)
						.addButton(1203, 0, true)
						.addButton(4, 0, true)
						.addButton(1207, 0, false)
						.addButton(1208, 0, false)
						.addButton(1215, 0, false)
						.addButton(1216, 0, false)
						.addButton(1217, 0, false)
						.addButton(1205, 0, false)
						.addButton(1220, 0, false)
						.addButton(1221, 0, false)
						.addButton(1222, 0, false)
						.addButton(1223, 0, false)
						.addButton(1224, 0, false)
						.addButton(1225, 0, false)
						.loadButtons("mailContentActivity", helper, realm);
				builder.populateLayout(context, toolbarLayout, style.isBottomUseBlack(), listener, longListener);
				break;
			case 2: //archive content
				builder.clear();
				builder
						.addButton(1201, 0, true)
						.addButton(1204, 0, true)
						.addButton(1203, 0, true)
						.addButton(4, 0, true)
						.addButton(1207, 0, false)
						.addButton(1208, 0, false)
						.addButton(1215, 0, false)
						.addButton(1216, 0, false)
						.addButton(1205, 0, false)
						.addButton(1220, 0, false)
						.addButton(1221, 0, false)
						.addButton(1222, 0, false)
						.addButton(1223, 0, false)
						.addButton(1224, 0, false)
						.addButton(1225, 0, false)
						.loadButtons("archiveContentActivity", helper, realm);
				builder.populateLayout(context, toolbarLayout, style.isBottomUseBlack(), listener, longListener);
				break;
			default:
				break;
		}
	}

	/**
	 * Move and fade the toolbar as the content scrolls.  Translation is clamped between 0 and the toolbar height,
	 * alpha between 0 and 1.
	 * @param pastThreshold boolean indicating whether the scroll is past the offset threshold.
	 * @param dx int indicating the delta value of the scroll.
	 */
	public void onScroll(boolean pastThreshold, int dx) {
		//skip when past the threshold, without movement or without a toolbar.
		if (pastThreshold || dx == 0 || toolbarLayout == null)
			return;
		//derive the alpha & translationY
		final float alpha = toolbarLayout.getAlpha(),
				translationY = toolbarLayout.getTranslationY(),
				height = toolbarLayout.getHeight();
		// Negative dx moves the toolbar toward 0 and raises alpha; positive dx pushes it toward
		// its height and fades it.
		final boolean scrollDown = dx < 0;
		// With translationY 20 and dx -30 the result is -10, which the branch below clamps to 0.
		final float expectedClampedTransY = translationY + (float) dx;

		//clamp translationY at 0
		if (scrollDown && expectedClampedTransY < 0f) {
			if (translationY != 0f)
				toolbarLayout.setTranslationY(0f);
		} else if (!scrollDown && expectedClampedTransY > height) { //clamp translationY at the toolbar height
			if (translationY != height)
				toolbarLayout.setTranslationY(height);

			//lies in between
		} else {
			toolbarLayout.setTranslationY(expectedClampedTransY);
		}

		//alpha already fully shown
		if (scrollDown && alpha == 1f)
			return;
		//alpha already fully hidden
		else if (!scrollDown && alpha == 0f)
			return;
		//change alpha proportional to dx: divide by 100 and clamped at 0.1f and 1f
		float appendant = Math.abs((float) dx / 100f);
		if (appendant <= 0) appendant = 0.1f;  //prevent 0 / 100 == 0
		else if (appendant > 100) appendant = 1f;  //prevent fly
		//increase alpha when dx is negative
		if (scrollDown && alpha < 1f) {
			// For dx = -30 the step is 0.3, so alpha 0.5 becomes 0.8.
			float expectedAlpha = alpha + appendant;
			if (expectedAlpha > 1f) expectedAlpha = 1f;  //clamp on 1f
			toolbarLayout.setAlpha(expectedAlpha);

			//decrease alpha when dx is positive
		} else if (!scrollDown && alpha > 0f) {
			// For dx = 250 the step is 2.5, so alpha 0.5 drops below 0 and is clamped to 0.
			float expectedAlpha = alpha - appendant;
			if (expectedAlpha < 0f) expectedAlpha = 0f;
			toolbarLayout.setAlpha(expectedAlpha);
		}
		//else if already reached max, pass.
	}

	/**
	 * Show the toolbar by animation.
	 */
	public final void show() {
		// Nothing to animate before a toolbar is attached.
		if (toolbarLayout == null)
			return;
		// Only end values are given, so the animation starts from wherever onScroll left alpha and
		// translation.
		ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(toolbarLayout, "alpha", 1f);
		ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(toolbarLayout, "translationY", 0f);
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(
				Glider.glide(Skill.QuadEaseOut, 300f, alphaAnimator),
				Glider.glide(Skill.QuadEaseOut, 300f, translationAnimator)
		);
		animatorSet.setDuration(300);
		animatorSet.start();
	}
}
