/*
 * Assigns okButton of MailPageLockedPanel from the inflated layout, failing if the id is absent or
 * the view is not a TextView. unbind clears the field, and calling it twice throws.
 */
package com.allerel.ptt.view.panel;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allerel.ptt.R;

public class MailPageLockedPanel_ViewBinding implements Unbinder {
  private MailPageLockedPanel target;

  @UiThread
  public MailPageLockedPanel_ViewBinding(MailPageLockedPanel target, View source) {
    this.target = target;

    target.okButton = Utils.findRequiredViewAsType(source, R.id.okButton, "field 'okButton'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MailPageLockedPanel target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.okButton = null;
  }
}
