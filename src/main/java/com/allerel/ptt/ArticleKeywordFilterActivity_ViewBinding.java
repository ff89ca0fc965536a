/*
 * Binds the activity's views from a layout: the constructor looks up each required view by id and
 * assigns it to the matching activity field, and unbind clears those fields again.
 */
package com.allerel.ptt;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ArticleKeywordFilterActivity_ViewBinding implements Unbinder {
  private ArticleKeywordFilterActivity target;

  @UiThread
  public ArticleKeywordFilterActivity_ViewBinding(ArticleKeywordFilterActivity target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field when the view is missing or of the wrong
    // type.
    target.contentView = Utils.findRequiredViewAsType(source, R.id.contentView, "field 'contentView'", RelativeLayout.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pullToRefreshRecycler, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.includeCategory = Utils.findRequiredViewAsType(source, R.id.includeCategory, "field 'includeCategory'", Switch.class);
    target.addFilter = Utils.findRequiredViewAsType(source, R.id.addFilter, "field 'addFilter'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ArticleKeywordFilterActivity target = this.target;
    // Clearing target first makes a second unbind call throw instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentView = null;
    target.swipeRefreshLayout = null;
    target.recyclerView = null;
    target.includeCategory = null;
    target.addFilter = null;
  }
}
