/*
 * Connects the search panel to its inflated views. The constructor looks up each of the nine view
 * ids in the given root and assigns the matching fields, and unbind sets them all back to null.
 * Each lookup is required, so the layout must hold every id with the expected view type.
 */
package com.allerel.ptt.view.panel;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allerel.ptt.R;

public class ArticlesSearchPanel_ViewBinding implements Unbinder {
  private ArticlesSearchPanel target;

  /**
   * Only the target is stored; source serves just for the lookups and is not kept.
   */
  @UiThread
  public ArticlesSearchPanel_ViewBinding(ArticlesSearchPanel target, View source) {
    this.target = target;

    target.articleSearchStatus = Utils.findRequiredViewAsType(source, R.id.articleSearchStatus, "field 'articleSearchStatus'", TextView.class);
    target.articleSearchText = Utils.findRequiredViewAsType(source, R.id.articleSearchText, "field 'articleSearchText'", AutoCompleteTextView.class);
    target.articleSearchProgressBar = Utils.findRequiredViewAsType(source, R.id.articleSearchProgressBar, "field 'articleSearchProgressBar'", ProgressBar.class);
    target.manualButton = Utils.findRequiredViewAsType(source, R.id.manualButton, "field 'manualButton'", ImageView.class);
    target.articleSearchHeader = Utils.findRequiredViewAsType(source, R.id.articleSearchHeader, "field 'articleSearchHeader'", TextView.class);
    target.articleSearchTitleButton = Utils.findRequiredViewAsType(source, R.id.articleSearchTitleButton, "field 'articleSearchTitleButton'", TextView.class);
    target.articleSearchAuthorButton = Utils.findRequiredViewAsType(source, R.id.articleSearchAuthorButton, "field 'articleSearchAuthorButton'", TextView.class);
    target.articleSearchVotesButton = Utils.findRequiredViewAsType(source, R.id.articleSearchVotesButton, "field 'articleSearchVotesButton'", TextView.class);
    target.articleSearchAidButton = Utils.findRequiredViewAsType(source, R.id.articleSearchAidButton, "field 'articleSearchAidButton'", TextView.class);
  }

  /**
   * Works once per binding: the target link is cleared first, and a second call throws
   * IllegalStateException. Once the fields are nulled, the panel holds no references to these
   * views.
   */
  @Override
  @CallSuper
  public void unbind() {
    ArticlesSearchPanel target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.articleSearchStatus = null;
    target.articleSearchText = null;
    target.articleSearchProgressBar = null;
    target.manualButton = null;
    target.articleSearchHeader = null;
    target.articleSearchTitleButton = null;
    target.articleSearchAuthorButton = null;
    target.articleSearchVotesButton = null;
    target.articleSearchAidButton = null;
  }
}
