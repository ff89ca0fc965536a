/*
 * Connects ManualWelcomeFragment's single startButton field to its view in the inflated layout,
 * and clears it again on unbind. unbind may run only once.
 */
package com.allerel.ptt;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ManualWelcomeFragment_ViewBinding implements Unbinder {
  private ManualWelcomeFragment target;

  @UiThread
  public ManualWelcomeFragment_ViewBinding(ManualWelcomeFragment target, View source) {
    this.target = target;

    // The lookup must find the id as a FrameLayout; the quoted field name labels the error when it
    // does not.
    target.startButton = Utils.findRequiredViewAsType(source, R.id.startButton, "field 'startButton'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ManualWelcomeFragment target = this.target;
    // A repeated unbind fails here, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.startButton = null;
  }
}
