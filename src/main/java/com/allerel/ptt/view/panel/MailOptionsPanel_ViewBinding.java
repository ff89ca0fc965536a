/*
 * Fills the four view fields of MailOptionsPanel from an inflated layout and clears them again on
 * unbind. The constructor throws if an id is missing from source or a view has another type. A
 * second unbind throws because the stored panel is already null.
 */
package com.allerel.ptt.view.panel;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allerel.ptt.R;

public class MailOptionsPanel_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and the first unbind.
   */
  private MailOptionsPanel target;

  @UiThread
  public MailOptionsPanel_ViewBinding(MailOptionsPanel target, View source) {
    this.target = target;

    target.mailItemOptionsRecycler = Utils.findRequiredViewAsType(source, R.id.mailItemOptionsRecycler, "field 'mailItemOptionsRecycler'", RecyclerView.class);
    target.mailItemOptionsProgressBar = Utils.findRequiredViewAsType(source, R.id.mailItemOptionsProgressBar, "field 'mailItemOptionsProgressBar'", ProgressBar.class);
    target.mailItemOptionsStatus = Utils.findRequiredViewAsType(source, R.id.mailItemOptionsStatus, "field 'mailItemOptionsStatus'", TextView.class);
    target.mailItemOptionsCancelButton = Utils.findRequiredViewAsType(source, R.id.mailItemOptionsCancelButton, "field 'mailItemOptionsCancelButton'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MailOptionsPanel target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mailItemOptionsRecycler = null;
    target.mailItemOptionsProgressBar = null;
    target.mailItemOptionsStatus = null;
    target.mailItemOptionsCancelButton = null;
  }
}
