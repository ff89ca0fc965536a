/*
 * Attaches each view that ArticleContentFragment needs from its inflated layout to the matching
 * fragment field, and detaches them all again in unbind. The constructor does the whole lookup at
 * once on the UI thread, so every id must be present in the layout passed as source. unbind nulls
 * the same sixteen fields and may run only once per binding.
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
import com.allerel.ptt.view.custom.FlingRecyclerView;

public class ArticleContentFragment_ViewBinding implements Unbinder {
  private ArticleContentFragment target;

  /**
   * Each lookup passes the field's name as its description, so a missing id or a view of the wrong
   * class fails at once with an exception naming that field, not later as a null or cast error.
   */
  @UiThread
  public ArticleContentFragment_ViewBinding(ArticleContentFragment target, View source) {
    this.target = target;

    target.flingLayout = Utils.findRequiredViewAsType(source, R.id.articleContentFragmentLayout, "field 'flingLayout'", FlingLayout.class);
    target.coordinateLayout = Utils.findRequiredViewAsType(source, R.id.coordinateLayout, "field 'coordinateLayout'", CoordinatorLayout.class);
    target.pullToRefreshArticleContent = Utils.findRequiredViewAsType(source, R.id.pullToRefreshArticleContent, "field 'pullToRefreshArticleContent'", SwipeRefreshLayout.class);
    target.pullToRefreshArticleContentExplicit = Utils.findRequiredViewAsType(source, R.id.pullToRefreshArticleContentExplicit, "field 'pullToRefreshArticleContentExplicit'", SwipeRefreshLayout.class);
    // The normal list is looked up as a FlingRecyclerView and the explicit list as a plain
    // RecyclerView. The first id therefore needs the fling class or a subclass of it in the
    // layout.
    target.articleContentNormalRecyclerView = Utils.findRequiredViewAsType(source, R.id.articleContentNormalRecyclerView, "field 'articleContentNormalRecyclerView'", FlingRecyclerView.class);
    target.articleContentExplicitRecyclerView = Utils.findRequiredViewAsType(source, R.id.articleContentExplicitRecyclerView, "field 'articleContentExplicitRecyclerView'", RecyclerView.class);
    target.normalContentHolder = Utils.findRequiredViewAsType(source, R.id.normalContentHolder, "field 'normalContentHolder'", FrameLayout.class);
    target.explicitContentHolder = Utils.findRequiredViewAsType(source, R.id.explicitContentHolder, "field 'explicitContentHolder'", FrameLayout.class);
    target.articleContentMessage = Utils.findRequiredViewAsType(source, R.id.articleContentMessage, "field 'articleContentMessage'", TextView.class);
    target.articleContentMainHolder = Utils.findRequiredViewAsType(source, R.id.articleContentMainHolder, "field 'articleContentMainHolder'", RelativeLayout.class);
    // The filter and mask are fetched as plain View, so any widget type satisfies these two ids.
    target.articleContentFragmentFilter = Utils.findRequiredView(source, R.id.articleContentFragmentFilter, "field 'articleContentFragmentFilter'");
    target.articleContentFragmentMask = Utils.findRequiredView(source, R.id.articleContentFragmentMask, "field 'articleContentFragmentMask'");
    target.dynamicActionBarHolder = Utils.findRequiredViewAsType(source, R.id.dynamicActionBarHolder, "field 'dynamicActionBarHolder'", FrameLayout.class);
    // The three stubs are stored as ViewStub objects. Inflating a stub replaces it in the
    // hierarchy, so these fields keep pointing at the stub, not at the inflated content.
    target.plainTextPanelStub = Utils.findRequiredViewAsType(source, R.id.plainTextPanelStub, "field 'plainTextPanelStub'", ViewStub.class);
    target.cfamViewStub = Utils.findRequiredViewAsType(source, R.id.cfamViewStub, "field 'cfamViewStub'", ViewStub.class);
    target.toolbarViewStub = Utils.findRequiredViewAsType(source, R.id.toolbarViewStub, "field 'toolbarViewStub'", ViewStub.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target first makes a second call throw instead of nulling the fields again. The
    // fields are then released, so the fragment stops referencing the layout's views.
    ArticleContentFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flingLayout = null;
    target.coordinateLayout = null;
    target.pullToRefreshArticleContent = null;
    target.pullToRefreshArticleContentExplicit = null;
    target.articleContentNormalRecyclerView = null;
    target.articleContentExplicitRecyclerView = null;
    target.normalContentHolder = null;
    target.explicitContentHolder = null;
    target.articleContentMessage = null;
    target.articleContentMainHolder = null;
    target.articleContentFragmentFilter = null;
    target.articleContentFragmentMask = null;
    target.dynamicActionBarHolder = null;
    target.plainTextPanelStub = null;
    target.cfamViewStub = null;
    target.toolbarViewStub = null;
  }
}
