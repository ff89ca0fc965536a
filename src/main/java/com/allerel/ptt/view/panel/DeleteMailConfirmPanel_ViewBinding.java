/*
 * Connects a DeleteMailConfirmPanel to its inflated layout. The constructor looks up the
 * description text and the two buttons by id and stores them in the panel's fields. unbind clears
 * those fields and drops the panel reference, and a second unbind throws.
 */
package com.allerel.ptt.view.panel;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allerel.ptt.R;

public class DeleteMailConfirmPanel_ViewBinding implements Unbinder {
  private DeleteMailConfirmPanel target;

  @UiThread
  public DeleteMailConfirmPanel_ViewBinding(DeleteMailConfirmPanel target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is absent or the view is not a TextView.
    target.desc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'desc'", TextView.class);
    target.cancelButton = Utils.findRequiredViewAsType(source, R.id.cancelButton, "field 'cancelButton'", TextView.class);
    target.okButton = Utils.findRequiredViewAsType(source, R.id.okButton, "field 'okButton'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeleteMailConfirmPanel target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.desc = null;
    target.cancelButton = null;
    target.okButton = null;
  }
}
