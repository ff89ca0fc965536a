/*
 * Binds a LinkItemHolder's three LabelView fields (title, description and URL) from the row view
 * and nulls them on unbind. It uses the same ids as the image link holder, without the thumbnail.
 */
package com.allerel.ptt;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allerel.ptt.view.custom.LabelView;

public class ArticleContentRecyclerAdapter$LinkItemHolder_ViewBinding implements Unbinder {
  private ArticleContentRecyclerAdapter.LinkItemHolder target;

  @UiThread
  public ArticleContentRecyclerAdapter$LinkItemHolder_ViewBinding(
      ArticleContentRecyclerAdapter.LinkItemHolder target, View source) {
    this.target = target;

    target.linkTitle = Utils.findRequiredViewAsType(source, R.id.linkTitle, "field 'linkTitle'", LabelView.class);
    target.linkDescription = Utils.findRequiredViewAsType(source, R.id.linkDescription, "field 'linkDescription'", LabelView.class);
    target.linkUrl = Utils.findRequiredViewAsType(source, R.id.linkUrl, "field 'linkUrl'", LabelView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ArticleContentRecyclerAdapter.LinkItemHolder target = this.target;
    // This check makes a repeated unbind throw instead of passing silently; the target field is
    // cleared before the views, so any later call reaches this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.linkTitle = null;
    target.linkDescription = null;
    target.linkUrl = null;
  }
}
