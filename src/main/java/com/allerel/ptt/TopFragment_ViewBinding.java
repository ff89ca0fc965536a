/*
 * Looks up eight views of TopFragment's layout by id in the given root view and stores them in the
 * fragment's fields. unbind then sets those same eight fields to null. The constructor must run
 * before unbind, and unbind works only once per instance: the first call sets the stored target to
 * null, so a second call throws IllegalStateException.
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

/**
 * Binds TopFragment's views from its layout by id, as declared by its @BindView fields.
 */
public class TopFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind; that null is what marks the bindings as cleared.
   */
  private TopFragment target;

  @UiThread
  public TopFragment_ViewBinding(TopFragment target, View source) {
    this.target = target;

    target.coordinateLayout = Utils.findRequiredViewAsType(source, R.id.coordinateLayout, "field 'coordinateLayout'", CoordinatorLayout.class);
    target.cfamViewStub = Utils.findRequiredViewAsType(source, R.id.cfamViewStub, "field 'cfamViewStub'", ViewStub.class);
    target.toolbarViewStub = Utils.findRequiredViewAsType(source, R.id.toolbarViewStub, "field 'toolbarViewStub'", ViewStub.class);
    target.dynamicActionBarHolder = Utils.findRequiredViewAsType(source, R.id.dynamicActionBarHolder, "field 'dynamicActionBarHolder'", FrameLayout.class);
    target.topBoardBlocker = Utils.findRequiredViewAsType(source, R.id.topBoardBlocker, "field 'topBoardBlocker'", FrameLayout.class);
    target.topMessage = Utils.findRequiredViewAsType(source, R.id.topMessage, "field 'topMessage'", TextView.class);
    // This field is filled from the pullToRefreshTopRecycler id, not from an id named after the
    // field.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pullToRefreshTopRecycler, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.topRecyclerView = Utils.findRequiredViewAsType(source, R.id.topRecyclerView, "field 'topRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the fragment's fields can still be cleared after this.target is set to
    // null.
    TopFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field set in the constructor is cleared here, which drops the fragment's references to
    // the views.
    target.coordinateLayout = null;
    target.cfamViewStub = null;
    target.toolbarViewStub = null;
    target.dynamicActionBarHolder = null;
    target.topBoardBlocker = null;
    target.topMessage = null;
    target.swipeRefreshLayout = null;
    target.topRecyclerView = null;
  }
}
