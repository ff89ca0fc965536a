/*
 * Looks up the board and keywords TextViews and the mask FrameLayout inside a follow-filter row
 * and stores them on its holder; unbind nulls them again and refuses to run twice.
 */
package com.allerel.ptt;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FollowingUserFilterRecyclerAdapter$ItemHolder_ViewBinding implements Unbinder {
  private FollowingUserFilterRecyclerAdapter.ItemHolder target;

  @UiThread
  public FollowingUserFilterRecyclerAdapter$ItemHolder_ViewBinding(FollowingUserFilterRecyclerAdapter.ItemHolder target,
      View source) {
    this.target = target;

    // These run inside the holder's constructor via ButterKnife.bind, so the fields are set before
    // onBindViewHolder touches them.
    target.board = Utils.findRequiredViewAsType(source, R.id.board, "field 'board'", TextView.class);
    target.keywords = Utils.findRequiredViewAsType(source, R.id.keywords, "field 'keywords'", TextView.class);
    target.mask = Utils.findRequiredViewAsType(source, R.id.mask, "field 'mask'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FollowingUserFilterRecyclerAdapter.ItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.board = null;
    target.keywords = null;
    target.mask = null;
  }
}
