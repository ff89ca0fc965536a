/*
 * Binds the seven view fields of a ForwardMailPanel to the views of its inflated layout, and
 * clears them again. The constructor finds each required view by id and casts it to the widget
 * type the panel declares. unbind nulls every field and forgets the panel, so each binding
 * instance releases its views once.
 */
package com.allerel.ptt.view.panel;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allerel.ptt.R;

public class ForwardMailPanel_ViewBinding implements Unbinder {
  private ForwardMailPanel target;

  @UiThread
  public ForwardMailPanel_ViewBinding(ForwardMailPanel target, View source) {
    this.target = target;

    // A missing id or a view of another type fails here with an error naming the quoted field,
    // before the panel can use a null view.
    target.forwardMailProgressBar = Utils.findRequiredViewAsType(source, R.id.forwardMailProgressBar, "field 'forwardMailProgressBar'", ProgressBar.class);
    target.forwardMailStatus = Utils.findRequiredViewAsType(source, R.id.forwardMailStatus, "field 'forwardMailStatus'", TextView.class);
    target.manualButton = Utils.findRequiredViewAsType(source, R.id.manualButton, "field 'manualButton'", ImageView.class);
    // The recipient field is bound as an EditText because the panel reads and sets its text and
    // toggles its enabled state.
    target.forwardMailText = Utils.findRequiredViewAsType(source, R.id.forwardMailText, "field 'forwardMailText'", EditText.class);
    target.forwardMailDefaultButton = Utils.findRequiredViewAsType(source, R.id.forwardMailDefaultButton, "field 'forwardMailDefaultButton'", TextView.class);
    target.forwardMailInboxButton = Utils.findRequiredViewAsType(source, R.id.forwardMailInboxButton, "field 'forwardMailInboxButton'", TextView.class);
    target.forwardMailSendButton = Utils.findRequiredViewAsType(source, R.id.forwardMailSendButton, "field 'forwardMailSendButton'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ForwardMailPanel target = this.target;
    // Reached on a repeated unbind, since the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means the binding never refers to a panel whose fields are being
    // released.
    this.target = null;

    target.forwardMailProgressBar = null;
    target.forwardMailStatus = null;
    target.manualButton = null;
    target.forwardMailText = null;
    target.forwardMailDefaultButton = null;
    target.forwardMailInboxButton = null;
    target.forwardMailSendButton = null;
  }
}
