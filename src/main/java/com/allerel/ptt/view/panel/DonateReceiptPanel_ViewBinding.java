/*
 * Binds a DonateReceiptPanel to its layout. The constructor looks up ten views by id: progress
 * bar, status, error code, thanks text, order id, title, price, gift card code, and the OK and
 * gift card buttons. It assigns each to the panel's field of the same name. unbind nulls all ten
 * and drops the panel reference, and a second unbind on the same binding throws
 * IllegalStateException.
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

public class DonateReceiptPanel_ViewBinding implements Unbinder {
  private DonateReceiptPanel target;

  @UiThread
  public DonateReceiptPanel_ViewBinding(DonateReceiptPanel target, View source) {
    this.target = target;

    // Each call throws if the id is missing from the layout or the view is not of the requested
    // class. Binding therefore fails at once rather than leaving a null field.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
    target.errorCode = Utils.findRequiredViewAsType(source, R.id.errorCode, "field 'errorCode'", TextView.class);
    target.specialThanks = Utils.findRequiredViewAsType(source, R.id.specialThanks, "field 'specialThanks'", TextView.class);
    target.orderId = Utils.findRequiredViewAsType(source, R.id.orderId, "field 'orderId'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.giftCardCode = Utils.findRequiredViewAsType(source, R.id.giftCardCode, "field 'giftCardCode'", TextView.class);
    target.okButton = Utils.findRequiredViewAsType(source, R.id.okButton, "field 'okButton'", TextView.class);
    target.giftCardButton = Utils.findRequiredViewAsType(source, R.id.giftCardButton, "field 'giftCardButton'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DonateReceiptPanel target = this.target;
    // Because target is nulled before the fields, a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.status = null;
    target.errorCode = null;
    target.specialThanks = null;
    target.orderId = null;
    target.title = null;
    target.price = null;
    target.giftCardCode = null;
    target.okButton = null;
    target.giftCardButton = null;
  }
}
