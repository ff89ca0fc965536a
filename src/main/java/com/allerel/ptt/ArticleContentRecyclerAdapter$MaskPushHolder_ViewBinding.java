/*
 * Binds a MaskPushHolder's title TextView from the row view by the title id and nulls it on
 * unbind. A missing or wrongly typed view makes construction throw, and a repeated unbind throws
 * too.
 */
package com.allerel.ptt;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ArticleContentRecyclerAdapter$MaskPushHolder_ViewBinding implements Unbinder {
  private ArticleContentRecyclerAdapter.MaskPushHolder target;

  @UiThread
  public ArticleContentRecyclerAdapter$MaskPushHolder_ViewBinding(
      ArticleContentRecyclerAdapter.MaskPushHolder target, View source) {
    this.target = target;

    // Only a title is bound for this row, unlike the full push rows.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ArticleContentRecyclerAdapter.MaskPushHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
  }
}
