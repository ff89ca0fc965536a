/*
 * Butter Knife view binding for ArchiveOptionsPanel. The constructor looks up four views by id in
 * the inflated layout and assigns them to the panel's fields, and unbind clears them again.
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

public class ArchiveOptionsPanel_ViewBinding implements Unbinder {
  private ArchiveOptionsPanel target;

  @UiThread
  public ArchiveOptionsPanel_ViewBinding(ArchiveOptionsPanel target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing or the view has another type, so the
    // layout must contain all four.
    target.mailItemOptionsRecycler = Utils.findRequiredViewAsType(source, R.id.mailItemOptionsRecycler, "field 'mailItemOptionsRecycler'", RecyclerView.class);
    target.mailItemOptionsProgressBar = Utils.findRequiredViewAsType(source, R.id.mailItemOptionsProgressBar, "field 'mailItemOptionsProgressBar'", ProgressBar.class);
    target.mailItemOptionsStatus = Utils.findRequiredViewAsType(source, R.id.mailItemOptionsStatus, "field 'mailItemOptionsStatus'", TextView.class);
    target.mailItemOptionsCancelButton = Utils.findRequiredViewAsType(source, R.id.mailItemOptionsCancelButton, "field 'mailItemOptionsCancelButton'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ArchiveOptionsPanel target = this.target;
    // A second unbind throws, since target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the panel's references to the views.
    target.mailItemOptionsRecycler = null;
    target.mailItemOptionsProgressBar = null;
    target.mailItemOptionsStatus = null;
    target.mailItemOptionsCancelButton = null;
  }
}
