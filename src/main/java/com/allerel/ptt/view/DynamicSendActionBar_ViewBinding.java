/*
 * Assigns the four views of a DynamicSendActionBar from the source view by id and checked type,
 * and nulls them on unbind, which works only once.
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

public class DynamicSendActionBar_ViewBinding implements Unbinder {
  private DynamicSendActionBar target;

  @UiThread
  public DynamicSendActionBar_ViewBinding(DynamicSendActionBar target, View source) {
    this.target = target;

    // Throws if an id is missing under source or the view is not the expected class, naming the
    // field in the message.
    target.dynamicAcbBackIcon = Utils.findRequiredViewAsType(source, R.id.dynamicAcbBackIcon, "field 'dynamicAcbBackIcon'", ImageButton.class);
    target.dynamicAcbSendIcon = Utils.findRequiredViewAsType(source, R.id.dynamicAcbSendIcon, "field 'dynamicAcbSendIcon'", ImageButton.class);
    target.dynamicAcbTitle = Utils.findRequiredViewAsType(source, R.id.dynamicAcbTitle, "field 'dynamicAcbTitle'", TextView.class);
    target.dynamicAcbSubtitle = Utils.findRequiredViewAsType(source, R.id.dynamicAcbSubtitle, "field 'dynamicAcbSubtitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DynamicSendActionBar target = this.target;
    // A repeated unbind throws rather than passing silently. The target link is cut before the
    // fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dynamicAcbBackIcon = null;
    target.dynamicAcbSendIcon = null;
    target.dynamicAcbTitle = null;
    target.dynamicAcbSubtitle = null;
  }
}
