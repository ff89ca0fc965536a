/*
 * Binds the single title TextView of a masked row into MaskItemHolder and later releases it. The
 * id must resolve to a TextView under the row's root view. A second unbind throws because target
 * has already been set to null.
 */
package com.allerel.ptt;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ArticlesRecyclerAdapter$MaskItemHolder_ViewBinding implements Unbinder {
  private ArticlesRecyclerAdapter.MaskItemHolder target;

  @UiThread
  public ArticlesRecyclerAdapter$MaskItemHolder_ViewBinding(ArticlesRecyclerAdapter.MaskItemHolder target,
      View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ArticlesRecyclerAdapter.MaskItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
  }
}
