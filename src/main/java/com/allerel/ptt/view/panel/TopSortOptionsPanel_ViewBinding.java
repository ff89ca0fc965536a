/*
 * Copies the three clickable row layouts and their radio buttons from an inflated view into a
 * TopSortOptionsPanel's fields, and nulls all six on unbind. Each lookup requires the view to
 * exist with the expected class, so the layout passed in must contain every one of these ids.
 */
package com.allerel.ptt.view.panel;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allerel.ptt.R;

public class TopSortOptionsPanel_ViewBinding implements Unbinder {
  private TopSortOptionsPanel target;

  /**
   * Keeps the target so that unbind can clear the same panel later.
   */
  @UiThread
  public TopSortOptionsPanel_ViewBinding(TopSortOptionsPanel target, View source) {
    this.target = target;

    target.topDateOrderingButton = Utils.findRequiredViewAsType(source, R.id.topDateOrderingButton, "field 'topDateOrderingButton'", FrameLayout.class);
    target.topDateOrderingRadioButton = Utils.findRequiredViewAsType(source, R.id.topDateOrderingRadioButton, "field 'topDateOrderingRadioButton'", RadioButton.class);
    target.topNameOrderingButton = Utils.findRequiredViewAsType(source, R.id.topNameOrderingButton, "field 'topNameOrderingButton'", FrameLayout.class);
    target.topNameOrderingRadioButton = Utils.findRequiredViewAsType(source, R.id.topNameOrderingRadioButton, "field 'topNameOrderingRadioButton'", RadioButton.class);
    target.topTimesOrderingButton = Utils.findRequiredViewAsType(source, R.id.topTimesOrderingButton, "field 'topTimesOrderingButton'", FrameLayout.class);
    // topTimesOrderingButtonButton is the radio button that belongs to the times row, paired with
    // the topTimesOrderingButton frame above.
    target.topTimesOrderingButtonButton = Utils.findRequiredViewAsType(source, R.id.topTimesOrderingButtonButton, "field 'topTimesOrderingButtonButton'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TopSortOptionsPanel target = this.target;
    // The target is nulled right after this check, so unbind works once; any later call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topDateOrderingButton = null;
    target.topDateOrderingRadioButton = null;
    target.topNameOrderingButton = null;
    target.topNameOrderingRadioButton = null;
    target.topTimesOrderingButton = null;
    target.topTimesOrderingButtonButton = null;
  }
}
