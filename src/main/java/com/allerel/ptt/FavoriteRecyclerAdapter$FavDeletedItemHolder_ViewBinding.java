/*
 * Looks up the desc LabelView in a deleted-entry row and stores it on the holder, and unbind later
 * clears that reference again.
 */
package com.allerel.ptt;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allerel.ptt.view.custom.LabelView;

public class FavoriteRecyclerAdapter$FavDeletedItemHolder_ViewBinding implements Unbinder {
  private FavoriteRecyclerAdapter.FavDeletedItemHolder target;

  @UiThread
  public FavoriteRecyclerAdapter$FavDeletedItemHolder_ViewBinding(FavoriteRecyclerAdapter.FavDeletedItemHolder target,
      View source) {
    this.target = target;

    target.desc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'desc'", LabelView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FavoriteRecyclerAdapter.FavDeletedItemHolder target = this.target;
    // The first unbind nulls target, so any second call lands here and throws instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.desc = null;
  }
}
