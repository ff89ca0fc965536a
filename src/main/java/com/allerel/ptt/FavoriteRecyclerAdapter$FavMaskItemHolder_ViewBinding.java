/*
 * Binds the five LabelViews of a mask row onto its holder and clears them in unbind. Unlike the
 * full favorite row, no read or unread symbol is looked up, so the mask layout needs only these
 * five ids.
 */
package com.allerel.ptt;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allerel.ptt.view.custom.LabelView;

public class FavoriteRecyclerAdapter$FavMaskItemHolder_ViewBinding implements Unbinder {
  private FavoriteRecyclerAdapter.FavMaskItemHolder target;

  @UiThread
  public FavoriteRecyclerAdapter$FavMaskItemHolder_ViewBinding(FavoriteRecyclerAdapter.FavMaskItemHolder target,
      View source) {
    this.target = target;

    // A missing id, or a view that is not a LabelView, makes this lookup fail while the holder is
    // being built.
    target.favItemTitle = Utils.findRequiredViewAsType(source, R.id.favItemTitle, "field 'favItemTitle'", LabelView.class);
    target.favItemCate = Utils.findRequiredViewAsType(source, R.id.favItemCate, "field 'favItemCate'", LabelView.class);
    target.favItemUserCount = Utils.findRequiredViewAsType(source, R.id.favItemUserCount, "field 'favItemUserCount'", LabelView.class);
    target.favItemDesc = Utils.findRequiredViewAsType(source, R.id.favItemDesc, "field 'favItemDesc'", LabelView.class);
    target.favItemSerial = Utils.findRequiredViewAsType(source, R.id.favItemSerial, "field 'favItemSerial'", LabelView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FavoriteRecyclerAdapter.FavMaskItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields means a second unbind sees null above and throws.
    this.target = null;

    target.favItemTitle = null;
    target.favItemCate = null;
    target.favItemUserCount = null;
    target.favItemDesc = null;
    target.favItemSerial = null;
  }
}
