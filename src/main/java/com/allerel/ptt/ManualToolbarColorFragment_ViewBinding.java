/*
 * Binds the fragment's view fields to views in the inflated layout by id, and clears them again on
 * unbind. The constructor looks up each view in source and casts it to its field's type;
 * ButterKnife.bind in the fragment's onCreateView leads here. Unbind nulls those fields so the
 * fragment stops holding the views.
 */
package com.allerel.ptt;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;

public class ManualToolbarColorFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled; set to null by unbind, which marks the binding as cleared.
   */
  private ManualToolbarColorFragment target;

  @UiThread
  public ManualToolbarColorFragment_ViewBinding(ManualToolbarColorFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is not found under source or the view is not of the given
    // class, and the quoted field name is used in that error.
    target.hintHolder = Utils.findRequiredViewAsType(source, R.id.hintHolder, "field 'hintHolder'", FrameLayout.class);
    target.appBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBar'", AppBarLayout.class);
    target.actionBarHolder = Utils.findRequiredViewAsType(source, R.id.actionBarHolder, "field 'actionBarHolder'", FrameLayout.class);
    target.topToolbarColorPicker = Utils.findRequiredViewAsType(source, R.id.topToolbarColorPicker, "field 'topToolbarColorPicker'", TextView.class);
    target.topToolbarIconSwitcher = Utils.findRequiredViewAsType(source, R.id.topToolbarIconSwitcher, "field 'topToolbarIconSwitcher'", Switch.class);
    target.syncToolbarColor = Utils.findRequiredViewAsType(source, R.id.syncToolbarColor, "field 'syncToolbarColor'", Switch.class);
    target.bottomToolbarColorPicker = Utils.findRequiredViewAsType(source, R.id.bottomToolbarColorPicker, "field 'bottomToolbarColorPicker'", TextView.class);
    target.bottomToolbarIconSwitcher = Utils.findRequiredViewAsType(source, R.id.bottomToolbarIconSwitcher, "field 'bottomToolbarIconSwitcher'", Switch.class);
    target.toolBarHolder = Utils.findRequiredViewAsType(source, R.id.toolBarHolder, "field 'toolBarHolder'", LinearLayout.class);
    target.searchBoardButton = Utils.findRequiredViewAsType(source, R.id.searchBoardButton, "field 'searchBoardButton'", ImageButton.class);
    target.refreshButton = Utils.findRequiredViewAsType(source, R.id.refreshButton, "field 'refreshButton'", ImageButton.class);
    target.newMailButton = Utils.findRequiredViewAsType(source, R.id.newMailButton, "field 'newMailButton'", ImageButton.class);
  }

  /**
   * Works once: a second call throws IllegalStateException. target is cleared first, then the
   * twelve bound fields are nulled, while rootView and the non-view fields are left as they are.
   * Overrides must call this method.
   */
  @Override
  @CallSuper
  public void unbind() {
    ManualToolbarColorFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.hintHolder = null;
    target.appBar = null;
    target.actionBarHolder = null;
    target.topToolbarColorPicker = null;
    target.topToolbarIconSwitcher = null;
    target.syncToolbarColor = null;
    target.bottomToolbarColorPicker = null;
    target.bottomToolbarIconSwitcher = null;
    target.toolBarHolder = null;
    target.searchBoardButton = null;
    target.refreshButton = null;
    target.newMailButton = null;
  }
}
