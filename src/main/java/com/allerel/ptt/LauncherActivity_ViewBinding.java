/*
 * Binds nine views of the launcher screen by id from the given root into the activity's fields,
 * and clears them all again in unbind. Eight lookups are type-checked against a concrete class,
 * while the banner placeholder is taken as a plain View. A required id that is missing from the
 * layout makes the constructor throw, so the inflated layout must contain all nine.
 */
package com.allerel.ptt;

import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class LauncherActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is what makes a second unbind throw.
   */
  private LauncherActivity target;

  @UiThread
  public LauncherActivity_ViewBinding(LauncherActivity target, View source) {
    this.target = target;

    target.mainLayoutHolder = Utils.findRequiredViewAsType(source, R.id.mainLayoutHolder, "field 'mainLayoutHolder'", RelativeLayout.class);
    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.mainLayout, "field 'mainLayout'", FrameLayout.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    // Both stubs are bound as ViewStub; once a stub is inflated it is removed from the hierarchy,
    // so these fields then point at the detached stub, not at the inflated panel.
    target.captchaPanelStub = Utils.findRequiredViewAsType(source, R.id.captchaPanelStub, "field 'captchaPanelStub'", ViewStub.class);
    target.redirectViewHolder = Utils.findRequiredViewAsType(source, R.id.redirectViewHolder, "field 'redirectViewHolder'", RelativeLayout.class);
    target.dynamicActionBarHolder = Utils.findRequiredViewAsType(source, R.id.dynamicActionBarHolder, "field 'dynamicActionBarHolder'", FrameLayout.class);
    target.searchBoardPanelStub = Utils.findRequiredViewAsType(source, R.id.searchBoardPanelStub, "field 'searchBoardPanelStub'", ViewStub.class);
    // Uses no type check, so a view of any class with this id is accepted.
    target.bannerPlaceholder = Utils.findRequiredView(source, R.id.bannerPlaceholder, "field 'bannerPlaceholder'");
  }

  @Override
  @CallSuper
  public void unbind() {
    LauncherActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be collected while the activity object lives on.
    target.mainLayoutHolder = null;
    target.mainLayout = null;
    target.drawerLayout = null;
    target.viewPager = null;
    target.captchaPanelStub = null;
    target.redirectViewHolder = null;
    target.dynamicActionBarHolder = null;
    target.searchBoardPanelStub = null;
    target.bannerPlaceholder = null;
  }
}
