/*
 * Connects a MainMenuFragment's view fields to views found by id inside a given root view, then
 * clears those fields again through the Butter Knife Unbinder interface. The constructor looks up
 * 53 ids in a fixed order and writes each result straight into a field of the fragment. unbind
 * reverses this, nulling the same 53 fields and dropping the stored fragment. The expected order
 * is one construction after the layout holding all these ids exists, then a single unbind once
 * those views are no longer used; a second unbind throws.
 */
package com.allerel.ptt;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allerel.ptt.view.custom.LabelView;

/**
 * Each instance binds exactly one fragment to exactly one root view; a new instance is needed for
 * each fresh set of views.
 */
public class MainMenuFragment_ViewBinding implements Unbinder {
  /**
   * Stays set from construction until unbind; null here is the marker that unbind has already run.
   */
  private MainMenuFragment target;

  /**
   * Each lookup runs on the UI thread, and source must contain every id below with a matching view
   * type. If one lookup fails, the constructor stops there, so target is already stored and
   * earlier fields are set while later ones keep their old values.
   */
  @UiThread
  public MainMenuFragment_ViewBinding(MainMenuFragment target, View source) {
    this.target = target;

    // The quoted text is only the label used when a lookup fails and names the field in the error.
    // If a field is renamed, this text should change with it so the message still points at the
    // right member.
    target.manualButton = Utils.findRequiredViewAsType(source, R.id.manualButton, "field 'manualButton'", ImageView.class);
    target.mainMenuUserItemCapital = Utils.findRequiredViewAsType(source, R.id.mainMenuUserItemCapital, "field 'mainMenuUserItemCapital'", TextView.class);
    // LabelView is a custom view type, so the view with this id must be a LabelView or a subclass
    // of it, or the typed lookup fails.
    target.currentLoginUser = Utils.findRequiredViewAsType(source, R.id.currentLoginUser, "field 'currentLoginUser'", LabelView.class);
    target.mainMenuUserItem = Utils.findRequiredViewAsType(source, R.id.mainMenuUserItem, "field 'mainMenuUserItem'", RelativeLayout.class);
    // Three FrameLayout and LinearLayout pairs follow (pager, content, others). Each pair is bound
    // separately, so the ids must not be swapped between the pairs even though the types match.
    target.mainMenuPagerFragmentVisibilityHolder = Utils.findRequiredViewAsType(source, R.id.mainMenuPagerFragmentVisibilityHolder, "field 'mainMenuPagerFragmentVisibilityHolder'", FrameLayout.class);
    target.pagerFragmentItemHolder = Utils.findRequiredViewAsType(source, R.id.pagerFragmentItemHolder, "field 'pagerFragmentItemHolder'", LinearLayout.class);
    target.mainMenuContentFragmentVisibilityHolder = Utils.findRequiredViewAsType(source, R.id.mainMenuContentFragmentVisibilityHolder, "field 'mainMenuContentFragmentVisibilityHolder'", FrameLayout.class);
    target.fragmentItemHolder = Utils.findRequiredViewAsType(source, R.id.fragmentItemHolder, "field 'fragmentItemHolder'", LinearLayout.class);
    target.mainMenuOthersFragmentVisibilityHolder = Utils.findRequiredViewAsType(source, R.id.mainMenuOthersFragmentVisibilityHolder, "field 'mainMenuOthersFragmentVisibilityHolder'", FrameLayout.class);
    target.othersItemHolder = Utils.findRequiredViewAsType(source, R.id.othersItemHolder, "field 'othersItemHolder'", LinearLayout.class);
    // The items from here to the about item are single views. Types differ per id, for example
    // RelativeLayout for the rewards item but FrameLayout for the about item, so the layout must
    // match exactly.
    target.mainMenuPiMode = Utils.findRequiredViewAsType(source, R.id.mainMenuPiMode, "field 'mainMenuPiMode'", RelativeLayout.class);
    target.mainMenuPiModeDesc = Utils.findRequiredViewAsType(source, R.id.mainMenuPiModeDesc, "field 'mainMenuPiModeDesc'", TextView.class);
    target.mainMenuRewards = Utils.findRequiredViewAsType(source, R.id.mainMenuRewards, "field 'mainMenuRewards'", RelativeLayout.class);
    target.mainMenuSettings = Utils.findRequiredViewAsType(source, R.id.mainMenuSettings, "field 'mainMenuSettings'", RelativeLayout.class);
    target.userPanelLogoutItem = Utils.findRequiredViewAsType(source, R.id.userPanelLogoutItem, "field 'userPanelLogoutItem'", FrameLayout.class);
    target.mainMenuAbout = Utils.findRequiredViewAsType(source, R.id.mainMenuAbout, "field 'mainMenuAbout'", FrameLayout.class);
    target.mainMenuArticlesFragment = Utils.findRequiredViewAsType(source, R.id.mainMenuArticlesFragment, "field 'mainMenuArticlesFragment'", FrameLayout.class);
    target.mainMenuArticleContentFragment = Utils.findRequiredViewAsType(source, R.id.mainMenuArticleContentFragment, "field 'mainMenuArticleContentFragment'", FrameLayout.class);
    target.mainMenuArchiveFragment = Utils.findRequiredViewAsType(source, R.id.mainMenuArchiveFragment, "field 'mainMenuArchiveFragment'", FrameLayout.class);
    // The numbered items from first to eleventh each take three lookups in the same pattern: a
    // FrameLayout container, a TextView capital and a LabelView name. With eleven items that is 33
    // of the 53 bindings, and adding a twelfth means three new lookups here and three new nulls in
    // unbind.
    target.mainMenuFirstFragment = Utils.findRequiredViewAsType(source, R.id.mainMenuFirstFragment, "field 'mainMenuFirstFragment'", FrameLayout.class);
    target.mainMenuFirstFragmentCapital = Utils.findRequiredViewAsType(source, R.id.mainMenuFirstFragmentCapital, "field 'mainMenuFirstFragmentCapital'", TextView.class);
    target.mainMenuFirstFragmentName = Utils.findRequiredViewAsType(source, R.id.mainMenuFirstFragmentName, "field 'mainMenuFirstFragmentName'", LabelView.class);
    target.mainMenuSecondFragment = Utils.findRequiredViewAsType(source, R.id.mainMenuSecondFragment, "field 'mainMenuSecondFragment'", FrameLayout.class);
    target.mainMenuSecondFragmentCapital = Utils.findRequiredViewAsType(source, R.id.mainMenuSecondFragmentCapital, "field 'mainMenuSecondFragmentCapital'", TextView.class);
    target.mainMenuSecondFragmentName = Utils.findRequiredViewAsType(source, R.id.mainMenuSecondFragmentName, "field 'mainMenuSecondFragmentName'", LabelView.class);
    target.mainMenuThirdFragment = Utils.findRequiredViewAsType(source, R.id.mainMenuThirdFragment, "field 'mainMenuThirdFragment'", FrameLayout.class);
    target.mainMenuThirdFragmentCapital = Utils.findRequiredViewAsType(source, R.id.mainMenuThirdFragmentCapital, "field 'mainMenuThirdFragmentCapital'", TextView.class);
    target.mainMenuThirdFragmentName = Utils.findRequiredViewAsType(source, R.id.mainMenuThirdFragmentName, "field 'mainMenuThirdFragmentName'", LabelView.class);
    target.mainMenuFourthFragment = Utils.findRequiredViewAsType(source, R.id.mainMenuFourthFragment, "field 'mainMenuFourthFragment'", FrameLayout.class);
    target.mainMenuFourthFragmentCapital = Utils.findRequiredViewAsType(source, R.id.mainMenuFourthFragmentCapital, "field 'mainMenuFourthFragmentCapital'", TextView.class);
    target.mainMenuFourthFragmentName = Utils.findRequiredViewAsType(source, R.id.mainMenuFourthFragmentName, "field 'mainMenuFourthFragmentName'", LabelView.class);
    target.mainMenuFifthFragment = Utils.findRequiredViewAsType(source, R.id.mainMenuFifthFragment, "field 'mainMenuFifthFragment'", FrameLayout.class);
    target.mainMenuFifthFragmentCapital = Utils.findRequiredViewAsType(source, R.id.mainMenuFifthFragmentCapital, "field 'mainMenuFifthFragmentCapital'", TextView.class);
    target.mainMenuFifthFragmentName = Utils.findRequiredViewAsType(source, R.id.mainMenuFifthFragmentName, "field 'mainMenuFifthFragmentName'", LabelView.class);
    target.mainMenuSixthFragment = Utils.findRequiredViewAsType(source, R.id.mainMenuSixthFragment, "field 'mainMenuSixthFragment'", FrameLayout.class);
    target.mainMenuSixthFragmentCapital = Utils.findRequiredViewAsType(source, R.id.mainMenuSixthFragmentCapital, "field 'mainMenuSixthFragmentCapital'", TextView.class);
    target.mainMenuSixthFragmentName = Utils.findRequiredViewAsType(source, R.id.mainMenuSixthFragmentName, "field 'mainMenuSixthFragmentName'", LabelView.class);
    target.mainMenuSeventhFragment = Utils.findRequiredViewAsType(source, R.id.mainMenuSeventhFragment, "field 'mainMenuSeventhFragment'", FrameLayout.class);
    target.mainMenuSeventhFragmentCapital = Utils.findRequiredViewAsType(source, R.id.mainMenuSeventhFragmentCapital, "field 'mainMenuSeventhFragmentCapital'", TextView.class);
    target.mainMenuSeventhFragmentName = Utils.findRequiredViewAsType(source, R.id.mainMenuSeventhFragmentName, "field 'mainMenuSeventhFragmentName'", LabelView.class);
    target.mainMenuEighthFragment = Utils.findRequiredViewAsType(source, R.id.mainMenuEighthFragment, "field 'mainMenuEighthFragment'", FrameLayout.class);
    target.mainMenuEighthFragmentCapital = Utils.findRequiredViewAsType(source, R.id.mainMenuEighthFragmentCapital, "field 'mainMenuEighthFragmentCapital'", TextView.class);
    target.mainMenuEighthFragmentName = Utils.findRequiredViewAsType(source, R.id.mainMenuEighthFragmentName, "field 'mainMenuEighthFragmentName'", LabelView.class);
    target.mainMenuNinthFragment = Utils.findRequiredViewAsType(source, R.id.mainMenuNinthFragment, "field 'mainMenuNinthFragment'", FrameLayout.class);
    target.mainMenuNinthFragmentCapital = Utils.findRequiredViewAsType(source, R.id.mainMenuNinthFragmentCapital, "field 'mainMenuNinthFragmentCapital'", TextView.class);
    target.mainMenuNinthFragmentName = Utils.findRequiredViewAsType(source, R.id.mainMenuNinthFragmentName, "field 'mainMenuNinthFragmentName'", LabelView.class);
    target.mainMenuTenthFragment = Utils.findRequiredViewAsType(source, R.id.mainMenuTenthFragment, "field 'mainMenuTenthFragment'", FrameLayout.class);
    target.mainMenuTenthFragmentCapital = Utils.findRequiredViewAsType(source, R.id.mainMenuTenthFragmentCapital, "field 'mainMenuTenthFragmentCapital'", TextView.class);
    target.mainMenuTenthFragmentName = Utils.findRequiredViewAsType(source, R.id.mainMenuTenthFragmentName, "field 'mainMenuTenthFragmentName'", LabelView.class);
    target.mainMenuEleventhFragment = Utils.findRequiredViewAsType(source, R.id.mainMenuEleventhFragment, "field 'mainMenuEleventhFragment'", FrameLayout.class);
    target.mainMenuEleventhFragmentCapital = Utils.findRequiredViewAsType(source, R.id.mainMenuEleventhFragmentCapital, "field 'mainMenuEleventhFragmentCapital'", TextView.class);
    target.mainMenuEleventhFragmentName = Utils.findRequiredViewAsType(source, R.id.mainMenuEleventhFragmentName, "field 'mainMenuEleventhFragmentName'", LabelView.class);
    // Bound last, so any earlier failure leaves this field unassigned.
    target.userItemHolder = Utils.findRequiredViewAsType(source, R.id.userItemHolder, "field 'userItemHolder'", LinearLayout.class);
  }

  /**
   * CallSuper means a subclass that overrides unbind must still call this version, or the fragment
   * keeps its view references.
   */
  @Override
  @CallSuper
  public void unbind() {
    // A local copy lets the field be cleared before the views are released while the fragment can
    // still be reached for the nulling below.
    MainMenuFragment target = this.target;
    // Guards against a repeated call. For example, a first unbind sets target to null, so a second
    // call fails here instead of running again on a fragment that was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that the guard above already holds even if a later step were to
    // fail.
    this.target = null;

    // Nulling each field releases the fragment's references to the views, so the fragment no
    // longer holds the old view hierarchy.
    target.manualButton = null;
    target.mainMenuUserItemCapital = null;
    target.currentLoginUser = null;
    target.mainMenuUserItem = null;
    target.mainMenuPagerFragmentVisibilityHolder = null;
    target.pagerFragmentItemHolder = null;
    target.mainMenuContentFragmentVisibilityHolder = null;
    target.fragmentItemHolder = null;
    target.mainMenuOthersFragmentVisibilityHolder = null;
    target.othersItemHolder = null;
    target.mainMenuPiMode = null;
    target.mainMenuPiModeDesc = null;
    target.mainMenuRewards = null;
    target.mainMenuSettings = null;
    target.userPanelLogoutItem = null;
    target.mainMenuAbout = null;
    target.mainMenuArticlesFragment = null;
    target.mainMenuArticleContentFragment = null;
    target.mainMenuArchiveFragment = null;
    // The nulls follow the same three-per-item order as the constructor, which makes it easy to
    // check that the container, capital and name of each item are all released.
    target.mainMenuFirstFragment = null;
    target.mainMenuFirstFragmentCapital = null;
    target.mainMenuFirstFragmentName = null;
    target.mainMenuSecondFragment = null;
    target.mainMenuSecondFragmentCapital = null;
    target.mainMenuSecondFragmentName = null;
    target.mainMenuThirdFragment = null;
    target.mainMenuThirdFragmentCapital = null;
    target.mainMenuThirdFragmentName = null;
    target.mainMenuFourthFragment = null;
    target.mainMenuFourthFragmentCapital = null;
    target.mainMenuFourthFragmentName = null;
    target.mainMenuFifthFragment = null;
    target.mainMenuFifthFragmentCapital = null;
    target.mainMenuFifthFragmentName = null;
    target.mainMenuSixthFragment = null;
    target.mainMenuSixthFragmentCapital = null;
    target.mainMenuSixthFragmentName = null;
    target.mainMenuSeventhFragment = null;
    target.mainMenuSeventhFragmentCapital = null;
    target.mainMenuSeventhFragmentName = null;
    target.mainMenuEighthFragment = null;
    target.mainMenuEighthFragmentCapital = null;
    target.mainMenuEighthFragmentName = null;
    target.mainMenuNinthFragment = null;
    target.mainMenuNinthFragmentCapital = null;
    target.mainMenuNinthFragmentName = null;
    target.mainMenuTenthFragment = null;
    target.mainMenuTenthFragmentCapital = null;
    target.mainMenuTenthFragmentName = null;
    target.mainMenuEleventhFragment = null;
    target.mainMenuEleventhFragmentCapital = null;
    target.mainMenuEleventhFragmentName = null;
    // This list must name every field the constructor assigns; a field bound there but missing
    // here would keep pointing at a view after unbind.
    target.userItemHolder = null;
  }
}
