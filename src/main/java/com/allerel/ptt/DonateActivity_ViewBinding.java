/*
 * Binds the donate screen's swipe-refresh layout, its recycler view and the action bar holder onto
 * DonateActivity, and nulls them on unbind. Any missing or wrongly typed view makes construction
 * fail. Unbind is allowed only once.
 */
package com.allerel.ptt;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class DonateActivity_ViewBinding implements Unbinder {
  private DonateActivity target;

  @UiThread
  public DonateActivity_ViewBinding(DonateActivity target, View source) {
    this.target = target;

    target.pullToRefreshRecycler = Utils.findRequiredViewAsType(source, R.id.pullToRefreshRecycler, "field 'pullToRefreshRecycler'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.dynamicActionBarHolder = Utils.findRequiredViewAsType(source, R.id.dynamicActionBarHolder, "field 'dynamicActionBarHolder'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DonateActivity target = this.target;
    // Fails on a second unbind instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pullToRefreshRecycler = null;
    target.recyclerView = null;
    target.dynamicActionBarHolder = null;
  }
}
