/*
 * Looks up the seven views a SubsTopicFragment needs from the given root view and stores them in
 * its fields, then nulls them all on unbind. Each lookup is required: a missing id, or a view of
 * another type, fails in the constructor with a message naming the field. unbind may run only once
 * per binding, after which the fragment's view fields are null and must not be used.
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

public class SubsTopicFragment_ViewBinding implements Unbinder {
  private SubsTopicFragment target;

  @UiThread
  public SubsTopicFragment_ViewBinding(SubsTopicFragment target, View source) {
    this.target = target;

    target.coordinateLayout = Utils.findRequiredViewAsType(source, R.id.coordinateLayout, "field 'coordinateLayout'", CoordinatorLayout.class);
    // The field swipeRefreshLayout is filled from the pullToRefreshSubsTopicRecycler id, so
    // renaming either side must keep this pairing.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pullToRefreshSubsTopicRecycler, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.subsTopicRecyclerView = Utils.findRequiredViewAsType(source, R.id.subsTopicRecyclerView, "field 'subsTopicRecyclerView'", FlingRecyclerView.class);
    target.subsTopicMessage = Utils.findRequiredViewAsType(source, R.id.subsTopicMessage, "field 'subsTopicMessage'", TextView.class);
    target.dynamicActionBarHolder = Utils.findRequiredViewAsType(source, R.id.dynamicActionBarHolder, "field 'dynamicActionBarHolder'", FrameLayout.class);
    target.cfamViewStub = Utils.findRequiredViewAsType(source, R.id.cfamViewStub, "field 'cfamViewStub'", ViewStub.class);
    target.toolbarViewStub = Utils.findRequiredViewAsType(source, R.id.toolbarViewStub, "field 'toolbarViewStub'", ViewStub.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SubsTopicFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind throw rather than null the fields twice.
    this.target = null;

    target.coordinateLayout = null;
    target.swipeRefreshLayout = null;
    target.subsTopicRecyclerView = null;
    target.subsTopicMessage = null;
    target.dynamicActionBarHolder = null;
    target.cfamViewStub = null;
    target.toolbarViewStub = null;
  }
}
