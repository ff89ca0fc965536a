/*
 * Connects a DynamicManualActionBar to its help button, title and subtitle views through Butter
 * Knife. The constructor assigns each view into the target's fields, and unbind nulls them again.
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

public class DynamicManualActionBar_ViewBinding implements Unbinder {
  private DynamicManualActionBar target;

  @UiThread
  public DynamicManualActionBar_ViewBinding(DynamicManualActionBar target, View source) {
    this.target = target;

    // Throws if the layout has no view with this id or the view is not an ImageButton; the quoted
    // name identifies the field in the message.
    target.dynamicAcbHelpIcon = Utils.findRequiredViewAsType(source, R.id.dynamicAcbHelpIcon, "field 'dynamicAcbHelpIcon'", ImageButton.class);
    target.dynamicAcbTitle = Utils.findRequiredViewAsType(source, R.id.dynamicAcbTitle, "field 'dynamicAcbTitle'", TextView.class);
    target.dynamicAcbSubtitle = Utils.findRequiredViewAsType(source, R.id.dynamicAcbSubtitle, "field 'dynamicAcbSubtitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DynamicManualActionBar target = this.target;
    // A second unbind finds the target already null and throws instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dynamicAcbHelpIcon = null;
    target.dynamicAcbTitle = null;
    target.dynamicAcbSubtitle = null;
  }
}
