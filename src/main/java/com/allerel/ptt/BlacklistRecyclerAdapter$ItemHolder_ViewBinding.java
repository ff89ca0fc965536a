/*
 * Binds the title text and deleted-mask views of one blacklist row holder from its inflated row,
 * and clears them on unbind. Each lookup fails if the ID is missing or the view has another type.
 * Unbind works once, because it nulls the stored target.
 */
package com.allerel.ptt;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BlacklistRecyclerAdapter$ItemHolder_ViewBinding implements Unbinder {
  private BlacklistRecyclerAdapter.ItemHolder target;

  @UiThread
  public BlacklistRecyclerAdapter$ItemHolder_ViewBinding(BlacklistRecyclerAdapter.ItemHolder target,
      View source) {
    this.target = target;

    target.blacklistItemTitle = Utils.findRequiredViewAsType(source, R.id.blacklistItemTitle, "field 'blacklistItemTitle'", TextView.class);
    target.blacklistItemMask = Utils.findRequiredViewAsType(source, R.id.blacklistItemMask, "field 'blacklistItemMask'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BlacklistRecyclerAdapter.ItemHolder target = this.target;
    // A second unbind finds the target already null and throws here instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.blacklistItemTitle = null;
    target.blacklistItemMask = null;
  }
}
