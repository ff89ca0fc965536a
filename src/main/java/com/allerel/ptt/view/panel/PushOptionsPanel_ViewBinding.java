/*
 * Connects a PushOptionsPanel to its inflated layout by looking up five views by resource id and
 * storing them in the panel's fields, one of them as the custom RecyclerTextView. unbind nulls the
 * same five fields. ButterKnife.bind in PushOptionsPanel.bindPanel creates this binding, so the
 * fields are ready before applyTheme uses them.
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
import com.allerel.ptt.view.custom.RecyclerTextView;

public class PushOptionsPanel_ViewBinding implements Unbinder {
  private PushOptionsPanel target;

  @UiThread
  public PushOptionsPanel_ViewBinding(PushOptionsPanel target, View source) {
    this.target = target;

    // If any view is missing from the layout or has another type, findRequiredViewAsType throws
    // and names the field from the quoted string.
    target.articleItemOptionsProgressBar = Utils.findRequiredViewAsType(source, R.id.articleItemOptionsProgressBar, "field 'articleItemOptionsProgressBar'", ProgressBar.class);
    target.articleItemOptionsStatus = Utils.findRequiredViewAsType(source, R.id.articleItemOptionsStatus, "field 'articleItemOptionsStatus'", TextView.class);
    target.articleItemOptionsRecycler = Utils.findRequiredViewAsType(source, R.id.articleItemOptionsRecycler, "field 'articleItemOptionsRecycler'", RecyclerView.class);
    target.articleItemOptionsEditText = Utils.findRequiredViewAsType(source, R.id.articleItemOptionsEditText, "field 'articleItemOptionsEditText'", RecyclerTextView.class);
    target.articleItemOptionsCancelButton = Utils.findRequiredViewAsType(source, R.id.articleItemOptionsCancelButton, "field 'articleItemOptionsCancelButton'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PushOptionsPanel target = this.target;
    // A repeated unbind throws, because target was already cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.articleItemOptionsProgressBar = null;
    target.articleItemOptionsStatus = null;
    target.articleItemOptionsRecycler = null;
    target.articleItemOptionsEditText = null;
    target.articleItemOptionsCancelButton = null;
  }
}
