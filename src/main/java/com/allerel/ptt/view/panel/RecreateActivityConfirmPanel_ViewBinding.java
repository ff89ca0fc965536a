/*
 * Binds the OK button of the confirm layout into the panel by id and clears it on unbind; a
 * missing or mistyped view makes the constructor throw.
 */
package com.allerel.ptt.view.panel;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allerel.ptt.R;

public class RecreateActivityConfirmPanel_ViewBinding implements Unbinder {
  private RecreateActivityConfirmPanel target;

  @UiThread
  public RecreateActivityConfirmPanel_ViewBinding(RecreateActivityConfirmPanel target,
      View source) {
    this.target = target;

    target.okButton = Utils.findRequiredViewAsType(source, R.id.okButton, "field 'okButton'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecreateActivityConfirmPanel target = this.target;
    // A second unbind throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.okButton = null;
  }
}
