/*
 * Wires the views of a layout into a ManualMobiFontFragment and releases them again. The
 * constructor looks up each view by id under the given root view and assigns it to the matching
 * fragment field, and unbind later nulls those same fields. The calls must come in that order, and
 * unbind may run only once, because a second call finds the target already cleared and throws.
 */
package com.allerel.ptt;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ManualMobiFontFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment from construction until unbind and is null afterwards, which is how unbind
   * detects a repeated call.
   */
  private ManualMobiFontFragment target;

  @UiThread
  public ManualMobiFontFragment_ViewBinding(ManualMobiFontFragment target, View source) {
    this.target = target;

    // Each lookup casts the view found under the id to the stated class. The quoted field name
    // goes into the error raised when the view is missing or of another type, so a layout change
    // fails here rather than as a later null.
    target.hintButton = Utils.findRequiredViewAsType(source, R.id.hintButton, "field 'hintButton'", ImageView.class);
    target.hintHolder = Utils.findRequiredViewAsType(source, R.id.hintHolder, "field 'hintHolder'", FrameLayout.class);
    target.mobiTextSizeSlider = Utils.findRequiredViewAsType(source, R.id.mobiTextSizeSlider, "field 'mobiTextSizeSlider'", SeekBar.class);
    target.settingsMobiFontEditor = Utils.findRequiredViewAsType(source, R.id.settingsMobiFontEditor, "field 'settingsMobiFontEditor'", EditText.class);
    target.settingsMobiShowcaseRecyclerView = Utils.findRequiredViewAsType(source, R.id.settingsMobiShowcaseRecyclerView, "field 'settingsMobiShowcaseRecyclerView'", RecyclerView.class);
    target.settingsMobiDecreaseButton = Utils.findRequiredViewAsType(source, R.id.settingsMobiDecreaseButton, "field 'settingsMobiDecreaseButton'", RelativeLayout.class);
    target.settingsMobiIncreaseButton = Utils.findRequiredViewAsType(source, R.id.settingsMobiIncreaseButton, "field 'settingsMobiIncreaseButton'", RelativeLayout.class);
    target.settingsMobiResetButton = Utils.findRequiredViewAsType(source, R.id.settingsMobiResetButton, "field 'settingsMobiResetButton'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ManualMobiFontFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before nulling the fields makes a second unbind throw instead of
    // running again.
    this.target = null;

    // Nulling every field set by the constructor stops the fragment from keeping the views once
    // its view hierarchy is gone.
    target.hintButton = null;
    target.hintHolder = null;
    target.mobiTextSizeSlider = null;
    target.settingsMobiFontEditor = null;
    target.settingsMobiShowcaseRecyclerView = null;
    target.settingsMobiDecreaseButton = null;
    target.settingsMobiIncreaseButton = null;
    target.settingsMobiResetButton = null;
  }
}
