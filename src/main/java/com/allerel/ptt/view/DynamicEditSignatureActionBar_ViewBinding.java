/*
 * Connects a DynamicEditSignatureActionBar to its views through Butter Knife. The constructor
 * finds each of the five views by id under the source view and stores it in the target's
 * package-visible fields. unbind nulls those fields and drops the target, so the binding can be
 * cleared only once.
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

public class DynamicEditSignatureActionBar_ViewBinding implements Unbinder {
  /**
   * Holds the bound object until unbind; null means the bindings are already cleared.
   */
  private DynamicEditSignatureActionBar target;

  @UiThread
  public DynamicEditSignatureActionBar_ViewBinding(DynamicEditSignatureActionBar target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has the wrong type, and the
    // quoted field name is used in that error message.
    target.dynamicAcbBackIcon = Utils.findRequiredViewAsType(source, R.id.dynamicAcbBackIcon, "field 'dynamicAcbBackIcon'", ImageButton.class);
    target.dynamicAcbManualIcon = Utils.findRequiredViewAsType(source, R.id.dynamicAcbManualIcon, "field 'dynamicAcbManualIcon'", ImageButton.class);
    target.dynamicAcbSaveIcon = Utils.findRequiredViewAsType(source, R.id.dynamicAcbSaveIcon, "field 'dynamicAcbSaveIcon'", ImageButton.class);
    target.dynamicAcbTitle = Utils.findRequiredViewAsType(source, R.id.dynamicAcbTitle, "field 'dynamicAcbTitle'", TextView.class);
    target.dynamicAcbSubtitle = Utils.findRequiredViewAsType(source, R.id.dynamicAcbSubtitle, "field 'dynamicAcbSubtitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DynamicEditSignatureActionBar target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is detached before its fields are cleared, so a second unbind call hits the guard
    // above instead of repeating the work.
    this.target = null;

    target.dynamicAcbBackIcon = null;
    target.dynamicAcbManualIcon = null;
    target.dynamicAcbSaveIcon = null;
    target.dynamicAcbTitle = null;
    target.dynamicAcbSubtitle = null;
  }
}
