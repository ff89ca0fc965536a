/*
 * Wires the view fields of a SettingsActivity.AnsiColorShowcase to views found under a root view,
 * and later detaches them again. The constructor looks up each id with Butter Knife's
 * Utils.findRequiredViewAsType, casts the result to the requested class and stores it straight
 * into the showcase's fields. The binder itself keeps only a reference to the showcase. Calling
 * unbind nulls every field the constructor filled and drops that reference, so unbind must follow
 * construction and may be called only once. The showcase's fields are written directly rather than
 * through setters, so they must not be private.
 */
package com.allerel.ptt;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rarepebble.colorpicker.ColorPickerView;

/**
 * As a Butter Knife Unbinder, an instance is the handle through which the owner later releases the
 * bindings. It does no lookup work after construction.
 */
public class SettingsActivity$AnsiColorShowcase_ViewBinding implements Unbinder {
	/**
	 * The showcase whose fields were bound. It is non-null from construction until the first
	 * unbind and null afterwards, which is how unbind detects a repeated call. The root view is
	 * not kept, so unbinding never touches the view hierarchy.
	 */
	private SettingsActivity.AnsiColorShowcase showcase;
	
	/**
	 * Must run on the UI thread, because it reads the view hierarchy under view. That view must
	 * contain every id looked up below. If any one is missing or has an incompatible class, Butter
	 * Knife throws an IllegalStateException that names the field from the description string. A
	 * throw leaves the fields assigned before the failing lookup set and the rest untouched, and
	 * no binder is returned, so nothing can unbind that partial state.
	 */
	@UiThread
	public SettingsActivity$AnsiColorShowcase_ViewBinding(SettingsActivity.AnsiColorShowcase ansiColorShowcase,
			View view) {
		// Stored before the lookups so that unbind can later reach the same showcase. None of the
		// lookups below depend on it.
		this.showcase = ansiColorShowcase;
		
		//Binding all views related
		
		ansiColorShowcase.ansiColorSettingsPanel = Utils.findRequiredViewAsType(view, R.id
				.ansiColorSettingsPanel,"field 'ansiColorSettingsPanel'", RelativeLayout.class);
		
		// These nine lookups bind TextView fields for the primary, secondary, desc and misc
		// entries and for the five push entries. Their matching FrameLayouts are bound later, in
		// the same order, starting at settingsAnsiColorPrimary.
		ansiColorShowcase.settingsAnsiColorPrimaryText = Utils.findRequiredViewAsType(view, R.id
				.settingsAnsiColorPrimaryText, "field 'settingsAnsiColorPrimaryText'", TextView.class);
		
		ansiColorShowcase.settingsAnsiColorSecondaryText = Utils.findRequiredViewAsType(view,
				R.id.settingsAnsiColorSecondaryText, "field 'settingsAnsiColorSecondaryText'",
				TextView.class);
		
		ansiColorShowcase.settingsAnsiColorDescText = Utils.findRequiredViewAsType(view,
				R.id.settingsAnsiColorDescText, "field 'settingsAnsiColorDescText'", TextView.class);
		
		ansiColorShowcase.settingsAnsiColorMiscText = Utils.findRequiredViewAsType(view,
				R.id.settingsAnsiColorMiscText, "field 'settingsAnsiColorMiscText'", TextView.class);
		
		ansiColorShowcase.settingsAnsiColorPushUsernameText = Utils.findRequiredViewAsType(view,
				R.id.settingsAnsiColorPushUsernameText, "field 'settingsAnsiColorPushUsernameText'",
				TextView.class);
		
		ansiColorShowcase.settingsAnsiColorPushFloorText = Utils.findRequiredViewAsType(view,
				R.id.settingsAnsiColorPushFloorText, "field 'settingsAnsiColorPushFloorText'",
				TextView.class);
		
		ansiColorShowcase.settingsAnsiColorPushDateText = Utils.findRequiredViewAsType(view,
				R.id.settingsAnsiColorPushDateText, "field 'settingsAnsiColorPushDateText'",
				TextView.class);
		
		ansiColorShowcase.settingsAnsiColorPushIpText = Utils.findRequiredViewAsType(view,
				R.id.settingsAnsiColorPushIpText, "field 'settingsAnsiColorPushIpText'", TextView.class);
		
		ansiColorShowcase.settingsAnsiColorPushBlockText = Utils.findRequiredViewAsType(view,
				R.id.settingsAnsiColorPushBlockText, "field 'settingsAnsiColorPushBlockText'",
				TextView.class);
		
		// Eight TextView fields for the plain colors, black through white. The bold counterparts
		// are bound separately, after the plain FrameLayouts.
		ansiColorShowcase.settingsAnsiColorBlackText = Utils.findRequiredViewAsType(view,
				R.id.settingsAnsiColorBlackText, "field 'settingsAnsiColorBlackText'", TextView.class);
		
		ansiColorShowcase.settingsAnsiColorRedText = Utils.findRequiredViewAsType(view, R.id
				.settingsAnsiColorRedText, "field 'settingsAnsiColorRedText'", TextView.class);
		
		ansiColorShowcase.settingsAnsiColorGreenText = Utils.findRequiredViewAsType(view, R.id
				.settingsAnsiColorGreenText, "field 'settingsAnsiColorGreenText'", TextView.class);
		
		ansiColorShowcase.settingsAnsiColorYellowText = Utils.findRequiredViewAsType(view, R.id
				.settingsAnsiColorYellowText, "field 'settingsAnsiColorYellowText'", TextView.class);
		
		ansiColorShowcase.settingsAnsiColorBlueText = Utils.findRequiredViewAsType(view, R.id
				.settingsAnsiColorBlueText, "field 'settingsAnsiColorBlueText'", TextView.class);
		
		ansiColorShowcase.settingsAnsiColorMagentaText = Utils.findRequiredViewAsType(view, R.id
				.settingsAnsiColorMagentaText, "field 'settingsAnsiColorMagentaText'", TextView.class);
		
		ansiColorShowcase.settingsAnsiColorCyanText = Utils.findRequiredViewAsType(view, R.id
				.settingsAnsiColorCyanText, "field 'settingsAnsiColorCyanText'", TextView.class);
		
		ansiColorShowcase.settingsAnsiColorWhiteText = Utils.findRequiredViewAsType(view, R.id
				.settingsAnsiColorWhiteText, "field 'settingsAnsiColorWhiteText'", TextView.class);
		
		// RelativeLayout holders follow. Besides one holder per entry above, this group includes
		// settingsAnsiColorListResetHolder and settingsAnsiColorPushResetHolder, which have no
		// TextView or FrameLayout partner in this binder.
		ansiColorShowcase.settingsAnsiColorListResetHolder = Utils.findRequiredViewAsType(view,
				R.id.settingsAnsiColorListResetHolder, "field 'settingsAnsiColorListResetHolder'",
				RelativeLayout.class);
		
		ansiColorShowcase.settingsAnsiColorPrimaryHolder = Utils.findRequiredViewAsType(view,
				R.id.settingsAnsiColorPrimaryHolder, "field 'settingsAnsiColorPrimaryHolder'",
				RelativeLayout.class);
		
		ansiColorShowcase.settingsAnsiColorSecondaryHolder = Utils.findRequiredViewAsType(view,
				R.id.settingsAnsiColorSecondaryHolder, "field 'settingsAnsiColorSecondaryHolder'",
				RelativeLayout.class);
		
		ansiColorShowcase.settingsAnsiColorDescHolder = Utils.findRequiredViewAsType(view, R.id
				.settingsAnsiColorDescHolder, "field 'settingsAnsiColorDescHolder'", RelativeLayout
				.class);
		
		ansiColorShowcase.settingsAnsiColorMiscHolder = Utils.findRequiredViewAsType(view, R.id
				.settingsAnsiColorMiscHolder, "field 'settingsAnsiColorMiscHolder'", RelativeLayout
				.class);
		
		ansiColorShowcase.settingsAnsiColorPushResetHolder = Utils.findRequiredViewAsType(view, R
				.id.settingsAnsiColorPushResetHolder, "field 'settingsAnsiColorPushResetHolder'",
				RelativeLayout.class);
		
		ansiColorShowcase.settingsAnsiColorPushUsernameHolder = Utils.findRequiredViewAsType(view,
				R.id.settingsAnsiColorPushUsernameHolder, "field 'settingsAnsiColorPushUsernameHolder'",
				RelativeLayout.class);
		
		ansiColorShowcase.settingsAnsiColorPushFloorHolder = Utils.findRequiredViewAsType(view, R
				.id.settingsAnsiColorPushFloorHolder, "field 'settingsAnsiColorPushFloorHolder'", RelativeLayout
				.class);
		
		ansiColorShowcase.settingsAnsiColorPushDateHolder = Utils.findRequiredViewAsType(view, R
				.id.settingsAnsiColorPushDateHolder, "field 'settingsAnsiColorPushDateHolder'", RelativeLayout
				.class);
		
		ansiColorShowcase.settingsAnsiColorPushIpHolder = Utils.findRequiredViewAsType(view, R.id
				.settingsAnsiColorPushIpHolder, "field 'settingsAnsiColorPushIpHolder'", RelativeLayout
				.class);
		
		ansiColorShowcase.settingsAnsiColorPushBlockHolder = Utils.findRequiredViewAsType(view, R
				.id.settingsAnsiColorPushBlockHolder, "field 'settingsAnsiColorPushBlockHolder'", RelativeLayout
				.class);
		
		// Holders for the plain colors, led by settingsAnsiColorResetHolder, which likewise has no
		// TextView or FrameLayout of its own here.
		ansiColorShowcase.settingsAnsiColorResetHolder = Utils.findRequiredViewAsType(view, R.id
				.settingsAnsiColorResetHolder, "field 'settingsAnsiColorResetHolder'", RelativeLayout
				.class);
		
		ansiColorShowcase.settingsAnsiColorBlackHolder = Utils.findRequiredViewAsType(view, R.id
				.settingsAnsiColorBlackHolder, "field 'settingsAnsiColorBlackHolder'", RelativeLayout
				.class);
		
		ansiColorShowcase.settingsAnsiColorRedHolder = Utils.findRequiredViewAsType(view, R.id
				.settingsAnsiColorRedHolder, "field 'settingsAnsiColorRedHolder'", RelativeLayout.class);
		
		ansiColorShowcase.settingsAnsiColorGreenHolder = Utils.findRequiredViewAsType(view, R.id
				.settingsAnsiColorGreenHolder, "field 'settingsAnsiColorGreenHolder'", RelativeLayout.class);
		
		ansiColorShowcase.settingsAnsiColorYellowHolder = Utils.findRequiredViewAsType(view, R.id
				.settingsAnsiColorYellowHolder,"field 'settingsAnsiColorYellowHolder'", RelativeLayout
				.class);
		
		ansiColorShowcase.settingsAnsiColorBlueHolder = Utils.findRequiredViewAsType(view, R.id
				.settingsAnsiColorBlueHolder, "field 'settingsAnsiColorBlueHolder'", RelativeLayout.class);
		
		ansiColorShowcase.settingsAnsiColorMagentaHolder = Utils.findRequiredViewAsType(view, R.id
				.settingsAnsiColorMagentaHolder, "field 'settingsAnsiColorMagentaHolder'", RelativeLayout
				.class);
		
		ansiColorShowcase.settingsAnsiColorCyanHolder = Utils.findRequiredViewAsType(view, R.id
				.settingsAnsiColorCyanHolder, "field 'settingsAnsiColorCyanHolder'", RelativeLayout
				.class);
		
		ansiColorShowcase.settingsAnsiColorWhiteHolder = Utils.findRequiredViewAsType(view, R.id
				.settingsAnsiColorWhiteHolder, "field 'settingsAnsiColorWhiteHolder'", RelativeLayout
				.class);
		
		// Bold-color holders, mirroring the plain set above with settingsAnsiColorResetBoldHolder
		// first. Again, the reset entry has no matching TextView or FrameLayout.
		ansiColorShowcase.settingsAnsiColorResetBoldHolder = Utils.findRequiredViewAsType(view, R.id
				.settingsAnsiColorResetBoldHolder, "field 'settingsAnsiColorResetBoldHolder'",
				RelativeLayout.class);
		
		ansiColorShowcase.settingsAnsiColorBlackBoldHolder = Utils.findRequiredViewAsType(view, R
				.id.settingsAnsiColorBlackBoldHolder,"field 'settingsAnsiColorBlackBoldHolder'",
				RelativeLayout.class);
		
		ansiColorShowcase.settingsAnsiColorRedBoldHolder = Utils.findRequiredViewAsType(view, R.id
				.settingsAnsiColorRedBoldHolder, "field 'settingsAnsiColorRedBoldHolder'", RelativeLayout
				.class);
		
		ansiColorShowcase.settingsAnsiColorGreenBoldHolder = Utils.findRequiredViewAsType(view, R
				.id.settingsAnsiColorGreenBoldHolder, "field 'settingsAnsiColorGreenBoldHolder'", RelativeLayout
				.class);
		
		ansiColorShowcase.settingsAnsiColorYellowBoldHolder = Utils.findRequiredViewAsType(view, R
				.id.settingsAnsiColorYellowBoldHolder, "field 'settingsAnsiColorYellowBoldHolder'", RelativeLayout
				.class);
		
		ansiColorShowcase.settingsAnsiColorBlueBoldHolder = Utils.findRequiredViewAsType(view, R
				.id.settingsAnsiColorBlueBoldHolder, "field 'settingsAnsiColorBlueBoldHolder'",
				RelativeLayout .class);
		
		ansiColorShowcase.settingsAnsiColorMagentaBoldHolder = Utils.findRequiredViewAsType(view, R
				.id.settingsAnsiColorMagentaBoldHolder, "field 'settingsAnsiColorMagentaBoldHolder'", RelativeLayout
				.class);
		
		ansiColorShowcase.settingsAnsiColorCyanBoldHolder = Utils.findRequiredViewAsType(view, R.id
				.settingsAnsiColorCyanBoldHolder, "field 'settingsAnsiColorCyanBoldHolder'", RelativeLayout
				.class);
		
		ansiColorShowcase.settingsAnsiColorWhiteBoldHolder = Utils.findRequiredViewAsType(view, R
				.id.settingsAnsiColorWhiteBoldHolder, "field 'settingsAnsiColorWhiteBoldHolder'",
				RelativeLayout .class);
		
		// FrameLayout fields, one per non-reset entry: nine for the primary through push-block
		// entries and eight for the plain colors. Unlike the holders, no reset entry appears in
		// this group.
		ansiColorShowcase.settingsAnsiColorPrimary = Utils.findRequiredViewAsType(view, R.id
				.settingsAnsiColorPrimary, "field 'settingsAnsiColorPrimary'", FrameLayout.class);
		
		ansiColorShowcase.settingsAnsiColorSecondary = Utils.findRequiredViewAsType(view, R.id
				.settingsAnsiColorSecondary, "field 'settingsAnsiColorSecondary'", FrameLayout.class);
		
		ansiColorShowcase.settingsAnsiColorDesc = Utils.findRequiredViewAsType(view, R.id
				.settingsAnsiColorDesc, "field 'settingsAnsiColorDesc'", FrameLayout.class);
		
		ansiColorShowcase.settingsAnsiColorMisc = Utils.findRequiredViewAsType(view, R.id
				.settingsAnsiColorMisc, "field 'settingsAnsiColorMisc'", FrameLayout.class);
		
		ansiColorShowcase.settingsAnsiColorPushUsername = Utils.findRequiredViewAsType(view, R.id
				.settingsAnsiColorPushUsername, "field 'settingsAnsiColorPushUsername'", FrameLayout
				.class);
		
		ansiColorShowcase.settingsAnsiColorPushFloor = Utils.findRequiredViewAsType(view, R.id
				.settingsAnsiColorPushFloor, "field 'settingsAnsiColorPushFloor'", FrameLayout.class);
		
		ansiColorShowcase.settingsAnsiColorPushDate = Utils.findRequiredViewAsType(view, R.id
				.settingsAnsiColorPushDate, "field 'settingsAnsiColorPushDate'", FrameLayout.class);
		
		ansiColorShowcase.settingsAnsiColorPushIp = Utils.findRequiredViewAsType(view, R.id
				.settingsAnsiColorPushIp, "field 'settingsAnsiColorPushIp'", FrameLayout.class);
		
		ansiColorShowcase.settingsAnsiColorPushBlock = Utils.findRequiredViewAsType(view, R.id
				.settingsAnsiColorPushBlock, "field 'settingsAnsiColorPushBlock'", FrameLayout.class);
		
		ansiColorShowcase.settingsAnsiColorBlack = Utils.findRequiredViewAsType(view, R.id
				.settingsAnsiColorBlack, "field 'settingsAnsiColorBlack'", FrameLayout.class);
		
		ansiColorShowcase.settingsAnsiColorRed = Utils.findRequiredViewAsType(view, R.id
				.settingsAnsiColorRed, "field 'settingsAnsiColorRed'", FrameLayout.class);
		
		ansiColorShowcase.settingsAnsiColorGreen = Utils.findRequiredViewAsType(view, R.id
				.settingsAnsiColorGreen, "field 'settingsAnsiColorGreen'", FrameLayout.class);
		
		ansiColorShowcase.settingsAnsiColorYellow = Utils.findRequiredViewAsType(view, R.id
				.settingsAnsiColorYellow, "field 'settingsAnsiColorYellow'", FrameLayout.class);
		
		ansiColorShowcase.settingsAnsiColorBlue = Utils.findRequiredViewAsType(view, R.id
				.settingsAnsiColorBlue, "field 'settingsAnsiColorBlue'", FrameLayout.class);
		
		ansiColorShowcase.settingsAnsiColorMagenta = Utils.findRequiredViewAsType(view, R.id
				.settingsAnsiColorMagenta, "field 'settingsAnsiColorMagenta'", FrameLayout.class);
		
		ansiColorShowcase.settingsAnsiColorCyan = Utils.findRequiredViewAsType(view, R.id
				.settingsAnsiColorCyan, "field 'settingsAnsiColorCyan'", FrameLayout.class);
		
		ansiColorShowcase.settingsAnsiColorWhite = Utils.findRequiredViewAsType(view, R.id
				.settingsAnsiColorWhite, "field 'settingsAnsiColorWhite'", FrameLayout.class);
		
		// TextView fields for the bold colors. They are bound after the plain FrameLayouts rather
		// than next to the plain TextViews. The order only changes which missing id is reported
		// when several are absent, since the first failing lookup throws.
		ansiColorShowcase.settingsAnsiColorBlackBoldText = Utils.findRequiredViewAsType(view, R.id
				.settingsAnsiColorBlackBoldText,"field 'settingsAnsiColorBlackBoldText'", TextView.class);
		
		ansiColorShowcase.settingsAnsiColorRedBoldText = Utils.findRequiredViewAsType(view, R.id
				.settingsAnsiColorRedBoldText, "field 'settingsAnsiColorRedBoldText'", TextView.class);
		
		ansiColorShowcase.settingsAnsiColorGreenBoldText = Utils.findRequiredViewAsType(view, R.id
				.settingsAnsiColorGreenBoldText, "field 'settingsAnsiColorGreenBoldText'", TextView
				.class);
		
		ansiColorShowcase.settingsAnsiColorYellowBoldText = Utils.findRequiredViewAsType(view, R
				.id.settingsAnsiColorYellowBoldText, "field 'settingsAnsiColorYellowBoldText'", TextView
				.class);
		
		ansiColorShowcase.settingsAnsiColorBlueBoldText = Utils.findRequiredViewAsType(view, R.id
				.settingsAnsiColorBlueBoldText, "field 'settingsAnsiColorBlueBoldText'", TextView.class);
		
		ansiColorShowcase.settingsAnsiColorMagentaBoldText = Utils.findRequiredViewAsType(view, R
				.id.settingsAnsiColorMagentaBoldText, "field 'settingsAnsiColorMagentaBoldText'",
				TextView .class);
		
		ansiColorShowcase.settingsAnsiColorCyanBoldText = Utils.findRequiredViewAsType(view, R.id
				.settingsAnsiColorCyanBoldText, "field 'settingsAnsiColorCyanBoldText'", TextView.class);
		
		ansiColorShowcase.settingsAnsiColorWhiteBoldText = Utils.findRequiredViewAsType(view, R.id
				.settingsAnsiColorWhiteBoldText, "field 'settingsAnsiColorWhiteBoldText'", TextView
				.class);
		
		// FrameLayout fields for the bold colors, completing the set of eight that pairs with the
		// bold TextViews and bold holders.
		ansiColorShowcase.settingsAnsiColorBlackBold = Utils.findRequiredViewAsType(view, R.id
				.settingsAnsiColorBlackBold, "field 'settingsAnsiColorBlackBold'", FrameLayout.class);
		
		ansiColorShowcase.settingsAnsiColorRedBold = Utils.findRequiredViewAsType(view, R.id
				.settingsAnsiColorRedBold, "field 'settingsAnsiColorRedBold'", FrameLayout.class);
		
		ansiColorShowcase.settingsAnsiColorGreenBold = Utils.findRequiredViewAsType(view, R.id
				.settingsAnsiColorGreenBold, "field 'settingsAnsiColorGreenBold'", FrameLayout.class);
		
		ansiColorShowcase.settingsAnsiColorYellowBold = Utils.findRequiredViewAsType(view, R.id
				.settingsAnsiColorYellowBold, "field 'settingsAnsiColorYellowBold'", FrameLayout.class);
		
		ansiColorShowcase.settingsAnsiColorBlueBold = Utils.findRequiredViewAsType(view, R.id
				.settingsAnsiColorBlueBold, "field 'settingsAnsiColorBlueBold'", FrameLayout.class);
		
		ansiColorShowcase.settingsAnsiColorMagentaBold = Utils.findRequiredViewAsType(view, R.id
				.settingsAnsiColorMagentaBold, "field 'settingsAnsiColorMagentaBold'", FrameLayout
				.class);
		
		ansiColorShowcase.settingsAnsiColorCyanBold = Utils.findRequiredViewAsType(view, R.id
				.settingsAnsiColorCyanBold, "field 'settingsAnsiColorCyanBold'", FrameLayout.class);
		
		ansiColorShowcase.settingsAnsiColorWhiteBold = Utils.findRequiredViewAsType(view, R.id
				.settingsAnsiColorWhiteBold, "field 'settingsAnsiColorWhiteBold'", FrameLayout.class);
		
		// The last four lookups bind a FrameLayout, the color picker view and two TextViews named
		// as close and OK buttons. Like every lookup above, each is required, so a layout that
		// lacks the picker fails here.
		ansiColorShowcase.settingsAnsiColorPickerHolder = Utils.findRequiredViewAsType(view, R.id
				.settingsAnsiColorPickerHolder, "field 'settingsAnsiColorPickerHolder'", FrameLayout
				.class);
		
		// ColorPickerView comes from the com.rarepebble.colorpicker library. The view with this id
		// must be that class or a subclass, or the cast inside the lookup fails at run time.
		ansiColorShowcase.settingsAnsiColorPicker = Utils.findRequiredViewAsType(view, R.id
				.settingsAnsiColorPicker, "field 'settingsAnsiColorPicker'", ColorPickerView.class);
		
		// Both button-named fields are typed as TextView, so any view in the layout that extends
		// TextView satisfies these lookups.
		ansiColorShowcase.settingsAnsiColorPickerCloseButton = Utils.findRequiredViewAsType(view, R
				.id.settingsAnsiColorPickerCloseButton, "field 'settingsAnsiColorPickerCloseButton'",
				TextView .class);
		
		ansiColorShowcase.settingsAnsiColorPickerOKButton = Utils.findRequiredViewAsType(view, R.id
				.settingsAnsiColorPickerOKButton, "field 'settingsAnsiColorPickerOKButton'",
				TextView .class);
	}
	
	@Override
	@CallSuper
	public void unbind() {
		// Read into a local so that the binder's own field can be cleared before the views are
		// released, while the assignments below still have the showcase to write to.
		SettingsActivity.AnsiColorShowcase ansiColorShowcase = this.showcase;
		
		// Null here can only mean unbind already ran. A null showcase passed to the constructor
		// fails on its first field assignment, so no binder exists with a null showcase from the
		// start.
		if (ansiColorShowcase == null) {
			// The exception reaches the caller, and no field of the showcase is touched on this
			// path.
			throw new IllegalStateException("Bindings already cleared.");
		}
		// Cleared before the fields so that the binder stops referencing the showcase and any
		// further call reaches the throw above.
		this.showcase = null;
		
		// Every field assigned in the constructor is set back to null here, in the same order, so
		// the showcase no longer keeps those views reachable. A field added to the constructor
		// must also be added to this list, or its view stays referenced after unbind.
		ansiColorShowcase.ansiColorSettingsPanel = null;
		ansiColorShowcase.settingsAnsiColorPrimaryText = null;
		ansiColorShowcase.settingsAnsiColorSecondaryText = null;
		ansiColorShowcase.settingsAnsiColorDescText = null;
		ansiColorShowcase.settingsAnsiColorMiscText = null;
		ansiColorShowcase.settingsAnsiColorPushUsernameText = null;
		ansiColorShowcase.settingsAnsiColorPushFloorText = null;
		ansiColorShowcase.settingsAnsiColorPushDateText = null;
		ansiColorShowcase.settingsAnsiColorPushIpText = null;
		ansiColorShowcase.settingsAnsiColorPushBlockText = null;
		ansiColorShowcase.settingsAnsiColorBlackText = null;
		ansiColorShowcase.settingsAnsiColorRedText = null;
		ansiColorShowcase.settingsAnsiColorGreenText = null;
		ansiColorShowcase.settingsAnsiColorYellowText = null;
		ansiColorShowcase.settingsAnsiColorBlueText = null;
		ansiColorShowcase.settingsAnsiColorMagentaText = null;
		ansiColorShowcase.settingsAnsiColorCyanText = null;
		ansiColorShowcase.settingsAnsiColorWhiteText = null;
		// The RelativeLayout holders are cleared next, including the three reset holders and the
		// bold reset holder, which have no TextView or FrameLayout partner.
		ansiColorShowcase.settingsAnsiColorListResetHolder = null;
		ansiColorShowcase.settingsAnsiColorPrimaryHolder = null;
		ansiColorShowcase.settingsAnsiColorSecondaryHolder = null;
		ansiColorShowcase.settingsAnsiColorDescHolder = null;
		ansiColorShowcase.settingsAnsiColorMiscHolder = null;
		ansiColorShowcase.settingsAnsiColorPushResetHolder = null;
		ansiColorShowcase.settingsAnsiColorPushUsernameHolder = null;
		ansiColorShowcase.settingsAnsiColorPushFloorHolder = null;
		ansiColorShowcase.settingsAnsiColorPushDateHolder = null;
		ansiColorShowcase.settingsAnsiColorPushIpHolder = null;
		ansiColorShowcase.settingsAnsiColorPushBlockHolder = null;
		ansiColorShowcase.settingsAnsiColorResetHolder = null;
		ansiColorShowcase.settingsAnsiColorBlackHolder = null;
		ansiColorShowcase.settingsAnsiColorRedHolder = null;
		ansiColorShowcase.settingsAnsiColorGreenHolder = null;
		ansiColorShowcase.settingsAnsiColorYellowHolder = null;
		ansiColorShowcase.settingsAnsiColorBlueHolder = null;
		ansiColorShowcase.settingsAnsiColorMagentaHolder = null;
		ansiColorShowcase.settingsAnsiColorCyanHolder = null;
		ansiColorShowcase.settingsAnsiColorWhiteHolder = null;
		ansiColorShowcase.settingsAnsiColorResetBoldHolder = null;
		ansiColorShowcase.settingsAnsiColorBlackBoldHolder = null;
		ansiColorShowcase.settingsAnsiColorRedBoldHolder = null;
		ansiColorShowcase.settingsAnsiColorGreenBoldHolder = null;
		ansiColorShowcase.settingsAnsiColorYellowBoldHolder = null;
		ansiColorShowcase.settingsAnsiColorBlueBoldHolder = null;
		ansiColorShowcase.settingsAnsiColorMagentaBoldHolder = null;
		ansiColorShowcase.settingsAnsiColorCyanBoldHolder = null;
		ansiColorShowcase.settingsAnsiColorWhiteBoldHolder = null;
		// Then come the FrameLayout fields, the bold TextViews and the bold FrameLayouts,
		// following the constructor's order.
		ansiColorShowcase.settingsAnsiColorPrimary = null;
		ansiColorShowcase.settingsAnsiColorSecondary = null;
		ansiColorShowcase.settingsAnsiColorDesc = null;
		ansiColorShowcase.settingsAnsiColorMisc = null;
		ansiColorShowcase.settingsAnsiColorPushUsername = null;
		ansiColorShowcase.settingsAnsiColorPushFloor = null;
		ansiColorShowcase.settingsAnsiColorPushDate = null;
		ansiColorShowcase.settingsAnsiColorPushIp = null;
		ansiColorShowcase.settingsAnsiColorPushBlock = null;
		ansiColorShowcase.settingsAnsiColorBlack = null;
		ansiColorShowcase.settingsAnsiColorRed = null;
		ansiColorShowcase.settingsAnsiColorGreen = null;
		ansiColorShowcase.settingsAnsiColorYellow = null;
		ansiColorShowcase.settingsAnsiColorBlue = null;
		ansiColorShowcase.settingsAnsiColorMagenta = null;
		ansiColorShowcase.settingsAnsiColorCyan = null;
		ansiColorShowcase.settingsAnsiColorWhite = null;
		ansiColorShowcase.settingsAnsiColorBlackBoldText = null;
		ansiColorShowcase.settingsAnsiColorRedBoldText = null;
		ansiColorShowcase.settingsAnsiColorGreenBoldText = null;
		ansiColorShowcase.settingsAnsiColorYellowBoldText = null;
		ansiColorShowcase.settingsAnsiColorBlueBoldText = null;
		ansiColorShowcase.settingsAnsiColorMagentaBoldText = null;
		ansiColorShowcase.settingsAnsiColorCyanBoldText = null;
		ansiColorShowcase.settingsAnsiColorWhiteBoldText = null;
		ansiColorShowcase.settingsAnsiColorBlackBold = null;
		ansiColorShowcase.settingsAnsiColorRedBold = null;
		ansiColorShowcase.settingsAnsiColorGreenBold = null;
		ansiColorShowcase.settingsAnsiColorYellowBold = null;
		ansiColorShowcase.settingsAnsiColorBlueBold = null;
		ansiColorShowcase.settingsAnsiColorMagentaBold = null;
		ansiColorShowcase.settingsAnsiColorCyanBold = null;
		ansiColorShowcase.settingsAnsiColorWhiteBold = null;
		// The picker-related fields are cleared last. After these four lines, all 84 fields
		// assigned in the constructor are null.
		ansiColorShowcase.settingsAnsiColorPickerHolder = null;
		ansiColorShowcase.settingsAnsiColorPicker = null;
		ansiColorShowcase.settingsAnsiColorPickerCloseButton = null;
		ansiColorShowcase.settingsAnsiColorPickerOKButton = null;
	}
}
