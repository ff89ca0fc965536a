/*
 * Attaches the edit-article screen's widgets to fields of the activity and detaches them later.
 * The constructor finds each required view by id inside source and assigns it to the matching
 * activity field. These are the root and main layouts, a pull-to-refresh container, the article
 * list, a floating menu with its entries, a toolbar and edit button, a blocker overlay, a progress
 * holder and two action bar holders. unbind clears all twenty-two fields once, and a second call
 * throws.
 */
package com.allerel.ptt;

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

public class EditArticleActivity_ViewBinding implements Unbinder {
  /**
   * The activity that receives the views. It stays non-null until unbind, which uses its null
   * state to refuse a second call.
   */
  private EditArticleActivity target;

  @UiThread
  public EditArticleActivity_ViewBinding(EditArticleActivity target, View source) {
    this.target = target;

    // Field names need not match ids: the view with id editArticleRootView goes into rootView.
    // Every lookup is required, so a missing id or a view of another class ends construction with
    // an exception naming the field.
    target.rootView = Utils.findRequiredViewAsType(source, R.id.editArticleRootView, "field 'rootView'", RelativeLayout.class);
    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.mainLayout, "field 'mainLayout'", RelativeLayout.class);
    target.pullToRefreshEditArticleContent = Utils.findRequiredViewAsType(source, R.id.pullToRefreshEditArticleContent, "field 'pullToRefreshEditArticleContent'", SwipeRefreshLayout.class);
    target.editArticleNormalRecyclerView = Utils.findRequiredViewAsType(source, R.id.editArticleNormalRecyclerView, "field 'editArticleNormalRecyclerView'", RecyclerView.class);
    // The floating menu holder and each of its entries are expected as FrameLayout, except the
    // history toggle's label, which is a TextView. Changing an element's class in the layout to
    // something else breaks this cast.
    target.editArticleFloatMenuHolder = Utils.findRequiredViewAsType(source, R.id.editArticleFloatMenuHolder, "field 'editArticleFloatMenuHolder'", FrameLayout.class);
    target.editArticleFloatHistoryToggle = Utils.findRequiredViewAsType(source, R.id.editArticleFloatHistoryToggle, "field 'editArticleFloatHistoryToggle'", FrameLayout.class);
    target.editArticleFloatHistoryToggleText = Utils.findRequiredViewAsType(source, R.id.editArticleFloatHistoryToggleText, "field 'editArticleFloatHistoryToggleText'", TextView.class);
    target.editArticleFloatMenuCheckAbove = Utils.findRequiredViewAsType(source, R.id.editArticleFloatMenuCheckAbove, "field 'editArticleFloatMenuCheckAbove'", FrameLayout.class);
    target.editArticleFloatMenuCheckFollows = Utils.findRequiredViewAsType(source, R.id.editArticleFloatMenuCheckFollows, "field 'editArticleFloatMenuCheckFollows'", FrameLayout.class);
    target.editArticleFloatMenuCheckRange = Utils.findRequiredViewAsType(source, R.id.editArticleFloatMenuCheckRange, "field 'editArticleFloatMenuCheckRange'", FrameLayout.class);
    target.editArticleFloatMenuUnCheckAll = Utils.findRequiredViewAsType(source, R.id.editArticleFloatMenuUnCheckAll, "field 'editArticleFloatMenuUnCheckAll'", FrameLayout.class);
    target.editArticleFloatMenuReload = Utils.findRequiredViewAsType(source, R.id.editArticleFloatMenuReload, "field 'editArticleFloatMenuReload'", FrameLayout.class);
    target.editArticleFloatMenuReloadWithCache = Utils.findRequiredViewAsType(source, R.id.editArticleFloatMenuReloadWithCache, "field 'editArticleFloatMenuReloadWithCache'", FrameLayout.class);
    target.editArticleFloatUrlShortener = Utils.findRequiredViewAsType(source, R.id.editArticleFloatUrlShortener, "field 'editArticleFloatUrlShortener'", FrameLayout.class);
    target.editArticleFloatMenuSave = Utils.findRequiredViewAsType(source, R.id.editArticleFloatMenuSave, "field 'editArticleFloatMenuSave'", FrameLayout.class);
    target.editArticleFloatMenuRecovery = Utils.findRequiredViewAsType(source, R.id.editArticleFloatMenuRecovery, "field 'editArticleFloatMenuRecovery'", FrameLayout.class);
    // The toolbar must be a LinearLayout and the edit button an ImageButton, or a subclass of
    // either.
    target.editArticleToolbar = Utils.findRequiredViewAsType(source, R.id.editArticleToolbar, "field 'editArticleToolbar'", LinearLayout.class);
    target.editArticleButton = Utils.findRequiredViewAsType(source, R.id.editArticleButton, "field 'editArticleButton'", ImageButton.class);
    target.editArticleBlocker = Utils.findRequiredViewAsType(source, R.id.editArticleBlocker, "field 'editArticleBlocker'", FrameLayout.class);
    target.editArticleProgressHolder = Utils.findRequiredViewAsType(source, R.id.editArticleProgressHolder, "field 'editArticleProgressHolder'", FrameLayout.class);
    target.dynamicActionBarHolder = Utils.findRequiredViewAsType(source, R.id.dynamicActionBarHolder, "field 'dynamicActionBarHolder'", FrameLayout.class);
    target.reconnectingActionBarHolder = Utils.findRequiredViewAsType(source, R.id.reconnectingActionBarHolder, "field 'reconnectingActionBarHolder'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and this.target is cleared before the fields, so the null
    // check catches any repeated unbind even though field clearing comes after.
    EditArticleActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field leaves the activity holding no reference to these views through them once
    // unbound.
    target.rootView = null;
    target.mainLayout = null;
    target.pullToRefreshEditArticleContent = null;
    target.editArticleNormalRecyclerView = null;
    target.editArticleFloatMenuHolder = null;
    target.editArticleFloatHistoryToggle = null;
    target.editArticleFloatHistoryToggleText = null;
    target.editArticleFloatMenuCheckAbove = null;
    target.editArticleFloatMenuCheckFollows = null;
    target.editArticleFloatMenuCheckRange = null;
    target.editArticleFloatMenuUnCheckAll = null;
    target.editArticleFloatMenuReload = null;
    target.editArticleFloatMenuReloadWithCache = null;
    target.editArticleFloatUrlShortener = null;
    target.editArticleFloatMenuSave = null;
    target.editArticleFloatMenuRecovery = null;
    target.editArticleToolbar = null;
    target.editArticleButton = null;
    target.editArticleBlocker = null;
    target.editArticleProgressHolder = null;
    target.dynamicActionBarHolder = null;
    target.reconnectingActionBarHolder = null;
  }
}
