/*
 * Assigns desc, cancelButton and okButton of NewBoardFoundPanel from the inflated layout, and
 * throws if an id is missing or a view is not a TextView. unbind clears the three fields and nulls
 * the stored panel, so a second unbind throws.
 */
package com.allerel.ptt.view.panel;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allerel.ptt.R;

public class NewBoardFoundPanel_ViewBinding implements Unbinder {
  private NewBoardFoundPanel target;

  @UiThread
  public NewBoardFoundPanel_ViewBinding(NewBoardFoundPanel target, View source) {
    this.target = target;

    target.desc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'desc'", TextView.class);
    target.cancelButton = Utils.findRequiredViewAsType(source, R.id.cancelButton, "field 'cancelButton'", TextView.class);
    target.okButton = Utils.findRequiredViewAsType(source, R.id.okButton, "field 'okButton'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewBoardFoundPanel target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.desc = null;
    target.cancelButton = null;
    target.okButton = null;
  }
}
