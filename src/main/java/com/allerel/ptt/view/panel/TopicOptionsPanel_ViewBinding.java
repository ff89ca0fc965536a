/*
 * Connects the progress bar, status text, option list and cancel button of an inflated topic
 * options layout to a TopicOptionsPanel's fields, and nulls them on unbind. A missing id or a view
 * of the wrong class makes the constructor throw.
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

public class TopicOptionsPanel_ViewBinding implements Unbinder {
  private TopicOptionsPanel target;

  @UiThread
  public TopicOptionsPanel_ViewBinding(TopicOptionsPanel target, View source) {
    this.target = target;

    // Each lookup names its field in the message, so a failed lookup identifies which binding was
    // missing.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
    target.cancelButton = Utils.findRequiredViewAsType(source, R.id.cancelButton, "field 'cancelButton'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TopicOptionsPanel target = this.target;
    // The target is nulled just below, so unbind can run once; a second call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.status = null;
    target.recycler = null;
    target.cancelButton = null;
  }
}
