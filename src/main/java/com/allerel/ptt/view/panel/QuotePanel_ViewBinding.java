/*
 * Binds the views of the quote layout into a QuotePanel's fields and clears them on unbind. The
 * constructor fills every field from the given source view by id. unbind nulls the same fields and
 * drops the target, so each instance binds once and unbinds at most once.
 */
package com.allerel.ptt.view.panel;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allerel.ptt.R;

/**
 * Holds the target only between construction and unbind; the view references themselves live in
 * the QuotePanel's fields, not here.
 */
public class QuotePanel_ViewBinding implements Unbinder {
  private QuotePanel target;

  /**
   * Must run on the UI thread, and the source must contain every id below with the declared type.
   * A missing id or a mismatched type throws from findRequiredViewAsType with the field name in
   * its message, leaving earlier fields already assigned.
   */
  @UiThread
  public QuotePanel_ViewBinding(QuotePanel target, View source) {
    this.target = target;

    // The outer layout and the toolbar are looked up as RelativeLayout and LinearLayout, so
    // changing their type in the layout file requires changing these field types to match.
    target.quotePanel = Utils.findRequiredViewAsType(source, R.id.quotePanel, "field 'quotePanel'", RelativeLayout.class);
    target.quoteToolbar = Utils.findRequiredViewAsType(source, R.id.quoteToolbar, "field 'quoteToolbar'", LinearLayout.class);
    target.quoteMoreButton = Utils.findRequiredViewAsType(source, R.id.quoteMoreButton, "field 'quoteMoreButton'", ImageButton.class);
    target.postArticleQuoteFloatMenu = Utils.findRequiredViewAsType(source, R.id.postArticleQuoteFloatMenu, "field 'postArticleQuoteFloatMenu'", FrameLayout.class);
    // The three fields ending in Text are TextViews, while their counterparts without the suffix
    // are FrameLayouts; each is bound separately by its own id.
    target.postArticleQuoteFloatMenuAddHeaderText = Utils.findRequiredViewAsType(source, R.id.postArticleQuoteFloatMenuAddHeaderText, "field 'postArticleQuoteFloatMenuAddHeaderText'", TextView.class);
    target.postArticleQuoteFloatMenuAddMarkText = Utils.findRequiredViewAsType(source, R.id.postArticleQuoteFloatMenuAddMarkText, "field 'postArticleQuoteFloatMenuAddMarkText'", TextView.class);
    target.postArticleQuoteFloatMenuAddLinkText = Utils.findRequiredViewAsType(source, R.id.postArticleQuoteFloatMenuAddLinkText, "field 'postArticleQuoteFloatMenuAddLinkText'", TextView.class);
    target.postArticleQuoteFloatMenuAddHeader = Utils.findRequiredViewAsType(source, R.id.postArticleQuoteFloatMenuAddHeader, "field 'postArticleQuoteFloatMenuAddHeader'", FrameLayout.class);
    target.postArticleQuoteFloatMenuAddMark = Utils.findRequiredViewAsType(source, R.id.postArticleQuoteFloatMenuAddMark, "field 'postArticleQuoteFloatMenuAddMark'", FrameLayout.class);
    target.postArticleQuoteFloatMenuAddLink = Utils.findRequiredViewAsType(source, R.id.postArticleQuoteFloatMenuAddLink, "field 'postArticleQuoteFloatMenuAddLink'", FrameLayout.class);
    // From here through Reload, each entry is a FrameLayout found by its own id.
    target.postArticleQuoteFloatMenuAll = Utils.findRequiredViewAsType(source, R.id.postArticleQuoteFloatMenuAll, "field 'postArticleQuoteFloatMenuAll'", FrameLayout.class);
    target.postArticleQuoteFloatMenuSelected = Utils.findRequiredViewAsType(source, R.id.postArticleQuoteFloatMenuSelected, "field 'postArticleQuoteFloatMenuSelected'", FrameLayout.class);
    target.postArticleQuoteFloatMenuUnselected = Utils.findRequiredViewAsType(source, R.id.postArticleQuoteFloatMenuUnselected, "field 'postArticleQuoteFloatMenuUnselected'", FrameLayout.class);
    target.postArticleQuoteFloatMenuUnCheckAll = Utils.findRequiredViewAsType(source, R.id.postArticleQuoteFloatMenuUnCheckAll, "field 'postArticleQuoteFloatMenuUnCheckAll'", FrameLayout.class);
    target.postArticleQuoteFloatMenuCheckAbove = Utils.findRequiredViewAsType(source, R.id.postArticleQuoteFloatMenuCheckAbove, "field 'postArticleQuoteFloatMenuCheckAbove'", FrameLayout.class);
    target.postArticleQuoteFloatMenuCheckFollows = Utils.findRequiredViewAsType(source, R.id.postArticleQuoteFloatMenuCheckFollows, "field 'postArticleQuoteFloatMenuCheckFollows'", FrameLayout.class);
    target.postArticleQuoteFloatMenuCheckRange = Utils.findRequiredViewAsType(source, R.id.postArticleQuoteFloatMenuCheckRange, "field 'postArticleQuoteFloatMenuCheckRange'", FrameLayout.class);
    target.postArticleQuoteFloatMenuNextPage = Utils.findRequiredViewAsType(source, R.id.postArticleQuoteFloatMenuNextPage, "field 'postArticleQuoteFloatMenuNextPage'", FrameLayout.class);
    target.postArticleQuoteFloatMenuLoadAll = Utils.findRequiredViewAsType(source, R.id.postArticleQuoteFloatMenuLoadAll, "field 'postArticleQuoteFloatMenuLoadAll'", FrameLayout.class);
    target.postArticleQuoteFloatMenuReload = Utils.findRequiredViewAsType(source, R.id.postArticleQuoteFloatMenuReload, "field 'postArticleQuoteFloatMenuReload'", FrameLayout.class);
    // The mask, the swipe layout, the list and the progress text are the last four bindings;
    // unbind clears them in the same order.
    target.postArticleQuotePanelMask = Utils.findRequiredViewAsType(source, R.id.postArticleQuotePanelMask, "field 'postArticleQuotePanelMask'", FrameLayout.class);
    target.pullToRefreshQuoteContent = Utils.findRequiredViewAsType(source, R.id.pullToRefreshQuoteContent, "field 'pullToRefreshQuoteContent'", SwipeRefreshLayout.class);
    // Found as a RecyclerView, so any RecyclerView subclass placed in the layout also binds.
    target.quoteRecyclerView = Utils.findRequiredViewAsType(source, R.id.quoteRecyclerView, "field 'quoteRecyclerView'", RecyclerView.class);
    target.quoteProgressText = Utils.findRequiredViewAsType(source, R.id.quoteProgressText, "field 'quoteProgressText'", TextView.class);
  }

  /**
   * Subclasses overriding unbind must call this implementation, as CallSuper marks.
   */
  @Override
  @CallSuper
  public void unbind() {
    QuotePanel target = this.target;
    // Throws on a second call because target was cleared the first time; no field is touched then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so the check above catches any repeated call.
    this.target = null;

    // Every field assigned in the constructor is set back to null here, so the panel holds no view
    // references after unbinding.
    target.quotePanel = null;
    target.quoteToolbar = null;
    target.quoteMoreButton = null;
    target.postArticleQuoteFloatMenu = null;
    target.postArticleQuoteFloatMenuAddHeaderText = null;
    target.postArticleQuoteFloatMenuAddMarkText = null;
    target.postArticleQuoteFloatMenuAddLinkText = null;
    target.postArticleQuoteFloatMenuAddHeader = null;
    target.postArticleQuoteFloatMenuAddMark = null;
    target.postArticleQuoteFloatMenuAddLink = null;
    target.postArticleQuoteFloatMenuAll = null;
    target.postArticleQuoteFloatMenuSelected = null;
    target.postArticleQuoteFloatMenuUnselected = null;
    target.postArticleQuoteFloatMenuUnCheckAll = null;
    target.postArticleQuoteFloatMenuCheckAbove = null;
    target.postArticleQuoteFloatMenuCheckFollows = null;
    target.postArticleQuoteFloatMenuCheckRange = null;
    target.postArticleQuoteFloatMenuNextPage = null;
    target.postArticleQuoteFloatMenuLoadAll = null;
    target.postArticleQuoteFloatMenuReload = null;
    target.postArticleQuotePanelMask = null;
    target.pullToRefreshQuoteContent = null;
    target.quoteRecyclerView = null;
    target.quoteProgressText = null;
  }
}
