/*
 * Performs the ButterKnife binding for DynamicWaterActionBar. The constructor looks up the five
 * bar views by id and assigns them to the target's fields, and unbind nulls those fields again.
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

public class DynamicWaterActionBar_ViewBinding implements Unbinder {
  private DynamicWaterActionBar target;

  @UiThread
  public DynamicWaterActionBar_ViewBinding(DynamicWaterActionBar target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException if the id is absent from source or the
    // view is not of the given class; the quoted field name goes into that error message.
    target.dynamicAcbMenuIcon = Utils.findRequiredViewAsType(source, R.id.dynamicAcbMenuIcon, "field 'dynamicAcbMenuIcon'", ImageButton.class);
    target.dynamicAcbBlockIcon = Utils.findRequiredViewAsType(source, R.id.dynamicAcbBlockIcon, "field 'dynamicAcbBlockIcon'", ImageButton.class);
    target.dynamicAcbDeleteIcon = Utils.findRequiredViewAsType(source, R.id.dynamicAcbDeleteIcon, "field 'dynamicAcbDeleteIcon'", ImageButton.class);
    target.dynamicAcbTitle = Utils.findRequiredViewAsType(source, R.id.dynamicAcbTitle, "field 'dynamicAcbTitle'", TextView.class);
    target.dynamicAcbSubtitle = Utils.findRequiredViewAsType(source, R.id.dynamicAcbSubtitle, "field 'dynamicAcbSubtitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DynamicWaterActionBar target = this.target;
    // Unbinding works only once: target is cleared before the fields are, so a second call to
    // unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dynamicAcbMenuIcon = null;
    target.dynamicAcbBlockIcon = null;
    target.dynamicAcbDeleteIcon = null;
    target.dynamicAcbTitle = null;
    target.dynamicAcbSubtitle = null;
  }
}
