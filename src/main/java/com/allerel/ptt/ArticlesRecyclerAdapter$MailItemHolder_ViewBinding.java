/*
 * Wires the views of one mail row into the fields of MailItemHolder and releases them again. It
 * matches the article row binding except that it has no push-count label, so a mail layout does
 * not need one. Each required id must exist under the root view, and unbind may be called only
 * once.
 */
package com.allerel.ptt;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allerel.ptt.view.custom.LabelView;

public class ArticlesRecyclerAdapter$MailItemHolder_ViewBinding implements Unbinder {
  private ArticlesRecyclerAdapter.MailItemHolder target;

  @UiThread
  public ArticlesRecyclerAdapter$MailItemHolder_ViewBinding(ArticlesRecyclerAdapter.MailItemHolder target,
      View source) {
    this.target = target;

    target.articleItemSymbol = Utils.findRequiredView(source, R.id.articleItemSymbol, "field 'articleItemSymbol'");
    target.articleSelectedHeader = Utils.findRequiredView(source, R.id.articleSelectedHeader, "field 'articleSelectedHeader'");
    target.articleItemTitle = Utils.findRequiredViewAsType(source, R.id.articleItemTitle, "field 'articleItemTitle'", LabelView.class);
    target.articleItemAuthor = Utils.findRequiredViewAsType(source, R.id.articleItemAuthor, "field 'articleItemAuthor'", LabelView.class);
    target.articleItemSerial = Utils.findRequiredViewAsType(source, R.id.articleItemSerial, "field 'articleItemSerial'", LabelView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ArticlesRecyclerAdapter.MailItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields marks the binding as used, so any later unbind call hits
    // the check above and throws.
    this.target = null;

    target.articleItemSymbol = null;
    target.articleSelectedHeader = null;
    target.articleItemTitle = null;
    target.articleItemAuthor = null;
    target.articleItemSerial = null;
  }
}
