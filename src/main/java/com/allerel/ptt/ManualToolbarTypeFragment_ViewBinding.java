/*
 * Connects ManualToolbarTypeFragment's view fields to views in its inflated layout, and later
 * clears them. The constructor looks up each id in source and assigns the typed view to the
 * matching field. unbind nulls the same ten fields and may run only once.
 */
package com.allerel.ptt;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allerel.ptt.view.custom.CycleFloatingActionMenu;

public class ManualToolbarTypeFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind; null afterwards marks the bindings as cleared.
   */
  private ManualToolbarTypeFragment target;

  @UiThread
  public ManualToolbarTypeFragment_ViewBinding(ManualToolbarTypeFragment target, View source) {
    this.target = target;

    // Each lookup must find the id with the given type; the quoted field name is used in the error
    // text when it does not.
    target.hintButton = Utils.findRequiredViewAsType(source, R.id.hintButton, "field 'hintButton'", ImageView.class);
    target.hintHolder = Utils.findRequiredViewAsType(source, R.id.hintHolder, "field 'hintHolder'", FrameLayout.class);
    target.menuCFAB = Utils.findRequiredViewAsType(source, R.id.menuCFAB, "field 'menuCFAB'", CycleFloatingActionMenu.class);
    target.toolBarHolder = Utils.findRequiredViewAsType(source, R.id.toolBarHolder, "field 'toolBarHolder'", LinearLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", FrameLayout.class);
    target.searchBoardButton = Utils.findRequiredViewAsType(source, R.id.searchBoardButton, "field 'searchBoardButton'", ImageButton.class);
    target.refreshButton = Utils.findRequiredViewAsType(source, R.id.refreshButton, "field 'refreshButton'", ImageButton.class);
    target.newMailButton = Utils.findRequiredViewAsType(source, R.id.newMailButton, "field 'newMailButton'", ImageButton.class);
    target.switchHolder = Utils.findRequiredViewAsType(source, R.id.switchHolder, "field 'switchHolder'", RelativeLayout.class);
    target.switchButton = Utils.findRequiredViewAsType(source, R.id.switchButton, "field 'switchButton'", Switch.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ManualToolbarTypeFragment target = this.target;
    // A second unbind fails here, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so the check above catches any later call.
    this.target = null;

    target.hintButton = null;
    target.hintHolder = null;
    target.menuCFAB = null;
    target.toolBarHolder = null;
    target.toolbar = null;
    target.searchBoardButton = null;
    target.refreshButton = null;
    target.newMailButton = null;
    target.switchHolder = null;
    target.switchButton = null;
  }
}
