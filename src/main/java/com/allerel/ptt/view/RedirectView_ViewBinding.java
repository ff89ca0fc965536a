/*
 * Binds the four TextView fields of RedirectView from a source view by id and sets them back to
 * null on unbind, using the same lookup and clearing pattern as the other ButterKnife bindings.
 */
package com.allerel.ptt.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allerel.ptt.R;

public class RedirectView_ViewBinding implements Unbinder {
  private RedirectView target;

  @UiThread
  public RedirectView_ViewBinding(RedirectView target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException if the id is missing or the view is not a TextView,
    // so the bound layout must contain all four views.
    target.redirectViewConnectionLevel = Utils.findRequiredViewAsType(source, R.id.redirectViewConnectionLevel, "field 'redirectViewConnectionLevel'", TextView.class);
    target.redirectViewHint = Utils.findRequiredViewAsType(source, R.id.redirectViewHint, "field 'redirectViewHint'", TextView.class);
    target.redirectViewStatus = Utils.findRequiredViewAsType(source, R.id.redirectViewStatus, "field 'redirectViewStatus'", TextView.class);
    target.redirectViewAddress = Utils.findRequiredViewAsType(source, R.id.redirectViewAddress, "field 'redirectViewAddress'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RedirectView target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.redirectViewConnectionLevel = null;
    target.redirectViewHint = null;
    target.redirectViewStatus = null;
    target.redirectViewAddress = null;
  }
}
