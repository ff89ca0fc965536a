/*
 * Binds the six view fields of a ForwardArticlePanel to views inside an inflated layout, and
 * releases them again. The constructor looks up each required view by id and casts it to its
 * widget type. unbind nulls those fields and drops the panel reference, so each binding can be
 * released only once.
 */
package com.allerel.ptt.view.panel;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allerel.ptt.R;

public class ForwardArticlePanel_ViewBinding implements Unbinder {
  private ForwardArticlePanel target;

  @UiThread
  public ForwardArticlePanel_ViewBinding(ForwardArticlePanel target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the quoted field if the layout lacks the id or the
    // view has another type, so a layout change surfaces here at bind time.
    target.forwardArticleProgressBar = Utils.findRequiredViewAsType(source, R.id.forwardArticleProgressBar, "field 'forwardArticleProgressBar'", ProgressBar.class);
    target.forwardArticleStatus = Utils.findRequiredViewAsType(source, R.id.forwardArticleStatus, "field 'forwardArticleStatus'", TextView.class);
    target.forwardArticleTextHeader = Utils.findRequiredViewAsType(source, R.id.forwardArticleTextHeader, "field 'forwardArticleTextHeader'", TextView.class);
    target.forwardArticleText = Utils.findRequiredViewAsType(source, R.id.forwardArticleText, "field 'forwardArticleText'", TextView.class);
    target.forwardArticleCancelButton = Utils.findRequiredViewAsType(source, R.id.forwardArticleCancelButton, "field 'forwardArticleCancelButton'", TextView.class);
    target.forwardArticleOkButton = Utils.findRequiredViewAsType(source, R.id.forwardArticleOkButton, "field 'forwardArticleOkButton'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ForwardArticlePanel target = this.target;
    // A second unbind lands here because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields are nulled, so the binding never holds a panel whose
    // views are half released.
    this.target = null;

    target.forwardArticleProgressBar = null;
    target.forwardArticleStatus = null;
    target.forwardArticleTextHeader = null;
    target.forwardArticleText = null;
    target.forwardArticleCancelButton = null;
    target.forwardArticleOkButton = null;
  }
}
