/*
 * Copies the panel's two text views out of an inflated layout into its fields, and clears them
 * again on unbind.
 */
package com.allerel.ptt.view.panel;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allerel.ptt.R;

public class ProtocolOptionsPanel_ViewBinding implements Unbinder {
  private ProtocolOptionsPanel target;

  @UiThread
  public ProtocolOptionsPanel_ViewBinding(ProtocolOptionsPanel target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view is not a TextView.
    target.useSSH = Utils.findRequiredViewAsType(source, R.id.useSSH, "field 'useSSH'", TextView.class);
    target.useWebSocket = Utils.findRequiredViewAsType(source, R.id.useWebSocket, "field 'useWebSocket'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProtocolOptionsPanel target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.useSSH = null;
    target.useWebSocket = null;
  }
}
