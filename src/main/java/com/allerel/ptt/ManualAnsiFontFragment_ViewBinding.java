/*
 * Binds the views of a ManualAnsiFontFragment from an inflated layout and later clears them again.
 * The constructor looks up each view by id and assigns it to the matching field, failing if a view
 * is missing or of the wrong type. unbind nulls those fields and can be called only once per
 * binding.
 */
package com.allerel.ptt;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ManualAnsiFontFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled; set to null by unbind to mark the binding as cleared.
   */
  private ManualAnsiFontFragment target;

  @UiThread
  public ManualAnsiFontFragment_ViewBinding(ManualAnsiFontFragment target, View source) {
    this.target = target;

    target.hintButton = Utils.findRequiredViewAsType(source, R.id.hintButton, "field 'hintButton'", ImageView.class);
    target.hintHolder = Utils.findRequiredViewAsType(source, R.id.hintHolder, "field 'hintHolder'", FrameLayout.class);
    target.manualText = Utils.findRequiredViewAsType(source, R.id.manualText, "field 'manualText'", TextView.class);
    target.ansiTextSizeSlider = Utils.findRequiredViewAsType(source, R.id.ansiTextSizeSlider, "field 'ansiTextSizeSlider'", SeekBar.class);
    target.settingsAnsiFontEditor = Utils.findRequiredViewAsType(source, R.id.settingsAnsiFontEditor, "field 'settingsAnsiFontEditor'", EditText.class);
    target.settingsAnsiShowcaseRecyclerView = Utils.findRequiredViewAsType(source, R.id.settingsAnsiShowcaseRecyclerView, "field 'settingsAnsiShowcaseRecyclerView'", RecyclerView.class);
    target.settingsAnsiDecreaseButton = Utils.findRequiredViewAsType(source, R.id.settingsAnsiDecreaseButton, "field 'settingsAnsiDecreaseButton'", RelativeLayout.class);
    target.settingsAnsiIncreaseButton = Utils.findRequiredViewAsType(source, R.id.settingsAnsiIncreaseButton, "field 'settingsAnsiIncreaseButton'", RelativeLayout.class);
    target.settingsAnsiResetButton = Utils.findRequiredViewAsType(source, R.id.settingsAnsiResetButton, "field 'settingsAnsiResetButton'", FrameLayout.class);
    target.settingsAnsiTypefaceButton = Utils.findRequiredViewAsType(source, R.id.settingsAnsiTypefaceButton, "field 'settingsAnsiTypefaceButton'", RelativeLayout.class);
    target.settingsAnsiTypefaceButtonName = Utils.findRequiredViewAsType(source, R.id.settingsAnsiTypefaceButtonName, "field 'settingsAnsiTypefaceButtonName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ManualAnsiFontFragment target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every field the constructor set, so the fragment no longer holds views from the
    // destroyed layout.
    target.hintButton = null;
    target.hintHolder = null;
    target.manualText = null;
    target.ansiTextSizeSlider = null;
    target.settingsAnsiFontEditor = null;
    target.settingsAnsiShowcaseRecyclerView = null;
    target.settingsAnsiDecreaseButton = null;
    target.settingsAnsiIncreaseButton = null;
    target.settingsAnsiResetButton = null;
    target.settingsAnsiTypefaceButton = null;
    target.settingsAnsiTypefaceButtonName = null;
  }
}
