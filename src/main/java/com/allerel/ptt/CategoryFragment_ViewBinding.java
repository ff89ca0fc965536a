/*
 * Looks up the category screen's views and stores them on the fragment, then clears them on
 * unbind. These are the two swipe-refresh layouts, the two recycler views with their holders, a
 * back-navigation holder, a message text, an action bar holder and two view stubs. The constructor
 * has to run after the fragment's layout is inflated, since source is searched for every ID.
 */
package com.allerel.ptt;

import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CategoryFragment_ViewBinding implements Unbinder {
  private CategoryFragment target;

  @UiThread
  public CategoryFragment_ViewBinding(CategoryFragment target, View source) {
    this.target = target;

    // Each lookup throws if the ID is absent or the view has a different class, so the layout has
    // to contain all twelve views. The quoted field name appears in that error.
    target.cateSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pullToRefreshCateRecycler, "field 'cateSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.cateSubSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pullToRefreshCateSubRecycler, "field 'cateSubSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.coordinateLayout = Utils.findRequiredViewAsType(source, R.id.coordinateLayout, "field 'coordinateLayout'", CoordinatorLayout.class);
    target.cateRecyclerView = Utils.findRequiredViewAsType(source, R.id.cateRecyclerView, "field 'cateRecyclerView'", RecyclerView.class);
    target.cateSubRecyclerView = Utils.findRequiredViewAsType(source, R.id.cateSubRecyclerView, "field 'cateSubRecyclerView'", RecyclerView.class);
    target.cateItemHolder = Utils.findRequiredViewAsType(source, R.id.cateItemHolder, "field 'cateItemHolder'", FrameLayout.class);
    target.cateSubItemHolder = Utils.findRequiredViewAsType(source, R.id.cateSubItemHolder, "field 'cateSubItemHolder'", RelativeLayout.class);
    target.backUpperLayerHolder = Utils.findRequiredViewAsType(source, R.id.backUpperLayerHolder, "field 'backUpperLayerHolder'", RelativeLayout.class);
    target.cateMessage = Utils.findRequiredViewAsType(source, R.id.cateMessage, "field 'cateMessage'", TextView.class);
    target.dynamicActionBarHolder = Utils.findRequiredViewAsType(source, R.id.dynamicActionBarHolder, "field 'dynamicActionBarHolder'", FrameLayout.class);
    target.cfamViewStub = Utils.findRequiredViewAsType(source, R.id.cfamViewStub, "field 'cfamViewStub'", ViewStub.class);
    target.toolbarViewStub = Utils.findRequiredViewAsType(source, R.id.toolbarViewStub, "field 'toolbarViewStub'", ViewStub.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CategoryFragment target = this.target;
    // Unbinding twice is an error, not a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's links to the views, so a destroyed layout is not
    // kept alive through them. Any use of these fields after unbind throws a NullPointerException.
    target.cateSwipeRefreshLayout = null;
    target.cateSubSwipeRefreshLayout = null;
    target.coordinateLayout = null;
    target.cateRecyclerView = null;
    target.cateSubRecyclerView = null;
    target.cateItemHolder = null;
    target.cateSubItemHolder = null;
    target.backUpperLayerHolder = null;
    target.cateMessage = null;
    target.dynamicActionBarHolder = null;
    target.cfamViewStub = null;
    target.toolbarViewStub = null;
  }
}
