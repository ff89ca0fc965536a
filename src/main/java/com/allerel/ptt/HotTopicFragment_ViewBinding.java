/*
 * Fills a HotTopicFragment's view fields from a given layout and empties them again. The
 * constructor finds each required view by id, checks it against the expected type and stores it in
 * the fragment. unbind releases the held fragment and nulls the same seven fields. unbind works
 * once per binding; after that the stored target is null and a further call throws.
 */
package com.allerel.ptt;

import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allerel.ptt.view.custom.FlingRecyclerView;

public class HotTopicFragment_ViewBinding implements Unbinder {
  private HotTopicFragment target;

  @UiThread
  public HotTopicFragment_ViewBinding(HotTopicFragment target, View source) {
    this.target = target;

    target.coordinateLayout = Utils.findRequiredViewAsType(source, R.id.coordinateLayout, "field 'coordinateLayout'", CoordinatorLayout.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pullToRefreshHotTopicRecycler, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    // The recycler is looked up as FlingRecyclerView, so the layout must hold that type under
    // hotTopicRecyclerView, not a plain RecyclerView.
    target.hotTopicRecyclerView = Utils.findRequiredViewAsType(source, R.id.hotTopicRecyclerView, "field 'hotTopicRecyclerView'", FlingRecyclerView.class);
    target.hotTopicMessage = Utils.findRequiredViewAsType(source, R.id.hotTopicMessage, "field 'hotTopicMessage'", TextView.class);
    target.dynamicActionBarHolder = Utils.findRequiredViewAsType(source, R.id.dynamicActionBarHolder, "field 'dynamicActionBarHolder'", FrameLayout.class);
    target.cfamViewStub = Utils.findRequiredViewAsType(source, R.id.cfamViewStub, "field 'cfamViewStub'", ViewStub.class);
    target.toolbarViewStub = Utils.findRequiredViewAsType(source, R.id.toolbarViewStub, "field 'toolbarViewStub'", ViewStub.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HotTopicFragment target = this.target;
    // Guards against a second unbind, because the target was already set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the stored target first makes this binding single-use.
    this.target = null;

    target.coordinateLayout = null;
    target.swipeRefreshLayout = null;
    target.hotTopicRecyclerView = null;
    target.hotTopicMessage = null;
    target.dynamicActionBarHolder = null;
    target.cfamViewStub = null;
    target.toolbarViewStub = null;
  }
}
