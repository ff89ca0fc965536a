/*
 * Binds the three view fields of a GoogleSignInPanel to views in its inflated layout, and clears
 * them. The constructor finds each required view by id and casts it; unbind nulls the fields and
 * drops the panel, so it succeeds only once.
 */
package com.allerel.ptt.view.panel;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allerel.ptt.R;

public class GoogleSignInPanel_ViewBinding implements Unbinder {
  private GoogleSignInPanel target;

  @UiThread
  public GoogleSignInPanel_ViewBinding(GoogleSignInPanel target, View source) {
    this.target = target;

    // A missing id or a mismatched widget type fails here with an error naming the quoted field.
    target.progressHolder = Utils.findRequiredViewAsType(source, R.id.progressHolder, "field 'progressHolder'", RelativeLayout.class);
    target.resultHolder = Utils.findRequiredViewAsType(source, R.id.resultHolder, "field 'resultHolder'", RelativeLayout.class);
    target.failedMessage = Utils.findRequiredViewAsType(source, R.id.failedMessage, "field 'failedMessage'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GoogleSignInPanel target = this.target;
    // A second unbind throws here because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressHolder = null;
    target.resultHolder = null;
    target.failedMessage = null;
  }
}
