/*
 * Binds a DonateGiftCardPanel to its layout. The constructor finds the progress bar, status text,
 * code field and the two buttons by id and stores them in the panel. unbind nulls those same five
 * fields and forgets the panel. Each binding can be unbound once; the second call throws
 * IllegalStateException.
 */
package com.allerel.ptt.view.panel;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allerel.ptt.R;

public class DonateGiftCardPanel_ViewBinding implements Unbinder {
  private DonateGiftCardPanel target;

  @UiThread
  public DonateGiftCardPanel_ViewBinding(DonateGiftCardPanel target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if a view with that id is missing or has another type, so the
    // layout must contain all five.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
    target.giftCardCode = Utils.findRequiredViewAsType(source, R.id.giftCardCode, "field 'giftCardCode'", AutoCompleteTextView.class);
    target.okButton = Utils.findRequiredViewAsType(source, R.id.okButton, "field 'okButton'", TextView.class);
    target.cancelButton = Utils.findRequiredViewAsType(source, R.id.cancelButton, "field 'cancelButton'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DonateGiftCardPanel target = this.target;
    // Clearing target before the fields makes a repeat unbind fail here at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.status = null;
    target.giftCardCode = null;
    target.okButton = null;
    target.cancelButton = null;
  }
}
