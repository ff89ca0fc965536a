/*
 * Binds the two row containers of MailPathOptionsPanel and their radio buttons from the inflated
 * layout, and clears all four fields on unbind. Each lookup is required, so a missing id or a view
 * of another type makes the constructor throw.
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

public class MailPathOptionsPanel_ViewBinding implements Unbinder {
  private MailPathOptionsPanel target;

  @UiThread
  public MailPathOptionsPanel_ViewBinding(MailPathOptionsPanel target, View source) {
    this.target = target;

    target.generalPathButton = Utils.findRequiredViewAsType(source, R.id.generalPathButton, "field 'generalPathButton'", FrameLayout.class);
    target.generalPathRadioButton = Utils.findRequiredViewAsType(source, R.id.generalPathRadioButton, "field 'generalPathRadioButton'", RadioButton.class);
    target.defaultPathButton = Utils.findRequiredViewAsType(source, R.id.defaultPathButton, "field 'defaultPathButton'", FrameLayout.class);
    target.defaultPathRadioButton = Utils.findRequiredViewAsType(source, R.id.defaultPathRadioButton, "field 'defaultPathRadioButton'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MailPathOptionsPanel target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the stored panel first is what makes a repeated unbind fail at the null check
    // above.
    this.target = null;

    target.generalPathButton = null;
    target.generalPathRadioButton = null;
    target.defaultPathButton = null;
    target.defaultPathRadioButton = null;
  }
}
