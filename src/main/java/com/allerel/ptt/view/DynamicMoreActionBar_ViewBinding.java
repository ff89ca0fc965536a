/*
 * Connects a DynamicMoreActionBar to its menu button, more button, title and subtitle views
 * through Butter Knife. The constructor assigns each view into the target's package-private
 * fields, and unbind nulls them again and detaches the target, so unbinding works only once.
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

public class DynamicMoreActionBar_ViewBinding implements Unbinder {
  private DynamicMoreActionBar target;

  @UiThread
  public DynamicMoreActionBar_ViewBinding(DynamicMoreActionBar target, View source) {
    this.target = target;

    // Throws if the id is missing from the source view or the view is not an ImageButton, naming
    // the field in the message.
    target.dynamicAcbMenuIcon = Utils.findRequiredViewAsType(source, R.id.dynamicAcbMenuIcon, "field 'dynamicAcbMenuIcon'", ImageButton.class);
    target.dynamicAcbMoreIcon = Utils.findRequiredViewAsType(source, R.id.dynamicAcbMoreIcon, "field 'dynamicAcbMoreIcon'", ImageButton.class);
    target.dynamicAcbTitle = Utils.findRequiredViewAsType(source, R.id.dynamicAcbTitle, "field 'dynamicAcbTitle'", TextView.class);
    target.dynamicAcbSubtitle = Utils.findRequiredViewAsType(source, R.id.dynamicAcbSubtitle, "field 'dynamicAcbSubtitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DynamicMoreActionBar target = this.target;
    // The guard makes a repeated unbind throw instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dynamicAcbMenuIcon = null;
    target.dynamicAcbMoreIcon = null;
    target.dynamicAcbTitle = null;
    target.dynamicAcbSubtitle = null;
  }
}
