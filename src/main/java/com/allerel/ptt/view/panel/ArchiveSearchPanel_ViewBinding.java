/*
 * Butter Knife view binding for ArchiveSearchPanel: the constructor assigns the search field and
 * path button from the inflated layout, and unbind nulls them.
 */
package com.allerel.ptt.view.panel;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allerel.ptt.R;

public class ArchiveSearchPanel_ViewBinding implements Unbinder {
  private ArchiveSearchPanel target;

  @UiThread
  public ArchiveSearchPanel_ViewBinding(ArchiveSearchPanel target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is of another type.
    target.archiveSearchText = Utils.findRequiredViewAsType(source, R.id.archiveSearchText, "field 'archiveSearchText'", EditText.class);
    target.archiveSearchPathButton = Utils.findRequiredViewAsType(source, R.id.archiveSearchPathButton, "field 'archiveSearchPathButton'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ArchiveSearchPanel target = this.target;
    // Calling unbind twice throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.archiveSearchText = null;
    target.archiveSearchPathButton = null;
  }
}
