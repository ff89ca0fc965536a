/*
 * Connects a ManualTextColorFragment to the views of its inflated layout, and later lets go of
 * them. The constructor looks up each view by its resource id under the given source view, checks
 * it against the expected widget class and stores it in a matching field on the fragment. unbind
 * then sets those same fields back to null. The target field is the only state the two share: the
 * constructor sets it and unbind clears it, so the required order is construct once, then unbind
 * once. The views bound here are a hint button and its holder, plus text labels, row holders and
 * swatch frames for the colour settings, including bold variants and several reset rows.
 */
package com.allerel.ptt;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Implements ButterKnife's Unbinder so the fragment can keep this object and call unbind when its
 * views go away. The class holds no view references itself, only the fragment whose fields it
 * fills.
 */
public class ManualTextColorFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. It is non-null from construction until the first unbind call, and
   * unbind uses its null state to detect a repeated call.
   */
  private ManualTextColorFragment target;

  /**
   * Meant for the main thread, since it reads the view tree under source. source must be the
   * inflated layout root, or an ancestor of every id looked up below, or the lookups fail.
   */
  @UiThread
  public ManualTextColorFragment_ViewBinding(ManualTextColorFragment target, View source) {
    // Stored before any lookup. If a lookup below throws, construction aborts and the caller never
    // receives a binding object to unbind.
    this.target = target;

    // Each call finds the view with the given id under source and returns it cast to the class
    // passed last. If the id is absent, or the view is of another class, it throws an
    // IllegalStateException whose message uses the quoted field description. A throw leaves fields
    // assigned on earlier lines set and later ones untouched.
    target.hintButton = Utils.findRequiredViewAsType(source, R.id.hintButton, "field 'hintButton'", ImageView.class);
    // Bound as FrameLayout. The fragment field's declared type must accept a FrameLayout, or this
    // line does not compile. The view in the layout must also be a FrameLayout, or the runtime
    // check throws.
    target.hintHolder = Utils.findRequiredViewAsType(source, R.id.hintHolder, "field 'hintHolder'", FrameLayout.class);
    // Text labels for the general colour entries: Primary, Secondary, Desc and Misc.
    target.settingsAnsiColorPrimaryText = Utils.findRequiredViewAsType(source, R.id.settingsAnsiColorPrimaryText, "field 'settingsAnsiColorPrimaryText'", TextView.class);
    target.settingsAnsiColorSecondaryText = Utils.findRequiredViewAsType(source, R.id.settingsAnsiColorSecondaryText, "field 'settingsAnsiColorSecondaryText'", TextView.class);
    target.settingsAnsiColorDescText = Utils.findRequiredViewAsType(source, R.id.settingsAnsiColorDescText, "field 'settingsAnsiColorDescText'", TextView.class);
    target.settingsAnsiColorMiscText = Utils.findRequiredViewAsType(source, R.id.settingsAnsiColorMiscText, "field 'settingsAnsiColorMiscText'", TextView.class);
    // Text labels for the push-related entries. To add a label, add the field on the fragment, the
    // id in the layout, a lookup line here and a matching null assignment in unbind.
    target.settingsAnsiColorPushUsernameText = Utils.findRequiredViewAsType(source, R.id.settingsAnsiColorPushUsernameText, "field 'settingsAnsiColorPushUsernameText'", TextView.class);
    target.settingsAnsiColorPushFloorText = Utils.findRequiredViewAsType(source, R.id.settingsAnsiColorPushFloorText, "field 'settingsAnsiColorPushFloorText'", TextView.class);
    target.settingsAnsiColorPushDateText = Utils.findRequiredViewAsType(source, R.id.settingsAnsiColorPushDateText, "field 'settingsAnsiColorPushDateText'", TextView.class);
    target.settingsAnsiColorPushIpText = Utils.findRequiredViewAsType(source, R.id.settingsAnsiColorPushIpText, "field 'settingsAnsiColorPushIpText'", TextView.class);
    target.settingsAnsiColorPushBlockText = Utils.findRequiredViewAsType(source, R.id.settingsAnsiColorPushBlockText, "field 'settingsAnsiColorPushBlockText'", TextView.class);
    // Text labels for the eight normal palette entries, in order black, red, green, yellow, blue,
    // magenta, cyan, white.
    target.settingsAnsiColorBlackText = Utils.findRequiredViewAsType(source, R.id.settingsAnsiColorBlackText, "field 'settingsAnsiColorBlackText'", TextView.class);
    target.settingsAnsiColorRedText = Utils.findRequiredViewAsType(source, R.id.settingsAnsiColorRedText, "field 'settingsAnsiColorRedText'", TextView.class);
    target.settingsAnsiColorGreenText = Utils.findRequiredViewAsType(source, R.id.settingsAnsiColorGreenText, "field 'settingsAnsiColorGreenText'", TextView.class);
    target.settingsAnsiColorYellowText = Utils.findRequiredViewAsType(source, R.id.settingsAnsiColorYellowText, "field 'settingsAnsiColorYellowText'", TextView.class);
    target.settingsAnsiColorBlueText = Utils.findRequiredViewAsType(source, R.id.settingsAnsiColorBlueText, "field 'settingsAnsiColorBlueText'", TextView.class);
    target.settingsAnsiColorMagentaText = Utils.findRequiredViewAsType(source, R.id.settingsAnsiColorMagentaText, "field 'settingsAnsiColorMagentaText'", TextView.class);
    target.settingsAnsiColorCyanText = Utils.findRequiredViewAsType(source, R.id.settingsAnsiColorCyanText, "field 'settingsAnsiColorCyanText'", TextView.class);
    target.settingsAnsiColorWhiteText = Utils.findRequiredViewAsType(source, R.id.settingsAnsiColorWhiteText, "field 'settingsAnsiColorWhiteText'", TextView.class);
    // Every Holder field is bound as RelativeLayout, so each matching layout element must be a
    // RelativeLayout. Changing one to another container class makes the lookup throw at bind time.
    target.settingsAnsiColorListResetHolder = Utils.findRequiredViewAsType(source, R.id.settingsAnsiColorListResetHolder, "field 'settingsAnsiColorListResetHolder'", RelativeLayout.class);
    target.settingsAnsiColorPrimaryHolder = Utils.findRequiredViewAsType(source, R.id.settingsAnsiColorPrimaryHolder, "field 'settingsAnsiColorPrimaryHolder'", RelativeLayout.class);
    target.settingsAnsiColorSecondaryHolder = Utils.findRequiredViewAsType(source, R.id.settingsAnsiColorSecondaryHolder, "field 'settingsAnsiColorSecondaryHolder'", RelativeLayout.class);
    target.settingsAnsiColorDescHolder = Utils.findRequiredViewAsType(source, R.id.settingsAnsiColorDescHolder, "field 'settingsAnsiColorDescHolder'", RelativeLayout.class);
    target.settingsAnsiColorMiscHolder = Utils.findRequiredViewAsType(source, R.id.settingsAnsiColorMiscHolder, "field 'settingsAnsiColorMiscHolder'", RelativeLayout.class);
    // For the reset rows (ListResetHolder, PushResetHolder, ResetHolder and ResetBoldHolder), only
    // a holder is looked up here. No text label or swatch frame with the same prefix is bound for
    // them.
    target.settingsAnsiColorPushResetHolder = Utils.findRequiredViewAsType(source, R.id.settingsAnsiColorPushResetHolder, "field 'settingsAnsiColorPushResetHolder'", RelativeLayout.class);
    target.settingsAnsiColorPushUsernameHolder = Utils.findRequiredViewAsType(source, R.id.settingsAnsiColorPushUsernameHolder, "field 'settingsAnsiColorPushUsernameHolder'", RelativeLayout.class);
    target.settingsAnsiColorPushFloorHolder = Utils.findRequiredViewAsType(source, R.id.settingsAnsiColorPushFloorHolder, "field 'settingsAnsiColorPushFloorHolder'", RelativeLayout.class);
    target.settingsAnsiColorPushDateHolder = Utils.findRequiredViewAsType(source, R.id.settingsAnsiColorPushDateHolder, "field 'settingsAnsiColorPushDateHolder'", RelativeLayout.class);
    target.settingsAnsiColorPushIpHolder = Utils.findRequiredViewAsType(source, R.id.settingsAnsiColorPushIpHolder, "field 'settingsAnsiColorPushIpHolder'", RelativeLayout.class);
    target.settingsAnsiColorPushBlockHolder = Utils.findRequiredViewAsType(source, R.id.settingsAnsiColorPushBlockHolder, "field 'settingsAnsiColorPushBlockHolder'", RelativeLayout.class);
    target.settingsAnsiColorResetHolder = Utils.findRequiredViewAsType(source, R.id.settingsAnsiColorResetHolder, "field 'settingsAnsiColorResetHolder'", RelativeLayout.class);
    // Row holders for the normal palette, in the same black-to-white order as the text labels
    // above.
    target.settingsAnsiColorBlackHolder = Utils.findRequiredViewAsType(source, R.id.settingsAnsiColorBlackHolder, "field 'settingsAnsiColorBlackHolder'", RelativeLayout.class);
    target.settingsAnsiColorRedHolder = Utils.findRequiredViewAsType(source, R.id.settingsAnsiColorRedHolder, "field 'settingsAnsiColorRedHolder'", RelativeLayout.class);
    target.settingsAnsiColorGreenHolder = Utils.findRequiredViewAsType(source, R.id.settingsAnsiColorGreenHolder, "field 'settingsAnsiColorGreenHolder'", RelativeLayout.class);
    target.settingsAnsiColorYellowHolder = Utils.findRequiredViewAsType(source, R.id.settingsAnsiColorYellowHolder, "field 'settingsAnsiColorYellowHolder'", RelativeLayout.class);
    target.settingsAnsiColorBlueHolder = Utils.findRequiredViewAsType(source, R.id.settingsAnsiColorBlueHolder, "field 'settingsAnsiColorBlueHolder'", RelativeLayout.class);
    target.settingsAnsiColorMagentaHolder = Utils.findRequiredViewAsType(source, R.id.settingsAnsiColorMagentaHolder, "field 'settingsAnsiColorMagentaHolder'", RelativeLayout.class);
    target.settingsAnsiColorCyanHolder = Utils.findRequiredViewAsType(source, R.id.settingsAnsiColorCyanHolder, "field 'settingsAnsiColorCyanHolder'", RelativeLayout.class);
    target.settingsAnsiColorWhiteHolder = Utils.findRequiredViewAsType(source, R.id.settingsAnsiColorWhiteHolder, "field 'settingsAnsiColorWhiteHolder'", RelativeLayout.class);
    // Bold row holders start with their reset row and then follow the same palette order.
    target.settingsAnsiColorResetBoldHolder = Utils.findRequiredViewAsType(source, R.id.settingsAnsiColorResetBoldHolder, "field 'settingsAnsiColorResetBoldHolder'", RelativeLayout.class);
    target.settingsAnsiColorBlackBoldHolder = Utils.findRequiredViewAsType(source, R.id.settingsAnsiColorBlackBoldHolder, "field 'settingsAnsiColorBlackBoldHolder'", RelativeLayout.class);
    target.settingsAnsiColorRedBoldHolder = Utils.findRequiredViewAsType(source, R.id.settingsAnsiColorRedBoldHolder, "field 'settingsAnsiColorRedBoldHolder'", RelativeLayout.class);
    target.settingsAnsiColorGreenBoldHolder = Utils.findRequiredViewAsType(source, R.id.settingsAnsiColorGreenBoldHolder, "field 'settingsAnsiColorGreenBoldHolder'", RelativeLayout.class);
    target.settingsAnsiColorYellowBoldHolder = Utils.findRequiredViewAsType(source, R.id.settingsAnsiColorYellowBoldHolder, "field 'settingsAnsiColorYellowBoldHolder'", RelativeLayout.class);
    target.settingsAnsiColorBlueBoldHolder = Utils.findRequiredViewAsType(source, R.id.settingsAnsiColorBlueBoldHolder, "field 'settingsAnsiColorBlueBoldHolder'", RelativeLayout.class);
    target.settingsAnsiColorMagentaBoldHolder = Utils.findRequiredViewAsType(source, R.id.settingsAnsiColorMagentaBoldHolder, "field 'settingsAnsiColorMagentaBoldHolder'", RelativeLayout.class);
    target.settingsAnsiColorCyanBoldHolder = Utils.findRequiredViewAsType(source, R.id.settingsAnsiColorCyanBoldHolder, "field 'settingsAnsiColorCyanBoldHolder'", RelativeLayout.class);
    target.settingsAnsiColorWhiteBoldHolder = Utils.findRequiredViewAsType(source, R.id.settingsAnsiColorWhiteBoldHolder, "field 'settingsAnsiColorWhiteBoldHolder'", RelativeLayout.class);
    // Swatch frames for the general and push entries. The holder, text and frame for one entry
    // come from three distinct ids, and all three must exist in the layout.
    target.settingsAnsiColorPrimary = Utils.findRequiredViewAsType(source, R.id.settingsAnsiColorPrimary, "field 'settingsAnsiColorPrimary'", FrameLayout.class);
    target.settingsAnsiColorSecondary = Utils.findRequiredViewAsType(source, R.id.settingsAnsiColorSecondary, "field 'settingsAnsiColorSecondary'", FrameLayout.class);
    target.settingsAnsiColorDesc = Utils.findRequiredViewAsType(source, R.id.settingsAnsiColorDesc, "field 'settingsAnsiColorDesc'", FrameLayout.class);
    target.settingsAnsiColorMisc = Utils.findRequiredViewAsType(source, R.id.settingsAnsiColorMisc, "field 'settingsAnsiColorMisc'", FrameLayout.class);
    target.settingsAnsiColorPushUsername = Utils.findRequiredViewAsType(source, R.id.settingsAnsiColorPushUsername, "field 'settingsAnsiColorPushUsername'", FrameLayout.class);
    target.settingsAnsiColorPushFloor = Utils.findRequiredViewAsType(source, R.id.settingsAnsiColorPushFloor, "field 'settingsAnsiColorPushFloor'", FrameLayout.class);
    target.settingsAnsiColorPushDate = Utils.findRequiredViewAsType(source, R.id.settingsAnsiColorPushDate, "field 'settingsAnsiColorPushDate'", FrameLayout.class);
    target.settingsAnsiColorPushIp = Utils.findRequiredViewAsType(source, R.id.settingsAnsiColorPushIp, "field 'settingsAnsiColorPushIp'", FrameLayout.class);
    target.settingsAnsiColorPushBlock = Utils.findRequiredViewAsType(source, R.id.settingsAnsiColorPushBlock, "field 'settingsAnsiColorPushBlock'", FrameLayout.class);
    // Swatch frames for the normal palette colours, again black to white.
    target.settingsAnsiColorBlack = Utils.findRequiredViewAsType(source, R.id.settingsAnsiColorBlack, "field 'settingsAnsiColorBlack'", FrameLayout.class);
    target.settingsAnsiColorRed = Utils.findRequiredViewAsType(source, R.id.settingsAnsiColorRed, "field 'settingsAnsiColorRed'", FrameLayout.class);
    target.settingsAnsiColorGreen = Utils.findRequiredViewAsType(source, R.id.settingsAnsiColorGreen, "field 'settingsAnsiColorGreen'", FrameLayout.class);
    target.settingsAnsiColorYellow = Utils.findRequiredViewAsType(source, R.id.settingsAnsiColorYellow, "field 'settingsAnsiColorYellow'", FrameLayout.class);
    target.settingsAnsiColorBlue = Utils.findRequiredViewAsType(source, R.id.settingsAnsiColorBlue, "field 'settingsAnsiColorBlue'", FrameLayout.class);
    target.settingsAnsiColorMagenta = Utils.findRequiredViewAsType(source, R.id.settingsAnsiColorMagenta, "field 'settingsAnsiColorMagenta'", FrameLayout.class);
    target.settingsAnsiColorCyan = Utils.findRequiredViewAsType(source, R.id.settingsAnsiColorCyan, "field 'settingsAnsiColorCyan'", FrameLayout.class);
    target.settingsAnsiColorWhite = Utils.findRequiredViewAsType(source, R.id.settingsAnsiColorWhite, "field 'settingsAnsiColorWhite'", FrameLayout.class);
    // Bold text labels come after the frames, unlike the normal set. The order of lookups does not
    // change the result, because each lookup reads the view tree on its own and writes only its
    // own field.
    target.settingsAnsiColorBlackBoldText = Utils.findRequiredViewAsType(source, R.id.settingsAnsiColorBlackBoldText, "field 'settingsAnsiColorBlackBoldText'", TextView.class);
    target.settingsAnsiColorRedBoldText = Utils.findRequiredViewAsType(source, R.id.settingsAnsiColorRedBoldText, "field 'settingsAnsiColorRedBoldText'", TextView.class);
    target.settingsAnsiColorGreenBoldText = Utils.findRequiredViewAsType(source, R.id.settingsAnsiColorGreenBoldText, "field 'settingsAnsiColorGreenBoldText'", TextView.class);
    target.settingsAnsiColorYellowBoldText = Utils.findRequiredViewAsType(source, R.id.settingsAnsiColorYellowBoldText, "field 'settingsAnsiColorYellowBoldText'", TextView.class);
    target.settingsAnsiColorBlueBoldText = Utils.findRequiredViewAsType(source, R.id.settingsAnsiColorBlueBoldText, "field 'settingsAnsiColorBlueBoldText'", TextView.class);
    target.settingsAnsiColorMagentaBoldText = Utils.findRequiredViewAsType(source, R.id.settingsAnsiColorMagentaBoldText, "field 'settingsAnsiColorMagentaBoldText'", TextView.class);
    target.settingsAnsiColorCyanBoldText = Utils.findRequiredViewAsType(source, R.id.settingsAnsiColorCyanBoldText, "field 'settingsAnsiColorCyanBoldText'", TextView.class);
    target.settingsAnsiColorWhiteBoldText = Utils.findRequiredViewAsType(source, R.id.settingsAnsiColorWhiteBoldText, "field 'settingsAnsiColorWhiteBoldText'", TextView.class);
    // Bold swatch frames are the last lookups. Once the constructor returns without throwing,
    // every field assigned here holds a view.
    target.settingsAnsiColorBlackBold = Utils.findRequiredViewAsType(source, R.id.settingsAnsiColorBlackBold, "field 'settingsAnsiColorBlackBold'", FrameLayout.class);
    target.settingsAnsiColorRedBold = Utils.findRequiredViewAsType(source, R.id.settingsAnsiColorRedBold, "field 'settingsAnsiColorRedBold'", FrameLayout.class);
    target.settingsAnsiColorGreenBold = Utils.findRequiredViewAsType(source, R.id.settingsAnsiColorGreenBold, "field 'settingsAnsiColorGreenBold'", FrameLayout.class);
    target.settingsAnsiColorYellowBold = Utils.findRequiredViewAsType(source, R.id.settingsAnsiColorYellowBold, "field 'settingsAnsiColorYellowBold'", FrameLayout.class);
    target.settingsAnsiColorBlueBold = Utils.findRequiredViewAsType(source, R.id.settingsAnsiColorBlueBold, "field 'settingsAnsiColorBlueBold'", FrameLayout.class);
    target.settingsAnsiColorMagentaBold = Utils.findRequiredViewAsType(source, R.id.settingsAnsiColorMagentaBold, "field 'settingsAnsiColorMagentaBold'", FrameLayout.class);
    target.settingsAnsiColorCyanBold = Utils.findRequiredViewAsType(source, R.id.settingsAnsiColorCyanBold, "field 'settingsAnsiColorCyanBold'", FrameLayout.class);
    target.settingsAnsiColorWhiteBold = Utils.findRequiredViewAsType(source, R.id.settingsAnsiColorWhiteBold, "field 'settingsAnsiColorWhiteBold'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied into a local so the field itself can be nulled first while the clearing below still
    // reaches the fragment.
    ManualTextColorFragment target = this.target;
    // A second call finds null and throws, so unbinding twice is an error, not a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Marks the binding as spent and drops this object's reference to the fragment. A later call
    // then fails at the check above.
    this.target = null;

    // Each field goes back to null so the fragment no longer references the old views. Fragment
    // code that reads these fields after unbind sees null and has to allow for it.
    target.hintButton = null;
    target.hintHolder = null;
    // One line per field bound in the constructor, in the same order. A bound field left out of
    // this list would keep its view reachable from the fragment after unbind.
    target.settingsAnsiColorPrimaryText = null;
    target.settingsAnsiColorSecondaryText = null;
    target.settingsAnsiColorDescText = null;
    target.settingsAnsiColorMiscText = null;
    target.settingsAnsiColorPushUsernameText = null;
    target.settingsAnsiColorPushFloorText = null;
    target.settingsAnsiColorPushDateText = null;
    target.settingsAnsiColorPushIpText = null;
    target.settingsAnsiColorPushBlockText = null;
    target.settingsAnsiColorBlackText = null;
    target.settingsAnsiColorRedText = null;
    target.settingsAnsiColorGreenText = null;
    target.settingsAnsiColorYellowText = null;
    target.settingsAnsiColorBlueText = null;
    target.settingsAnsiColorMagentaText = null;
    target.settingsAnsiColorCyanText = null;
    target.settingsAnsiColorWhiteText = null;
    // Holder fields are cleared next, starting with the list reset row, matching the constructor's
    // order.
    target.settingsAnsiColorListResetHolder = null;
    target.settingsAnsiColorPrimaryHolder = null;
    target.settingsAnsiColorSecondaryHolder = null;
    target.settingsAnsiColorDescHolder = null;
    target.settingsAnsiColorMiscHolder = null;
    target.settingsAnsiColorPushResetHolder = null;
    target.settingsAnsiColorPushUsernameHolder = null;
    target.settingsAnsiColorPushFloorHolder = null;
    target.settingsAnsiColorPushDateHolder = null;
    target.settingsAnsiColorPushIpHolder = null;
    target.settingsAnsiColorPushBlockHolder = null;
    // The reset, palette and bold-reset holders follow. Each clearing is independent, so the order
    // here affects nothing beyond readability.
    target.settingsAnsiColorResetHolder = null;
    target.settingsAnsiColorBlackHolder = null;
    target.settingsAnsiColorRedHolder = null;
    target.settingsAnsiColorGreenHolder = null;
    target.settingsAnsiColorYellowHolder = null;
    target.settingsAnsiColorBlueHolder = null;
    target.settingsAnsiColorMagentaHolder = null;
    target.settingsAnsiColorCyanHolder = null;
    target.settingsAnsiColorWhiteHolder = null;
    target.settingsAnsiColorResetBoldHolder = null;
    target.settingsAnsiColorBlackBoldHolder = null;
    target.settingsAnsiColorRedBoldHolder = null;
    target.settingsAnsiColorGreenBoldHolder = null;
    target.settingsAnsiColorYellowBoldHolder = null;
    target.settingsAnsiColorBlueBoldHolder = null;
    target.settingsAnsiColorMagentaBoldHolder = null;
    target.settingsAnsiColorCyanBoldHolder = null;
    target.settingsAnsiColorWhiteBoldHolder = null;
    // Swatch frames for the general and push entries, then the normal palette, are released next.
    target.settingsAnsiColorPrimary = null;
    target.settingsAnsiColorSecondary = null;
    target.settingsAnsiColorDesc = null;
    target.settingsAnsiColorMisc = null;
    target.settingsAnsiColorPushUsername = null;
    target.settingsAnsiColorPushFloor = null;
    target.settingsAnsiColorPushDate = null;
    target.settingsAnsiColorPushIp = null;
    target.settingsAnsiColorPushBlock = null;
    target.settingsAnsiColorBlack = null;
    target.settingsAnsiColorRed = null;
    target.settingsAnsiColorGreen = null;
    target.settingsAnsiColorYellow = null;
    target.settingsAnsiColorBlue = null;
    target.settingsAnsiColorMagenta = null;
    target.settingsAnsiColorCyan = null;
    target.settingsAnsiColorWhite = null;
    // Bold text labels are released after the normal swatch frames, mirroring where they were
    // bound.
    target.settingsAnsiColorBlackBoldText = null;
    target.settingsAnsiColorRedBoldText = null;
    target.settingsAnsiColorGreenBoldText = null;
    target.settingsAnsiColorYellowBoldText = null;
    target.settingsAnsiColorBlueBoldText = null;
    target.settingsAnsiColorMagentaBoldText = null;
    target.settingsAnsiColorCyanBoldText = null;
    target.settingsAnsiColorWhiteBoldText = null;
    // Bold swatch frames are released last, as they were bound last.
    target.settingsAnsiColorBlackBold = null;
    target.settingsAnsiColorRedBold = null;
    target.settingsAnsiColorGreenBold = null;
    target.settingsAnsiColorYellowBold = null;
    target.settingsAnsiColorBlueBold = null;
    target.settingsAnsiColorMagentaBold = null;
    target.settingsAnsiColorCyanBold = null;
    // After this line the fragment holds none of the bound views and this object holds no
    // fragment. Binding a new view tree requires a new instance, since this one cannot be reused.
    target.settingsAnsiColorWhiteBold = null;
  }
}
