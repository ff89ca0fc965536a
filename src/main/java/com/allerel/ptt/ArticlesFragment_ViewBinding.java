/*
 * Attaches the views of the articles screen layout to the fields of an ArticlesFragment: the main
 * and search lists, their pull-to-refresh wrappers and holders, a message view, a filter, a mask
 * and several ViewStub placeholders. They are cleared again on unbind. Construction looks every
 * view up in the given root, so the fragment's fields are usable only after it, become null after
 * unbind, and unbind may run only once.
 */
package com.allerel.ptt;

import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allerel.ptt.view.custom.FlingLayout;

public class ArticlesFragment_ViewBinding implements Unbinder {
  private ArticlesFragment target;

  @UiThread
  public ArticlesFragment_ViewBinding(ArticlesFragment target, View source) {
    this.target = target;

    target.coordinateLayout = Utils.findRequiredViewAsType(source, R.id.coordinateLayout, "field 'coordinateLayout'", CoordinatorLayout.class);
    // The field name differs from the layout id: flingLayout is found under
    // articlesFragmentLayout.
    target.flingLayout = Utils.findRequiredViewAsType(source, R.id.articlesFragmentLayout, "field 'flingLayout'", FlingLayout.class);
    target.articleRecyclerView = Utils.findRequiredViewAsType(source, R.id.articlesRecyclerView, "field 'articleRecyclerView'", RecyclerView.class);
    target.articlesSearchRecyclerView = Utils.findRequiredViewAsType(source, R.id.articlesSearchRecyclerView, "field 'articlesSearchRecyclerView'", RecyclerView.class);
    target.pullToRefreshArticleRecycler = Utils.findRequiredViewAsType(source, R.id.pullToRefreshArticleRecycler, "field 'pullToRefreshArticleRecycler'", SwipeRefreshLayout.class);
    target.pullToRefreshArticleSearchRecycler = Utils.findRequiredViewAsType(source, R.id.pullToRefreshArticleSearchRecycler, "field 'pullToRefreshArticleSearchRecycler'", SwipeRefreshLayout.class);
    target.articlesHolder = Utils.findRequiredViewAsType(source, R.id.articlesHolder, "field 'articlesHolder'", FrameLayout.class);
    target.articlesSearchHolder = Utils.findRequiredViewAsType(source, R.id.articlesSearchHolder, "field 'articlesSearchHolder'", FrameLayout.class);
    target.articlesMessage = Utils.findRequiredViewAsType(source, R.id.articlesMessage, "field 'articlesMessage'", TextView.class);
    target.articlesMainHolder = Utils.findRequiredViewAsType(source, R.id.articlesMainHolder, "field 'articlesMainHolder'", RelativeLayout.class);
    // The filter and mask are looked up as plain View with no type check, so any view type in the
    // layout satisfies them.
    target.articlesFragmentFilter = Utils.findRequiredView(source, R.id.articlesFragmentFilter, "field 'articlesFragmentFilter'");
    target.articlesFragmentMask = Utils.findRequiredView(source, R.id.articlesFragmentMask, "field 'articlesFragmentMask'");
    // Stubs are stored un-inflated; whatever they inflate into is not one of these fields and is
    // not cleared by unbind.
    target.boardPolicyPanelStub = Utils.findRequiredViewAsType(source, R.id.boardPolicyPanelStub, "field 'boardPolicyPanelStub'", ViewStub.class);
    target.dynamicActionBarHolder = Utils.findRequiredViewAsType(source, R.id.dynamicActionBarHolder, "field 'dynamicActionBarHolder'", FrameLayout.class);
    target.articleDataPanelStub = Utils.findRequiredViewAsType(source, R.id.articleDataPanelStub, "field 'articleDataPanelStub'", ViewStub.class);
    target.cfamViewStub = Utils.findRequiredViewAsType(source, R.id.cfamViewStub, "field 'cfamViewStub'", ViewStub.class);
    target.toolbarViewStub = Utils.findRequiredViewAsType(source, R.id.toolbarViewStub, "field 'toolbarViewStub'", ViewStub.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ArticlesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first makes a repeat call fail at the check above instead of clearing the
    // fields twice.
    this.target = null;

    target.coordinateLayout = null;
    target.flingLayout = null;
    target.articleRecyclerView = null;
    target.articlesSearchRecyclerView = null;
    target.pullToRefreshArticleRecycler = null;
    target.pullToRefreshArticleSearchRecycler = null;
    target.articlesHolder = null;
    target.articlesSearchHolder = null;
    target.articlesMessage = null;
    target.articlesMainHolder = null;
    target.articlesFragmentFilter = null;
    target.articlesFragmentMask = null;
    target.boardPolicyPanelStub = null;
    target.dynamicActionBarHolder = null;
    target.articleDataPanelStub = null;
    target.cfamViewStub = null;
    target.toolbarViewStub = null;
  }
}
