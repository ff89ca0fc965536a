/*
 * Connects MailFragment's view fields to views inside a given root view and later clears them
 * again. The constructor looks up each of the seven views by id and casts it with
 * Utils.findRequiredViewAsType, which throws if a required view is missing or has a different
 * type. unbind must be called at most once: it nulls the target and then all seven fields, and a
 * second call throws IllegalStateException.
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

public class MailFragment_ViewBinding implements Unbinder {
  private MailFragment target;

  @UiThread
  public MailFragment_ViewBinding(MailFragment target, View source) {
    this.target = target;

    target.coordinateLayout = Utils.findRequiredViewAsType(source, R.id.coordinateLayout, "field 'coordinateLayout'", CoordinatorLayout.class);
    // The id here, pullToRefreshMailRecycler, differs from the field name, which only the error
    // message uses.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pullToRefreshMailRecycler, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mailRecyclerView = Utils.findRequiredViewAsType(source, R.id.mailRecyclerView, "field 'mailRecyclerView'", RecyclerView.class);
    target.mailMessage = Utils.findRequiredViewAsType(source, R.id.mailMessage, "field 'mailMessage'", TextView.class);
    target.dynamicActionBarHolder = Utils.findRequiredViewAsType(source, R.id.dynamicActionBarHolder, "field 'dynamicActionBarHolder'", FrameLayout.class);
    // Both stubs are bound as ViewStub objects, so these fields hold the stubs themselves, not the
    // layouts they may inflate.
    target.cfamViewStub = Utils.findRequiredViewAsType(source, R.id.cfamViewStub, "field 'cfamViewStub'", ViewStub.class);
    target.toolbarViewStub = Utils.findRequiredViewAsType(source, R.id.toolbarViewStub, "field 'toolbarViewStub'", ViewStub.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.coordinateLayout = null;
    target.swipeRefreshLayout = null;
    target.mailRecyclerView = null;
    target.mailMessage = null;
    target.dynamicActionBarHolder = null;
    target.cfamViewStub = null;
    target.toolbarViewStub = null;
  }
}
