/*
 * Sets a ManualTips3Fragment's two hint fields from the matching views in source and nulls them on
 * unbind. The stored target doubles as the flag that prevents a second unbind.
 */
package com.allerel.ptt;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ManualTips3Fragment_ViewBinding implements Unbinder {
  private ManualTips3Fragment target;

  @UiThread
  public ManualTips3Fragment_ViewBinding(ManualTips3Fragment target, View source) {
    this.target = target;

    // Fails with an exception naming the field when the id is absent from source or the view has
    // the wrong type, so binding requires both hint views.
    target.hintButton = Utils.findRequiredViewAsType(source, R.id.hintButton, "field 'hintButton'", ImageView.class);
    target.hintHolder = Utils.findRequiredViewAsType(source, R.id.hintHolder, "field 'hintHolder'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ManualTips3Fragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.hintButton = null;
    target.hintHolder = null;
  }
}
