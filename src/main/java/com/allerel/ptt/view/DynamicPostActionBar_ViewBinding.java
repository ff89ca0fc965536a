/*
 * Connects a DynamicPostActionBar to its back, coin-send and send buttons and its title and
 * subtitle views through Butter Knife. The constructor finds each view by id under the source and
 * writes it into the target's package-private fields. unbind nulls all five fields and detaches
 * the target, so a later unbind throws.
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

public class DynamicPostActionBar_ViewBinding implements Unbinder {
  /**
   * Non-null while the bindings are active; unbind sets it to null to mark them cleared.
   */
  private DynamicPostActionBar target;

  @UiThread
  public DynamicPostActionBar_ViewBinding(DynamicPostActionBar target, View source) {
    this.target = target;

    // Fails with an exception naming the field if the id is missing or the view is not an
    // ImageButton.
    target.dynamicAcbBackIcon = Utils.findRequiredViewAsType(source, R.id.dynamicAcbBackIcon, "field 'dynamicAcbBackIcon'", ImageButton.class);
    target.dynamicAcbCoinSendIcon = Utils.findRequiredViewAsType(source, R.id.dynamicAcbCoinSendIcon, "field 'dynamicAcbCoinSendIcon'", ImageButton.class);
    target.dynamicAcbSendIcon = Utils.findRequiredViewAsType(source, R.id.dynamicAcbSendIcon, "field 'dynamicAcbSendIcon'", ImageButton.class);
    target.dynamicAcbTitle = Utils.findRequiredViewAsType(source, R.id.dynamicAcbTitle, "field 'dynamicAcbTitle'", TextView.class);
    target.dynamicAcbSubtitle = Utils.findRequiredViewAsType(source, R.id.dynamicAcbSubtitle, "field 'dynamicAcbSubtitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DynamicPostActionBar target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is cleared before the fields are nulled, so the guard above rejects any
    // second call.
    this.target = null;

    target.dynamicAcbBackIcon = null;
    target.dynamicAcbCoinSendIcon = null;
    target.dynamicAcbSendIcon = null;
    target.dynamicAcbTitle = null;
    target.dynamicAcbSubtitle = null;
  }
}
