/*
 * Binds ArticleDataPanel's six TextView fields to views found in an inflated layout, and clears
 * them again on unbind. ButterKnife.bind creates one instance per panel. The constructor is marked
 * to run on the UI thread, and each instance can be unbound only once.
 */
package com.allerel.ptt.view.panel;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allerel.ptt.R;

public class ArticleDataPanel_ViewBinding implements Unbinder {
  private ArticleDataPanel target;

  @UiThread
  public ArticleDataPanel_ViewBinding(ArticleDataPanel target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view is not a TextView. The
    // quoted field name is used in that error message.
    target.articleArticleDataTitle = Utils.findRequiredViewAsType(source, R.id.articleArticleDataTitle, "field 'articleArticleDataTitle'", TextView.class);
    target.articleArticleDataUser = Utils.findRequiredViewAsType(source, R.id.articleArticleDataUser, "field 'articleArticleDataUser'", TextView.class);
    target.articleArticleDataDate = Utils.findRequiredViewAsType(source, R.id.articleArticleDataDate, "field 'articleArticleDataDate'", TextView.class);
    target.articleArticleDataID = Utils.findRequiredViewAsType(source, R.id.articleArticleDataID, "field 'articleArticleDataID'", TextView.class);
    target.articleArticleDataLink = Utils.findRequiredViewAsType(source, R.id.articleArticleDataLink, "field 'articleArticleDataLink'", TextView.class);
    target.articleArticleDataValue = Utils.findRequiredViewAsType(source, R.id.articleArticleDataValue, "field 'articleArticleDataValue'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ArticleDataPanel target = this.target;
    // target is nulled first, so a second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.articleArticleDataTitle = null;
    target.articleArticleDataUser = null;
    target.articleArticleDataDate = null;
    target.articleArticleDataID = null;
    target.articleArticleDataLink = null;
    target.articleArticleDataValue = null;
  }
}
