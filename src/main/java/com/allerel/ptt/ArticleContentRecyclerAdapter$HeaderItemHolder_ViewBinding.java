/*
 * Fills the three TextView fields of a HeaderItemHolder (title, author and date) from the given
 * row view at construction, and clears them again on unbind. The binding holds the holder until
 * unbind, which can be called only once.
 */
package com.allerel.ptt;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ArticleContentRecyclerAdapter$HeaderItemHolder_ViewBinding implements Unbinder {
  private ArticleContentRecyclerAdapter.HeaderItemHolder target;

  @UiThread
  public ArticleContentRecyclerAdapter$HeaderItemHolder_ViewBinding(
      ArticleContentRecyclerAdapter.HeaderItemHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the view there is not a TextView, and
    // the quoted field name is what that error reports.
    target.articleContentTitle = Utils.findRequiredViewAsType(source, R.id.articleContentTitle, "field 'articleContentTitle'", TextView.class);
    target.articleContentAuthor = Utils.findRequiredViewAsType(source, R.id.articleContentAuthor, "field 'articleContentAuthor'", TextView.class);
    target.articleContentDate = Utils.findRequiredViewAsType(source, R.id.articleContentDate, "field 'articleContentDate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ArticleContentRecyclerAdapter.HeaderItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.articleContentTitle = null;
    target.articleContentAuthor = null;
    target.articleContentDate = null;
  }
}
