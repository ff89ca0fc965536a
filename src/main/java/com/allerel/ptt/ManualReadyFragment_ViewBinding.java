/*
 * Binds five views of a layout into a ManualReadyFragment's fields and later clears them. The
 * constructor looks up each view by id under the source view, and unbind drops the fragment
 * reference and nulls the same fields, throwing if it is called a second time.
 */
package com.allerel.ptt;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ManualReadyFragment_ViewBinding implements Unbinder {
  private ManualReadyFragment target;

  @UiThread
  public ManualReadyFragment_ViewBinding(ManualReadyFragment target, View source) {
    this.target = target;

    // Binding fails at once if an id is absent from the layout or its view is not of the requested
    // class.
    target.startButton = Utils.findRequiredViewAsType(source, R.id.startButton, "field 'startButton'", FrameLayout.class);
    target.faqText = Utils.findRequiredViewAsType(source, R.id.faqText, "field 'faqText'", TextView.class);
    target.manualText = Utils.findRequiredViewAsType(source, R.id.manualText, "field 'manualText'", TextView.class);
    target.tipsText = Utils.findRequiredViewAsType(source, R.id.tipsText, "field 'tipsText'", TextView.class);
    target.facebookHolder = Utils.findRequiredViewAsType(source, R.id.facebookHolder, "field 'facebookHolder'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ManualReadyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // This list mirrors the constructor's assignments, so a view bound there must also be nulled
    // here.
    target.startButton = null;
    target.faqText = null;
    target.manualText = null;
    target.tipsText = null;
    target.facebookHolder = null;
  }
}
