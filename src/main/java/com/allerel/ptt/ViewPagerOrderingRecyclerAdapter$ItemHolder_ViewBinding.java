/*
 * Binds the switch and its label in one row of the tab-ordering list to the fields of that row's
 * holder. The constructor fills both fields from the row view, and unbind clears them once.
 */
package com.allerel.ptt;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Keeps a reference to the row holder so that unbind can later null the same two fields.
 */
public class ViewPagerOrderingRecyclerAdapter$ItemHolder_ViewBinding implements Unbinder {
  private ViewPagerOrderingRecyclerAdapter.ItemHolder target;

  @UiThread
  public ViewPagerOrderingRecyclerAdapter$ItemHolder_ViewBinding(ViewPagerOrderingRecyclerAdapter.ItemHolder target,
      View source) {
    this.target = target;

    // The label must be a TextView and the toggle a Switch; ButterKnife throws if either id is
    // missing from the row layout.
    target.switchName = Utils.findRequiredViewAsType(source, R.id.switchName, "field 'switchName'", TextView.class);
    target.switchItem = Utils.findRequiredViewAsType(source, R.id.switchItem, "field 'switchItem'", Switch.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ViewPagerOrderingRecyclerAdapter.ItemHolder target = this.target;
    // A second unbind throws, because the first one has already dropped the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.switchName = null;
    target.switchItem = null;
  }
}
