/*
 * Butter Knife binding for ToolbarArrangementRecyclerAdapter.ItemHolder. The constructor finds the
 * row's icon, name text and switch views in the source view and stores them on the holder. unbind
 * sets those fields back to null and may run only once per binding.
 */
package com.allerel.ptt;

import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ToolbarArrangementRecyclerAdapter$ItemHolder_ViewBinding implements Unbinder {
  private ToolbarArrangementRecyclerAdapter.ItemHolder target;

  @UiThread
  public ToolbarArrangementRecyclerAdapter$ItemHolder_ViewBinding(
      ToolbarArrangementRecyclerAdapter.ItemHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, so the layout must
    // contain all three views.
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.switchName = Utils.findRequiredViewAsType(source, R.id.switchName, "field 'switchName'", TextView.class);
    target.switchItem = Utils.findRequiredViewAsType(source, R.id.switchItem, "field 'switchItem'", Switch.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ToolbarArrangementRecyclerAdapter.ItemHolder target = this.target;
    // A second unbind finds the target already cleared and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.switchName = null;
    target.switchItem = null;
  }
}
