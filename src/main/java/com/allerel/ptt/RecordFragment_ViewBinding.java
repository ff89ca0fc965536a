/*
 * Connects the nine view fields of a record fragment to the views under source, and later clears
 * them. The constructor looks up each required view by id and stores it in the fragment's field;
 * unbind nulls all nine fields and its own reference, so it can run only once.
 */
package com.allerel.ptt;

import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allerel.ptt.view.custom.ImeEditText;

public class RecordFragment_ViewBinding implements Unbinder {
  private RecordFragment target;

  @UiThread
  public RecordFragment_ViewBinding(RecordFragment target, View source) {
    this.target = target;

    target.coordinateLayout = Utils.findRequiredViewAsType(source, R.id.coordinateLayout, "field 'coordinateLayout'", CoordinatorLayout.class);
    // The field name differs from the layout id here: the view with id pullToRefreshRecordRecycler
    // is stored in swipeRefreshLayout.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pullToRefreshRecordRecycler, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recordRecyclerView = Utils.findRequiredViewAsType(source, R.id.recordRecyclerView, "field 'recordRecyclerView'", RecyclerView.class);
    target.recMessage = Utils.findRequiredViewAsType(source, R.id.recMessage, "field 'recMessage'", TextView.class);
    target.logSearchTypeButton = Utils.findRequiredViewAsType(source, R.id.logSearchTypeButton, "field 'logSearchTypeButton'", Button.class);
    target.logSearchEditText = Utils.findRequiredViewAsType(source, R.id.logSearchEditText, "field 'logSearchEditText'", ImeEditText.class);
    target.dynamicActionBarHolder = Utils.findRequiredViewAsType(source, R.id.dynamicActionBarHolder, "field 'dynamicActionBarHolder'", FrameLayout.class);
    // Both stubs are stored as ViewStub objects. Once a stub is inflated it leaves the view tree,
    // but these fields keep pointing at the stub object.
    target.cfamViewStub = Utils.findRequiredViewAsType(source, R.id.cfamViewStub, "field 'cfamViewStub'", ViewStub.class);
    target.toolbarViewStub = Utils.findRequiredViewAsType(source, R.id.toolbarViewStub, "field 'toolbarViewStub'", ViewStub.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordFragment target = this.target;
    // A null target means the bindings were already cleared, and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the fragment from holding onto views after its view hierarchy is
    // gone.
    target.coordinateLayout = null;
    target.swipeRefreshLayout = null;
    target.recordRecyclerView = null;
    target.recMessage = null;
    target.logSearchTypeButton = null;
    target.logSearchEditText = null;
    target.dynamicActionBarHolder = null;
    target.cfamViewStub = null;
    target.toolbarViewStub = null;
  }
}
