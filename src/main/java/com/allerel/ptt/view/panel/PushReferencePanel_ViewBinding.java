/*
 * Connects a PushReferencePanel to its inflated layout. The constructor looks up the header text,
 * the recycler and the cancel button by resource id and fails if any is missing. unbind nulls them
 * again and throws if called a second time.
 */
package com.allerel.ptt.view.panel;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allerel.ptt.R;

public class PushReferencePanel_ViewBinding implements Unbinder {
  private PushReferencePanel target;

  @UiThread
  public PushReferencePanel_ViewBinding(PushReferencePanel target, View source) {
    this.target = target;

    target.referenceFrom = Utils.findRequiredViewAsType(source, R.id.referenceFrom, "field 'referenceFrom'", TextView.class);
    // The recycler is bound here, so applyTheme can set its layout manager and adapter right after
    // ButterKnife.bind.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.cancelButton = Utils.findRequiredViewAsType(source, R.id.cancelButton, "field 'cancelButton'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PushReferencePanel target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.referenceFrom = null;
    target.recyclerView = null;
    target.cancelButton = null;
  }
}
