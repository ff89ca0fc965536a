/*
 * Binds the one TextView of a MarkableTextItemHolder, found under the normalText id, when
 * constructed, and clears it on unbind.
 */
package com.allerel.ptt;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ArticleContentRecyclerAdapter$MarkableTextItemHolder_ViewBinding implements Unbinder {
  private ArticleContentRecyclerAdapter.MarkableTextItemHolder target;

  @UiThread
  public ArticleContentRecyclerAdapter$MarkableTextItemHolder_ViewBinding(
      ArticleContentRecyclerAdapter.MarkableTextItemHolder target, View source) {
    this.target = target;

    // The plain text holder binds the same normalText id, so both row layouts must contain a
    // TextView with that id or this lookup throws.
    target.normalText = Utils.findRequiredViewAsType(source, R.id.normalText, "field 'normalText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ArticleContentRecyclerAdapter.MarkableTextItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.normalText = null;
  }
}
