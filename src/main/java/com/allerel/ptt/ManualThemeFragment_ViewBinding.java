/*
 * Connects a ManualThemeFragment's view fields to the views in an inflated layout and disconnects
 * them again. The constructor looks up seven views by id in source, casts each to its field's type
 * and stores it directly into the fragment. unbind nulls those same seven fields, so each binding
 * can be undone once and a second unbind throws.
 */
package com.allerel.ptt;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ManualThemeFragment_ViewBinding implements Unbinder {
  private ManualThemeFragment target;

  @UiThread
  public ManualThemeFragment_ViewBinding(ManualThemeFragment target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if source lacks the id or the view has another type,
    // so every one of these seven ids must exist in the layout.
    target.hintButton = Utils.findRequiredViewAsType(source, R.id.hintButton, "field 'hintButton'", ImageView.class);
    target.hintHolder = Utils.findRequiredViewAsType(source, R.id.hintHolder, "field 'hintHolder'", FrameLayout.class);
    target.settingsThemeOptionsScrollView = Utils.findRequiredViewAsType(source, R.id.settingsThemeOptionsScrollView, "field 'settingsThemeOptionsScrollView'", HorizontalScrollView.class);
    target.settingsThemePreview = Utils.findRequiredViewAsType(source, R.id.settingsThemePreview, "field 'settingsThemePreview'", ImageView.class);
    target.settingsThemeOptionsBlack = Utils.findRequiredViewAsType(source, R.id.settingsThemeOptionsBlack, "field 'settingsThemeOptionsBlack'", FrameLayout.class);
    target.settingsThemeOptionsWhite = Utils.findRequiredViewAsType(source, R.id.settingsThemeOptionsWhite, "field 'settingsThemeOptionsWhite'", FrameLayout.class);
    target.settingsThemeOptionsPureBlack = Utils.findRequiredViewAsType(source, R.id.settingsThemeOptionsPureBlack, "field 'settingsThemeOptionsPureBlack'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ManualThemeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled first, so any later call hits the check above.
    this.target = null;

    target.hintButton = null;
    target.hintHolder = null;
    target.settingsThemeOptionsScrollView = null;
    target.settingsThemePreview = null;
    target.settingsThemeOptionsBlack = null;
    target.settingsThemeOptionsWhite = null;
    target.settingsThemeOptionsPureBlack = null;
  }
}
