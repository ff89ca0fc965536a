/*
 * Wires the row views of a full article-log item into an ArticlesLogItem holder, looking each one
 * up by id in the inflated row, and clears those fields again on unbind. The constructor must run
 * before unbind, and unbind may run only once per binding.
 */
package com.allerel.ptt;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ArticleLogRecyclerAdapter$ArticlesLogItem_ViewBinding implements Unbinder {
  private ArticleLogRecyclerAdapter.ArticlesLogItem target;

  @UiThread
  public ArticleLogRecyclerAdapter$ArticlesLogItem_ViewBinding(ArticleLogRecyclerAdapter.ArticlesLogItem target, View source) {
    // Kept so unbind knows which holder to clear; null marks the binding as already released.
    this.target = target;

    // Each lookup throws if the row layout has no view with this id or the view is of another
    // type, so the full row layout must declare every one of these ids.
    target.articleLogItemType = Utils.findRequiredViewAsType(source, R.id.articleLogItemType, "field 'articleLogItemType'", ImageView.class);
    target.articleLogItemTitle = Utils.findRequiredViewAsType(source, R.id.articleLogItemTitle, "field 'articleLogItemTitle'", TextView.class);
    target.articleLogItemAuthor = Utils.findRequiredViewAsType(source, R.id.articleLogItemAuthor, "field 'articleLogItemAuthor'", TextView.class);
    target.articleLogItemDate = Utils.findRequiredViewAsType(source, R.id.articleLogItemDate, "field 'articleLogItemDate'", TextView.class);
    target.articleLogItemBoardTitle = Utils.findRequiredViewAsType(source, R.id.articleLogItemBoardTitle, "field 'articleLogItemBoardTitle'", TextView.class);
    target.articleLogItemSerial = Utils.findRequiredViewAsType(source, R.id.articleLogItemSerial, "field 'articleLogItemSerial'", TextView.class);
    target.articleLogItemCreatedDate = Utils.findRequiredViewAsType(source, R.id.articleLogItemCreatedDate, "field 'articleLogItemCreatedDate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ArticleLogRecyclerAdapter.ArticlesLogItem target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so a second call hits the check above and throws instead of
    // clearing twice.
    this.target = null;

    target.articleLogItemType = null;
    target.articleLogItemTitle = null;
    target.articleLogItemAuthor = null;
    target.articleLogItemDate = null;
    target.articleLogItemBoardTitle = null;
    target.articleLogItemSerial = null;
    target.articleLogItemCreatedDate = null;
  }
}
