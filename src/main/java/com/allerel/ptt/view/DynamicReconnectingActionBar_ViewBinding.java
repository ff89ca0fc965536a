/*
 * Fills the four view fields of a DynamicReconnectingActionBar from a root view and clears them
 * again on unbind. The constructor looks each view up by id and type; unbind nulls them and can
 * run only once per binding.
 */
package com.allerel.ptt.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allerel.ptt.R;

public class DynamicReconnectingActionBar_ViewBinding implements Unbinder {
  private DynamicReconnectingActionBar target;

  @UiThread
  public DynamicReconnectingActionBar_ViewBinding(DynamicReconnectingActionBar target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field if the id is absent under source
    // or the view has another type, so the layout must hold all four views.
    target.dynamicAcbMenuButtonHolder = Utils.findRequiredViewAsType(source, R.id.dynamicAcbMenuButtonHolder, "field 'dynamicAcbMenuButtonHolder'", FrameLayout.class);
    target.dynamicAcbTitle = Utils.findRequiredViewAsType(source, R.id.dynamicAcbTitle, "field 'dynamicAcbTitle'", TextView.class);
    target.dynamicAcbSubtitle = Utils.findRequiredViewAsType(source, R.id.dynamicAcbSubtitle, "field 'dynamicAcbSubtitle'", TextView.class);
    target.dynamicAcbInfo = Utils.findRequiredViewAsType(source, R.id.dynamicAcbInfo, "field 'dynamicAcbInfo'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DynamicReconnectingActionBar target = this.target;
    // A second unbind throws. The target is cleared before the fields, so the binding no longer
    // holds the bar.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dynamicAcbMenuButtonHolder = null;
    target.dynamicAcbTitle = null;
    target.dynamicAcbSubtitle = null;
    target.dynamicAcbInfo = null;
  }
}
