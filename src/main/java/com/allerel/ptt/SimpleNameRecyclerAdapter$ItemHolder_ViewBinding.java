/*
 * Binds the title TextView of a SimpleNameRecyclerAdapter.ItemHolder from its item view and clears
 * it again. The constructor fills the field and unbind nulls it, so unbind must follow
 * construction exactly once.
 */
package com.allerel.ptt;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SimpleNameRecyclerAdapter$ItemHolder_ViewBinding implements Unbinder {
  private SimpleNameRecyclerAdapter.ItemHolder target;

  @UiThread
  public SimpleNameRecyclerAdapter$ItemHolder_ViewBinding(SimpleNameRecyclerAdapter.ItemHolder target,
          View source) {
    this.target = target;

    target.nameItemTitle = Utils.findRequiredViewAsType(source, R.id.nameItemTitle, "field 'nameItemTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SimpleNameRecyclerAdapter.ItemHolder target = this.target;
    // A second unbind finds target already null and throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameItemTitle = null;
  }
}
