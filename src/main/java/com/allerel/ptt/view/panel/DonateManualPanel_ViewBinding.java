/*
 * Binds a DonateManualPanel's cancel button from its layout in the constructor and clears it in
 * unbind, which may run once per binding.
 */
package com.allerel.ptt.view.panel;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allerel.ptt.R;

public class DonateManualPanel_ViewBinding implements Unbinder {
  private DonateManualPanel target;

  @UiThread
  public DonateManualPanel_ViewBinding(DonateManualPanel target, View source) {
    this.target = target;

    // Throws if the layout has no TextView with this id.
    target.cancelButton = Utils.findRequiredViewAsType(source, R.id.cancelButton, "field 'cancelButton'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DonateManualPanel target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cancelButton = null;
  }
}
