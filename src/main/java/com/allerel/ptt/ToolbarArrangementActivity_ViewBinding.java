/*
 * Fills ToolbarArrangementActivity's refresh layout and recycler fields from the given root view,
 * and clears them on unbind. Each lookup is required and type-checked, so a layout lacking either
 * id, or holding another view type there, fails in the constructor. unbind works once and throws
 * if called again.
 */
package com.allerel.ptt;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ToolbarArrangementActivity_ViewBinding implements Unbinder {
  private ToolbarArrangementActivity target;

  @UiThread
  public ToolbarArrangementActivity_ViewBinding(ToolbarArrangementActivity target, View source) {
    this.target = target;

    target.pullToRefreshToolbarArrangementRecycler = Utils.findRequiredViewAsType(source, R.id.pullToRefreshToolbarArrangementRecycler, "field 'pullToRefreshToolbarArrangementRecycler'", SwipeRefreshLayout.class);
    target.toolbarArrangementRecyclerView = Utils.findRequiredViewAsType(source, R.id.toolbarArrangementRecyclerView, "field 'toolbarArrangementRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ToolbarArrangementActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields is what makes a repeated unbind detectable.
    this.target = null;

    target.pullToRefreshToolbarArrangementRecycler = null;
    target.toolbarArrangementRecyclerView = null;
  }
}
