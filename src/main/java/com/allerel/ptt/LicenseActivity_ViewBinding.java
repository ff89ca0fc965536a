/*
 * Binder for the license screen: the constructor assigns the TextView found by id in the root,
 * throwing if it is missing or not a TextView, and unbind nulls it. Unbinding twice throws.
 */
package com.allerel.ptt;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class LicenseActivity_ViewBinding implements Unbinder {
  private LicenseActivity target;

  @UiThread
  public LicenseActivity_ViewBinding(LicenseActivity target, View source) {
    this.target = target;

    target.license = Utils.findRequiredViewAsType(source, R.id.license, "field 'license'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LicenseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.license = null;
  }
}
