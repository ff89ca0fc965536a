/*
 * Connects the single pushesText field of a search-option row holder to its TextView, and clears
 * it on unbind. A second unbind throws, because the stored target is nulled on the first call.
 */
package com.allerel.ptt;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SearchPushesOptionAdapter$ItemHolder_ViewBinding implements Unbinder {
  private SearchPushesOptionAdapter.ItemHolder target;

  @UiThread
  public SearchPushesOptionAdapter$ItemHolder_ViewBinding(SearchPushesOptionAdapter.ItemHolder target,
      View source) {
    this.target = target;

    // Throws if source has no TextView with id pushesText.
    target.pushesText = Utils.findRequiredViewAsType(source, R.id.pushesText, "field 'pushesText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchPushesOptionAdapter.ItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pushesText = null;
  }
}
