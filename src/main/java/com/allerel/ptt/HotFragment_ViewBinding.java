/*
 * Connects a HotFragment's view fields to views in a given layout and later clears them. The
 * constructor looks up each required view by id and expected type and writes it straight into the
 * fragment's fields. unbind drops the held fragment and sets every field it filled back to null.
 * unbind must run after the constructor, and only once, since a second call finds no target and
 * throws.
 */
package com.allerel.ptt;

import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class HotFragment_ViewBinding implements Unbinder {
  private HotFragment target;

  @UiThread
  public HotFragment_ViewBinding(HotFragment target, View source) {
    this.target = target;

    target.coordinateLayout = Utils.findRequiredViewAsType(source, R.id.coordinateLayout, "field 'coordinateLayout'", CoordinatorLayout.class);
    // Field names and view ids differ here: the refresh layout comes from pullToRefreshHotRecycler
    // and favRecyclerView from hotRecyclerView.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pullToRefreshHotRecycler, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.favRecyclerView = Utils.findRequiredViewAsType(source, R.id.hotRecyclerView, "field 'favRecyclerView'", RecyclerView.class);
    target.hotMessage = Utils.findRequiredViewAsType(source, R.id.hotMessage, "field 'hotMessage'", TextView.class);
    target.dynamicActionBarHolder = Utils.findRequiredViewAsType(source, R.id.dynamicActionBarHolder, "field 'dynamicActionBarHolder'", FrameLayout.class);
    target.cfamViewStub = Utils.findRequiredViewAsType(source, R.id.cfamViewStub, "field 'cfamViewStub'", ViewStub.class);
    target.toolbarViewStub = Utils.findRequiredViewAsType(source, R.id.toolbarViewStub, "field 'toolbarViewStub'", ViewStub.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HotFragment target = this.target;
    // A null target means unbind already ran, so repeated clearing fails loudly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before the fields are cleared, so any later unbind call hits the check
    // above.
    this.target = null;

    target.coordinateLayout = null;
    target.swipeRefreshLayout = null;
    target.favRecyclerView = null;
    target.hotMessage = null;
    target.dynamicActionBarHolder = null;
    target.cfamViewStub = null;
    target.toolbarViewStub = null;
  }
}
