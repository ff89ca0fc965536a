/*
 * Fills and clears the three view fields of a DynamicUserDataActionBar. The constructor looks each
 * one up under the source view, and unbind nulls them once.
 */
package com.allerel.ptt.view;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allerel.ptt.R;

public class DynamicUserDataActionBar_ViewBinding implements Unbinder {
  private DynamicUserDataActionBar target;

  @UiThread
  public DynamicUserDataActionBar_ViewBinding(DynamicUserDataActionBar target, View source) {
    this.target = target;

    // A missing id or a view of another type makes the lookup throw, naming the field.
    target.dynamicAcbBackIcon = Utils.findRequiredViewAsType(source, R.id.dynamicAcbBackIcon, "field 'dynamicAcbBackIcon'", ImageButton.class);
    target.dynamicAcbTitle = Utils.findRequiredViewAsType(source, R.id.dynamicAcbTitle, "field 'dynamicAcbTitle'", TextView.class);
    target.followingPttUser = Utils.findRequiredViewAsType(source, R.id.followingPttUser, "field 'followingPttUser'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DynamicUserDataActionBar target = this.target;
    // A second unbind throws. The target is released before its fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dynamicAcbBackIcon = null;
    target.dynamicAcbTitle = null;
    target.followingPttUser = null;
  }
}
