/*
 * Fills the six view fields of a UrlShortenerPanel from a source view by resource id, and clears
 * them again on unbind. Each lookup requires the view to exist with the stated type and fails
 * otherwise, naming the field. unbind() works once per binding because it drops the target
 * reference.
 */
package com.allerel.ptt.view.panel;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allerel.ptt.R;

public class UrlShortenerPanel_ViewBinding implements Unbinder {
  private UrlShortenerPanel target;

  @UiThread
  public UrlShortenerPanel_ViewBinding(UrlShortenerPanel target, View source) {
    this.target = target;

    // The quoted field name goes into the error message if the view is missing or has the wrong
    // type.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.longUrlText = Utils.findRequiredViewAsType(source, R.id.longUrlText, "field 'longUrlText'", EditText.class);
    target.shortUrlText = Utils.findRequiredViewAsType(source, R.id.shortUrlText, "field 'shortUrlText'", TextView.class);
    target.shortenHolder = Utils.findRequiredViewAsType(source, R.id.shortenHolder, "field 'shortenHolder'", FrameLayout.class);
    target.copyHolder = Utils.findRequiredViewAsType(source, R.id.copyHolder, "field 'copyHolder'", FrameLayout.class);
    target.closeButton = Utils.findRequiredViewAsType(source, R.id.closeButton, "field 'closeButton'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UrlShortenerPanel target = this.target;
    // A second unbind finds no target and throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.longUrlText = null;
    target.shortUrlText = null;
    target.shortenHolder = null;
    target.copyHolder = null;
    target.closeButton = null;
  }
}
