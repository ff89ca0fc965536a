/*
 * Fills the seven view fields of a favorite-board row holder from its row view, so the holder's
 * bind methods can set text, color and visibility on them, and unbind reverses this by nulling
 * each field. Every lookup is required, so each layout that FavoriteRecyclerAdapter builds a
 * FavItemHolder from must contain all seven ids.
 */
package com.allerel.ptt;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allerel.ptt.view.custom.LabelView;

public class FavoriteRecyclerAdapter$FavItemHolder_ViewBinding implements Unbinder {
  private FavoriteRecyclerAdapter.FavItemHolder target;

  @UiThread
  public FavoriteRecyclerAdapter$FavItemHolder_ViewBinding(FavoriteRecyclerAdapter.FavItemHolder target, View source) {
    this.target = target;

    // The two symbols are plain Views, found without a type check; the lookups below also check
    // that each view is a LabelView.
    target.favItemUnreadSymbol = Utils.findRequiredView(source, R.id.favItemUnreadSymbol, "field 'favItemUnreadSymbol'");
    target.favItemReadSymbol = Utils.findRequiredView(source, R.id.favItemReadSymbol, "field 'favItemReadSymbol'");
    target.favItemTitle = Utils.findRequiredViewAsType(source, R.id.favItemTitle, "field 'favItemTitle'", LabelView.class);
    target.favItemCate = Utils.findRequiredViewAsType(source, R.id.favItemCate, "field 'favItemCate'", LabelView.class);
    target.favItemUserCount = Utils.findRequiredViewAsType(source, R.id.favItemUserCount, "field 'favItemUserCount'", LabelView.class);
    target.favItemDesc = Utils.findRequiredViewAsType(source, R.id.favItemDesc, "field 'favItemDesc'", LabelView.class);
    target.favItemSerial = Utils.findRequiredViewAsType(source, R.id.favItemSerial, "field 'favItemSerial'", LabelView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FavoriteRecyclerAdapter.FavItemHolder target = this.target;
    // target was nulled by the first unbind, so a repeat call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.favItemUnreadSymbol = null;
    target.favItemReadSymbol = null;
    target.favItemTitle = null;
    target.favItemCate = null;
    target.favItemUserCount = null;
    target.favItemDesc = null;
    target.favItemSerial = null;
  }
}
