/*
 * Binds the views of a simple article-log row into an ArticlesLogSimpleItem holder and releases
 * them on unbind. Unlike the full row it has no serial or created-date view, so the simple layout
 * need not declare those ids.
 */
package com.allerel.ptt;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ArticleLogRecyclerAdapter$ArticlesLogSimpleItem_ViewBinding implements Unbinder {
  private ArticleLogRecyclerAdapter.ArticlesLogSimpleItem target;

  @UiThread
  public ArticleLogRecyclerAdapter$ArticlesLogSimpleItem_ViewBinding(ArticleLogRecyclerAdapter.ArticlesLogSimpleItem target, View source) {
    this.target = target;

    // Throws if the simple row layout lacks this id or the view found has another type.
    target.articleLogItemType = Utils.findRequiredViewAsType(source, R.id.articleLogItemType, "field 'articleLogItemType'", ImageView.class);
    target.articleLogItemTitle = Utils.findRequiredViewAsType(source, R.id.articleLogItemTitle, "field 'articleLogItemTitle'", TextView.class);
    target.articleLogItemAuthor = Utils.findRequiredViewAsType(source, R.id.articleLogItemAuthor, "field 'articleLogItemAuthor'", TextView.class);
    target.articleLogItemDate = Utils.findRequiredViewAsType(source, R.id.articleLogItemDate, "field 'articleLogItemDate'", TextView.class);
    target.articleLogItemBoardTitle = Utils.findRequiredViewAsType(source, R.id.articleLogItemBoardTitle, "field 'articleLogItemBoardTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ArticleLogRecyclerAdapter.ArticlesLogSimpleItem target = this.target;
    // A null target means unbind already ran, so calling it twice is an error rather than a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.articleLogItemType = null;
    target.articleLogItemTitle = null;
    target.articleLogItemAuthor = null;
    target.articleLogItemDate = null;
    target.articleLogItemBoardTitle = null;
  }
}
