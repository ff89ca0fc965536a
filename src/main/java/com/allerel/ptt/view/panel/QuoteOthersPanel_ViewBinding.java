/*
 * Binds the five views of the quote-others layout into a QuoteOthersPanel by id from the source
 * view, and clears them again on unbind.
 */
package com.allerel.ptt.view.panel;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allerel.ptt.R;

public class QuoteOthersPanel_ViewBinding implements Unbinder {
  private QuoteOthersPanel target;

  @UiThread
  public QuoteOthersPanel_ViewBinding(QuoteOthersPanel target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, if the id is missing or the view has
    // another type, so a layout lacking any of these ids cannot be bound.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", TextView.class);
    target.cancelButton = Utils.findRequiredViewAsType(source, R.id.cancelButton, "field 'cancelButton'", TextView.class);
    target.okButton = Utils.findRequiredViewAsType(source, R.id.okButton, "field 'okButton'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuoteOthersPanel target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.recyclerView = null;
    target.message = null;
    target.cancelButton = null;
    target.okButton = null;
  }
}
