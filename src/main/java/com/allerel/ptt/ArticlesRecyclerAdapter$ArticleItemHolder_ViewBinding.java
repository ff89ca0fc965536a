/*
 * Wires the views of one article row into the fields of ArticleItemHolder and later detaches them.
 * The constructor looks up each id under the row's root view and stores the result in the matching
 * holder field, and the four text labels are also checked to be LabelView. Butter Knife throws if
 * an id is missing or a view has the wrong type. unbind may run only once after construction.
 */
package com.allerel.ptt;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allerel.ptt.view.custom.LabelView;

public class ArticlesRecyclerAdapter$ArticleItemHolder_ViewBinding implements Unbinder {
  private ArticlesRecyclerAdapter.ArticleItemHolder target;

  @UiThread
  public ArticlesRecyclerAdapter$ArticleItemHolder_ViewBinding(ArticlesRecyclerAdapter.ArticleItemHolder target,
      View source) {
    this.target = target;

    target.articleItemSymbol = Utils.findRequiredView(source, R.id.articleItemSymbol, "field 'articleItemSymbol'");
    target.articleItemPushes = Utils.findRequiredViewAsType(source, R.id.articleItemPushes, "field 'articleItemPushes'", LabelView.class);
    target.articleSelectedHeader = Utils.findRequiredView(source, R.id.articleSelectedHeader, "field 'articleSelectedHeader'");
    target.articleItemTitle = Utils.findRequiredViewAsType(source, R.id.articleItemTitle, "field 'articleItemTitle'", LabelView.class);
    target.articleItemAuthor = Utils.findRequiredViewAsType(source, R.id.articleItemAuthor, "field 'articleItemAuthor'", LabelView.class);
    target.articleItemSerial = Utils.findRequiredViewAsType(source, R.id.articleItemSerial, "field 'articleItemSerial'", LabelView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ArticlesRecyclerAdapter.ArticleItemHolder target = this.target;
    // A second unbind finds target already null and throws, so callers must not release the same
    // binding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.articleItemSymbol = null;
    target.articleItemPushes = null;
    target.articleSelectedHeader = null;
    target.articleItemTitle = null;
    target.articleItemAuthor = null;
    target.articleItemSerial = null;
  }
}
