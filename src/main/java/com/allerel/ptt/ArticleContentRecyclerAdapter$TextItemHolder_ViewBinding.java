/*
 * Binds a TextItemHolder's normalText TextView from the row view when constructed and drops it on
 * unbind; the layout must supply a TextView under that id.
 */
package com.allerel.ptt;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ArticleContentRecyclerAdapter$TextItemHolder_ViewBinding implements Unbinder {
  private ArticleContentRecyclerAdapter.TextItemHolder target;

  @UiThread
  public ArticleContentRecyclerAdapter$TextItemHolder_ViewBinding(
      ArticleContentRecyclerAdapter.TextItemHolder target, View source) {
    this.target = target;

    target.normalText = Utils.findRequiredViewAsType(source, R.id.normalText, "field 'normalText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ArticleContentRecyclerAdapter.TextItemHolder target = this.target;
    // Throws if unbind already ran, since the target is set to null just after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.normalText = null;
  }
}
