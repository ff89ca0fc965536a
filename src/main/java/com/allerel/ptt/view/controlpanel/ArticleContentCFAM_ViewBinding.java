/*
 * Fills and clears the view fields of ArticleContentCFAM for ButterKnife. The constructor, reached
 * through ButterKnife.bind in ArticleContentCFAM.create, looks up each bound id in the inflated
 * view and assigns it to the matching field, and unbind later nulls the same fields. Its list of
 * fields has to match the @BindView declarations one for one, in both methods.
 */
package com.allerel.ptt.view.controlpanel;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allerel.ptt.R;
import com.allerel.ptt.view.custom.CycleFloatingActionButton;
import com.allerel.ptt.view.custom.CycleFloatingActionMenu;

public class ArticleContentCFAM_ViewBinding implements Unbinder {
  /**
   * Holds the panel until unbind; a null target marks the bindings as cleared.
   */
  private ArticleContentCFAM target;

  /**
   * Runs on the UI thread. findRequiredViewAsType throws IllegalStateException when an id is
   * missing from source or the view has another type, naming the field through the quoted string,
   * so both menu layouts must contain all twenty-six ids.
   */
  @UiThread
  public ArticleContentCFAM_ViewBinding(ArticleContentCFAM target, View source) {
    this.target = target;

    // Each lookup is independent, so their order does not matter; the panel's initListeners runs
    // only after all of them have returned.
    target.menuCFAB = Utils.findRequiredViewAsType(source, R.id.menuCFAB, "field 'menuCFAB'", CycleFloatingActionMenu.class);
    target.newCommentCFAB = Utils.findRequiredViewAsType(source, R.id.newCommentCFAB, "field 'newCommentCFAB'", CycleFloatingActionButton.class);
    target.endCFAB = Utils.findRequiredViewAsType(source, R.id.endCFAB, "field 'endCFAB'", CycleFloatingActionButton.class);
    target.homeCFAB = Utils.findRequiredViewAsType(source, R.id.homeCFAB, "field 'homeCFAB'", CycleFloatingActionButton.class);
    target.ansiMobiToggleCFAB = Utils.findRequiredViewAsType(source, R.id.ansiMobiToggleCFAB, "field 'ansiMobiToggleCFAB'", CycleFloatingActionButton.class);
    target.scrollToBottomCFAB = Utils.findRequiredViewAsType(source, R.id.scrollToBottomCFAB, "field 'scrollToBottomCFAB'", CycleFloatingActionButton.class);
    target.scrollToTopCFAB = Utils.findRequiredViewAsType(source, R.id.scrollToTopCFAB, "field 'scrollToTopCFAB'", CycleFloatingActionButton.class);
    target.copyAidCFAB = Utils.findRequiredViewAsType(source, R.id.copyAidCFAB, "field 'copyAidCFAB'", CycleFloatingActionButton.class);
    target.webPttCFAB = Utils.findRequiredViewAsType(source, R.id.webPttCFAB, "field 'webPttCFAB'", CycleFloatingActionButton.class);
    target.shareCFAB = Utils.findRequiredViewAsType(source, R.id.shareCFAB, "field 'shareCFAB'", CycleFloatingActionButton.class);
    target.searchSeriesCFAB = Utils.findRequiredViewAsType(source, R.id.searchSeriesCFAB, "field 'searchSeriesCFAB'", CycleFloatingActionButton.class);
    target.watchLaterCFAB = Utils.findRequiredViewAsType(source, R.id.watchLaterCFAB, "field 'watchLaterCFAB'", CycleFloatingActionButton.class);
    target.followArticleCFAB = Utils.findRequiredViewAsType(source, R.id.followArticleCFAB, "field 'followArticleCFAB'", CycleFloatingActionButton.class);
    target.editArticleCFAB = Utils.findRequiredViewAsType(source, R.id.editArticleCFAB, "field 'editArticleCFAB'", CycleFloatingActionButton.class);
    target.forwardArticleCFAB = Utils.findRequiredViewAsType(source, R.id.forwardArticleCFAB, "field 'forwardArticleCFAB'", CycleFloatingActionButton.class);
    target.forwardMailCFAB = Utils.findRequiredViewAsType(source, R.id.forwardMailCFAB, "field 'forwardMailCFAB'", CycleFloatingActionButton.class);
    target.replyArticleCFAB = Utils.findRequiredViewAsType(source, R.id.replyArticleCFAB, "field 'replyArticleCFAB'", CycleFloatingActionButton.class);
    target.replyMailToAuthorCFAB = Utils.findRequiredViewAsType(source, R.id.replyMailToAuthorCFAB, "field 'replyMailToAuthorCFAB'", CycleFloatingActionButton.class);
    target.mailToAuthorCFAB = Utils.findRequiredViewAsType(source, R.id.mailToAuthorCFAB, "field 'mailToAuthorCFAB'", CycleFloatingActionButton.class);
    target.lighterToggleCFAB = Utils.findRequiredViewAsType(source, R.id.lighterToggleCFAB, "field 'lighterToggleCFAB'", CycleFloatingActionButton.class);
    target.LGBTToggleCFAB = Utils.findRequiredViewAsType(source, R.id.LGBTToggleCFAB, "field 'LGBTToggleCFAB'", CycleFloatingActionButton.class);
    target.downloadImagesCFAB = Utils.findRequiredViewAsType(source, R.id.downloadImagesCFAB, "field 'downloadImagesCFAB'", CycleFloatingActionButton.class);
    target.plainTextCFAB = Utils.findRequiredViewAsType(source, R.id.plainTextCFAB, "field 'plainTextCFAB'", CycleFloatingActionButton.class);
    target.loadAllContentCFAB = Utils.findRequiredViewAsType(source, R.id.loadAllContentCFAB, "field 'loadAllContentCFAB'", CycleFloatingActionButton.class);
    target.pushAnalyticsCFAB = Utils.findRequiredViewAsType(source, R.id.pushAnalyticsCFAB, "field 'pushAnalyticsCFAB'", CycleFloatingActionButton.class);
    target.saveAsCFAB = Utils.findRequiredViewAsType(source, R.id.saveAsCFAB, "field 'saveAsCFAB'", CycleFloatingActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ArticleContentCFAM target = this.target;
    // A second unbind fails here instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields is what makes the check above reject repeat calls, and it
    // drops this object's reference to the panel.
    this.target = null;

    target.menuCFAB = null;
    target.newCommentCFAB = null;
    target.endCFAB = null;
    target.homeCFAB = null;
    target.ansiMobiToggleCFAB = null;
    target.scrollToBottomCFAB = null;
    target.scrollToTopCFAB = null;
    target.copyAidCFAB = null;
    target.webPttCFAB = null;
    target.shareCFAB = null;
    target.searchSeriesCFAB = null;
    target.watchLaterCFAB = null;
    target.followArticleCFAB = null;
    target.editArticleCFAB = null;
    target.forwardArticleCFAB = null;
    target.forwardMailCFAB = null;
    target.replyArticleCFAB = null;
    target.replyMailToAuthorCFAB = null;
    target.mailToAuthorCFAB = null;
    target.lighterToggleCFAB = null;
    target.LGBTToggleCFAB = null;
    target.downloadImagesCFAB = null;
    target.plainTextCFAB = null;
    target.loadAllContentCFAB = null;
    target.pushAnalyticsCFAB = null;
    target.saveAsCFAB = null;
  }
}
