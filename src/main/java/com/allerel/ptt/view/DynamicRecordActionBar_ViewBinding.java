/*
 * Looks up the five views of a DynamicRecordActionBar by id and type and stores them in its
 * fields; unbind sets them to null. The binding holds its target until unbind, which may run only
 * once.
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

public class DynamicRecordActionBar_ViewBinding implements Unbinder {
  private DynamicRecordActionBar target;

  @UiThread
  public DynamicRecordActionBar_ViewBinding(DynamicRecordActionBar target, View source) {
    this.target = target;

    // Each lookup throws if the id is not found under source or the view is not the expected type,
    // so a layout missing any of the three buttons or two texts fails here.
    target.dynamicAcbMenuIcon = Utils.findRequiredViewAsType(source, R.id.dynamicAcbMenuIcon, "field 'dynamicAcbMenuIcon'", ImageButton.class);
    target.dynamicAcbDetailIcon = Utils.findRequiredViewAsType(source, R.id.dynamicAcbDetailIcon, "field 'dynamicAcbDetailIcon'", ImageButton.class);
    target.dynamicAcbGroupIcon = Utils.findRequiredViewAsType(source, R.id.dynamicAcbGroupIcon, "field 'dynamicAcbGroupIcon'", ImageButton.class);
    target.dynamicAcbTitle = Utils.findRequiredViewAsType(source, R.id.dynamicAcbTitle, "field 'dynamicAcbTitle'", TextView.class);
    target.dynamicAcbSubtitle = Utils.findRequiredViewAsType(source, R.id.dynamicAcbSubtitle, "field 'dynamicAcbSubtitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DynamicRecordActionBar target = this.target;
    // Calling unbind twice throws. The target reference is dropped first, then the fields are
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dynamicAcbMenuIcon = null;
    target.dynamicAcbDetailIcon = null;
    target.dynamicAcbGroupIcon = null;
    target.dynamicAcbTitle = null;
    target.dynamicAcbSubtitle = null;
  }
}
