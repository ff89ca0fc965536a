/*
 * Binds a DonateTermsPanel's agree and disagree buttons from its layout in the constructor and
 * clears both in unbind. A second unbind on the same binding throws IllegalStateException.
 */
package com.allerel.ptt.view.panel;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allerel.ptt.R;

public class DonateTermsPanel_ViewBinding implements Unbinder {
  private DonateTermsPanel target;

  @UiThread
  public DonateTermsPanel_ViewBinding(DonateTermsPanel target, View source) {
    this.target = target;

    // Each lookup throws if its id is absent or the view is not a TextView.
    target.agreeButton = Utils.findRequiredViewAsType(source, R.id.agreeButton, "field 'agreeButton'", TextView.class);
    target.disagreeButton = Utils.findRequiredViewAsType(source, R.id.disagreeButton, "field 'disagreeButton'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DonateTermsPanel target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.agreeButton = null;
    target.disagreeButton = null;
  }
}
