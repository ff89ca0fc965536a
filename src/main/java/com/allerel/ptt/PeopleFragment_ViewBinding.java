/*
 * Puts the views of a PeopleFragment layout into that fragment's fields and takes them out again.
 * The constructor looks up each view by resource id inside the given source view and assigns it,
 * and unbind() sets the same fields back to null. The constructor needs a source whose layout
 * already holds every id, and unbind() works only once per binding.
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

public class PeopleFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(), which is how a repeated call is detected.
   */
  private PeopleFragment target;

  @UiThread
  public PeopleFragment_ViewBinding(PeopleFragment target, View source) {
    this.target = target;

    // A missing id, or a view of another class, makes the lookup throw. The message quotes the
    // field name rather than the id, for example swipeRefreshLayout for
    // pullToRefreshPeopleRecycler.
    target.coordinateLayout = Utils.findRequiredViewAsType(source, R.id.coordinateLayout, "field 'coordinateLayout'", CoordinatorLayout.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pullToRefreshPeopleRecycler, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.peopleRecyclerView = Utils.findRequiredViewAsType(source, R.id.peopleRecyclerView, "field 'peopleRecyclerView'", RecyclerView.class);
    target.peopleMessage = Utils.findRequiredViewAsType(source, R.id.peopleMessage, "field 'peopleMessage'", TextView.class);
    target.dynamicActionBarHolder = Utils.findRequiredViewAsType(source, R.id.dynamicActionBarHolder, "field 'dynamicActionBarHolder'", FrameLayout.class);
    target.cfamViewStub = Utils.findRequiredViewAsType(source, R.id.cfamViewStub, "field 'cfamViewStub'", ViewStub.class);
    target.toolbarViewStub = Utils.findRequiredViewAsType(source, R.id.toolbarViewStub, "field 'toolbarViewStub'", ViewStub.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PeopleFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references keeps the fragment from holding on to a detached view tree.
    target.coordinateLayout = null;
    target.swipeRefreshLayout = null;
    target.peopleRecyclerView = null;
    target.peopleMessage = null;
    target.dynamicActionBarHolder = null;
    target.cfamViewStub = null;
    target.toolbarViewStub = null;
  }
}
