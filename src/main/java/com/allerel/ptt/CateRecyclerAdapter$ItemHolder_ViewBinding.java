/*
 * Binds the title and description labels of one category row holder from its inflated row, and
 * nulls them on unbind. A missing view or one of the wrong type makes construction fail. Unbind
 * may run only once.
 */
package com.allerel.ptt;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allerel.ptt.view.custom.LabelView;

public class CateRecyclerAdapter$ItemHolder_ViewBinding implements Unbinder {
  private CateRecyclerAdapter.ItemHolder target;

  @UiThread
  public CateRecyclerAdapter$ItemHolder_ViewBinding(CateRecyclerAdapter.ItemHolder target,
      View source) {
    this.target = target;

    target.cateItemTitle = Utils.findRequiredViewAsType(source, R.id.cateItemTitle, "field 'cateItemTitle'", LabelView.class);
    target.cateItemDesc = Utils.findRequiredViewAsType(source, R.id.cateItemDesc, "field 'cateItemDesc'", LabelView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CateRecyclerAdapter.ItemHolder target = this.target;
    // Guards against a second unbind, which would otherwise pass without effect.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cateItemTitle = null;
    target.cateItemDesc = null;
  }
}
